/*
 * Pairs a String value with its display text. It can be built empty and filled through setters, or
 * built with both values at once, and it implements Serializable with a fixed serialVersionUID.
 */
package br.telnerio.commons.domain.pojo.relatorio;

import java.io.Serializable;

/**
 * Opção de um parâmetro combo de relatório configurado: o valor enviado ao relatório e o texto exibido.
 */
public class OpcaoComboRelatorio implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String descricao;

    public OpcaoComboRelatorio() {
    }

    public OpcaoComboRelatorio(String id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    public String getId() {
        return id;
    }

    public void setId(String valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    /**
     * Returns only descricao, so any list that renders options through toString shows the text and
     * never the id. A null descricao makes this return null.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
