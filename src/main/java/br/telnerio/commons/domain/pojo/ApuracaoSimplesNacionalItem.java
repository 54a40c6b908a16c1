/*
 * Line of the Simples Nacional tally: one product or service entry from a fiscal document. It
 * holds the document number, model and date, the product code and name, the base amount and the
 * tax codes. Per-tax flags cover ICMS, PIS/COFINS and ISS, and two derived getters give the ICMS
 * and PIS/COFINS labels under which entries are grouped.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ApuracaoSimplesNacionalItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Product or service kind of the entry, as a TipoRegistroProduto value.
     */
    private TipoRegistroProduto tipoProduto;
    private String numeroDocumento;
    private ModeloNotaFiscal modelo;
    private LocalDate data;
    private String codigoProduto;
    private String nomeProduto;
    /**
     * Amount of the entry; it is kept as given, with no rounding or null check in this class.
     */
    private BigDecimal baseCalculo;
    private CstPisCofins cstPisCofins;
    /**
     * When set, this takes priority over csosn in getTributacaoIcms.
     */
    private TributacaoProduto tributacaoPaf;
    private CstSNICMS csosn;
    /**
     * These are plain booleans, so an item whose flags were never set counts as false for all
     * three.
     */
    private boolean calcularIcms;
    private boolean calcularPisCofins;
    private boolean calcularIss;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoRegistroProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(TipoRegistroProduto valor) {
        tipoProduto = valor;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public void setModelo(ModeloNotaFiscal valor) {
        modelo = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public BigDecimal getBaseCalculo() {
        return baseCalculo;
    }

    public void setBaseCalculo(BigDecimal valor) {
        baseCalculo = valor;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public void setCstPisCofins(CstPisCofins valor) {
        cstPisCofins = valor;
    }

    public TributacaoProduto getTributacaoPaf() {
        return tributacaoPaf;
    }

    public void setTributacaoPaf(TributacaoProduto valor) {
        tributacaoPaf = valor;
    }

    public CstSNICMS getCsosn() {
        return csosn;
    }

    public void setCsosn(CstSNICMS valor) {
        csosn = valor;
    }

    public boolean isCalcularIcms() {
        return calcularIcms;
    }

    public void setCalcularIcms(boolean valor) {
        calcularIcms = valor;
    }

    public boolean isCalcularPisCofins() {
        return calcularPisCofins;
    }

    public void setCalcularPisCofins(boolean valor) {
        calcularPisCofins = valor;
    }

    public boolean isCalcularIss() {
        return calcularIss;
    }

    public void setCalcularIss(boolean valor) {
        calcularIss = valor;
    }

    /** Agrupamento do item pela tributacao do ICMS como a lista dos itens a imprime: a tributacao PAF quando informada, senao o CSOSN (vazio quando nao informado). */
    public String getTributacaoIcms() {
        // Example: with tributacaoPaf set, the label is its description even when csosn is also
        // set; with only csosn set, the label is the CSOSN id. The two sources therefore put
        // different kinds of text, a description or a code, into the same grouping key.
        return tributacaoPaf != null ? tributacaoPaf.getDescricao() : csosn == null ? "" : csosn.getId();
    }

    /** Agrupamento do item pela tributacao do PIS/COFINS: o CST (vazio quando nao informado). */
    public String getTributacaoPisCofins() {
        // Never returns null, so the result can be compared or used as a key without a null check.
        return cstPisCofins == null ? "" : cstPisCofins.getId();
    }
}
