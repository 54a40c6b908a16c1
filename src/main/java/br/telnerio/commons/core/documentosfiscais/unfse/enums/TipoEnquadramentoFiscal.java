/*
 * Gives each tax regime the code that providers receive through getCodigo, decrypted once while
 * the enum loads.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

/**
 * Enquadramento fiscal do prestador informado aos provedores de NFS-e (regime tributario).
 */
public enum TipoEnquadramentoFiscal {

    /**
     * The prestador is under Simples Nacional; its code comes from the same decoder as
     * REGIME_NORMAL's.
     */
    SIMPLES_NACIONAL(XorStringDecoderB.decryptWithFixedKey("")),
    /** Fora do Simples Nacional (lucro presumido ou real): o regime normal de tributacao (regimeTrib do Infisc). */
    REGIME_NORMAL(XorStringDecoderB.decryptWithFixedKey(""));

    private final String codigo;

    TipoEnquadramentoFiscal(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}
