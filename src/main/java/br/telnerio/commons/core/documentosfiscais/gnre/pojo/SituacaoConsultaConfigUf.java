/*
 * Plain holder whose code is text, unlike SituacaoGnre, whose Integer code is mapped to a status;
 * both fields have getters and setters and start null.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

/**
 * Code and text of the answer of the portal to the query of a state's configuration.
 */
public class SituacaoConsultaConfigUf {

    private String codigo;
    private String descricao;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
