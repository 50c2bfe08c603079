package com.elretra.manager.parentmodule.response;

/** One answer item as exercise_new/set_answer takes it (sent as JSON in answer_data). */
public class LianxiPutModel {
    /**
     * Only the constructor fills the fields and there are no setters, so each answer item is built
     * whole from all five values.
     */
    private int question_item_id;
    private String number;
    private String answer;
    private String voice_key;
    private int voice_size;

    public LianxiPutModel(int question_item_id, String number, String answer, String voice_key, int voice_size) {
        this.question_item_id = question_item_id;
        this.number = number;
        this.answer = answer;
        this.voice_key = voice_key;
        this.voice_size = voice_size;
    }
}
