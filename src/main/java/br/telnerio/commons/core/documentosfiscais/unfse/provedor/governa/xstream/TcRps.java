package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import java.util.ArrayList;
import java.util.List;

public class TcRps {

    private List<TcInfRps> listaRps = new ArrayList<>();

    public void addRps(TcInfRps value) {
        this.listaRps.add(value);
    }
}
