/*
 * Describes one RPS for XStream to write into a lot: identification, issue date, tax flags,
 * service, provider, taker, construction data, payment condition and free text. It has only
 * setters, so calling code builds it and then serializes it. Fields left unset stay null and are
 * left out of the XML. Several setters take Object and store the text returned by TextoXml.texto,
 * so callers can pass numbers, enums or strings for those flags.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcInfRps1 {

    /**
     * Written as an attribute of the InfRps element, not as a child element.
     */
    @XStreamAsAttribute
    private String Id;
    /**
     * Uses the shared TcIdentificacaoRps type, not TcIdentificacaoRps1, which is the read-side
     * identification in this package.
     */
    private TcIdentificacaoRps IdentificacaoRps;
    /**
     * Formatted by XStreamLocalDateTimeConverterNfse instead of XStream's default LocalDateTime
     * handling.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataEmissao;
    private String NaturezaOperacao;
    private String RegimeEspecialTributacao;
    private String OptanteSimplesNacional;
    private String IncentivadorCultural;
    private String Status;
    private String RpsSubstituido;
    private TcDadosServico1 Servico;
    private TcIdentificacaoPrestador1 Prestador;
    private TcDadosTomador1 Tomador;
    private String IntermediarioServico;
    private TcDadosConstrucaoCivil ConstrucaoCivil;
    private TcCondicaoPagamento CondicaoPagamento;
    private String OutrasInformacoes;

    public void setConstrucaoCivil(TcDadosConstrucaoCivil value) {
        this.ConstrucaoCivil = value;
    }

    public void setDataEmissao(LocalDateTime value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    /**
     * Stores TextoXml.texto of the value, the same pattern every Object-typed setter here follows.
     */
    public void setIncentivadorCultural(Object value) {
        this.IncentivadorCultural = TextoXml.texto(value);
    }

    public void setIntermediarioServico(Object value) {
        this.IntermediarioServico = TextoXml.texto(value);
    }

    public void setNaturezaOperacao(String value) {
        this.NaturezaOperacao = value;
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = TextoXml.texto(value);
    }

    public void setPrestador(TcIdentificacaoPrestador1 value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = TextoXml.texto(value);
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = TextoXml.texto(value);
    }

    public void setServico(TcDadosServico1 value) {
        this.Servico = value;
    }

    public void setStatus(Object value) {
        this.Status = TextoXml.texto(value);
    }

    public void setTomador(TcDadosTomador1 value) {
        this.Tomador = value;
    }

    public void setOutrasInformacoes(String value) {
        this.OutrasInformacoes = value;
    }

    public void setCondicaoPagamento(TcCondicaoPagamento value) {
        this.CondicaoPagamento = value;
    }
}
