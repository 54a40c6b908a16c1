/*
 * Core content of one RPS declaration for Tecnos, serialised by XStream with Id as an attribute
 * and every other field as a child element in declaration order. Dates go through
 * XStreamLocalDateTimeConverterNfse, and amounts go through the two BigDecimal converters, which
 * decide how each value is written. Codes passed as Object are stored as text through
 * TextoXml.texto. Null fields are omitted from the XML, while the two int fields are always
 * written.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcInfDeclaracaoPrestacaoServicoTecnos {

    /**
     * Id attribute; setId accepts any object and stores its TextoXml.texto form.
     */
    @XStreamAsAttribute
    private String Id;
    private TcInfRps2Tecnos Rps;
    /**
     * Competencia and DataFatoGerador use the same date-time converter, so both are written in one
     * textual format.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime Competencia;
    private TcServicoTecnos Servico;
    private TcPrestadorTecnos Prestador;
    /**
     * Tomador reuses the 2.02 layout type TcDadosTomador2 instead of a type specific to Tecnos.
     */
    private TcDadosTomador2 Tomador;
    /**
     * Intermediario is plain text here, not a nested structure; setIntermediario turns any object
     * into that text.
     */
    private String Intermediario;
    private TcDadosConstrucaoCivilTecnos ConstrucaoCivil;
    /**
     * RegimeEspecialTributacao, OptanteSimplesNacional and IncentivoFiscal are held as text, so
     * their setters take Object and convert it, while the setter for NaturezaOperacao takes a
     * String and stores it as is.
     */
    private String RegimeEspecialTributacao;
    private String NaturezaOperacao;
    private String OptanteSimplesNacional;
    private String IncentivoFiscal;
    private String IdCidade;
    /**
     * A primitive int, so it is always written, as 0 when setNumeroParcelas was never called.
     */
    private int NumeroParcelas;
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataFatoGerador;
    /**
     * Percentages use XStreamBigDecimalComPontoConverter2 and money values use
     * XStreamBigDecimalComPontoConverter, alternating in pairs for the total, municipal and state
     * tax loads; swapping a converter changes how that number appears in the XML.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal PercentualCargaTributaria;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCargaTributaria;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal PercentualCargaTributariaMunicipal;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCargaTributariaMunicipal;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal PercentualCargaTributariaEstadual;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCargaTributariaEstadual;
    /**
     * The text fields from OutrasInformacoes to EnquadContribuinte are stored exactly as passed,
     * with no conversion.
     */
    private String OutrasInformacoes;
    private String SiglaUF;
    private String NomeDependentesIRRF;
    private String ServicoByNomeIRRF;
    /**
     * Also a primitive int, so it is written as 0 unless it is set.
     */
    private int DeclaraTrocaEnquadramento;
    private String EnquadContribuinte;

    /**
     * Stored as given; the converter on the field formats the value only when XStream writes the
     * XML.
     */
    public void setCompetencia(LocalDateTime value) {
        this.Competencia = value;
    }

    public void setConstrucaoCivil(TcDadosConstrucaoCivilTecnos value) {
        this.ConstrucaoCivil = value;
    }

    public void setId(Object value) {
        this.Id = TextoXml.texto(value);
    }

    public void setIdCidade(Object value) {
        this.IdCidade = TextoXml.texto(value);
    }

    public void setIncentivoFiscal(Object value) {
        this.IncentivoFiscal = TextoXml.texto(value);
    }

    public void setIntermediario(Object value) {
        this.Intermediario = TextoXml.texto(value);
    }

    public void setNaturezaOperacao(String value) {
        this.NaturezaOperacao = value;
    }

    public void setNumeroParcelas(int value) {
        this.NumeroParcelas = value;
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = TextoXml.texto(value);
    }

    public void setPrestador(TcPrestadorTecnos value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = TextoXml.texto(value);
    }

    public void setRps(TcInfRps2Tecnos value) {
        this.Rps = value;
    }

    public void setServico(TcServicoTecnos value) {
        this.Servico = value;
    }

    public void setTomador(TcDadosTomador2 value) {
        this.Tomador = value;
    }

    public void setDataFatoGerador(LocalDateTime value) {
        this.DataFatoGerador = value;
    }

    public void setPercentualCargaTributaria(BigDecimal value) {
        this.PercentualCargaTributaria = value;
    }

    public void setValorCargaTributaria(BigDecimal value) {
        this.ValorCargaTributaria = value;
    }

    public void setPercentualCargaTributariaMunicipal(BigDecimal value) {
        this.PercentualCargaTributariaMunicipal = value;
    }

    public void setValorCargaTributariaMunicipal(BigDecimal value) {
        this.ValorCargaTributariaMunicipal = value;
    }

    public void setPercentualCargaTributariaEstadual(BigDecimal value) {
        this.PercentualCargaTributariaEstadual = value;
    }

    public void setValorCargaTributariaEstadual(BigDecimal value) {
        this.ValorCargaTributariaEstadual = value;
    }

    public void setOutrasInformacoes(String value) {
        this.OutrasInformacoes = value;
    }

    public void setSiglaUF(String value) {
        this.SiglaUF = value;
    }

    public void setNomeDependentesIRRF(String value) {
        this.NomeDependentesIRRF = value;
    }

    public void setServicoByNomeIRRF(String value) {
        this.ServicoByNomeIRRF = value;
    }

    public void setDeclaraTrocaEnquadramento(int value) {
        this.DeclaraTrocaEnquadramento = value;
    }

    public void setEnquadContribuinte(String value) {
        this.EnquadContribuinte = value;
    }
}
