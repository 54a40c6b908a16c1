/*
 * Holds the composed NFS-e list from a response.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ListaNfse2 {

    /**
     * Each CompNfse element becomes one entry with no wrapper element. The field is null when none
     * arrive.
     */
    @XStreamImplicit(itemFieldName = "CompNfse")
    private List<TcCompNfse2> CompNfse;

    public List<TcCompNfse2> getCompNfse() {
        return CompNfse;
    }
}
