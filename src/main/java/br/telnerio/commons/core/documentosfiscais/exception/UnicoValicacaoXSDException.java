package br.telnerio.commons.core.documentosfiscais.exception;

public class UnicoValicacaoXSDException {
}
