/*
 * Each constant holds one mask, fixed when the constant is built and returned unchanged by
 * getMascara; IntegracaoAcceraBase writes its header dates with AAAAMMDD.
 */
package br.telnerio.commons.modulo.integracao.enuns;

import unnamed.XorStringDecoderB;

/**
 * Formatos de data e hora dos campos dos arquivos de integração.
 */
public enum TipoData {

    AAAAMMDD(XorStringDecoderB.decode("")),
    DD_MM_AAAA(XorStringDecoderB.decode("")),
    HH_MM(XorStringDecoderB.decode(""));

    private final String mascara;

    TipoData(String mascara) {
        this.mascara = mascara;
    }

    public String getMascara() {
        return mascara;
    }
}
