package br.telnerio.commons.core.periferico.balanca;

public enum Parity {
    ;
}
