package br.telnerio.commons.core.documentosfiscais.unfse.util;

public class ArquivoFiscal {
}
