/*
 * Holds the code and description of one error in a provider's lot. It is read-only, with no
 * setters.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

public class ErroLoteProvedoresResponse {

    private String codigo;
    private String descricao;

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
