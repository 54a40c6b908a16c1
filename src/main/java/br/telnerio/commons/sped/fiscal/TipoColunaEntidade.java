/*
 * Eleven participant columns with two-digit ids "03" to "13", in order and without gaps; the zero
 * padding keeps every id two characters long. Each descricao comes from XorStringDecoderA.decode
 * at construction.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

/**
 * Campo do participante (numero do campo no registro 0150) cuja alteracao gera o registro 0175.
 */
public enum TipoColunaEntidade implements AbstractEnum<String> {

	NOME("03"),
	CODIGO_PAIS("04"),
	CNPJ("05"),
	CPF("06"),
	INSCRICAO_ESTADUAL("07"),
	CODIGO_MUNICIPIO("08"),
	INSCRICAO_SUFRAMA("09"),
	ENDERECO("10"),
	NUMERO("11"),
	COMPLEMENTO("12"),
	BAIRRO("13");

	private final String id;
	private final String descricao;

	private TipoColunaEntidade(String id) {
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
}
