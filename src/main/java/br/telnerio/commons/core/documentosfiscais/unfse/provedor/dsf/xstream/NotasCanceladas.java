/*
 * Reads the cancelled notes of a response; each repeated Nota element is mapped onto an RPS
 * object, and the list is null when none are present.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class NotasCanceladas {

    @XStreamImplicit(itemFieldName = "Nota")
    private List<RPS> Nota;

    public List<RPS> getNota() {
        return Nota;
    }
}
