/*
 * Reads the messages inside motivos. Each mot element becomes one String, and the list stays null
 * when none are present.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class MotivosInfisc {

    @XStreamImplicit(itemFieldName = "mot")
    private List<String> Mot;

    public List<String> getMot() {
        return Mot;
    }
}
