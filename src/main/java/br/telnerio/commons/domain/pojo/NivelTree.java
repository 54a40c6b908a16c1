/*
 * Abstract base for tree nodes: it holds the id, while each subclass returns its child nodes from
 * getFilhos, which allows recursive traversal.
 */
package br.telnerio.commons.domain.pojo;

import java.util.List;

public abstract class NivelTree extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /** Os niveis filhos deste nivel da arvore. */
    public abstract List<? extends NivelTree> getFilhos();
}
