/*
 * Enumerates seven error codes recognised from the promotion service, each carrying a user-facing
 * description fixed when the constant is created.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech;

import unnamed.XorStringDecoderB;

/**
 * Erros catalogados que o serviço da Scanntech devolve no código de erro da resposta (o nome da constante é o código
 * recebido, ver {@link ConexaoScanntech#getErroCatalogado(String)}), com a descrição mostrada ao usuário.
 */
public enum ErrosConexaoScanntech {

	EMPRESA_INEXISTENTE(XorStringDecoderB.decode("")),
	LOCAL_INEXISTENTE(XorStringDecoderB.decode("")),
	CAJA_INEXISTENTE(XorStringDecoderB.decode("")),
	CREDENCIALES_INVALIDAS(XorStringDecoderB.decode("")),
	FORMATO_INVALIDO(XorStringDecoderB.decode("")),
	MOVIMIENTO_DUPLICADO(XorStringDecoderB.decode("")),
	CIERRE_DUPLICADO(XorStringDecoderB.decode(""));

	/**
	 * Set once per constant and never changed, so every caller sees the same text.
	 */
	private final String descricao;

	ErrosConexaoScanntech(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}
}
