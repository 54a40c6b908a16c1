/*
 * Methods for taking PIS/COFINS credit on a fixed asset, by acquisition cost or by depreciation.
 * Each method is paired with a credit base code string.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum MetodoApropriacaoPisCofinsAtivo implements AbstractEnum<Integer> {

	CUSTO_AQUISICAO(0, "10"),
	DEPRECIACAO(1, "09");

	private final Integer id;
	private final String descricao;
	/**
	 * Kept as text, so DEPRECIACAO yields "09" with its leading zero, which an int would lose.
	 */
	private final String codigoBaseCalculoCredito;

	private MetodoApropriacaoPisCofinsAtivo(Integer id, String codigoBaseCalculoCredito) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.codigoBaseCalculoCredito = codigoBaseCalculoCredito;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCodigoBaseCalculoCredito() {
		return codigoBaseCalculoCredito;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
