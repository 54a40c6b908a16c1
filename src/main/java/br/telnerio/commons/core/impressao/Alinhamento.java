package br.telnerio.commons.core.impressao;

public enum Alinhamento {
    ;
}
