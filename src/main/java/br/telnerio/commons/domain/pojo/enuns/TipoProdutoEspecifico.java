/*
 * Special product kinds whose ids do not follow declaration order, since VASILHAME is 2 and
 * VEICULO is 1, so ordinal and id differ.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoProdutoEspecifico implements AbstractEnum<Integer> {

	GAS(0),
	VASILHAME(2),
	VEICULO(1),
	FARMACEUTICO(3),
	SACOLA(4),
	ARMA(5),
	VALE_GAS(6),
	NENHUM(7);

	private final Integer id;
	private final String descricao;

	private TipoProdutoEspecifico(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isUtilizaJanelaDefault(boolean possuiLote) {
		// ARMA always returns true; FARMACEUTICO returns true only when possuiLote is false; every
		// other kind returns false.
		return this == ARMA || (this == FARMACEUTICO && !possuiLote);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
