package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

public class ImpressoraNaoFiscalPosIntegrado {
}
