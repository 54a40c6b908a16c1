package br.telnerio.commons.modulo.notafiscal.nfse;

public class RetornoImpressaoNfse {
}
