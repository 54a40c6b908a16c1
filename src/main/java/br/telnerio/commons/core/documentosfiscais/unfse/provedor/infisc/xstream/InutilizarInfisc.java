/*
 * Identifies the number and series to inutilize, written as numero and serie elements. Both
 * setters store their Strings unchanged.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InutilizarInfisc {

    @XStreamAlias("numero")
    private String Numero;
    @XStreamAlias("serie")
    private String Serie;

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }
}
