package br.telnerio.commons.core.periferico;

public enum ModeloMFE {
    ;
}
