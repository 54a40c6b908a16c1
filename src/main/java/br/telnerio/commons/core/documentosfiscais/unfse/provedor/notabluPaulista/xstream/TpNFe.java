/*
 * Holds one service invoice as an XStream-mapped bean, where each field name, including its
 * capitalisation, is the XML element name it maps to, and nested types (TpChaveNFe, TpChaveRPS,
 * TpCPFCNPJ, TpEndereco) become child elements. Dates and decimal values pass through the custom
 * converters named on each field instead of XStream's defaults, so the field's annotation sets its
 * text form. The getters and setters only read and assign fields. No method checks or computes
 * anything, so a value read from XML reaches callers exactly as the converters produced it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;

import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * The class has no XStreamAlias, so the element name used for it must come from whatever XStream
 * instance registers it.
 */
public class TpNFe {
    /**
     * Kept as the raw string from the document. Nothing here checks or recomputes it.
     */
    private String Assinatura;
    private TpChaveNFe ChaveNFe;
    /**
     * A date-time converter, unlike the plain date converter used for the RPS emission date below.
     * Renaming this field changes the element it binds to.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataEmissaoNFe;
    private String NumeroLote;
    private TpChaveRPS ChaveRPS;
    private String TipoRPS;
    /**
     * Date-only converter, so the RPS emission date carries no time component even though the
     * invoice emission date does.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate DataEmissaoRPS;

    private TpCPFCNPJ CPFCNPJPrestador;
    private String RazaoSocialPrestador;
    private String EnderecoPrestador;
    private String EmailPrestador;
    /**
     * Plain string with no enumeration or check, so any status text is accepted and passed through
     * unchanged.
     */
    private String StatusNFe;

    /**
     * Same date-time converter as DataEmissaoNFe. The field stays null when the element is absent
     * from the XML.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataCancelamento;
    private String TributacaoNFe;
    private String OpcaoSimples;
    private String NumeroGuia;
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate DataQuitacaoGuia;
    /**
     * Every BigDecimal in this class uses this same converter, so changing it changes the text
     * form of all amounts and of the rate at once.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorServicos;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorDeducoes;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorPIS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCOFINS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorINSS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorIR;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCSLL;
    private String CodigoServicos;

    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal AliquotaServicos;

    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorISS;

    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCredito;
    /**
     * A primitive, so an absent element leaves it false and "not informed" cannot be told apart
     * from "not retained".
     */
    private boolean ISSRetido;

    private TpCPFCNPJ CPFCNPJTomador;
    private String InscricaoMunicipalTomador;
    private String InscricaoEstadualTomador;
    private String RazaoSocialTomador;
    /**
     * A structured TpEndereco child element, whereas EnderecoPrestador above is a single string.
     * Code reading addresses must handle the two shapes differently.
     */
    private TpEndereco EnderecoTomador;
    private String EmailTomador;
    private String Discriminacao;

    /**
     * Leaves every object field null and ISSRetido false. XStream can populate the instance after
     * this.
     */
    public TpNFe(){}

    public String getAssinatura() {
        return Assinatura;
    }

    public void setAssinatura(String value) {
        this.Assinatura = value;
    }

    public TpChaveNFe getChaveNFe() {
        return ChaveNFe;
    }

    public void setChaveNFe(TpChaveNFe value) {
        this.ChaveNFe = value;
    }

    public LocalDateTime getDataEmissaoNFe() {
        return DataEmissaoNFe;
    }

    /**
     * Assigns without null or range checks, like every setter here.
     */
    public void setDataEmissaoNFe(LocalDateTime dataEmissaoNFe) {
        DataEmissaoNFe = dataEmissaoNFe;
    }

