/*
 * List of the ChaveNFSeRPS elements that sit directly inside this element; it stays null when the
 * response has none.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ChavesNFSeRPS {

    @XStreamImplicit(itemFieldName = "ChaveNFSeRPS")
    private List<ChaveNFSeRPS> ChaveNFSeRPS;

    public List<ChaveNFSeRPS> getChaveNFSeRPS() {
        return ChaveNFSeRPS;
    }
}
