/*
 * Holds the item list. Each ListaIPM is written as a lista element directly inside this element,
 * with no extra wrapper.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ItensIPM {

    @XStreamImplicit(itemFieldName = "lista")
    private List<ListaIPM> Lista;

    public void setLista(List<ListaIPM> value) {
        this.Lista = value;
    }
}
