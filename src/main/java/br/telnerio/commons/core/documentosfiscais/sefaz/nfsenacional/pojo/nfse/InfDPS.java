/*
 * Maps infDPS with only its Id attribute and valores. XStream rejects unknown elements by default,
 * so reading a full infDPS into this class depends on unknown elements being ignored.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class InfDPS {

    /**
     * Id is an attribute of the element, not a child.
     */
    @XStreamAsAttribute
    @XStreamAlias("Id")
    private String id;

    @XStreamAlias("valores")
    private Valores valores;

    public String getId() {
        return id;
    }

    public Valores getValores() {
        return valores;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setValores(Valores value) {
        this.valores = value;
    }
}
