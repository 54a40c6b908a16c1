package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

public class InfPedReg {
}
