/*
 * Holds the prod block of a CF-e item: code, EAN, description, NCM, CEST, CFOP, unit, quantity,
 * unit price, gross value, rounding rule, discount, other expenses and an optional item-level tax
 * observation. The numeric fields use XStreamBigDecimalCasasConverter, each with its own int. The
 * String fields are written exactly as set. No field is derived from another: gross value,
 * discount and expenses are stored as given, not computed from quantity and price.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.basic.BooleanConverter;

import java.math.BigDecimal;

@XStreamAlias("prod")
public class ProdutoCFE {

    @XStreamAlias("cProd")
    private String codigo;

    /**
     * Codes such as cEAN, NCM, CEST and CFOP are kept as Strings, so any leading zeros are written
     * as given.
     */
    @XStreamAlias("cEAN")
    private String ean;

    @XStreamAlias("xProd")
    private String descricao;

    @XStreamAlias("NCM")
    private String ncm;

    @XStreamAlias("CEST")
    private String cest;

    @XStreamAlias("CFOP")
    private String cfop;

    @XStreamAlias("uCom")
    private String unidadeMedida;

    /**
     * The converter ints differ by field: quantity passes 4, unit price passes 3, and the money
     * fields vProd, vDesc and vOutro pass 2. Changing one of these ints affects only that tag.
     */
    @XStreamAlias("qCom")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidade;

    @XStreamAlias("vUnCom")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {3})
    private BigDecimal preco;

    @XStreamAlias("vProd")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBruto;

    /**
     * Uses XStream's BooleanConverter with "T" for true and "A" for false, not case-sensitive.
     * setTruncar(true) writes indRegra T, and the default false writes A. Reading T or A sets the
     * field back. As a primitive, the field is always written.
     */
    @XStreamAlias("indRegra")
    @XStreamConverter(value = BooleanConverter.class, booleans = {false}, strings = {"T", "A"})
    private boolean truncar;

    /**
     * Discount and other expenses are optional: null writes no vDesc or vOutro element.
     */
    @XStreamAlias("vDesc")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal desconto;

    @XStreamAlias("vOutro")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorDespesaAcessorios;

    /**
     * A single ObservacaoFiscoCFE rather than a list, so an item carries at most one obsFiscoDet.
     */
    @XStreamAlias("obsFiscoDet")
    private ObservacaoFiscoCFE obs;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public boolean isTruncar() {
        return truncar;
    }

    public void setTruncar(boolean truncar) {
        this.truncar = truncar;
    }

    public ObservacaoFiscoCFE getObs() {
        return obs;
    }

    public void setObs(ObservacaoFiscoCFE obs) {
        this.obs = obs;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getValorDespesaAcessorios() {
        return valorDespesaAcessorios;
    }

    public void setValorDespesaAcessorios(BigDecimal valorDespesaAcessorios) {
        this.valorDespesaAcessorios = valorDespesaAcessorios;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valorBruto) {
        this.valorBruto = valorBruto;
    }
}
