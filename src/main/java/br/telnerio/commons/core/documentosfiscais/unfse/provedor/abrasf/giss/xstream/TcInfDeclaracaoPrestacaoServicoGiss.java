/*
 * Body of one GISS service declaration: the RPS data, competence date, service, provider, taker
 * and several coded flags. XStream serializes them in field order under "tipos:" names, with Id as
 * an attribute. TcDeclaracaoPrestacaoServicoGiss wraps this body, and the getters for Rps and
 * Servico let code read those two parts back after they are set.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcInfDeclaracaoPrestacaoServicoGiss {

    /**
     * This field has no alias, so the attribute is named after the field, Id, and appears on this
     * element itself rather than as a child.
     */
    @XStreamAsAttribute
    private String Id;
    @XStreamAlias("tipos:Rps")
    private TcInfRpsGiss Rps;
    /**
     * A LocalDate carries no time of day, so XStreamLocalDateConverter can only write a date here.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("tipos:Competencia")
    private LocalDate Competencia;
    @XStreamAlias("tipos:Servico")
    private TcDadosServicoGiss Servico;
    @XStreamAlias("tipos:Prestador")
    private TcIdentificacaoPrestadorGiss Prestador;
    @XStreamAlias("tipos:TomadorServico")
    private TcDadosTomadorGiss TomadorServico;
    /**
     * The fields from Intermediario through IncentivoFiscal are Strings filled via TextoXml.texto.
     * XStream omits any that stay null, so an unset flag produces no element at all.
     */
    @XStreamAlias("tipos:Intermediario")
    private String Intermediario;
    @XStreamAlias("tipos:RegimeEspecialTributacao")
    private String RegimeEspecialTributacao;
    @XStreamAlias("tipos:OptanteSimplesNacional")
    private String OptanteSimplesNacional;
    @XStreamAlias("tipos:IncentivoFiscal")
    private String IncentivoFiscal;

    public void setCompetencia(LocalDate value) {
        this.Competencia = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIncentivoFiscal(Object value) {
        this.IncentivoFiscal = TextoXml.texto(value);
    }

    public void setIntermediario(Object value) {
        this.Intermediario = TextoXml.texto(value);
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = TextoXml.texto(value);
    }

    public void setPrestador(TcIdentificacaoPrestadorGiss value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = TextoXml.texto(value);
    }

    public TcInfRpsGiss getRps() {
        return Rps;
    }

    public void setRps(TcInfRpsGiss value) {
        this.Rps = value;
    }

    public TcDadosServicoGiss getServico() {
        return Servico;
    }

    public void setServico(TcDadosServicoGiss value) {
        this.Servico = value;
    }

    public void setTomadorServico(TcDadosTomadorGiss value) {
        this.TomadorServico = value;
    }
}
