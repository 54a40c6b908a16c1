/*
 * One product line of a SPED inventory: product code and description, item and hierarchy ids,
 * owning inventory id, and the ICMS situation codes. It also holds the rate, MVA percentage, base
 * calculation type, unit value and complementary description. All members are plain accessors, and
 * nothing is computed here.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.enuns.TipoCalculoBaseInventarioSpedItem;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;

import java.math.BigDecimal;

public class InventarioSpedItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * csosn and cst use two different enums and are stored side by side. Nothing here requires
     * exactly one of them to be set, or clears one when the other is set.
     */
    private CstSNICMS csosn;
    private CstICMS cst;
    private String codigoProduto;
    private String produtoDescricao;
    private Long idItem;
    /**
     * aliquota and percentualMva are raw BigDecimals; the class fixes no scale or range and
     * derives no value from them.
     */
    private BigDecimal aliquota;
    private BigDecimal percentualMva;
    private TipoCalculoBaseInventarioSpedItem tipoCalculoBase;
    private String descricaoComplementar;
    /**
     * A primitive boolean that defaults to false. It is stored alongside valorUnitario, and
     * nothing here decides which of the two takes effect.
     */
    private boolean buscarPrecoUltimaCompraSemST;
    private BigDecimal valorUnitario;
    private Long idHierarquia;
    /**
     * The only link back to the owning InventarioSped is this id. Nothing here sets it when the
     * item is put into that inventory's itens list.
     */
    private Long idInventario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public CstSNICMS getCsosn() {
        return csosn;
    }

    public void setCsosn(CstSNICMS valor) {
        csosn = valor;
    }

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS valor) {
        cst = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getProdutoDescricao() {
        return produtoDescricao;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setProdutoDescricao(String valor) {
        produtoDescricao = valor;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long valor) {
        idItem = valor;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal valor) {
        aliquota = valor;
    }

    public BigDecimal getPercentualMva() {
        return percentualMva;
    }

    public void setPercentualMva(BigDecimal valor) {
        percentualMva = valor;
    }

    public TipoCalculoBaseInventarioSpedItem getTipoCalculoBase() {
        return tipoCalculoBase;
    }

    public String getDescricaoComplementar() {
        return descricaoComplementar;
    }

    public void setDescricaoComplementar(String valor) {
        descricaoComplementar = valor;
    }

    public boolean isBuscarPrecoUltimaCompraSemST() {
        return buscarPrecoUltimaCompraSemST;
    }

    public void setBuscarPrecoUltimaCompraSemST(boolean valor) {
        buscarPrecoUltimaCompraSemST = valor;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valor) {
        valorUnitario = valor;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
    }

    public void setIdInventario(Long valor) {
        idInventario = valor;
    }

    public void setTipoCalculoBase(TipoCalculoBaseInventarioSpedItem valor) {
        tipoCalculoBase = valor;
    }
}
