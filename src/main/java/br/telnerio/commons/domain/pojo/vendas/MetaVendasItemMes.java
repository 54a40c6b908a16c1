/*
 * Holds one monthly target value for a target line, tagged with the month, the owning
 * MetaVendasItem id, and branch and seller entity ids. All fields are boxed and start null.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class MetaVendasItemMes extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorMeta;
    /**
     * mes is a Long with no range check, so values outside 1 to 12 are stored as given.
     */
    private Long mes;
    private Long idMetaVendasItem;
    /**
     * idFilial and idEntidadeVendedor can both be set on the same record; nothing here makes them
     * exclusive.
     */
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

    public Long getMes() {
        return mes;
    }

    public void setMes(Long valor) {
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

}
