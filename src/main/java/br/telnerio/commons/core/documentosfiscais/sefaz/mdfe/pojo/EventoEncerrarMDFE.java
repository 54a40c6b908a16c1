/*
 * Maps the evEncMDFe detail of a closing event to XML through XStream: the description, the
 * protocol number, the closing date and the codes of the state and municipality. Elements follow
 * the declared field order, and null fields are left out of the output.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDate;

@XStreamAlias("evEncMDFe")
public class EventoEncerrarMDFE {

    @XStreamAlias("descEvento")
    private String descricaoEvento;
    @XStreamAlias("nProt")
    private String protocolo;
    /**
     * LocalDate holds no time, so only a date is written; its text form depends wholly on
     * XStreamLocalDateConverter.
     */
    @XStreamAlias("dtEnc")
    @XStreamConverter(value = XStreamLocalDateConverter.class)
    private LocalDate dataEncerramento;
    /**
     * A number, unlike the state abbreviations used elsewhere in the MDF-e; a null value omits
     * cUF.
     */
    @XStreamAlias("cUF")
    private Integer codigoUF;
    /**
     * Held as a Long, so any leading zeros in the source text are not kept.
     */
    @XStreamAlias("cMun")
    private Long codigoMunicipio;

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public LocalDate getDataEncerramento() {
        return dataEncerramento;
    }

    public void setDataEncerramento(LocalDate value) {
        this.dataEncerramento = value;
    }

    public Integer getCodigoUF() {
        return codigoUF;
    }

    public void setCodigoUF(Integer value) {
        this.codigoUF = value;
    }

    public Long getCodigoMunicipio() {
        return codigoMunicipio;
    }

    public void setCodigoMunicipio(Long value) {
        this.codigoMunicipio = value;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public String getProtocolo() {
        return protocolo;
    }
}
