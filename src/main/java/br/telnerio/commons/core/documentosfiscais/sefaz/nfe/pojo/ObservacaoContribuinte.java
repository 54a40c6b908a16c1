/*
 * Holds a free-text note from the taxpayer. xCampo is written as an attribute of the element and
 * xTexto as a child element, and both are filled through setters.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class ObservacaoContribuinte {

    @XStreamAlias("xCampo")
    @XStreamAsAttribute
    private String campo;
    @XStreamAlias("xTexto")
    private String texto;

    public void setCampo(String value) {
        this.campo = value;
    }

    public void setTexto(String value) {
        this.texto = value;
    }
}
