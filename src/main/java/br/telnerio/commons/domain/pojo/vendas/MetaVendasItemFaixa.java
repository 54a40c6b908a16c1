/*
 * Describes one achievement band of a target line: an initial and a final attainment percentage,
 * plus the id of the owning MetaVendasItem.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class MetaVendasItemFaixa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The two bounds are set independently. Nothing checks that percAtingInicial is not above
     * percAtingFinal, or that the bands of one item do not overlap.
     */
    private BigDecimal percAtingInicial;
    private BigDecimal percAtingFinal;
    private Long idMetaVendasItem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPercAtingInicial() {
        return percAtingInicial;
    }

    public BigDecimal getPercAtingFinal() {
        return percAtingFinal;
    }

    public Long getIdMetaVendasItem() {
        return idMetaVendasItem;
    }

    public void setIdMetaVendasItem(Long valor) {
        idMetaVendasItem = valor;
    }

    public void setPercAtingInicial(BigDecimal valor) {
        percAtingInicial = valor;
    }

    public void setPercAtingFinal(BigDecimal valor) {
        percAtingFinal = valor;
    }
}
