package com.elretra.manager.parentmodule.response;

/** guiding_new/student/feedback: the child's feedback on a lesson. */
public class GetFanKuiModel {
    /**
     * Null when not sent; check before showing.
     */
    private String feedback;

    public String getFeedback() {
        return feedback;
    }
}
