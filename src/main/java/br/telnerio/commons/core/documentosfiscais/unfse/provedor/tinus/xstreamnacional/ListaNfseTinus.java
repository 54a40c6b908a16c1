/*
 * Holds the notes of a list reply. Each repeated CompNfse element becomes one entry, and the list
 * itself has no wrapping element in the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ListaNfseTinus {

    @XStreamImplicit(itemFieldName = "CompNfse")
    private List<CompNfseTinus> CompNfse;

    public List<CompNfseTinus> getCompNfse() {
        return CompNfse;
    }
}
