package br.telnerio.commons.core.periferico.balanca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum MarcaBalanca implements AbstractEnum<Integer> {

    DATALOGIC(1),
    DESABILITADO(2),
    ELGIN(3),
    FILIZOLA(4),
    TOLEDO(5),
    URANO(6);

    private final Integer id;
    private final String descricao;

    MarcaBalanca(Integer id) {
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

    public static MarcaBalanca getPorId(int id) {
        for (MarcaBalanca marca : values()) {
            if (marca.id == id) {
                return marca;
            }
        }
        return null;
    }
}
