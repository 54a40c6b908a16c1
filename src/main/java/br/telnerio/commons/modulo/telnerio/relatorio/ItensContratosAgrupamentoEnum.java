/*
 * Grouping choices for a contract items report, each with a fixed Integer id from 0 to 4 returned
 * by getId. toString returns the description, so anything that prints a constant shows that text.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum ItensContratosAgrupamentoEnum implements AbstractEnum<Integer> {

    MES(0),
    LISTA_ITENS(1),
    REVENDA(2),
    GERENTE(3),
    LICENCA(4);

    private final Integer id;
    private final String descricao;

    private ItensContratosAgrupamentoEnum(Integer id) {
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
