/*
 * Collects notes to send in call order; the list starts empty, so addNota needs no setup.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import java.util.ArrayList;
import java.util.List;

public class GefiscoTNota {

    private List<GefiscoNota> listaNota = new ArrayList<>();

    public void addNota(GefiscoNota value) {
        this.listaNota.add(value);
    }
}
