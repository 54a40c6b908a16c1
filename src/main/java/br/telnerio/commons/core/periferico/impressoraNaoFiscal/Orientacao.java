package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

public enum Orientacao {
    ESQUERDA,
    CENTRALIZADA,
    DIREITA
}
