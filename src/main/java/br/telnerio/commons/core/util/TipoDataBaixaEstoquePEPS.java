package br.telnerio.commons.core.util;

public enum TipoDataBaixaEstoquePEPS {
    ;
}
