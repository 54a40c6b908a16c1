/*
 * One reason read from a rejection, with codigo, descricao and campo as text and getters only.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

public class MotivoRejeicao {

    private String codigo;
    private String descricao;
    private String campo;

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCampo() {
        return campo;
    }
}
