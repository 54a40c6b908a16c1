/*
 * Maps the evEncFiscoMDFe detail for XStream; xJust has no setter, so it is filled only when
 * XStream reads an XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("evEncFiscoMDFe")
public class EventoEncerramentoFiscoMDFE {

    @XStreamAlias("xJust")
    private String justificativa;

    public String getJustificativa() {
        return justificativa;
    }
}
