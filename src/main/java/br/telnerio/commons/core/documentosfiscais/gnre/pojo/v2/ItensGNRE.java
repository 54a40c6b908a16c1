/*
 * Items of a guide, written as repeated item elements with no wrapper; addItens appends in call
 * order to a list created with the object.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import java.util.ArrayList;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

public class ItensGNRE {

    @XStreamImplicit(itemFieldName = "item")
    private List<ItemGnre> listaItens = new ArrayList<>();

    public void addItens(ItemGnre value) {
        this.listaItens.add(value);
    }
}
