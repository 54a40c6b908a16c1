/*
 * Plain data holder for a product color from the management system, pairing the color code in cor
 * with its descricao through getters and setters.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

/** Cor de produto do sistema de gestão (código e descrição). */
public class CorGestor {

    private String cor;
    private String descricao;

    public String getCor() {
        return cor;
    }

    public void setCor(String valor) {
        cor = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
