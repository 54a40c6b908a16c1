/*
 * Each capture mode has a fixed id, 0 for LEITORA and 1 for MANUAL, returned by getId through
 * IEnumTef; the description is filled once in the constructor.
 */
package br.telnerio.tef.domain.enums;

import unnamed.XorStringDecoderA;

/**
 * Forma de captura de um código de barras devolvido ao TEF ("forma:código"): lido pela leitora ou
 * digitado pelo operador.
 */
public enum TefCodigoBarras implements IEnumTef {

    LEITORA(0),
    MANUAL(1),
    ;

    private Integer id;

    private String descricao;

    TefCodigoBarras(Integer id) {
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
}
