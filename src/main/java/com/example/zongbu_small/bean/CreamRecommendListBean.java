/*
 * Holds one record as a flat set of mutable fields with a plain getter and setter for each, mixing
 * question-and-answer, document and demand fields in a single type. No method computes, converts
 * or validates anything. Each setter replaces its field and each getter hands back the stored
 * value. The class declares no equals, hashCode or toString, so instances compare by identity and
 * print with Object's default class-name-and-hash text. Several fields differ from others only in
 * letter case, such as Qa_Id and qa_id, and these are fully separate fields with separate
 * accessors.
 */
package com.example.zongbu_small.bean;

import java.util.List;

/**
 * 智能推荐知识信息类
 */
public class CreamRecommendListBean {
    /**
     * A list of ids, distinct from the single String qa_id declared below. Setting one never
     * changes the other, and getQa_Id and getQa_id are different methods.
     */
    private List<String> Qa_Id;

    /**
     * Likewise separate from the String knowledgeType further down, although the two names differ
     * only in case.
     */
    private List<String> KnowLedgeType;

    /**
     * Primitive boolean, so it reads false until setConfirmOrCancel_flag(true) is called.
     */
    private boolean ConfirmOrCancel_flag;


    /**
     * answer_type, session_id and the fields after them through node_id are independent Strings
     * set one by one. None is derived from another.
     */
    private String answer_type;
    private String session_id;
    /**
     * Height and width are stored as text, not numbers. Any caller that sizes something from them
     * must parse them and handle null.
     */
    private String height;
    private String qa_id;
    private String width;
    private String answer;
    private String code;
    private String prompt;
    private String node_id;
    private String SendUser;
    /**
     * Both int fields, this one and SmallCurrent_flag, start at 0, so a reader cannot tell an
     * explicit 0 from a value that was never set.
     */
    private int SmallRobot_Mine;

    /**
     * The time is kept as a String, so no date parsing or time-zone handling happens here.
     */
    private String SmallCurrent_time;

    private int SmallCurrent_flag;

    /**
     * Both lists are held by reference. The setter keeps the caller's list object and the getter
     * returns that same object, so changes made through either side show up in this bean.
     */
    private List<String> list;

    private List<String> id;


    /**
     * The document fields below are all Strings that start null, including the count in
     * documentViewerLogCount, which must be parsed before any arithmetic.
     */
    private String  documentCreateUserId;

    private String  documentDownloadUrl;

    private String  documentCreateUserNick;

    private String  documentSummary;

    private String  documentVersion;

    private String  documentCategoryName;

    private String  documentCreateDateTime;

    private String  documentCreateUserAccount;

    private String  documentTitle;

    private String  documentCategoryId;

    private String  documentFileType;

    private String  documentPreviewUrl;

    private String  documentCategoryWayName;

    private String  documentCustomVersion;

    private String  documentViewerLogCount;

    private String  documentId;

   /**
    * The demand and knowledge fields that follow are again all Strings that default to null.
    * demandNum and demandViewerCount are text like every other count here.
    */
   private String  demandNum;

  private String  demandCreateAccount;

  private String  demandId;
  private String  knowledgeSource;

  private String   knowledgeCategoryWayName;

  private String   demandCreateDateTime;

 private String  demandCreateNick;

  private String  knowledgeCategoryId;

 private String  knowledgeCategoryName;
  private String  systemTypeName1;

 private String  systemTypeName2;

 private String  systemTypeName3;

 private String  demandContent;

 private String  demandViewerCount;

 private String  knowledgeType;

 private String  demandCreateId;

 private String  demandTitle;

    public List<String> getQa_Id() {
        return Qa_Id;
    }

    /**
     * No this qualifier is needed because the parameter qa_Id differs in case from the field
     * Qa_Id, so the bare name on the left refers to the field. The same holds for every setter
     * here whose field starts with a capital letter.
     */
    public void setQa_Id(List<String> qa_Id) {
        Qa_Id = qa_Id;
    }

    /**
     * Returns the stored list itself, not a copy, so it may be null or shared with whoever set it.
     */
    public List<String> getKnowLedgeType() {
        return KnowLedgeType;
    }

