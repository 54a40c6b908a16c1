/*
 * Collects reason texts in a list that is made with the object and never replaced; addMotivo
 * appends in call order and keeps duplicates, and getMotivos returns that live list.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons for which the portal or the state refused a guide of a processed lot.
 */
public class Rejeicoes {

    private final List<String> motivos = new ArrayList<>();

    public List<String> getMotivos() {
        return motivos;
    }

    public void addMotivo(String motivo) {
        this.motivos.add(motivo);
    }

    public boolean isEmpty() {
        return motivos.isEmpty();
    }
}
