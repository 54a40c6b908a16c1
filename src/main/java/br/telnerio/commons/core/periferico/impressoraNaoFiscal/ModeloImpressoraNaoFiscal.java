package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

public enum ModeloImpressoraNaoFiscal {
    ;
}
