/*
 * Holds the key (chCTe) of a previous transport document that is electronic, inside the
 * idDocAntEle element.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("idDocAntEle")
public class DocumentoTransporteAnteriorEletronico {

    @XStreamAlias("chCTe")
    private String chaveCte;

    public String getChaveCte() {
        return chaveCte;
    }

    public void setChaveCte(String value) {
        this.chaveCte = value;
    }
}
