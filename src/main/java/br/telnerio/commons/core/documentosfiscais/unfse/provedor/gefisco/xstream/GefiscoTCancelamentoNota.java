/*
 * Collects notes to cancel; the list starts empty, so addNota works at once and keeps the order of
 * the calls.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import java.util.ArrayList;
import java.util.List;

public class GefiscoTCancelamentoNota {

    private List<GefiscoCancelamentoNota> listaNota = new ArrayList<>();

    public void addNota(GefiscoCancelamentoNota value) {
        this.listaNota.add(value);
    }
}
