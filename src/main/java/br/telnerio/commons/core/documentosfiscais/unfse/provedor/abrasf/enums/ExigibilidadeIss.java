package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

import unnamed.XorStringDecoderB;

public enum ExigibilidadeIss {

    EXIGIVEL(XorStringDecoderB.decryptWithFixedKey(""));

    private final String id;

    ExigibilidadeIss(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
