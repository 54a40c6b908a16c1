/*
 * Two-value enum for an amount added or subtracted, with a stored integer id and a description
 * that toString also returns.
 */
package Sistema.evlarix;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Operação aplicada ao valor no restaurante: acréscimo ou desconto
public enum OperacaoAcrescimoDescontoEvlarix implements AbstractEnum<Integer> {

	ACRESCIMO(0),
	DESCONTO(1);

	/**
	 * This is the persisted identifier, with ACRESCIMO as 0 and DESCONTO as 1, so renumbering the
	 * constants changes the meaning of stored values.
	 */
	private final Integer id;
	private final String descricao;

	private OperacaoAcrescimoDescontoEvlarix(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
