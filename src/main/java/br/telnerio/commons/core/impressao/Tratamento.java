package br.telnerio.commons.core.impressao;

public enum Tratamento {
    ;
}
