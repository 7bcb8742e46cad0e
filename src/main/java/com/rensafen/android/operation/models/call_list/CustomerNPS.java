/*
 * Gson model with two string fields, both readable and writable.
 */
package com.rensafen.android.operation.models.call_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The customer's score and feedback recorded on a call.
 */
public class CustomerNPS {
    /**
     * The score is kept as a string, and nothing here checks that it is a number.
     */
    @SerializedName("score")
    @Expose
    private String score;

    @SerializedName("feedback")
    @Expose
    private String feedback;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
