package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class TribMun {
}
