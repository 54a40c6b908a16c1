/*
 * Enumerates three licence situations with fixed ids 1, 2 and 3. Each constant's descricao is
 * computed once, in the constructor, by a XorStringDecoderB call.
 */
package br.telnerio.commons.core.logtracker.pojo;

import unnamed.XorStringDecoderB;

public enum SituacaoLicencaServidor {

    AUTORIZADA(1),
    NAO_AUTORIZADA(2),
    NAO_ENCONTRADA(3);

    private final Integer id;
    private final String descricao;

    SituacaoLicencaServidor(Integer id) {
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
