package br.telnerio.commons.core.documentosfiscais.gnre.enums;

public enum StatusGnre {

	CANCELADO, ERRO_COMUNICAO, ERRO_CONSULTAR_RECIBO, ERRO_TRANSMISSAO_LOTE, LOTE_PROCESSADO, NORMAL, PROCESSADA_SUCESSO;

}
