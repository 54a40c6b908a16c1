package br.telnerio.commons.modulo.vendas.relatorio.enumvendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum OrdenacaoCarteiraPedidos implements AbstractEnum<Integer> {

    NOME(0),
    UNIDADE_MEDIDA_DESCRICAO(1),
    UNIDADE_MEDIDA_CODIGO(2);

    private final Integer id;
    private final String descricao;

    private OrdenacaoCarteiraPedidos(Integer id) {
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
