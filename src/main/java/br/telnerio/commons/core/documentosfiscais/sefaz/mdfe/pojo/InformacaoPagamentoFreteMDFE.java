/*
 * Holds one infPag group of an MDF-e for XStream: who is responsible for the freight, its
 * components, the contract and advance values, the payment form, the instalments and the bank
 * data. Setters fill it before marshalling, and getters read it back after parsing. XStream reads
 * and writes the private fields directly, so the one check in the setters only applies to values
 * set through code. Null fields produce no element, and the child elements follow the order in
 * which the fields are declared.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.manifesto.IndicadorFormaPagamento;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.math.BigDecimal;
import java.util.List;

@XStreamAlias("infPag")
public class InformacaoPagamentoFreteMDFE {

    @XStreamAlias("xNome")
    private String nomeResponsavel;
    /**
     * CPF, CNPJ and idEstrangeiro are not made exclusive here: each non-null one is written as its
     * own element, so the caller sets only the one that applies.
     */
    @XStreamAlias("CPF")
    private String cpfResponsavel;
    @XStreamAlias("CNPJ")
    private String cnpjResponsavel;
    @XStreamAlias("idEstrangeiro")
    private String idEstrangeiroResponsavel;
    /**
     * Implicit list: each component is written as a Comp element straight under infPag, with no
     * wrapping element; a null or empty list writes none.
     */
    @XStreamImplicit(itemFieldName = "Comp")
    private List<ComponentePagamentoFreteMDFE> componentesPagamentoFreteMDFE;
    /**
     * Converted by XStreamBigDecimalCasasConverter, which receives 2 through the annotation's
     * ints; vAdiant below uses the same setting.
     */
    @XStreamAlias("vContrato")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorContrato;
    /**
     * Integer rather than int so the setter can store null, and a null field is left out of the
     * XML.
     */
    @XStreamAlias("indAltoDesemp")
    private Integer indicadorAltoDesempenho;
    /**
     * The enum goes through XStreamEnumConverter instead of XStream's default handling by constant
     * name.
     */
    @XStreamAlias("indPag")
    @XStreamConverter(XStreamEnumConverter.class)
    private IndicadorFormaPagamento indicadorFormaPagamento;
    @XStreamAlias("vAdiant")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorAdiantamento;
    /**
     * Implicit list of infPrazo elements, one per instalment, written right after vAdiant with no
     * wrapper.
     */
    @XStreamImplicit(itemFieldName = "infPrazo")
    private List<InformacaoPagamentoPrazoFreteMDFE> informacoesPagamentoPrazoFreteMDFE;
    @XStreamAlias("infBanc")
    private InformacaoBancoPagamentoFreteMDFE informacaoBancoPagamentoFreteMDFE;

    public void setNomeResponsavel(String value) {
        this.nomeResponsavel = value;
    }

    public void setIdEstrangeiroResponsavel(String value) {
        this.idEstrangeiroResponsavel = value;
    }

    public void setCpfResponsavel(String value) {
        this.cpfResponsavel = value;
    }

    public void setCnpjResponsavel(String value) {
        this.cnpjResponsavel = value;
    }

    public void setIndicadorFormaPagamento(IndicadorFormaPagamento value) {
        this.indicadorFormaPagamento = value;
    }

    public void setValorContrato(BigDecimal value) {
        this.valorContrato = value;
    }

    public void setValorAdiantamento(BigDecimal value) {
        this.valorAdiantamento = value;
    }

    /** The indicator indAltoDesemp, which the layout only takes as 1: any other value leaves it out. */
    public void setIndicadorAltoDesempenho(int value) {
        this.indicadorAltoDesempenho = value == 1 ? value : null;
    }

    public void setInformacaoBancoPagamentoFreteMDFE(InformacaoBancoPagamentoFreteMDFE value) {
        this.informacaoBancoPagamentoFreteMDFE = value;
    }

    public void setComponentesPagamentoFreteMDFE(List<ComponentePagamentoFreteMDFE> value) {
        this.componentesPagamentoFreteMDFE = value;
    }

    public void setInformacoesPagamentoPrazoFreteMDFE(List<InformacaoPagamentoPrazoFreteMDFE> value) {
        this.informacoesPagamentoPrazoFreteMDFE = value;
    }

    public String getNomeResponsavel() {
        return nomeResponsavel;
    }

    public String getCpfResponsavel() {
        return cpfResponsavel;
    }

    public String getCnpjResponsavel() {
        return cnpjResponsavel;
    }

    public String getIdEstrangeiroResponsavel() {
        return idEstrangeiroResponsavel;
    }

    public List<ComponentePagamentoFreteMDFE> getComponentesPagamentoFreteMDFE() {
        return componentesPagamentoFreteMDFE;
    }

    public BigDecimal getValorContrato() {
        return valorContrato;
    }

    /**
     * Turns the absent case back into 0: after setIndicadorAltoDesempenho(2) the field is null and
     * this returns 0, while setIndicadorAltoDesempenho(1) gives 1.
     */
    public int getIndicadorAltoDesempenho() {
        return indicadorAltoDesempenho == null ? 0 : indicadorAltoDesempenho;
    }

    public IndicadorFormaPagamento getIndicadorFormaPagamento() {
        return indicadorFormaPagamento;
    }

    public BigDecimal getValorAdiantamento() {
        return valorAdiantamento;
    }

    public List<InformacaoPagamentoPrazoFreteMDFE> getInformacoesPagamentoPrazoFreteMDFE() {
        return informacoesPagamentoPrazoFreteMDFE;
    }

    public InformacaoBancoPagamentoFreteMDFE getInformacaoBancoPagamentoFreteMDFE() {
        return informacaoBancoPagamentoFreteMDFE;
    }
}
