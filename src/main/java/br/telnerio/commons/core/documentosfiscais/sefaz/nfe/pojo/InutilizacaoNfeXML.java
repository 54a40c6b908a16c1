/*
 * Holds the data of an inutilização request for XStream. The Id is an attribute, the environment
 * passes through an enum converter, and the other fields are child elements written in the order
 * declared here. numeroInicial and numeroFinal give the number range, under one serie and modelo,
 * and xJust carries the justification text. xServ starts with the value from its initializer, so a
 * request is complete without calling setServico.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfeXML {

    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("tpAmb")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoAmbienteNfe tipoAmbiente;
    @XStreamAlias("xServ")
    private String servico = XorStringDecoderB.decode("");
    @XStreamAlias("cUF")
    private Integer codigoEstado;
    /**
     * A primitive int, so an unset year is written as 0 rather than left out; the boxed and String
     * fields are omitted by XStream while they are null.
     */
    @XStreamAlias("ano")
    private int ano;
    /**
     * The alias, not the field name cpnj, decides the element name, so renaming the field leaves
     * the CNPJ element unchanged.
     */
    @XStreamAlias("CNPJ")
    private String cpnj;
    @XStreamAlias("mod")
    private String modelo;
    @XStreamAlias("serie")
    private String serie;
    @XStreamAlias("nNFIni")
    private String numeroInicial;
    @XStreamAlias("nNFFin")
    private String numeroFinal;
    @XStreamAlias("xJust")
    private String justificativa;

    public void setId(String value) {
        this.id = value;
    }

    public void setTipoAmbiente(TipoAmbienteNfe value) {
        this.tipoAmbiente = value;
    }

    public void setCodigoEstado(Integer value) {
        this.codigoEstado = value;
    }

    public void setAno(int value) {
        this.ano = value;
    }

    public void setCpnj(String value) {
        this.cpnj = value;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public String getNumeroInicial() {
        return numeroInicial;
    }

    public void setNumeroInicial(String value) {
        this.numeroInicial = value;
    }

    public String getNumeroFinal() {
        return numeroFinal;
    }

    public void setNumeroFinal(String value) {
        this.numeroFinal = value;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String value) {
        this.justificativa = value;
    }

    public String getServico() {
        return servico;
    }

    public void setServico(String value) {
        this.servico = value;
    }
}
