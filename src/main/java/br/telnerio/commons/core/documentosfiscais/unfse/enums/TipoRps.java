package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

public enum TipoRps {

    RPS(XorStringDecoderB.decryptWithFixedKey(""));

    private final String codigo;

    TipoRps(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}
