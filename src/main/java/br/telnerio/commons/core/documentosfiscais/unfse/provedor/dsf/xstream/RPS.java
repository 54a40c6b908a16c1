/*
 * Maps one RPS entry of the batch XML. The same type is used for outgoing entries inside Lote,
 * LoteCancelamentoNFSe and ListaRPSConsulta, and for the Nota entries read back through
 * NotasCanceladas and NotasConsultadas. Each non-null field becomes a child element named exactly
 * after the field, except Id, which is an attribute. Setters taking Object store the text that
 * TextoXml.texto derives from the value, so callers can pass numbers or other types. Only
 * situation, RPS number, note number and verification code have getters, so those are the only
 * values this class exposes for reading.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class RPS {

    /**
     * Written as an attribute of the RPS or Nota element rather than as a child element.
     */
    @XStreamAsAttribute
    private String Id;
    /**
     * Taken verbatim from setAssinatura; nothing in this class derives it from the other fields.
     */
    private String Assinatura;
    private String InscricaoMunicipalPrestador;
    private String RazaoSocialPrestador;
    private String TipoRPS;
    private String SerieRPS;
    private String NumeroRPS;
    /**
     * Converted by XStreamLocalDateTimeConverterNfse in both directions, so its text format is set
     * by that converter rather than by XStream's default LocalDateTime handling.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataEmissaoRPS;
    /**
     * Set on outgoing entries and also read back through getSituacaoRPS from the notes in a
     * response.
     */
    private String SituacaoRPS;
    private String SeriePrestacao;
    private String InscricaoMunicipalTomador;
    private String CPFCNPJTomador;
    private String RazaoSocialTomador;
    private String TipoLogradouroTomador;
    private String LogradouroTomador;
    private String NumeroEnderecoTomador;
    private String ComplementoEnderecoTomador;
    private String TipoBairroTomador;
    private String BairroTomador;
    private String CidadeTomador;
    private String CidadeTomadorDescricao;
    private String CEPTomador;
    private String EmailTomador;
    private String CodigoAtividade;
    /**
     * Uses XStreamBigDecimalComPontoConverter2, the same converter as the other Aliquota fields
     * and not the one used for the Valor amounts.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal AliquotaAtividade;
    private String TipoRecolhimento;
    private String MunicipioPrestacao;
    private String MunicipioPrestacaoDescricao;
    private String Operacao;
    private String Tributacao;
    /**
     * All five Valor amounts go through XStreamBigDecimalComPontoConverter. When adding an amount
     * field, use this converter and not the rate converter, because the two converters are
     * different classes.
     */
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
    /**
     * The five Aliquota rates use XStreamBigDecimalComPontoConverter2. Moving one of them to the
     * other converter changes how its number is written and read.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal AliquotaPIS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal AliquotaCOFINS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal AliquotaINSS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal AliquotaIR;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal AliquotaCSLL;
    private String DescricaoRPS;
    private String DDDPrestador;
    private String TelefonePrestador;
    private String DDDTomador;
    private String TelefoneTomador;
    /**
     * Deducoes and Itens nest as child elements; Itens in turn writes its Item list as repeated
     * Item elements without another wrapper.
     */
    private Deducoes Deducoes;
    private Itens Itens;
    /**
     * NumeroNota and CodigoVerificacao have both setters and getters, so they can be sent in a
     * request and read from a returned Nota.
     */
    private String NumeroNota;
    private String CodigoVerificacao;
    private String MotivoCancelamento;
    private String CodigoServico;

    /**
     * Returns null when the element was missing from the parsed XML, because XStream leaves absent
     * fields unset.
     */
    public String getSituacaoRPS() {
        return SituacaoRPS;
    }

    public void setSituacaoRPS(String value) {
        this.SituacaoRPS = value;
    }

    public String getNumeroRPS() {
        return NumeroRPS;
    }

    public void setNumeroRPS(String value) {
        this.NumeroRPS = value;
    }

    public String getNumeroNota() {
        return NumeroNota;
    }

    public void setNumeroNota(String value) {
        this.NumeroNota = value;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }

    public void setCodigoVerificacao(String value) {
        this.CodigoVerificacao = value;
    }

    /**
     * The value ends up as the Id attribute, not as a child element.
     */
    public void setId(String value) {
        this.Id = value;
    }

    public void setAssinatura(String value) {
        this.Assinatura = value;
    }

    /**
     * Accepts any object, for example a number, and keeps only the String that TextoXml.texto
     * derives from it.
     */
    public void setInscricaoMunicipalPrestador(Object value) {
        this.InscricaoMunicipalPrestador = TextoXml.texto(value);
    }

    public void setRazaoSocialPrestador(Object value) {
        this.RazaoSocialPrestador = TextoXml.texto(value);
    }

    public void setTipoRPS(String value) {
        this.TipoRPS = value;
    }

    public void setSerieRPS(String value) {
        this.SerieRPS = value;
    }

    /**
     * Stored as given; formatting happens only when the converter writes the field.
     */
    public void setDataEmissaoRPS(LocalDateTime value) {
        this.DataEmissaoRPS = value;
    }

    public void setSeriePrestacao(String value) {
        this.SeriePrestacao = value;
    }

    public void setInscricaoMunicipalTomador(String value) {
        this.InscricaoMunicipalTomador = value;
    }

    public void setRazaoSocialTomador(Object value) {
        this.RazaoSocialTomador = TextoXml.texto(value);
    }

    /**
     * Whether the caller passes a String or a numeric type, the field always holds the String
     * returned by TextoXml.texto.
     */
    public void setCPFCNPJTomador(Object value) {
        this.CPFCNPJTomador = TextoXml.texto(value);
    }

    /**
     * Unlike most of its neighbours, this setter accepts only a String, so any non-text value must
     * be converted by the caller.
     */
    public void setTipoLogradouroTomador(String value) {
        this.TipoLogradouroTomador = value;
    }

    public void setLogradouroTomador(String value) {
        this.LogradouroTomador = value;
    }

    public void setNumeroEnderecoTomador(Object value) {
        this.NumeroEnderecoTomador = TextoXml.texto(value);
    }

    public void setComplementoEnderecoTomador(Object value) {
        this.ComplementoEnderecoTomador = TextoXml.texto(value);
    }

    public void setTipoBairroTomador(String value) {
        this.TipoBairroTomador = value;
    }

    public void setBairroTomador(Object value) {
        this.BairroTomador = TextoXml.texto(value);
    }

    public void setCidadeTomador(Object value) {
        this.CidadeTomador = TextoXml.texto(value);
    }

    public void setCidadeTomadorDescricao(Object value) {
        this.CidadeTomadorDescricao = TextoXml.texto(value);
    }

    public void setCEPTomador(Object value) {
        this.CEPTomador = TextoXml.texto(value);
    }

    public void setEmailTomador(Object value) {
        this.EmailTomador = TextoXml.texto(value);
    }

    public void setCodigoAtividade(String value) {
        this.CodigoAtividade = value;
    }

    /**
     * CodigoServico and CodigoAtividade are separate fields, and only CodigoServico passes through
     * TextoXml.texto.
     */
    public void setCodigoServico(Object value) {
        this.CodigoServico = TextoXml.texto(value);
    }

    public void setOperacao(String value) {
        this.Operacao = value;
    }

    public void setTributacao(String value) {
        this.Tributacao = value;
    }

    /**
     * The BigDecimal is kept unchanged, with its scale intact; the rate converter formats it only
     * at marshalling time.
     */
    public void setAliquotaAtividade(BigDecimal value) {
        this.AliquotaAtividade = value;
    }

    public void setTipoRecolhimento(Object value) {
        this.TipoRecolhimento = TextoXml.texto(value);
    }

    public void setMunicipioPrestacao(Object value) {
        this.MunicipioPrestacao = TextoXml.texto(value);
    }

    public void setMunicipioPrestacaoDescricao(String value) {
        this.MunicipioPrestacaoDescricao = value;
    }

    /**
     * Amount setters store the BigDecimal as is; XStreamBigDecimalComPontoConverter formats it
     * only when the field is written.
     */
    public void setValorPIS(BigDecimal value) {
        this.ValorPIS = value;
    }

    public void setValorCOFINS(BigDecimal value) {
        this.ValorCOFINS = value;
    }

    public void setValorINSS(BigDecimal value) {
        this.ValorINSS = value;
    }

    public void setValorIR(BigDecimal value) {
        this.ValorIR = value;
    }

    public void setValorCSLL(BigDecimal value) {
        this.ValorCSLL = value;
    }

    public void setAliquotaPIS(BigDecimal value) {
        this.AliquotaPIS = value;
    }

    public void setAliquotaCOFINS(BigDecimal value) {
        this.AliquotaCOFINS = value;
    }

    public void setAliquotaINSS(BigDecimal value) {
        this.AliquotaINSS = value;
    }

    public void setAliquotaIR(BigDecimal value) {
        this.AliquotaIR = value;
    }

    public void setAliquotaCSLL(BigDecimal value) {
        this.AliquotaCSLL = value;
    }

    /**
     * The description goes through TextoXml.texto like the other free-text tomador and prestador
     * fields.
     */
    public void setDescricaoRPS(Object value) {
        this.DescricaoRPS = TextoXml.texto(value);
    }

    public void setDDDPrestador(Object value) {
        this.DDDPrestador = TextoXml.texto(value);
    }

    public void setTelefonePrestador(Object value) {
        this.TelefonePrestador = TextoXml.texto(value);
    }

    public void setDDDTomador(Object value) {
        this.DDDTomador = TextoXml.texto(value);
    }

    public void setTelefoneTomador(Object value) {
        this.TelefoneTomador = TextoXml.texto(value);
    }

    /**
     * Both nested objects are held by reference; changes made to them later still show when the
     * RPS is marshalled.
     */
    public void setDeducoes(Deducoes value) {
        this.Deducoes = value;
    }

    public void setItens(Itens value) {
        this.Itens = value;
    }

    /**
     * Stored verbatim, and written only when not null, so entries that are not being cancelled
     * omit the element.
     */
    public void setMotivoCancelamento(String value) {
        this.MotivoCancelamento = value;
    }
}
