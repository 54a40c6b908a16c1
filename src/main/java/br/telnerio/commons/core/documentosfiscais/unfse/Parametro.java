/*
 * Immutable record of a provider parameter: the constructor fills the three fields once, and there
 * are no setters. getId(), getDescricao() and getObservacao() return the same fields as the plain
 * getters under other names, so callers reading either set see identical values.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

/**
 * A parameter that an NFS-e provider asks of the branch: its name, the value it starts with and
 * the text that explains it.
 */
public class Parametro {

    private String parametro;
    private String valorPadrao;
    private String descricaoParametro;

    /**
     * Arguments are stored as given, and null is accepted for any of them.
     */
    public Parametro(String parametro, String valorPadrao, String descricaoParametro) {
        this.parametro = parametro;
        this.valorPadrao = valorPadrao;
        this.descricaoParametro = descricaoParametro;
    }

    public String getParametro() {
        return parametro;
    }

    public String getValorPadrao() {
        return valorPadrao;
    }

    public String getDescricaoParametro() {
        return descricaoParametro;
    }

    /** O nome do parâmetro (como o cadastro do provedor o grava). */
    public String getId() {
        return parametro;
    }

    /** O valor com que o parâmetro começa. */
    public String getDescricao() {
        return valorPadrao;
    }

    /** O texto que explica o parâmetro. */
    public String getObservacao() {
        return descricaoParametro;
    }
}
