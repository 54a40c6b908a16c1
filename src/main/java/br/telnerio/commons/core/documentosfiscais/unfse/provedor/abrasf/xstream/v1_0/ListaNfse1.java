/*
 * Collects every CompNfse child directly as a TcCompNfse1 item, with no inner wrapper. If none is
 * present, the list stays null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ListaNfse1 {

    @XStreamImplicit(itemFieldName = "CompNfse")
    private List<TcCompNfse1> CompNfse;

    public List<TcCompNfse1> getCompNfse() {
        return CompNfse;
    }
}
