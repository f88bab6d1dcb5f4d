/*
 * Holds one row of the tree: its id, parent id, name and flag, the expand and select state the
 * adapter toggles, and the parent and child links that TreeHelper sets. Level, visibility and the
 * id and name paths are not stored; each is recomputed from the parent chain on every call, so it
 * follows later changes to links or expand state.
 */
package com.example.zongbu_small.treeview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点（由带 @TreeNode* 注解的数据对象转换而来，见 TreeHelper）。
 * <p>
 * flag 取自 @TreeNodeIsDownLoad：1 = 下级尚未加载（点击时请宿主加载），2 = 无勾选框的叶子，
 * 3 = 团队，5 = 个人，其它 = 普通节点。
 */
public class Node implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pId;
    private String name;
    private int flag;
    private boolean expand;
    private boolean selected;
    private Node parent;
    /**
     * This list is created empty and handed out by getChildren, so TreeHelper appends to this same
     * list; isLeaf stays true until something is added.
     */
    private List<Node> children = new ArrayList<Node>();

    public Node(String id, String pId, String name, int flag) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    /** 数字形式的 id（如团队 id）；id 不是整数时为 -1。 */
    public long getId2() {
        // Spaces are trimmed first, so " 42 " gives 42; a null id throws a NullPointerException,
        // which is also caught and gives -1.
        try {
            return Long.parseLong(id.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /** 从根到本节点的 id 路径，用 "," 连接，如 "5,12,30"。 */
    public String getIds() {
        // A root with a null id gives "null" because of String.valueOf.
        return parent == null ? String.valueOf(id) : parent.getIds() + "," + id;
    }

    /** 从根到本节点的名称路径，用 "," 连接，如 "总部BSS,计费,账务"。 */
    public String getNames() {
        return parent == null ? String.valueOf(name) : parent.getNames() + "," + name;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isExpand() {
        return expand;
    }

    /** 收起时一并收起所有下级。 */
    public void setExpand(boolean expand) {
        this.expand = expand;
        // Expanding changes only this node, so children that were collapsed stay collapsed when
        // the parent is opened again.
        if (!expand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 被点选的节点名称高亮显示。 */
    public boolean isClick() {
        return selected;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** 根节点为 0 级。 */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** 根节点，或所有上级都已展开。 */
    public boolean isVisible() {
        // Because && binds tighter than ||, this reads as: root, or (parent expanded and parent
        // itself visible).
        return parent == null || parent.isExpand() && parent.isVisible();
    }
}
