package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import java.util.ArrayList;
import java.util.List;

public class TcNotCan {

    private List<TcInfNotCan> listaNota = new ArrayList<>();

    public void addNota(TcInfNotCan value) {
        this.listaNota.add(value);
    }
}
