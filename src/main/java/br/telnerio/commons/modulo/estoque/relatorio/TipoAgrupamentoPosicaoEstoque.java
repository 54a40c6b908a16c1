/*
 * Grouping choices for the stock position report. PosicaoEstoqueRelatorio groups by family,
 * supplier or hierarchy name for the last three and treats NENHUM as no grouping. Each constant
 * keeps a fixed integer id and description.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoAgrupamentoPosicaoEstoque implements AbstractEnum<Integer> {

    NENHUM(0),
    FAMILIA(1),
    FORNECEDOR(2),
    GRUPO(3);

    private final Integer id;
    private final String descricao;

    private TipoAgrupamentoPosicaoEstoque(Integer id) {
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
