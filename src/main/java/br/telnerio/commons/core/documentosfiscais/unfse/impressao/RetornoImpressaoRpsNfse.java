package br.telnerio.commons.core.documentosfiscais.unfse.impressao;

public class RetornoImpressaoRpsNfse {

}
