package br.telnerio.commons.modulo.contabilidade.enums;

public enum SistemaContabilEnum {
    ;
}
