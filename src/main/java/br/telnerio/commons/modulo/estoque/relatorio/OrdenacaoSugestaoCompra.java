/*
 * Lists the sort orders offered for purchase suggestions: by supplier, hierarchy name, family or
 * product name, or by suggested quantity or value in descending order. Each constant has a fixed
 * integer id and a description that getDescricao and toString both return.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum OrdenacaoSugestaoCompra implements AbstractEnum<Integer> {

    FORNECEDOR(0),
    NOME_DA_HIERARQUIA(1),
    FAMILIA(2),
    NOME_DO_PRODUTO(3),
    QUANTIDADE_SUGERIDA_DECRESCENTE(4),
    VALOR_DA_COMPRA_SUGERIDA_DECRESCENTE(5);

    private final Integer id;
    private final String descricao;

    private OrdenacaoSugestaoCompra(Integer id) {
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
