package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class MetaVendasItemMes extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorMeta;
    private Integer mes;
    private Long idMetaVendasItem;
    private Long idFilial;
    private Long idEntidadeVendedor;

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

    public Integer getMes() {
        return mes;
    }

    public void setMes(Integer valor) {
        mes = valor;
    }

    public Long getIdMetaVendasItem() {
        return idMetaVendasItem;
    }

    public void setIdMetaVendasItem(Long valor) {
        idMetaVendasItem = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdEntidadeVendedor() {
        return idEntidadeVendedor;
    }

    public void setIdEntidadeVendedor(Long valor) {
        idEntidadeVendedor = valor;
    }

    /** Mes informado em texto (numero do mes); vazio fica nulo. */
    public void setMes(String valor) {
        mes = valor == null || valor.trim().isEmpty() ? null : Integer.valueOf(valor.trim());
    }
}
