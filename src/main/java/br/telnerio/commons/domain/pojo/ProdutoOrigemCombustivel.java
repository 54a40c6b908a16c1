/*
 * Holds one fuel-origin share for a product: a state id with its UF text, a percentage and an
 * import indicator. The indicator is set from a TipoOrigemProduto but kept as text, so the getter
 * returns a code string rather than the enum.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoOrigemProduto;
import java.math.BigDecimal;

public class ProdutoOrigemCombustivel extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idEstado;
    /**
     * Nullable, with no range check here.
     */
    private BigDecimal percentual;
    private String indicadorImportacao;
    private String uf;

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

    /**
     * idEstado and uf have separate setters, so setting one does not update the other.
     */
    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    /** Codigo do indicador de importacao (id de TipoOrigemProduto), como vai na tag do combustivel da NF-e. */
    public String getIndicadorImportacao() {
        return indicadorImportacao;
    }

    public void setUf(String valor) {
        uf = valor;
    }

    /**
     * Stores the enum's id through String.valueOf, so if getId returns 1 the field holds "1". A
     * null argument clears the field to null. This text form is what getIndicadorImportacao
     * returns.
     */
    public void setIndicadorImportacao(TipoOrigemProduto valor) {
        indicadorImportacao = valor == null ? null : String.valueOf(valor.getId());
    }

    public String getUf() {
        return uf;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    /** O mesmo registro (mesmo id): a gravação do produto tira da lista a excluir as origens que vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof ProdutoOrigemCombustivel && id != null && id.equals(((ProdutoOrigemCombustivel) outro).id));
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
