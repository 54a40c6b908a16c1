/*
 * Enumerates document kinds for Itaú, each with an id taken from its constant name, a description
 * and an Itaú code; toString returns the description instead of the name.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum EspecieItau implements AbstractEnum<String> {

    DM,
    DS,
    NP,
    NS,
    RC,
    LC,
    ND,
    DMI,
    DSI,
    CH,
    ME,
    AP,
    BDP,
    CC,
    FAT,
    NF,
    OU;

    private final String id;
    private final String descricao;
    private final String codigoNoItau;

    /**
     * The id always equals name(), so DMI has id "DMI"; description and code come from
     * XorStringDecoderB and take no value from the constant.
     */
    EspecieItau() {
        this.id = name();
        this.descricao = XorStringDecoderB.decode("");
        this.codigoNoItau = XorStringDecoderB.decode("");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public String getCodigoNoItau() {
        return codigoNoItau;
    }

    /**
     * Compares by identity, which is exact for enum constants: DM.in(DS, DM) is true, and a call
     * with no arguments returns false.
     */
    public boolean in(EspecieItau... valores) {
        for (EspecieItau valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the description rather than the name, so concatenation and display show descricao;
     * use getId() or name() to get the code.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
