/*
 * One RPS in the Governa layout, serialized by XStream with element names taken from the field
 * names, so renaming a field changes the XML. Taker data, activity code and ISS rate accept any
 * object and keep the text TextoXml.texto gives; the RPS number, verification code, regime, form
 * of collection, place of service and free texts are stored exactly as passed. Amounts stay
 * BigDecimal until XStreamBigDecimalComPontoConverter writes them, the issue date goes through
 * XStreamLocalDateConverter, and the items are nested as TcItensRps.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcInfRps {

    private String NumeroRps;
    private String CodigoVerificacao;
    /**
     * Goes through TextoXml.texto, so callers may pass the version as a number or a string.
     */
    private String VersaoLayoutImpressao;
    private String CpfCnpjTomador;
    private String InscricaoEstadualTomador;
    private String InscricaoMunicipalTomador;
    private String NomeTomador;
    private String EnderecoTomador;
    private String BairroTomador;
    private String NomeCidadeTomador;
    private String UfTomador;
    private String CepTomador;
    private String EmailTomador;
    private String FoneTomador;
    private String CodigoAtividade;
    /**
     * Held as text, so the rate is written in whatever form TextoXml.texto gives for the value
     * passed; no BigDecimal converter applies here.
     */
    private String AliquotaISS;
    /**
     * Both fields take the code as a plain string; the RegimeRecolhimento and FormaRecolhimento
     * enums of this provider describe codes for them (their own comments name these fields), but
     * the setters accept and store any string unchecked.
     */
    private String RegimeRecolhimento;
    private String FormaRecolhimento;
    /**
     * Primitive ints, so month and year are always written, as 0 when never set; nothing checks
     * that the month lies between 1 and 12.
     */
    private int MesCompetencia;
    private int AnoCompetencia;
    /**
     * The only date on the RPS; XStreamLocalDateConverter fixes its text form, so callers pass a
     * LocalDate rather than formatted text.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate EmissaoRps;
    /**
     * All nine amounts share XStreamBigDecimalComPontoConverter, the same converter used by
     * TcValores and TcServico, so a format change there reaches every one of them; a null amount
     * is left out of the XML.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorRepasse;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorDeducao;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorDesconto;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorPis;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCofins;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorInss;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorIR;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCsll;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorOutrasRetencoes;
    /**
     * Free text stored as given; it goes with ValorOutrasRetencoes, but nothing requires one to be
     * set when the other is.
     */
    private String DescricaoOutrasRetencoes;
    private String UfPrestacaoServico;
    private String CodigoMunicipioPrestacaoServico;
    private String Observacao;
    /**
     * Nested items; a null value omits the ItensRps element.
     */
    private TcItensRps ItensRps;

    public void setNumeroRps(String value) {
        this.NumeroRps = value;
    }

    public void setCodigoVerificacao(String value) {
        this.CodigoVerificacao = value;
    }

    public void setVersaoLayoutImpressao(Object value) {
        this.VersaoLayoutImpressao = TextoXml.texto(value);
    }

    public void setCpfCnpjTomador(Object value) {
        this.CpfCnpjTomador = TextoXml.texto(value);
    }

    public void setInscricaoEstadualTomador(Object value) {
        this.InscricaoEstadualTomador = TextoXml.texto(value);
    }

    public void setInscricaoMunicipalTomador(Object value) {
        this.InscricaoMunicipalTomador = TextoXml.texto(value);
    }

    public void setNomeTomador(Object value) {
        this.NomeTomador = TextoXml.texto(value);
    }

    public void setEnderecoTomador(Object value) {
        this.EnderecoTomador = TextoXml.texto(value);
    }

    public void setBairroTomador(Object value) {
        this.BairroTomador = TextoXml.texto(value);
    }

    public void setNomeCidadeTomador(Object value) {
        this.NomeCidadeTomador = TextoXml.texto(value);
    }

    public void setUfTomador(Object value) {
        this.UfTomador = TextoXml.texto(value);
    }

    public void setCepTomador(Object value) {
        this.CepTomador = TextoXml.texto(value);
    }

    public void setEmailTomador(Object value) {
        this.EmailTomador = TextoXml.texto(value);
    }

    public void setFoneTomador(Object value) {
        this.FoneTomador = TextoXml.texto(value);
    }

    public void setCodigoAtividade(Object value) {
        this.CodigoAtividade = TextoXml.texto(value);
    }

    public void setAliquotaISS(Object value) {
        this.AliquotaISS = TextoXml.texto(value);
    }

    public void setRegimeRecolhimento(String value) {
        this.RegimeRecolhimento = value;
    }

    public void setFormaRecolhimento(String value) {
        this.FormaRecolhimento = value;
    }

    public void setMesCompetencia(int value) {
        this.MesCompetencia = value;
    }

    public void setAnoCompetencia(int value) {
        this.AnoCompetencia = value;
    }

    public void setEmissaoRps(LocalDate value) {
        this.EmissaoRps = value;
    }

    public void setValorRepasse(BigDecimal value) {
        this.ValorRepasse = value;
    }

    public void setValorDeducao(BigDecimal value) {
        this.ValorDeducao = value;
    }

    public void setValorDesconto(BigDecimal value) {
        this.ValorDesconto = value;
    }

    public void setValorPis(BigDecimal value) {
        this.ValorPis = value;
    }

    public void setValorCofins(BigDecimal value) {
        this.ValorCofins = value;
    }

    public void setValorInss(BigDecimal value) {
        this.ValorInss = value;
    }

    public void setValorIR(BigDecimal value) {
        this.ValorIR = value;
    }

    public void setValorCsll(BigDecimal value) {
        this.ValorCsll = value;
    }

    public void setValorOutrasRetencoes(BigDecimal value) {
        this.ValorOutrasRetencoes = value;
    }

    public void setDescricaoOutrasRetencoes(String value) {
        this.DescricaoOutrasRetencoes = value;
    }

    public void setUfPrestacaoServico(String value) {
        this.UfPrestacaoServico = value;
    }

    public void setCodigoMunicipioPrestacaoServico(String value) {
        this.CodigoMunicipioPrestacaoServico = value;
    }

    public void setObservacao(String value) {
        this.Observacao = value;
    }

    public void setItensRps(TcItensRps value) {
        this.ItensRps = value;
    }
}
