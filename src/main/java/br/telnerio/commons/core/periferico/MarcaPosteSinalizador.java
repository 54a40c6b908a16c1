/*
 * Fixed set of signal-post brands, each carrying a numeric id from 1 to 4 in declaration order,
 * exposed with its description through AbstractEnum; DESABILITADO is one of the choices.
 */
package br.telnerio.commons.core.periferico;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum MarcaPosteSinalizador implements AbstractEnum<Integer> {

    DESABILITADO(1),
    ELGIN(2),
    LAURENTI(3),
    VIDEOSOFT(4);

    private final Integer id;
    private final String descricao;

    MarcaPosteSinalizador(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }
}
