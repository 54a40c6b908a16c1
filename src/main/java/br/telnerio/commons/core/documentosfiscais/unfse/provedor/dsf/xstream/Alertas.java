/*
 * Collects the Alerta elements that appear directly inside Alertas. The list stays null when none
 * are read, so check it before iterating.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class Alertas {

    @XStreamImplicit(itemFieldName = "Alerta")
    private List<Alerta> Alerta;

    public List<Alerta> getAlerta() {
        return Alerta;
    }
}
