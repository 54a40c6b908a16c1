/*
 * Holds one packaging option for a purchase-return item: the quantity and its decimal places, the
 * packaging and unit ids, a unit-with-packaging label, the remaining saldo and a conversion
 * factor. Values come in only through the seven-argument constructor and are read back through
 * getters. setId is the only setter.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class DevolucaoCompraItemEmbalagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private int casasDecimais;
    private Long idEmbalagem;
    private String unidadeMedidaComEmbalagem;
    private Long idUnidadeMedida;
    private BigDecimal saldo;
    private BigDecimal fatorConversao;

    public DevolucaoCompraItemEmbalagem() {
    }

    /**
     * The parameter order (idEmbalagem, idUnidadeMedida, quantidade, casasDecimais, label,
     * fatorConversao, saldo) differs from the field order. fatorConversao and saldo are adjacent
     * BigDecimals, so swapping them still compiles. This constructor does not set id.
     */
    public DevolucaoCompraItemEmbalagem(Long idEmbalagem, Long idUnidadeMedida, BigDecimal quantidade, int casasDecimais,
            String unidadeMedidaComEmbalagem, BigDecimal fatorConversao, BigDecimal saldo) {
        this.idEmbalagem = idEmbalagem;
        this.idUnidadeMedida = idUnidadeMedida;
        this.quantidade = quantidade;
        this.casasDecimais = casasDecimais;
        this.unidadeMedidaComEmbalagem = unidadeMedidaComEmbalagem;
        this.fatorConversao = fatorConversao;
        this.saldo = saldo;
    }



    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public String getUnidadeMedidaComEmbalagem() {
        return unidadeMedidaComEmbalagem;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    /**
     * Returns the fatorConversao that was passed to the constructor.
     */
    public BigDecimal getEmbalagem() {
        return fatorConversao;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }
}
