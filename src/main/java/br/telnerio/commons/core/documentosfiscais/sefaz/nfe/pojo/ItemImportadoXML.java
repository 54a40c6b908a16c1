/*
 * Holds one item of an imported NF-e XML as the import process works on it. It carries the product
 * data (code, EAN, description, unit, quantity, unit and gross values), the ICMS, ICMS-ST and IPI
 * settings, the sale price, the packaging, the decimal places and a status. Every field is plain
 * state with a getter and a setter, except the detail list. That list is created empty and grows
 * through addDetalhe. The class is Serializable, so its field set is part of the serialized form.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ItemImportadoXML implements Serializable {

    /**
     * Fixed at 1, so streams written before a field is added still load, and the new field takes
     * its default value.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorTotal;
    /**
     * Created empty with the object and never reassigned, since it has no setter. addDetalhe
     * appends to it, and getListaDetalhes hands out this same list.
     */
    private List<DetalheImportacaoXML> listaDetalhes = new ArrayList<>();
    private String unidadeMedidaProduto;
    /**
     * A primitive boolean, so an item that was never set reads as false.
     */
    private boolean compoeTotalNota;
    private String codigoProduto;
    private String eanProduto;
    private String descricaoProduto;
    private BigDecimal quantidadeProduto;
    private BigDecimal precoUnitarioProduto;
    private BigDecimal valorBrutoProduto;
    /**
     * CstICMS and CstSNICMS are held in separate fields, and nothing here makes them exclusive, so
     * both may be set or both may be null.
     */
    private CstICMS situacaoTributaria;
    private BigDecimal aliquotaICMS;
    private BigDecimal aliquotaReducaoICMS;
    private CstSNICMS situacaoTributariaSN;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsST;
    private BigDecimal valorPercentualIcmsST;
    private BigDecimal aliquotaIPIEntrada;
    private BigDecimal precoVenda;
    /**
     * casasDecimaisPreco and casasDecimaisQuantidade are primitives and read as 0 when unset,
     * while casasDecimaisPrecoVenda is boxed and reads as null, so callers must handle a missing
     * sale-price scale on their own.
     */
    private int casasDecimaisPreco;
    private Integer casasDecimaisPrecoVenda;
    private int casasDecimaisQuantidade;
    private String embalagem;
    private BigDecimal precoUnitarioEmbalagem;
    private StatusItemImportacaoXML status;

    public Long getId() {
        return id;
    }

    public void setId(Long value) {
        this.id = value;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal value) {
        this.valorTotal = value;
    }

    /** Detalhes (ocorrências) da importação do item; lista sem tipo, como os leitores filtram por classe. */
    @SuppressWarnings("rawtypes")
    public List getListaDetalhes() {
        // Returns the live list, not a copy; adding to it directly has the same effect as
        // addDetalhe.
        return listaDetalhes;
    }

    public String getUnidadeMedidaProduto() {
        return unidadeMedidaProduto;
    }

    public void setUnidadeMedidaProduto(String value) {
        this.unidadeMedidaProduto = value;
    }

    public boolean isCompoeTotalNota() {
        return compoeTotalNota;
    }

    public void setCompoeTotalNota(boolean value) {
        this.compoeTotalNota = value;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String value) {
        this.codigoProduto = value;
    }

    public String getEanProduto() {
        return eanProduto;
    }

    public void setEanProduto(String value) {
        this.eanProduto = value;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String value) {
        this.descricaoProduto = value;
    }

    public BigDecimal getQuantidadeProduto() {
        return quantidadeProduto;
    }

    public void setQuantidadeProduto(BigDecimal value) {
        this.quantidadeProduto = value;
    }

    public BigDecimal getPrecoUnitarioProduto() {
        return precoUnitarioProduto;
    }

    public void setPrecoUnitarioProduto(BigDecimal value) {
        this.precoUnitarioProduto = value;
    }

    public BigDecimal getValorBrutoProduto() {
        return valorBrutoProduto;
    }

    public void setValorBrutoProduto(BigDecimal value) {
        this.valorBrutoProduto = value;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(CstICMS value) {
        this.situacaoTributaria = value;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal value) {
        this.aliquotaICMS = value;
    }

    public BigDecimal getAliquotaReducaoICMS() {
        return aliquotaReducaoICMS;
    }

    public void setAliquotaReducaoICMS(BigDecimal value) {
        this.aliquotaReducaoICMS = value;
    }

    public CstSNICMS getSituacaoTributariaSN() {
        return situacaoTributariaSN;
    }

    public void setSituacaoTributariaSN(CstSNICMS value) {
        this.situacaoTributariaSN = value;
    }

    public ModalidadeDeterminacaoBcIcmsSt getModalidadeIcmsST() {
        return modalidadeIcmsST;
    }

    public void setModalidadeIcmsST(ModalidadeDeterminacaoBcIcmsSt value) {
        this.modalidadeIcmsST = value;
    }

    public BigDecimal getValorPercentualIcmsST() {
        return valorPercentualIcmsST;
    }

    public void setValorPercentualIcmsST(BigDecimal value) {
        this.valorPercentualIcmsST = value;
    }

    public BigDecimal getAliquotaIPIEntrada() {
        return aliquotaIPIEntrada;
    }

    public void setAliquotaIPIEntrada(BigDecimal value) {
        this.aliquotaIPIEntrada = value;
    }

    public BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(BigDecimal value) {
        this.precoVenda = value;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int value) {
        this.casasDecimaisPreco = value;
    }

    public Integer getCasasDecimaisPrecoVenda() {
        return casasDecimaisPrecoVenda;
    }

    public void setCasasDecimaisPrecoVenda(Integer value) {
        this.casasDecimaisPrecoVenda = value;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public void setCasasDecimaisQuantidade(int value) {
        this.casasDecimaisQuantidade = value;
    }

    public String getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(String value) {
        this.embalagem = value;
    }

    public BigDecimal getPrecoUnitarioEmbalagem() {
        return precoUnitarioEmbalagem;
    }

    public void setPrecoUnitarioEmbalagem(BigDecimal value) {
        this.precoUnitarioEmbalagem = value;
    }

    public StatusItemImportacaoXML getStatus() {
        return status;
    }

    public void setStatus(StatusItemImportacaoXML value) {
        this.status = value;
    }

    /**
     * Appends without checks, so null and duplicate details are kept as given, in call order.
     */
    public void addDetalhe(DetalheImportacaoXML value) {
        this.listaDetalhes.add(value);
    }
}
