/*
 * Lists the actions a return-file entry can trigger on a bill (write off, settle, do nothing),
 * each with a fixed id from 1 to 3 and a description set once in the constructor, which toString
 * also returns.
 */
package br.telnerio.commons.core.uboleto.enums;

import unnamed.XorStringDecoderB;

public enum AcaoRetornoCobrancaEscritural {

    BAIXAR(1),
    LIQUIDAR(2),
    NENHUMA(3);

    private final Integer id;
    private final String descricao;

    AcaoRetornoCobrancaEscritural(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /** A descricao: a conta corrente grava o texto escolhido no combo como acao do retorno, e o retorno procura a acao pela descricao. */
    @Override
    public String toString() {
        return descricao;
    }
}
