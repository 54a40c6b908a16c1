/*
 * Links a product id to a rodizio id under a record id, with equality decided by that record id.
 */
package br.telnerio.commons.domain.pojo;

public class ProdutoRodizio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idRodizio;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdRodizio(Long valor) {
        idRodizio = valor;
    }

    /** O mesmo registro (mesmo id): a gravação da lista (compararLista) separa por ele os alterados dos excluídos. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof ProdutoRodizio && id != null && id.equals(((ProdutoRodizio) outro).id));
    }

    @Override
    public int hashCode() {
        // Without an id, identity hashing keeps unsaved links apart, and equals then matches only
        // the same instance. So two new links to the same product and rodizio still count as
        // different.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    public Long getIdRodizio() {
        return idRodizio;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
