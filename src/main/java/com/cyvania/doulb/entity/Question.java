/*
 * Models one exam question with four text options and a numeric answer, and builds a list of them
 * from a JSON reply. parser reads the questions key as a JSON array, maps each element's fields
 * through JsonUtils and ApiKeys.ExamQuestions, and returns the questions in array order; an empty
 * array gives null rather than an empty list.
 */
package com.cyvania.doulb.entity;

import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.ApiKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question {
    private int mQuestionID;
    private int mQuestionType;
    /**
     * True only when the server's mustRight value is exactly 1; any other number, or a missing
     * key, gives false.
     */
    private boolean mQuestionMustRight;
    private String mQuestionContent;
    /**
     * Stored as the server's integer; 0 when the key is absent.
     */
    private int mAnswer;
    private String mOptionA;
    private String mOptionB;
    private String mOptionC;
    private String mOptionD;

    /**
     * Throws JSONException for malformed input or when an element lacks the option object. The
     * questions value is fetched as a string and parsed a second time, so if JsonUtils.optString
     * yields text that is not an array, the JSONArray constructor throws.
     */
    public static List<Question> parser(String data) throws JSONException {
        List<Question> questionList = new ArrayList<Question>();

        JSONObject jsonObject = new JSONObject(data);
        JSONArray jsonArrays = new JSONArray(JsonUtils.optString(jsonObject,ApiKeys.ExamQuestions.questions));

        if (jsonArrays.length() > 0) {
            for (int i = 0; i < jsonArrays.length(); i++) {


                // The cast throws ClassCastException if an element is not an object.
                JSONObject jsonObjectQuestion = (JSONObject) jsonArrays.get(i);

                Question question = new Question();
                question.setQuestionID(JsonUtils.optInt(jsonObjectQuestion, ApiKeys.ExamQuestions.questionId,0));
                question.setQuestionType(JsonUtils.optInt(jsonObjectQuestion, ApiKeys.ExamQuestions.questionType,0));
                if (JsonUtils.optInt(jsonObjectQuestion, ApiKeys.ExamQuestions.mustRight,0) == 1) {
                    question.setQuestionMustRight(true);
                } else {
                    question.setQuestionMustRight(false);
                }
                question.setAnswer(JsonUtils.optInt(jsonObjectQuestion, ApiKeys.ExamQuestions.answer,0));
                question.setQuestionContent(JsonUtils.optString(jsonObjectQuestion, ApiKeys.ExamQuestions.questionContent));
                // Reuses the variable for the nested option object, so every read after this looks
                // inside that object; the question-level fields must be read before this line.
                jsonObjectQuestion = jsonObjectQuestion.getJSONObject(ApiKeys.ExamQuestions.questionOption);
                question.setOptionA(JsonUtils.optString(jsonObjectQuestion, ApiKeys.ExamQuestions.optionA));
                question.setOptionB(JsonUtils.optString(jsonObjectQuestion, ApiKeys.ExamQuestions.optionB));
                question.setOptionC(JsonUtils.optString(jsonObjectQuestion, ApiKeys.ExamQuestions.optionC));
                question.setOptionD(JsonUtils.optString(jsonObjectQuestion, ApiKeys.ExamQuestions.optionD));

                questionList.add(question);
            }
        } else {
            // Callers get null, not an empty list, when the array has no elements.
            questionList = null;
        }
        return questionList;

    }

    public int getAnswer() {
        return mAnswer;
    }

    public String getOptionA() {
        return mOptionA;
    }

    public String getOptionB() {
        return mOptionB;
    }

    public String getOptionC() {
        return mOptionC;
    }

    public String getOptionD() {
        return mOptionD;
    }

    public String getQuestionContent() {
        return mQuestionContent;
    }

    public int getQuestionID() {
        return mQuestionID;
    }

    public int getQuestionType() {
        return mQuestionType;
    }

    public boolean isQuestionMustRight() {
        return mQuestionMustRight;
    }

    public void setAnswer(int answer) {
        this.mAnswer = answer;
    }

    public void setOptionA(String optionA) {
        this.mOptionA = optionA;
    }

    public void setOptionB(String optionB) {
        this.mOptionB = optionB;
    }

    public void setOptionC(String optionC) {
        this.mOptionC = optionC;
    }

    public void setOptionD(String optionD) {
        this.mOptionD = optionD;
    }

    public void setQuestionContent(String questionContent) {
        this.mQuestionContent = questionContent;
    }

    public void setQuestionID(int questionID) {
        this.mQuestionID = questionID;
    }

    public void setQuestionMustRight(boolean questionMustRight) {
        this.mQuestionMustRight = questionMustRight;
    }

    public void setQuestionType(int questionType) {
        this.mQuestionType = questionType;
    }
}
