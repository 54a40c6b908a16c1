/*
 * Every field is a string, and Id is written as an attribute of infInut. There are no setters, so
 * the values come only from XStream reading the XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The request of an inutilização of CT-e numbers (infInut of the inutCTe): the environment, the state,
 * the year, the issuer's CNPJ, the model, the series, the range of numbers and the reason.
 */
@XStreamAlias("infInut")
public class InformacaoPedidoInutilizacaoCTe {

    /**
     * Id is kept as a string and is never built here from the other fields. A caller that needs it
     * consistent with cUF, ano, CNPJ, mod, serie and the number range must check that itself.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("tpAmb")
    private String tipoAmbiente;
    @XStreamAlias("xServ")
    private String servico;
    @XStreamAlias("cUF")
    private String codigoUf;
    @XStreamAlias("ano")
    private String ano;
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("mod")
    private String modelo;
    @XStreamAlias("serie")
    private String serie;
    /**
     * nCTIni and nCTFin are strings, so treating them as a range needs a numeric parse. Compared
     * as text, "10" sorts before "9".
     */
    @XStreamAlias("nCTIni")
    private String numeroInicial;
    @XStreamAlias("nCTFin")
    private String numeroFinal;
    @XStreamAlias("xJust")
    private String justificativa;

    public String getId() {
        return id;
    }

    public String getTipoAmbiente() {
        return tipoAmbiente;
    }

    public String getServico() {
        return servico;
    }

    public String getCodigoUf() {
        return codigoUf;
    }

    public String getAno() {
        return ano;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getModelo() {
        return modelo;
    }

    public String getSerie() {
        return serie;
    }

    public String getNumeroInicial() {
        return numeroInicial;
    }

    public String getNumeroFinal() {
        return numeroFinal;
    }

    public String getJustificativa() {
        return justificativa;
    }
}
