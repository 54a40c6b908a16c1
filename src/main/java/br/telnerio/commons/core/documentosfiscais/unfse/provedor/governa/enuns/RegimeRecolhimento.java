package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.enuns;

public class RegimeRecolhimento {
}
