/*
 * Model options with Integer ids 0 to 4 in declaration order. Each constant stores a description
 * from XorStringDecoderA, returned by getDescricao and toString.
 */
package br.telnerio.commons.modulo.vendas.relatorio.enumvendas;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum Modelo implements AbstractEnum<Integer> {

    PRODUTOS(0),
    GRUPO(1),
    GRUPO_SUBGRPOS(2),
    FAMILIAS(3),
    MARCAS(4);

    private final Integer id;
    private final String descricao;

    private Modelo(Integer id) {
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

    public boolean in(Modelo... valores) {
        // Tests membership by equals over the given constants; for example, GRUPO.in(GRUPO,
        // MARCAS) is true and GRUPO.in() is false.
        return Arrays.asList(valores).contains(this);
    }
}