    public String getNumeroLote() {
        return NumeroLote;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public TpChaveRPS getChaveRPS() {
        return ChaveRPS;
    }

    public void setChaveRPS(TpChaveRPS chaveRPS) {
        ChaveRPS = chaveRPS;
    }

    public String getTipoRPS() {
        return TipoRPS;
    }

    public void setTipoRPS(String value) {
        this.TipoRPS = value;
    }

    public LocalDate getDataEmissaoRPS() {
        return DataEmissaoRPS;
    }

    public void setDataEmissaoRPS(LocalDate dataEmissaoRPS) {
        DataEmissaoRPS = dataEmissaoRPS;
    }

    public TpCPFCNPJ getCPFCNPJPrestador() {
        return CPFCNPJPrestador;
    }

    public void setCPFCNPJPrestador(TpCPFCNPJ value) {
        this.CPFCNPJPrestador = value;
    }

    public String getRazaoSocialPrestador() {
        return RazaoSocialPrestador;
    }

    public void setRazaoSocialPrestador(String value) {
        this.RazaoSocialPrestador = value;
    }

    public String getEnderecoPrestador() {
        return EnderecoPrestador;
    }

    public void setEnderecoPrestador(String value) {
        this.EnderecoPrestador = value;
    }

    public String getEmailPrestador() {
        return EmailPrestador;
    }

    public void setEmailPrestador(String value) {
        this.EmailPrestador = value;
    }

    public String getStatusNFe() {
        return StatusNFe;
    }

    public void setStatusNFe(String value) {
        this.StatusNFe = value;
    }

    public LocalDateTime getDataCancelamento() {
        return DataCancelamento;
    }

    public void setDataCancelamento(LocalDateTime value) {
        this.DataCancelamento = value;
    }

    public String getTributacaoNFe() {
        return TributacaoNFe;
    }

    public void setTributacaoNFe(String value) {
        this.TributacaoNFe = value;
    }

    public String getOpcaoSimples() {
        return OpcaoSimples;
    }

    public void setOpcaoSimples(String value) {
        this.OpcaoSimples = value;
    }

    public String getNumeroGuia() {
        return NumeroGuia;
    }

    public void setNumeroGuia(String value) {
        this.NumeroGuia = value;
    }

    public LocalDate getDataQuitacaoGuia() {
        return DataQuitacaoGuia;
    }

    public void setDataQuitacaoGuia(LocalDate value) {
        this.DataQuitacaoGuia = value;
    }

    public BigDecimal getValorServicos() {
        return ValorServicos;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }

    public BigDecimal getValorDeducoes() {
        return ValorDeducoes;
    }

    public void setValorDeducoes(BigDecimal value) {
        this.ValorDeducoes = value;
    }

    public BigDecimal getValorPIS() {
        return ValorPIS;
    }

    public void setValorPIS(BigDecimal value) {
        this.ValorPIS = value;
    }

    public BigDecimal getValorCOFINS() {
        return ValorCOFINS;
    }

    public void setValorCOFINS(BigDecimal value) {
        this.ValorCOFINS = value;
    }

    public BigDecimal getValorINSS() {
        return ValorINSS;
    }

    public void setValorINSS(BigDecimal value) {
        this.ValorINSS = value;
    }

    public BigDecimal getValorIR() {
        return ValorIR;
    }

    public void setValorIR(BigDecimal value) {
        this.ValorIR = value;
    }

    public BigDecimal getValorCSLL() {
        return ValorCSLL;
    }

    public void setValorCSLL(BigDecimal value) {
        this.ValorCSLL = value;
    }

    public String getCodigoServicos() {
        return CodigoServicos;
    }

    public void setCodigoServicos(String value) {
        this.CodigoServicos = value;
    }

    public BigDecimal getAliquotaServicos() {
        return AliquotaServicos;
    }

    public void setAliquotaServicos(BigDecimal value) {
        this.AliquotaServicos = value;
    }

    public BigDecimal getValorISS() {
        return ValorISS;
    }

    public void setValorISS(BigDecimal value) {
        this.ValorISS = value;
    }

    public BigDecimal getValorCredito() {
        return ValorCredito;
    }

    public void setValorCredito(BigDecimal value) {
        this.ValorCredito = value;
    }

    /**
     * Uses the "is" prefix because the field is a primitive boolean. Returns false whenever the
     * element was missing.
     */
    public boolean isISSRetido() {
        return ISSRetido;
    }

    public void setISSRetido(boolean value) {
        this.ISSRetido = value;
    }

    public TpCPFCNPJ getCPFCNPJTomador() {
        return CPFCNPJTomador;
    }

    public void setCPFCNPJTomador(TpCPFCNPJ cpfcnpjTomador) {
        CPFCNPJTomador = cpfcnpjTomador;
    }

    public String getInscricaoMunicipalTomador() {
        return InscricaoMunicipalTomador;
    }

    public void setInscricaoMunicipalTomador(String value) {
        this.InscricaoMunicipalTomador = value;
    }

    public String getInscricaoEstadualTomador() {
        return InscricaoEstadualTomador;
    }

    public void setInscricaoEstadualTomador(String value) {
        this.InscricaoEstadualTomador = value;
    }

    public String getRazaoSocialTomador() {
        return RazaoSocialTomador;
    }

    public void setRazaoSocialTomador(String value) {
        this.RazaoSocialTomador = value;
    }

    public TpEndereco getEnderecoTomador() {
        return EnderecoTomador;
    }

    public void setEnderecoTomador(TpEndereco value) {
        this.EnderecoTomador = value;
    }

    public String getEmailTomador() {
        return EmailTomador;
    }

    public void setEmailTomador(String value) {
        this.EmailTomador = value;
    }

    public String getDiscriminacao() {
        return Discriminacao;
    }

    public void setDiscriminacao(String value) {
        this.Discriminacao = value;
    }
}
