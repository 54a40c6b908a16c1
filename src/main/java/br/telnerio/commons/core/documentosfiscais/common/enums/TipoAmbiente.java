/*
 * Names the two web-service environments with their tpAmb codes, 1 for production and 2 for
 * homologation, and converts to and from the NF-e enum and the numeric code.
 */
package br.telnerio.commons.core.documentosfiscais.common.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

import unnamed.XorStringDecoderB;

/**
 * The environment of the tax authority's web services, with the code tpAmb of the layouts.
 */
public enum TipoAmbiente implements AbstractEnum<Integer> {

    PRODUCAO(1), HOMOLOGACAO(2);

    private final int id;
    /**
     * Set once in the constructor and read by getTextoChaveINI.
     */
    private final String textoChaveINI;
    private final String descricao;

    TipoAmbiente(int id) {
        this.id = id;
        this.textoChaveINI = XorStringDecoderB.decryptWithFixedKey("");
        this.descricao = XorStringDecoderB.decryptWithFixedKey("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * The name of the environment's section in the web-service address files.
     */
    public String getTextoChaveINI() {
        return textoChaveINI;
    }

    public static TipoAmbiente getTipoAmbiente(TipoAmbienteNfe tipoAmbienteNfe) {
        if (tipoAmbienteNfe == null)
            return null;
        // Any value other than production maps to homologation, and null maps to null.
        return tipoAmbienteNfe == TipoAmbienteNfe.PRODUCAO ? PRODUCAO : HOMOLOGACAO;
    }

    /** O mesmo ambiente no enum da NF-e. */
    public TipoAmbienteNfe getTipoAmbienteNfe() {
        return this == PRODUCAO ? TipoAmbienteNfe.PRODUCAO : TipoAmbienteNfe.HOMOLOGACAO;
    }

    /**
     * An id outside 1 and 2, for example 3, returns null, so callers must check before use.
     */
    public static TipoAmbiente getPorId(int id) {
        for (TipoAmbiente tipo : values())
            if (tipo.id == id)
                return tipo;
        return null;
    }
}
