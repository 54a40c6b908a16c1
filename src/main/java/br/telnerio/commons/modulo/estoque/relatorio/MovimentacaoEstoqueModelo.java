package br.telnerio.commons.modulo.estoque.relatorio;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum MovimentacaoEstoqueModelo implements AbstractEnum<Integer> {

    LISTAGEM_PRODUTOS(0),
    LISTAGEM_LOTE(1);

    private final Integer id;
    private final String descricao;

    private MovimentacaoEstoqueModelo(Integer id) {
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

    public boolean in(MovimentacaoEstoqueModelo... valores) {
        return Arrays.asList(valores).contains(this);
    }
}
