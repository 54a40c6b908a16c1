/*
 * Collects RPS service lines. The implicit-collection annotation makes XStream write each
 * TcItemRps directly as an ItemRps element, with no element for the list itself.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

public class TcItensRps {

    @XStreamImplicit(itemFieldName = "ItemRps")
    private List<TcItemRps> listaItem = new ArrayList<>();

    public void addItem(TcItemRps value) {
        this.listaItem.add(value);
    }
}
