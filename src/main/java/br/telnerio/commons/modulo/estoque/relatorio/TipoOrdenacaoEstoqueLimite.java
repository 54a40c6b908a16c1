/*
 * Sort orders for stock limits: by classification, product name, group name or current balance.
 * Each constant has a fixed integer id and a description that getDescricao and toString return.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoOrdenacaoEstoqueLimite implements AbstractEnum<Integer> {

    CLASSIFICACAO(0),
    NOME_PRODUTO(1),
    NOME_GRUPO(2),
    SALDO_ATUAL(3);

    private final Integer id;
    private final String descricao;

    private TipoOrdenacaoEstoqueLimite(Integer id) {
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
