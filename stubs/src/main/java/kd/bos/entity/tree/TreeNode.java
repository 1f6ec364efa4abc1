// Stand-in for the platform's kd.bos.entity.tree.TreeNode: a node of a tree shown in a form.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Only setters are given, so a node's values cannot be read back, unlike the platform's TreeNode,
 * which has getters.
 */
public class TreeNode {

    private String parentid;
    private String id;
    private String text;
    private boolean isOpened;
    private boolean leaf;
    private final List<TreeNode> children = new ArrayList<>();

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public void addChild(TreeNode child) {
        children.add(child);
    }
}
