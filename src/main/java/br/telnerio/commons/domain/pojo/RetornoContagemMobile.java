/*
 * Holds one count result: the product, unit of measure and packaging ids, a BigDecimal quantity
 * and an adjustment code. Apart from id it exposes getters only, so each value reads null unless
 * filled by other means.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class RetornoContagemMobile extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idUnidadeMedida;
    private BigDecimal quantidade;
    private Long idEmbalagem;
    private String codigoAjuste;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public String getCodigoAjuste() {
        return codigoAjuste;
    }
}
