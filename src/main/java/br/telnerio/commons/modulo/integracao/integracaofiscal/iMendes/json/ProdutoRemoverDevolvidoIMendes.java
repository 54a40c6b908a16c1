/*
 * Item of the removal request, carrying only the Long id of a returned product. The empty
 * constructor leaves that id null.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

public class ProdutoRemoverDevolvidoIMendes {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ProdutoRemoverDevolvidoIMendes() {
    }

    public ProdutoRemoverDevolvidoIMendes(Long id) {
        this.id = id;
    }
}
