/*
 * Keys input masks by a String id instead of an integer. Every id and every descricao comes from
 * XorStringDecoderA.decode during class initialization.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoMascara implements AbstractEnum<String> {

	CNPJ(XorStringDecoderA.decode("")),
	CPF(XorStringDecoderA.decode("")),
	CEP(XorStringDecoderA.decode("")),
	TELEFONE_COM_COMPLEMENTO(XorStringDecoderA.decode("")),
	TELEFONE(XorStringDecoderA.decode("")),
	TELEFONE_9_DIGITOS(XorStringDecoderA.decode("")),
	PLACA_VEICULO(XorStringDecoderA.decode("")),
	HORA(XorStringDecoderA.decode("")),
	HORA_COM_SEGUNDOS(XorStringDecoderA.decode("")),
	TELEFONE_WHATSAPP(XorStringDecoderA.decode("")),
	CNPJ_CPF(XorStringDecoderA.decode("")),
	CODIGO_BARRAS_ARRECADACAO(XorStringDecoderA.decode("")),
	CODIGO_BARRAS_TITULO(XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;

	private TipoMascara(String id) {
		// The constructor's single argument becomes the id, so getId returns the decoded mask text
		// held by the constant, not the constant's name.
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
