/*
 * Holds one collected product entry: product and unit codes, a conversion factor, a quantity and a
 * variacoes string. Apart from setId, the class exposes only getters.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ProdutoColetadoMobile extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoProduto;
    private String codigoUnidadeMedida;
    /**
     * Kept beside quantidade but never applied to it: nothing here multiplies quantidade by this
     * factor.
     */
    private BigDecimal fatorConversao;
    private BigDecimal quantidade;
    private String variacoes;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getCodigoUnidadeMedida() {
        return codigoUnidadeMedida;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public String getVariacoes() {
        return variacoes;
    }
}
