/*
 * Maps one ObsCont entry, where campo becomes the xCampo attribute and texto the xTexto child. For
 * example, campo A and texto B give an ObsCont element with attribute xCampo=A and child xTexto=B.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ObsCont")
public class ObservacaoContribuinteCTe {

    @XStreamAlias("xCampo")
    @XStreamAsAttribute
    private String campo;
    @XStreamAlias("xTexto")
    private String texto;

    public String getCampo() {
        return campo;
    }

    public void setCampo(String value) {
        this.campo = value;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String value) {
        this.texto = value;
    }
}
