/*
 * Holds one entry of a robot conversation: text fields such as answer, answer type, session and
 * node ids, prompt and size values, two string lists, and the fields SmallCurrent_flag,
 * SmallCurrent_time, SendUser and SmallRobot_Mine. All values are stored and returned as given,
 * and nothing links them.
 */
package com.example.zongbu_small.bean;

import java.util.List;

public class RobotConversationListBean {

    /**
     * id and list are null until set; their getters return the stored list references, not copies.
     */
    private List<String> id;
    private List<String> list;
    /**
     * Nine String fields are declared on this one line; height and width are strings too, so any
     * numeric use needs parsing and a null check.
     */
    private String answer_type,session_id,height,qa_id,width,answer,code,prompt,node_id;

    /**
     * These four fields begin with a capital letter, so their setters assign without this. and
     * rely on the parameter name differing in case; giving a parameter the field's exact name
     * would make the assignment a self-assignment and leave the field unchanged.
     */
    private int SmallCurrent_flag;
    private String SmallCurrent_time;
    private String SendUser;//发送用户
    private int SmallRobot_Mine;

    public List<String> getId() {
        return id;
    }

    public void setId(List<String> id) {
        this.id = id;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public int getSmallCurrent_flag() {
        return SmallCurrent_flag;
    }

    public void setSmallCurrent_flag(int smallCurrent_flag) {
        SmallCurrent_flag = smallCurrent_flag;
    }

    public String getSmallCurrent_time() {
        return SmallCurrent_time;
    }

    public void setSmallCurrent_time(String smallCurrent_time) {
        SmallCurrent_time = smallCurrent_time;
    }

    public String getSendUser() {
        return SendUser;
    }

    public void setSendUser(String sendUser) {
        SendUser = sendUser;
    }

    public int getSmallRobot_Mine() {
        return SmallRobot_Mine;
    }

    public void setSmallRobot_Mine(int smallRobot_Mine) {
        SmallRobot_Mine = smallRobot_Mine;
    }

    public String getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(String answer_type) {
        this.answer_type = answer_type;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getQa_id() {
        return qa_id;
    }

    public void setQa_id(String qa_id) {
        this.qa_id = qa_id;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }
}
