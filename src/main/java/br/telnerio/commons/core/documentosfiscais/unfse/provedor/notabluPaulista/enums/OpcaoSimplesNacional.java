package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.enums;

public class OpcaoSimplesNacional {
}
