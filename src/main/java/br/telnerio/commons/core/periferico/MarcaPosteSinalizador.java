package br.telnerio.commons.core.periferico;

import unnamed.XorStringDecoderB;

public enum MarcaPosteSinalizador {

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

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
