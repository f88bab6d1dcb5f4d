package com.example.zongbu_small.treeview;

public class OrgBean {
    @TreeNodeid
    private int id;
    @TreeNodePid
    private int pid;
    @TreeNodeIsDownLoad
    private int isDownLoad;
    @TreeNodeLabel
    private String lables;
    @DepartPeoples
    private int orgPeoples;

    public OrgBean(){

    }
    public OrgBean(int id, int pid, int isDownLoad, String lables, int orgPeoples) {
        super();
        this.id = id;
        this.pid = pid;
        this.isDownLoad = isDownLoad;
        this.lables = lables;
        this.orgPeoples = orgPeoples;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the pid
     */
    public int getPid() {
        return pid;
    }

    /**
     * @param pid the pid to set
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * @return the isDownLoad
     */
    public int getIsDownLoad() {
        return isDownLoad;
    }

    /**
     * @param isDownLoad the isDownLoad to set
     */
    public void setIsDownLoad(int isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    /**
     * @return the lables
     */
    public String getLables() {
        return lables;
    }

    /**
     * @param lables the lables to set
     */
    public void setLables(String lables) {
        this.lables = lables;
    }

    /**
     * @return the orgPeoples
     */
    public int getOrgPeoples() {
        return orgPeoples;
    }

    /**
     * @param orgPeoples the orgPeoples to set
     */
    public void setOrgPeoples(int orgPeoples) {
        this.orgPeoples = orgPeoples;
    }

}
