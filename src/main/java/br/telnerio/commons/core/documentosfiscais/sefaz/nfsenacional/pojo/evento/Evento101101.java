/*
 * Body of the cancellation event. cMotivo goes through XStreamEnumConverter instead of the default
 * enum handling, and xMotivo is free text. Only setters exist, so the object is filled before it
 * is serialized and is never read back here.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.JustificativaCancelamento;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class Evento101101 {

    @XStreamAlias("cMotivo")
    @XStreamConverter(XStreamEnumConverter.class)
    private JustificativaCancelamento cMotivo;

    @XStreamAlias("xMotivo")
    private String xMotivo;

    public void setcMotivo(JustificativaCancelamento value) {
        this.cMotivo = value;
    }

    public void setxMotivo(String value) {
        this.xMotivo = value;
    }
}
