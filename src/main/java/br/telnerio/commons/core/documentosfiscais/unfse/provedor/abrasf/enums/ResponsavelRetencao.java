package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

import unnamed.XorStringDecoderB;

public enum ResponsavelRetencao {

    TOMADOR(XorStringDecoderB.decryptWithFixedKey(""));

    private final String id;

    ResponsavelRetencao(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
