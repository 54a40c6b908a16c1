/*
 * Holds one optional add-on of a product: the add-on id and description, an extra value, a maximum
 * quantity and an EnumComSem choice. Equality follows the record id, so saved lists can be matched
 * against edited ones.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.math.BigDecimal;

public class ProdutoOpcional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idOpcional;
    private String descricaoOpcional;
    /**
     * valorAdicional and quantidadeMaxima start null and are stored as given, with no check on
     * sign or scale here.
     */
    private BigDecimal valorAdicional;
    private EnumComSem comSem;
    private BigDecimal quantidadeMaxima;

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

    public Long getIdOpcional() {
        return idOpcional;
    }

    public void setIdOpcional(Long valor) {
        idOpcional = valor;
    }

    public String getDescricaoOpcional() {
        return descricaoOpcional;
    }

    public void setDescricaoOpcional(String valor) {
        descricaoOpcional = valor;
    }

    public BigDecimal getValorAdicional() {
        return valorAdicional;
    }

    public void setValorAdicional(BigDecimal valor) {
        valorAdicional = valor;
    }

    public EnumComSem getComSem() {
        return comSem;
    }

    public void setComSem(EnumComSem valor) {
        comSem = valor;
    }

    public void setQuantidadeMaxima(BigDecimal valor) {
        quantidadeMaxima = valor;
    }

    /** O mesmo registro (mesmo id): a gravação da lista (compararLista) separa por ele os alterados dos excluídos. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof ProdutoOpcional && id != null && id.equals(((ProdutoOpcional) outro).id));
    }

    @Override
    public int hashCode() {
        // The same id gives the same hash, as equals needs. Without an id, the identity hash keeps
        // unsaved add-ons apart, since equals then matches only the same instance. Because the
        // hash depends on the id, setId should run before the object goes into a hash-based set or
        // map.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getQuantidadeMaxima() {
        return quantidadeMaxima;
    }
}
