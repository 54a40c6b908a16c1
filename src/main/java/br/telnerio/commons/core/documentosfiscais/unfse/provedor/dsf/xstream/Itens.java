/*
 * Carries the service item list; each element of Item is written as a repeated Item element with
 * no wrapping list element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class Itens {

    @XStreamImplicit(itemFieldName = "Item")
    private List<Item> Item;

    public void setItem(List<Item> value) {
        this.Item = value;
    }
}
