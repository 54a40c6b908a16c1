/*
 * Wraps a list of NotaIssOnline that XStream writes as repeated NOTA elements directly under this
 * one, with no wrapping list element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class NotasIssOnline {

    @XStreamImplicit(itemFieldName = "NOTA")
    private List<NotaIssOnline> Notas;

    /**
     * The caller sets the list before marshalling; a null list writes no NOTA element.
     */
    public void setNotas(List<NotaIssOnline> value) {
        this.Notas = value;
    }
}
