/*
 * Holds a list of OrgBean2 records in data, which starts as an empty ArrayList rather than null.
 */
package com.example.zongbu_small.treeview;

import java.util.ArrayList;
import java.util.List;

public class OrgListBean2 {
    private List<OrgBean2> data=new ArrayList<OrgBean2>();

    public List<OrgBean2> getData() {
        return data;
    }

    public void setData(List<OrgBean2> data) {
        this.data = data;
    }



}
