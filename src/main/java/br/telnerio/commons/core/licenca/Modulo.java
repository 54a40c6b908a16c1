package br.telnerio.commons.core.licenca;

public enum Modulo {
    ;
}
