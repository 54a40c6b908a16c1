/*
 * The two limit filters, minimum or maximum quantity. Each constant carries a fixed integer id and
 * a description that getDescricao and toString both return.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoFiltroEstoqueLimite implements AbstractEnum<Integer> {

    QUANTIDADE_MINIMA(0),
    QUANTIDADE_MAXIMA(1);

    private final Integer id;
    private final String descricao;

    private TipoFiltroEstoqueLimite(Integer id) {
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
