/*
 * Names each provider of the national NFS-e and marks whether it works with the assembled NFSe
 * tag. The description comes from XorStringDecoderB once for each constant, and in() checks
 * membership against a list of providers.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

import unnamed.XorStringDecoderB;

/**
 * Provedores da NFS-e no padrao nacional. Os que geram a tag NFSe recebem a nota ja montada e assinada
 * (GeradorXMLNFSeNacionalProvedores) em vez da DPS.
 */
public enum NFSeNacionalProvedor {

    ABASE(false), BETHA(false), CIDADE360_ISS_DIGITAL(false), CITTA(true), EL(false), INFISC(false), ISSNET(false),
    SIL_TECNOLOGIA_SMARAPD(true), SIMPLISS(false), TIPLAN(false);

    private final boolean geraTagNFSe;
    private final String descricao;

    NFSeNacionalProvedor(boolean geraTagNFSe) {
        this.geraTagNFSe = geraTagNFSe;
        this.descricao = XorStringDecoderB.decode("");
    }

    public boolean isGeraTagNFSe() {
        return geraTagNFSe;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Enum constants are singletons, so == is enough. With no arguments the loop never runs and
     * the result is false, and CITTA.in(BETHA, CITTA) returns true at the second element.
     */
    public boolean in(NFSeNacionalProvedor... valores) {
        for (NFSeNacionalProvedor valor : valores)
            if (valor == this)
                return true;
        return false;
    }
}
