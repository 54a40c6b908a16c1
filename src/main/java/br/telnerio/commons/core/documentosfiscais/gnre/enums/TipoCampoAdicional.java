package br.telnerio.commons.core.documentosfiscais.gnre.enums;

public enum TipoCampoAdicional {

    DATA, NUMERICO, TEXTO;
}
