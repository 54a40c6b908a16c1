package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

public enum SimNao {

	NAO, SIM;

}
