/*
 * Holds the ICMSTot totals group of an NF-e, one BigDecimal per XML element, which XStream writes
 * and reads by alias. Every amount, including the qBC fields, goes through
 * XStreamBigDecimalCasasConverter with the argument 2, and XStream passes that argument to the
 * converter's constructor. The class does no arithmetic and no checks, so each value stays exactly
 * as it was set or parsed. Twelve fields have setters but no getters, so outside XML they can be
 * filled in but not read back.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

/**
 * No constructor is declared, so a new instance starts with every field null, and XStream leaves
 * null fields out of the XML it writes.
 */
public class TotalIcmsNFE {

    /**
     * XStream writes elements in the order the fields are declared here, not in the order of the
     * accessors below, so moving a field also moves its element in the output.
     */
    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseIcms;
    /**
     * vICMS is stored on its own; nothing here derives it from vBC or from any rate.
     */
    @XStreamAlias("vICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal icms;
    /**
     * vICMSDeson has both a getter and a setter, unlike the three fields after it.
     */
    @XStreamAlias("vICMSDeson")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal icmsDesonerado;
    /**
     * vFCPUFDest, vICMSUFDest and vICMSUFRemet have setters only, so code can fill them for output
     * but can read them back only through the XML.
     */
    @XStreamAlias("vFCPUFDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsFundoCombatePobreza;
    @XStreamAlias("vICMSUFDest")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsDestinatario;
    @XStreamAlias("vICMSUFRemet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsRemetente;
    /**
     * vFCP and vFCPST have both accessors, while vFCPSTRet below has only a setter.
     */
    @XStreamAlias("vFCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFCP;
    /**
     * vBCST and vST, like vBC and vICMS, are two independent values, and no method ties the base
     * to the amount.
     */
    @XStreamAlias("vBCST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseIcmsST;
    @XStreamAlias("vST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal icmsST;
    @XStreamAlias("vFCPST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFCPRetidoST;
    @XStreamAlias("vFCPSTRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFCPRetidoAnteriormenteST;
    /**
     * The six fields from qBCMono to vICMSMonoRet alternate between q and v elements. All of them
     * use converter argument 2, the q fields included, and none of them has a getter.
     */
    @XStreamAlias("qBCMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal totalQtdIcmsMonofasicoProprio;
    @XStreamAlias("vICMSMono")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal totalIcmsMonofasicoProprio;
    @XStreamAlias("qBCMonoReten")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal totalQtdIcmsMonofasicoRetencao;
    @XStreamAlias("vICMSMonoReten")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal totalIcmsMonofasicoRetencao;
    @XStreamAlias("qBCMonoRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal totalQtdIcmsMonoRetAnterior;
    @XStreamAlias("vICMSMonoRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal totalIcmsMonoRetAnterior;
    /**
     * vProd through vOutro each map one element. vNF is stored on its own, and no method derives
     * it from these fields or checks it against them, so a total that disagrees with its parts is
     * written as given.
     */
    @XStreamAlias("vProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal produtos;
    @XStreamAlias("vFrete")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal frete;
    @XStreamAlias("vSeg")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal seguro;
    @XStreamAlias("vDesc")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal descontos;
    @XStreamAlias("vII")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal importacao;
    @XStreamAlias("vIPI")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal ipi;
    @XStreamAlias("vIPIDevol")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal ipiDevolvido;
    /**
     * vPIS and vCOFINS have setters only. TotalIssNFE has its own fields with these same element
     * names inside ISSQNtot, and the two are independent.
     */
    @XStreamAlias("vPIS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pis;
    @XStreamAlias("vCOFINS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal cofins;
    @XStreamAlias("vOutro")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal outrasDespesas;
    @XStreamAlias("vNF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal total;
    /**
     * vTotTrib is declared last, so it is written last, even though its accessors come first
     * below.
     */
    @XStreamAlias("vTotTrib")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorAproximadoTributos;

    /**
     * Getters return the stored reference; BigDecimal is immutable, so no caller can change a
     * total through it.
     */
    public BigDecimal getValorAproximadoTributos() {
        return valorAproximadoTributos;
    }

    /**
     * Setters accept null, which leaves the element out of the next XML written rather than
     * writing a zero.
     */
    public void setValorAproximadoTributos(BigDecimal value) {
        this.valorAproximadoTributos = value;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public void setBaseIcms(BigDecimal value) {
        this.baseIcms = value;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal value) {
        this.icms = value;
    }

    public BigDecimal getIcmsDesonerado() {
        return icmsDesonerado;
    }

    public void setIcmsDesonerado(BigDecimal value) {
        this.icmsDesonerado = value;
    }

    /**
     * This is a setter-only field, so the value set here can be read back only through
     * serialization.
     */
    public void setValorIcmsFundoCombatePobreza(BigDecimal value) {
        this.valorIcmsFundoCombatePobreza = value;
    }

    public void setValorIcmsDestinatario(BigDecimal value) {
        this.valorIcmsDestinatario = value;
    }

    public void setValorIcmsRemetente(BigDecimal value) {
        this.valorIcmsRemetente = value;
    }

    public BigDecimal getBaseIcmsST() {
        return baseIcmsST;
    }

    public void setBaseIcmsST(BigDecimal value) {
        this.baseIcmsST = value;
    }

    public BigDecimal getIcmsST() {
        return icmsST;
    }

    public void setIcmsST(BigDecimal value) {
        this.icmsST = value;
    }

    public BigDecimal getProdutos() {
        return produtos;
    }

    public void setProdutos(BigDecimal value) {
        this.produtos = value;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal value) {
        this.frete = value;
    }

    public BigDecimal getSeguro() {
        return seguro;
    }

    public void setSeguro(BigDecimal value) {
        this.seguro = value;
    }

    public BigDecimal getDescontos() {
        return descontos;
    }

    public void setDescontos(BigDecimal value) {
        this.descontos = value;
    }

    public BigDecimal getImportacao() {
        return importacao;
    }

    public void setImportacao(BigDecimal value) {
        this.importacao = value;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal value) {
        this.ipi = value;
    }

    public void setPis(BigDecimal value) {
        this.pis = value;
    }

    public void setCofins(BigDecimal value) {
        this.cofins = value;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal value) {
        this.outrasDespesas = value;
    }

    /**
     * Returns vNF exactly as it was set or parsed, not a computed sum, and returns null if the
     * element was absent.
     */
    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal value) {
        this.total = value;
    }

    public BigDecimal getValorFCP() {
        return valorFCP;
    }

    public void setValorFCP(BigDecimal value) {
        this.valorFCP = value;
    }

    public BigDecimal getValorFCPRetidoST() {
        return valorFCPRetidoST;
    }

    public void setValorFCPRetidoST(BigDecimal value) {
        this.valorFCPRetidoST = value;
    }

    public void setValorFCPRetidoAnteriormenteST(BigDecimal value) {
        this.valorFCPRetidoAnteriormenteST = value;
    }

    public BigDecimal getIpiDevolvido() {
        return ipiDevolvido;
    }

    public void setIpiDevolvido(BigDecimal value) {
        this.ipiDevolvido = value;
    }

    /**
     * Each monophasic setter writes only its own field; setting a v value does not set the
     * matching q value.
     */
    public void setTotalQtdIcmsMonofasicoProprio(BigDecimal value) {
        this.totalQtdIcmsMonofasicoProprio = value;
    }

    public void setTotalIcmsMonofasicoProprio(BigDecimal value) {
        this.totalIcmsMonofasicoProprio = value;
    }

    public void setTotalQtdIcmsMonofasicoRetencao(BigDecimal value) {
        this.totalQtdIcmsMonofasicoRetencao = value;
    }

    public void setTotalIcmsMonofasicoRetencao(BigDecimal value) {
        this.totalIcmsMonofasicoRetencao = value;
    }

    public void setTotalQtdIcmsMonoRetAnterior(BigDecimal value) {
        this.totalQtdIcmsMonoRetAnterior = value;
    }

    public void setTotalIcmsMonoRetAnterior(BigDecimal value) {
        this.totalIcmsMonoRetAnterior = value;
    }
}
