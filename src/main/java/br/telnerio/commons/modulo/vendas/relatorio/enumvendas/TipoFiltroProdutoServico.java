package br.telnerio.commons.modulo.vendas.relatorio.enumvendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoFiltroProdutoServico implements AbstractEnum<Integer> {

    AMBOS(0),
    PRODUTO(1),
    SERVICO(2);

    private final Integer id;
    private final String descricao;

    private TipoFiltroProdutoServico(Integer id) {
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
