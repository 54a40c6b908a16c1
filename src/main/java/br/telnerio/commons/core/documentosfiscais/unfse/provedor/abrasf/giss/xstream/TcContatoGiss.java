package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import java.util.ArrayList;
import java.util.List;

public class TcContatoGiss {

    private List<Object> listaEmail = new ArrayList<>();
    private List<Object> listaTelefone = new ArrayList<>();

    public void addEmail(Object value) {
        this.listaEmail.add(value);
    }

    public void addTelefone(Object value) {
        this.listaTelefone.add(value);
    }
}
