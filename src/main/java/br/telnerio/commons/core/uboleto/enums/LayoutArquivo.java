package br.telnerio.commons.core.uboleto.enums;

public enum LayoutArquivo {
    ;
}
