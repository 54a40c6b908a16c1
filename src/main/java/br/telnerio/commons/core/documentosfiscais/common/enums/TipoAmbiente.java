package br.telnerio.commons.core.documentosfiscais.common.enums;

public enum TipoAmbiente {

	HOMOLOGACAO, PRODUCAO;

}
