/*
 * Enumerates how stock movements are valued in a report. Each constant carries a fixed integer id
 * and a description that is set once in the constructor and returned by both getDescricao and
 * toString.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum MovimentacaoEstoqueValorizacao implements AbstractEnum<Integer> {

    VALOR_MOVIMENTACAO(0),
    CUSTO(1),
    CUSTO_MEDIO(2),
    CUSTO_AQUISICAO(3);

    private final Integer id;
    private final String descricao;

    private MovimentacaoEstoqueValorizacao(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
