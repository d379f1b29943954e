/*
 * Gives a Swing TreeNode that wraps a value and keeps a list of children and a link back to its
 * parent. Subclasses decide whether a node may have children, and that choice also decides whether
 * it is a leaf. Nodes compare equal by their values, so the index lookups inside the tree match
 * any node whose value is equal.
 */
package nl.ralraro.jazz.form.field.tree;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public abstract class TreeFieldNode<V> implements TreeNode
{
    private V value;
    private TreeFieldNode parent;

    /**
     * Shared by the list view, the enumeration, index lookups and child access, so all of them see
     * the same child list.
     */
    private Vector<TreeFieldNode> children = new Vector<TreeFieldNode>();

    private String displayID;

    public TreeFieldNode(V value)
    {
        this.value = value;
    }

    public final V getValue()
    {
        return value;
    }

    public final TreeFieldNode getParent()
    {
        return parent;
    }

    public void setParent(TreeFieldNode parent)
    {
        this.parent = parent;
    }

    public String getDisplayID()
    {
        return displayID;
    }

    public void setDisplayID(String translationID)
    {
        this.displayID = translationID;
    }

    public abstract boolean getAllowsChildren();

    /**
     * Returns the live Vector itself, so any change made through the returned list changes this
     * node's children.
     */
    public List<TreeFieldNode> getChildren()
    {
        return children;
    }

    public void setChildren(List<TreeFieldNode> children)
    {
        // A null or empty list removes all children. The removed children keep their parent link.
        if (children == null || children.isEmpty())
        {
            this.children.clear();
        }
        else
        {
            // Children are only taken over when this node has none yet
            if (this.children.isEmpty())
            {
                // Copies the given list into a new Vector, so later changes to the caller's list
                // do not reach this node. The parent link is set on each element.
                this.children = new Vector<TreeFieldNode>(children);

                Iterator<TreeFieldNode> iterator = children.iterator();

                while (iterator.hasNext())
                {
                    iterator.next().setParent(this);
                }
            }
        }
    }

    public Enumeration children()
    {
        return children.elements();
    }

    /**
     * Nodes are equal when their values are equal. Returns false whenever the other node's value
     * is null, unless it is this node (a tree path holding a root without a value equals itself).
     */
    public boolean equals(Object object)
    {
        if (object == this)
            return true;

        if (object == null)
            return false;

        if (!(object instanceof TreeFieldNode))
            return false;

        Object value = ((TreeFieldNode)object).getValue();

        if (value == null)
            return false;

        return value.equals(getValue());
    }

    /**
     * A node is a leaf exactly when it does not allow children, whatever its current child count.
     */
    public boolean isLeaf()
    {
        return !getAllowsChildren();
    }

    public TreeFieldNode getChildAt(int childIndex)
    {
        return children.get(childIndex);
    }

    public int getChildCount()
    {
        return children.size();
    }

    /**
     * indexOf uses equals, so any node with an equal value is found, even if it is a different
     * object.
     */
    public int getIndex(TreeNode node)
    {
        return children.indexOf(node);
    }

    /**
     * These do nothing here. Subclasses can override them to react when a node is collapsed or
     * expanded.
     */
    public void collapse()
    {
    }

    public void expand()
    {
    }
}
