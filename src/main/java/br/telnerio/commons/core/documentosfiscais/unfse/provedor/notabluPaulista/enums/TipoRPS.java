package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.enums;

import unnamed.XorStringDecoderB;

public enum TipoRPS {

    RPS(XorStringDecoderB.decryptWithFixedKey(""));

    private final String id;

    TipoRPS(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
