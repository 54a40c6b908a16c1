package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class MetaVendasItemMes extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorMeta;
    private String mes;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorMeta() {
        return valorMeta;
    }

    public void setValorMeta(BigDecimal valor) {
        valorMeta = valor;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(Long valor) {
        mes = valor == null ? null : String.valueOf(valor);
    }
}
