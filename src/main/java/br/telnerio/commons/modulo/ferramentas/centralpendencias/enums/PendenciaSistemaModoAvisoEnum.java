/*
 * Closed set of warning modes for pending items, each with a fixed Integer id exposed through
 * AbstractEnum and a description set once when the constant is initialised.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum PendenciaSistemaModoAvisoEnum implements AbstractEnum<Integer> {

    ALERTA(0),
    NAO_VERIFICAR_NA_INICIALIZACAO(1),
    ABRIR_TELA(2);

    private final Integer id;
    private final String descricao;

    private PendenciaSistemaModoAvisoEnum(Integer id) {
        this.id = id;
        // The description is computed here and kept final, so getDescricao and toString return the
        // same string for the life of the constant.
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
