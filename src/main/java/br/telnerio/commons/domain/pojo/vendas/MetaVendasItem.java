/*
 * Holds one target line inside a sales-target plan: a description, an overall valorMeta, a link
 * type, ids for group, subgroup, family and product, and the parent plan id. Per-month values live
 * in a map of MetaVendasItemMes arrays, and achievement bands in a list of MetaVendasItemFaixa;
 * both are marked @BDTransient. Every accessor stores or returns the reference as is.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class MetaVendasItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private Map<Long, MetaVendasItemMes[]> listMetaVendasItemMes;
    private String componenteDesc;
    @BDTransient
    private List<MetaVendasItemFaixa> listMetaVendasItemFaixa;
    /**
     * Stored independently of the monthly values: nothing here sums listMetaVendasItemMes into
     * valorMeta or splits it across months.
     */
    private BigDecimal valorMeta;
    private TipoVinculoMetaVendaItem tipoVinculoMetaVendaItem;
    /**
     * The four hierarchy ids are separate nullable Longs. Nothing enforces that only one is filled
     * or that they match tipoVinculoMetaVendaItem.
     */
    private Long idHierarquiaGrupo;
    private Long idHierarquiaSubGrupo;
    private Long idHierarquiaFamilia;
    private Long idProduto;
    private Long idMetaVendas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Map<Long, MetaVendasItemMes[]> getListMetaVendasItemMes() {
        return listMetaVendasItemMes;
    }

    public void setListMetaVendasItemMes(Map<Long, MetaVendasItemMes[]> valor) {
        listMetaVendasItemMes = valor;
    }

    public String getComponenteDesc() {
        return componenteDesc;
    }

    public void setComponenteDesc(String valor) {
        componenteDesc = valor;
    }

    public List<MetaVendasItemFaixa> getListMetaVendasItemFaixa() {
        return listMetaVendasItemFaixa;
    }

    public void setListMetaVendasItemFaixa(List<MetaVendasItemFaixa> valor) {
        listMetaVendasItemFaixa = valor;
    }

    public BigDecimal getValorMeta() {
        return valorMeta;
    }

    public void setTipoVinculoMetaVendaItem(TipoVinculoMetaVendaItem valor) {
        tipoVinculoMetaVendaItem = valor;
    }

    public Long getIdHierarquiaGrupo() {
        return idHierarquiaGrupo;
    }

    public void setIdHierarquiaGrupo(Long valor) {
        idHierarquiaGrupo = valor;
    }

    public Long getIdHierarquiaSubGrupo() {
        return idHierarquiaSubGrupo;
    }

    public void setIdHierarquiaSubGrupo(Long valor) {
        idHierarquiaSubGrupo = valor;
    }

    public Long getIdHierarquiaFamilia() {
        return idHierarquiaFamilia;
    }

    public void setIdHierarquiaFamilia(Long valor) {
        idHierarquiaFamilia = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdMetaVendas() {
        return idMetaVendas;
    }

    public void setIdMetaVendas(Long valor) {
        idMetaVendas = valor;
    }

    public TipoVinculoMetaVendaItem getTipoVinculoMetaVendaItem() {
        return tipoVinculoMetaVendaItem;
    }

    public void setValorMeta(BigDecimal valor) {
        valorMeta = valor;
    }
}
