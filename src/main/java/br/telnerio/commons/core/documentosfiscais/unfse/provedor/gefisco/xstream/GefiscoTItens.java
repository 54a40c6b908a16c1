/*
 * Collects item lines in call order; the list starts empty, so addItem needs no setup.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import java.util.ArrayList;
import java.util.List;

public class GefiscoTItens {

    private List<GefiscoItens> listaItem = new ArrayList<>();

    public void addItem(GefiscoItens value) {
        this.listaItem.add(value);
    }
}
