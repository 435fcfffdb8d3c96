/*
 * Request body for app feedback: Gson turns the public fields into JSON under their
 * @SerializedName keys. The single constructor sets all ten fields at once, in declaration order.
 */
package com.selveno.domain.models.userInfo;

import com.google.gson.annotations.SerializedName;

/**
 * App feedback sent as the request body of the userinfo feedback call.
 */
public class Feedback {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("comment")
    public String comment;
    @SerializedName("tool")
    public String tool;
    @SerializedName("rating")
    public int rating;
    @SerializedName("main_task")
    public String mainTask;
    @SerializedName("insufficient_task")
    public String insufficientTask;
    @SerializedName("code_feature")
    public String codeFeature;
    @SerializedName("likelihood_to_recommend")
    public String likelihoodToRecommend;
    @SerializedName("system_performance")
    public String systemPerformance;
    @SerializedName("page_response_time")
    public String pageResponseTime;

    /**
     * Arguments follow field order; the two int values, user id and rating, are always written,
     * while a null string is left out by Gson's default settings.
     */
    public Feedback(int userId, String comment, String tool, int rating, String mainTask, String insufficientTask,
                    String codeFeature, String likelihoodToRecommend, String systemPerformance, String pageResponseTime) {
        this.userId = userId;
        this.comment = comment;
        this.tool = tool;
        this.rating = rating;
        this.mainTask = mainTask;
        this.insufficientTask = insufficientTask;
        this.codeFeature = codeFeature;
        this.likelihoodToRecommend = likelihoodToRecommend;
        this.systemPerformance = systemPerformance;
        this.pageResponseTime = pageResponseTime;
    }
}
