/*
 * getId returns the code as text, so INTERMEDIARIO yields "2", the String form taken by setters
 * such as TcDadosServicoGiss.setResponsavelRetencao.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

/**
 * ResponsavelRetencao of the ABRASF 2 layout: 1 the taker, 2 the intermediary.
 */
public enum ResponsavelRetencao {

    TOMADOR(1), INTERMEDIARIO(2);

    private final int id;

    ResponsavelRetencao(int id) {
        this.id = id;
    }

    public String getId() {
        return String.valueOf(id);
    }
}
