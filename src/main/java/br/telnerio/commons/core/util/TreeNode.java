/*
 * Generic tree node holding a value and an ordered list of children. addChild wraps a value in a
 * new node and returns it, so callers can keep building below it.
 */
package br.telnerio.commons.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nó de uma árvore: o valor e os filhos, na ordem em que foram incluídos.
 */
public class TreeNode<T> {

    private final T valor;
    private final List<TreeNode<T>> filhos = new ArrayList<>();

    public TreeNode(T valor) {
        this.valor = valor;
    }

    public T get() {
        return valor;
    }

    /** Inclui o valor como filho deste nó e devolve o nó criado. */
    public TreeNode<T> addChild(T filho) {
        TreeNode<T> no = new TreeNode<>(filho);
        filhos.add(no);
        return no;
    }

    public List<TreeNode<T>> children() {
        // The returned view reflects later addChild calls but refuses changes, so addChild is the
        // only way to grow the tree.
        return Collections.unmodifiableList(filhos);
    }

    public boolean hasChildren() {
        return !filhos.isEmpty();
    }
}
