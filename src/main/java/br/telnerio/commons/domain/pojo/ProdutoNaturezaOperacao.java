/*
 * Links one product id to a record id, and equality by id lets lists of these be matched record
 * against record.
 */
package br.telnerio.commons.domain.pojo;

public class ProdutoNaturezaOperacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    /** O mesmo registro (mesmo id): a gravação do produto tira da lista a excluir os CFOPs que vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof ProdutoNaturezaOperacao && id != null && id.equals(((ProdutoNaturezaOperacao) outro).id));
    }

    @Override
    public int hashCode() {
        // A record without an id falls back to identity hashing, which agrees with equals: two
        // unsaved objects are equal only when they are the same instance.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
