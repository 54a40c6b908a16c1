/*
 * Scale brands with the numeric id kept in configuration; getPorId maps a stored id back to its
 * constant.
 */
package br.telnerio.commons.core.periferico.balanca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum MarcaBalanca implements AbstractEnum<Integer> {

    DATALOGIC(4),
    DESABILITADO(0),
    ELGIN(5),
    FILIZOLA(2),
    TOLEDO(1),
    URANO(3);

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

    /**
     * Linear search over all constants; the Integer id is unboxed for the comparison, ids are not
     * in declaration order, and an unknown id such as 6 yields null.
     */
    public static MarcaBalanca getPorId(int id) {
        for (MarcaBalanca marca : values()) {
            if (marca.id == id) {
                return marca;
            }
        }
        return null;
    }
}
