package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

import unnamed.XorStringDecoderB;

public enum TipoEvento {

    E101101(XorStringDecoderB.decryptWithFixedKey(""));

    private final String id;

    TipoEvento(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
