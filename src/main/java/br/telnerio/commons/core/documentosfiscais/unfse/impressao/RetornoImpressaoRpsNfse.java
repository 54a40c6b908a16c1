package br.telnerio.commons.core.documentosfiscais.unfse.impressao;

public class RetornoImpressaoRpsNfse {
    // TODO-GEN ctor(String ;; ?)
    // TODO-GEN ctor(String ;; byte[])
}
