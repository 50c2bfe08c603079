package com.elretra.manager.parentmodule.response;

/** A tab of the wrong-question books: the function id of its module and its title. */
public class WrongCourseModel {

    public static class ListEntity {
        /**
         * A function id, the same kind of id that WrongModulesModel.function_id reports a switch
         * state for.
         */
        private int id;
        private String name;

        public ListEntity(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
