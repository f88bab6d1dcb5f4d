/*
 * A bean for one organisation tree entry, with a string id and parent id, a label, an account, a
 * parent flag and a list of child entries. The field annotations mark which field supplies each
 * tree attribute. SimpleTreeListViewAdapter.addExtraNode2 passes lists of these beans to
 * TreeHelper.convertDat2Nodes, which declares IllegalAccessException.
 */
package com.example.zongbu_small.treeview;

import java.util.ArrayList;
import java.util.List;

public class OrgBean2 {
    /**
     * Carries no tree annotation, like childTypes.
     */
    private String parentName;
    @TreeNodeParent
    private boolean parent;
    @TreeNodeAccount
    private String account;

    /**
     * Starts as an empty list, so getChildTypes is non-null unless setChildTypes is given null.
     */
    private List<OrgBean2> childTypes = new ArrayList<OrgBean2>();
    @TreeNodeid
    private String id;
    @TreeNodePid
    private String parentId;
    @TreeNodeIsDownLoad
    private int isDownLoad;
    @TreeNodeLabel
    private String name;

    public String getParentId() {
        return parentId;
    }

    public String getAccount() {
        return account;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public OrgBean2(){

    }
    /**
     * Leaves parent false and account and parentName null; childTypes stays empty.
     */
    public OrgBean2(String id, String parentId, int isDownLoad, String name) {
        this.id = id;
        this.parentId = parentId;
        this.isDownLoad = isDownLoad;
        this.name = name;
    }

    public List<OrgBean2> getChildTypes() {
        return childTypes;
    }

    public void setChildTypes(List<OrgBean2> childTypes) {
        this.childTypes = childTypes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * @return the isDownLoad
     */
    public int getIsDownLoad() {
        return isDownLoad;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param isDownLoad
     *            the isDownLoad to set
     */
    public void setIsDownLoad(int isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

}