    public void setKnowLedgeType(List<String> knowLedgeType) {
        KnowLedgeType = knowLedgeType;
    }

    public boolean isConfirmOrCancel_flag() {
        return ConfirmOrCancel_flag;
    }

    public void setConfirmOrCancel_flag(boolean confirmOrCancel_flag) {
        ConfirmOrCancel_flag = confirmOrCancel_flag;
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

    /**
     * Returns the single String, not the list from getQa_Id.
     */
    public String getQa_id() {
        return qa_id;
    }

    /**
     * Here the parameter has the same name as the field qa_id, so this is required. Without it,
     * the assignment would only overwrite the parameter and leave the field unchanged.
     */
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

    public String getSendUser() {
        return SendUser;
    }

    public void setSendUser(String sendUser) {
        SendUser = sendUser;
    }

    public int getSmallRobot_Mine() {
        return SmallRobot_Mine;
    }

    /**
     * Accepts any int, negative values included. Nothing limits the range.
     */
    public void setSmallRobot_Mine(int smallRobot_Mine) {
        SmallRobot_Mine = smallRobot_Mine;
    }

    public String getSmallCurrent_time() {
        return SmallCurrent_time;
    }

    public void setSmallCurrent_time(String smallCurrent_time) {
        SmallCurrent_time = smallCurrent_time;
    }

    public int getSmallCurrent_flag() {
        return SmallCurrent_flag;
    }

    public void setSmallCurrent_flag(int smallCurrent_flag) {
        SmallCurrent_flag = smallCurrent_flag;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Returns a list of Strings rather than a single id. Callers must check for null and for an
     * empty list before reading an element, since get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    public List<String> getId() {
        return id;
    }

    public void setId(List<String> id) {
        this.id = id;
    }

    public String getDocumentCreateUserId() {
        return documentCreateUserId;
    }

    public void setDocumentCreateUserId(String documentCreateUserId) {
        this.documentCreateUserId = documentCreateUserId;
    }

    public String getDocumentDownloadUrl() {
        return documentDownloadUrl;
    }

    public void setDocumentDownloadUrl(String documentDownloadUrl) {
        this.documentDownloadUrl = documentDownloadUrl;
    }

    public String getDocumentCreateUserNick() {
        return documentCreateUserNick;
    }

    public void setDocumentCreateUserNick(String documentCreateUserNick) {
        this.documentCreateUserNick = documentCreateUserNick;
    }

    public String getDocumentSummary() {
        return documentSummary;
    }

    public void setDocumentSummary(String documentSummary) {
        this.documentSummary = documentSummary;
    }

    public String getDocumentVersion() {
        return documentVersion;
    }

    public void setDocumentVersion(String documentVersion) {
        this.documentVersion = documentVersion;
    }

    public String getDocumentCategoryName() {
        return documentCategoryName;
    }

    public void setDocumentCategoryName(String documentCategoryName) {
        this.documentCategoryName = documentCategoryName;
    }

    public String getDocumentCreateDateTime() {
        return documentCreateDateTime;
    }

    public void setDocumentCreateDateTime(String documentCreateDateTime) {
        this.documentCreateDateTime = documentCreateDateTime;
    }

    public String getDocumentCreateUserAccount() {
        return documentCreateUserAccount;
    }

    public void setDocumentCreateUserAccount(String documentCreateUserAccount) {
        this.documentCreateUserAccount = documentCreateUserAccount;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public String getDocumentCategoryId() {
        return documentCategoryId;
    }

    public void setDocumentCategoryId(String documentCategoryId) {
        this.documentCategoryId = documentCategoryId;
    }

    public String getDocumentFileType() {
        return documentFileType;
    }

    public void setDocumentFileType(String documentFileType) {
        this.documentFileType = documentFileType;
    }

    public String getDocumentPreviewUrl() {
        return documentPreviewUrl;
    }

    public void setDocumentPreviewUrl(String documentPreviewUrl) {
        this.documentPreviewUrl = documentPreviewUrl;
    }

    public String getDocumentCategoryWayName() {
        return documentCategoryWayName;
    }

    public void setDocumentCategoryWayName(String documentCategoryWayName) {
        this.documentCategoryWayName = documentCategoryWayName;
    }

    public String getDocumentCustomVersion() {
        return documentCustomVersion;
    }

    public void setDocumentCustomVersion(String documentCustomVersion) {
        this.documentCustomVersion = documentCustomVersion;
    }

    /**
     * Returns the count as text exactly as set, or null if it was never set.
     */
    public String getDocumentViewerLogCount() {
        return documentViewerLogCount;
    }

    public void setDocumentViewerLogCount(String documentViewerLogCount) {
        this.documentViewerLogCount = documentViewerLogCount;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDemandNum() {
        return demandNum;
    }

    public void setDemandNum(String demandNum) {
        this.demandNum = demandNum;
    }

    public String getDemandCreateAccount() {
        return demandCreateAccount;
    }

    public void setDemandCreateAccount(String demandCreateAccount) {
        this.demandCreateAccount = demandCreateAccount;
    }

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public String getKnowledgeSource() {
        return knowledgeSource;
    }

    public void setKnowledgeSource(String knowledgeSource) {
        this.knowledgeSource = knowledgeSource;
    }

    public String getKnowledgeCategoryWayName() {
        return knowledgeCategoryWayName;
    }

    public void setKnowledgeCategoryWayName(String knowledgeCategoryWayName) {
        this.knowledgeCategoryWayName = knowledgeCategoryWayName;
    }

    public String getDemandCreateDateTime() {
        return demandCreateDateTime;
    }

    public void setDemandCreateDateTime(String demandCreateDateTime) {
        this.demandCreateDateTime = demandCreateDateTime;
    }

    public String getDemandCreateNick() {
        return demandCreateNick;
    }

    public void setDemandCreateNick(String demandCreateNick) {
        this.demandCreateNick = demandCreateNick;
    }

    public String getKnowledgeCategoryId() {
        return knowledgeCategoryId;
    }

    public void setKnowledgeCategoryId(String knowledgeCategoryId) {
        this.knowledgeCategoryId = knowledgeCategoryId;
    }

    public String getKnowledgeCategoryName() {
        return knowledgeCategoryName;
    }

    public void setKnowledgeCategoryName(String knowledgeCategoryName) {
        this.knowledgeCategoryName = knowledgeCategoryName;
    }

    public String getSystemTypeName1() {
        return systemTypeName1;
    }

    public void setSystemTypeName1(String systemTypeName1) {
        this.systemTypeName1 = systemTypeName1;
    }

    public String getSystemTypeName2() {
        return systemTypeName2;
    }

    public void setSystemTypeName2(String systemTypeName2) {
        this.systemTypeName2 = systemTypeName2;
    }

    public String getSystemTypeName3() {
        return systemTypeName3;
    }

    public void setSystemTypeName3(String systemTypeName3) {
        this.systemTypeName3 = systemTypeName3;
    }

    public String getDemandContent() {
        return demandContent;
    }

    public void setDemandContent(String demandContent) {
        this.demandContent = demandContent;
    }

    public String getDemandViewerCount() {
        return demandViewerCount;
    }

    public void setDemandViewerCount(String demandViewerCount) {
        this.demandViewerCount = demandViewerCount;
    }

    /**
     * This String accessor is unrelated to getKnowLedgeType, which returns the list field.
     */
    public String getKnowledgeType() {
        return knowledgeType;
    }

    public void setKnowledgeType(String knowledgeType) {
        this.knowledgeType = knowledgeType;
    }

    public String getDemandCreateId() {
        return demandCreateId;
    }

    public void setDemandCreateId(String demandCreateId) {
        this.demandCreateId = demandCreateId;
    }

    public String getDemandTitle() {
        return demandTitle;
    }

    /**
     * Like the other setters, accepts null and overwrites any earlier title without checks.
     */
    public void setDemandTitle(String demandTitle) {
        this.demandTitle = demandTitle;
    }
}
