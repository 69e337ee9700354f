/*
 * Holds one consult question: its text, type, creation time, comment and useful/useless counters,
 * collected and vote status flags, and its replies as Answer objects, with no logic beyond getters
 * and setters.
 */
package com.caldanor.icity.ihuaihua.main.government.bean;

import java.util.ArrayList;
import java.util.List;

public class ConsultAnswersBean {
    private int id;
    private String title;
    private String content;
    private long createTime;
    private String type;
    /**
     * An int flag rather than a boolean; no range is checked here.
     */
    private int hasCollectioned;
    /**
     * Stored as received; nothing here keeps it in step with the size of answers.
     */
    private int commentCount;
    private int usefulCount;
    private int uselessCount;
    /**
     * usefulStatus and uselessStatus are independent ints, so nothing here stops both from being
     * set at once.
     */
    private int usefulStatus;
    private int uselessStatus;
    /**
     * Starts as an empty ArrayList, so getAnswers on a new bean returns an empty list rather than
     * null; setAnswers(null) can still make it null.
     */
    private List<Answer> answers = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getHasCollectioned() {
        return hasCollectioned;
    }

    public void setHasCollectioned(int hasCollectioned) {
        this.hasCollectioned = hasCollectioned;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public void setUsefulCount(int usefulCount) {
        this.usefulCount = usefulCount;
    }

    public int getUselessCount() {
        return uselessCount;
    }

    public void setUselessCount(int uselessCount) {
        this.uselessCount = uselessCount;
    }

    public int getUsefulStatus() {
        return usefulStatus;
    }

    public void setUsefulStatus(int usefulStatus) {
        this.usefulStatus = usefulStatus;
    }

    public int getUselessStatus() {
        return uselessStatus;
    }

    public void setUselessStatus(int uselessStatus) {
        this.uselessStatus = uselessStatus;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this bean.
     */
    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /**
     * One reply; questionId links it to a question id, but nothing here checks that it equals the
     * enclosing bean's id.
     */
    public static class Answer {
        private int questionId;
        private String answerName;
        private String title;
        private String content;
        private long createTime;
        private String type;

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public String getAnswerName() {
            return answerName;
        }

        public void setAnswerName(String answerName) {
            this.answerName = answerName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
