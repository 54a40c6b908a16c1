/*
 * Links a product to a fiscal rule by ids and carries the product's code and name as text beside
 * them. The text fields are set by their own setters and are not derived from idProduto, so they
 * hold whatever the caller put there. As in the other rule link rows, equality and hashing use the
 * row id alone.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RegraFiscalProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idRegraFiscal;
    /**
     * Stored as text and kept separate from idProduto; changing one does not update the other.
     */
    private String codigoProduto;
    private String nomeProduto;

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

    public void setIdRegraFiscal(Long valor) {
        idRegraFiscal = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdRegraFiscal() {
        return idRegraFiscal;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    /** A mesma linha gravada (mesmo id): a gravação da regra tira da lista a excluir as linhas que vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        // Because matching is by id, two unsaved rows for the same idProduto are still different
        // objects to equals.
        return this == outro || (outro instanceof RegraFiscalProduto && id != null && id.equals(((RegraFiscalProduto) outro).id));
    }

    @Override
    public int hashCode() {
        // The hash moves from the identity hash to id.hashCode() when setId assigns a value.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
