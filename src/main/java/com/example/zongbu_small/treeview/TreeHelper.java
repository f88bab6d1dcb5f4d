/*
 * Turns annotated data objects into Node trees in two passes. First, reflection reads each
 * object's id, parent id, label and flag into a flat node list. Then a pairwise scan links each
 * child to the first node whose id equals its parent id. getSortedNodes walks the resulting forest
 * depth first from its roots to get the display order, and opens the shallow levels.
 * filterVisibleNode then narrows an ordered list to the rows whose ancestors are all open.
 */
package com.example.zongbu_small.treeview;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 把带 @TreeNodeid、@TreeNodePid、@TreeNodeLabel、@TreeNodeIsDownLoad 注解的数据转换成树节点。
 */
public class TreeHelper {

    /**
     * 每个数据对象转换成一个节点，并按 pid = id 把同一列表中的节点连成父子。
     */
    public static <T> List<Node> convertDat2Nodes(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        for (T data : datas) {
            String id = null;
            String pId = null;
            String label = null;
            int flag = 0;
            // Only fields declared on the object's own class are read, not inherited ones. A field
            // carrying several of the annotations counts only for the first branch it matches.
            for (Field field : data.getClass().getDeclaredFields()) {
                if (field.getAnnotation(TreeNodeid.class) != null) {
                    field.setAccessible(true);
                    // The value goes through toString, so an int id 7 becomes "7".
                    id = text(field.get(data));
                } else if (field.getAnnotation(TreeNodePid.class) != null) {
                    field.setAccessible(true);
                    pId = text(field.get(data));
                } else if (field.getAnnotation(TreeNodeLabel.class) != null) {
                    field.setAccessible(true);
                    label = text(field.get(data));
                } else if (field.getAnnotation(TreeNodeIsDownLoad.class) != null) {
                    field.setAccessible(true);
                    // getInt needs an int-compatible field (byte, short, char or int); any other
                    // type throws IllegalArgumentException. Without this annotation the flag stays
                    // 0.
                    flag = field.getInt(data);
                }
            }
            nodes.add(new Node(id, pId, label, flag));
        }
        // The cost is quadratic in the list size. A node whose pId is null or matches no id stays
        // a root. With duplicate ids the earliest one in the list becomes the parent, and the
        // break keeps a child from being attached twice.
        for (Node child : nodes) {
            for (Node parent : nodes) {
                if (child != parent && child.getpId() != null && child.getpId().equals(parent.getId())) {
                    child.setParent(parent);
                    parent.getChildren().add(child);
                    break;
                }
            }
        }
        return nodes;
    }

    /**
     * 转换后按树的顺序排列（每个节点后紧跟它的下级），低于 defaultExpandLevel 级的节点展开。
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> sorted = new ArrayList<Node>();
        for (Node node : convertDat2Nodes(datas)) {
            // Only roots start a walk, since children are reached through recursion in addNode;
            // for example, roots A and B, where A has child C, give A, C, B.
            if (node.isRoot()) {
                addNode(sorted, node, defaultExpandLevel);
            }
        }
        return sorted;
    }

    /** 只保留当前可见（根节点或上级全部展开）的节点。 */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> visible = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isVisible()) {
                visible.add(node);
            }
        }
        return visible;
    }

    private static void addNode(List<Node> sorted, Node node, int defaultExpandLevel) {
        sorted.add(node);
        // With defaultExpandLevel 1 only level-0 nodes open, so their children show and
        // grandchildren stay hidden; with 0, everything stays collapsed.
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(sorted, child, defaultExpandLevel);
        }
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }
}
