/*
 * An immutable pair of an HTTP status code and its describing text, kept with a REST answer.
 */
package br.telnerio.commons.core.documentosfiscais.common;

/**
 * An HTTP status that a REST service may answer, with the text that describes it.
 */
public class UniRestResponseCode {

    private final int code;
    private final String descricao;

    public UniRestResponseCode(int code, String descricao) {
        this.code = code;
        this.descricao = descricao;
    }

    public int getCode() {
        return code;
    }

    public String getDescricao() {
        return descricao;
    }
}
