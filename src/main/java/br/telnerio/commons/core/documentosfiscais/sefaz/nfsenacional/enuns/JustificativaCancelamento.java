package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

public class JustificativaCancelamento {
}
