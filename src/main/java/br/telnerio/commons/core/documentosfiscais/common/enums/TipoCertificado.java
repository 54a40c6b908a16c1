package br.telnerio.commons.core.documentosfiscais.common.enums;

public enum TipoCertificado {

	A1, A3, MSCAPI;

}
