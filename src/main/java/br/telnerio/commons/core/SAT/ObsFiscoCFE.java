package br.telnerio.commons.core.SAT;

public class ObsFiscoCFE {

    private String texto;

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
