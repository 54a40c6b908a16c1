/*
 * Pairs an id with the root of a TreeNode tree of PerfilItemEdicao entries. The whole tree is
 * reached only through root, which stays null until setRoot is called.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.TreeNode;

public class PerfilEdicao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TreeNode<PerfilItemEdicao> root;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TreeNode<PerfilItemEdicao> getRoot() {
        return root;
    }

    public void setRoot(TreeNode<PerfilItemEdicao> valor) {
        root = valor;
    }
}
