package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import java.util.ArrayList;
import java.util.List;

public class ItensGNRE {

    private List<ItemGnre> listaItens = new ArrayList<>();

    public void addItens(ItemGnre value) {
        this.listaItens.add(value);
    }
}
