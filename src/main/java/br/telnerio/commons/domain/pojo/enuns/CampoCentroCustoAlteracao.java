/*
 * Names the cost-centre attributes that can change, each with an Integer id and a camelCase name
 * returned by getCampo, such as ID_CENTRO_CUSTO_PAI with "idCentroCustoPai".
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CampoCentroCustoAlteracao implements AbstractEnum<Integer> {

	TIPO_CENTRO_CUSTO(0, "tipoCentroCusto"),
	CODIGO_EXTENSO(1, "codigoExtenso"),
	DESCRICAO(2, "descricao"),
	CODIGO_REDUZIDO(3, "codigoReduzido"),
	ID_CENTRO_CUSTO_PAI(4, "idCentroCustoPai"),
	INATIVA(5, "inativa");

	private final Integer id;
	private final String descricao;
	/**
	 * Set per constant and never derived from the constant's name, so renaming a constant leaves
	 * it unchanged.
	 */
	private final String campo;

	private CampoCentroCustoAlteracao(Integer id, String campo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.campo = campo;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCampo() {
		return campo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
