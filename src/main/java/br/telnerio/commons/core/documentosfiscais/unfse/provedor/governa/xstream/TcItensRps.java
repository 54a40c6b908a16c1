package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import java.util.ArrayList;
import java.util.List;

public class TcItensRps {

    private List<TcItemRps> listaItem = new ArrayList<>();

    public void addItem(TcItemRps value) {
        this.listaItem.add(value);
    }
}
