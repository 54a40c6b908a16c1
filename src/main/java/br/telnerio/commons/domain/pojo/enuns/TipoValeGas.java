/*
 * Enumerates vale-gas kinds keyed by a String id, each carrying two int codes for sale and
 * cancellation. getPorId resolves an id back to a constant through EnumUtils, and toString yields
 * the decoded description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoValeGas implements AbstractEnum<String> {

	/**
	 * The String id itself comes from XorStringDecoderA.decode, so getPorId must be given the
	 * decoded text. Both int codes are 0 for this constant.
	 */
	VOUCHER_SEM_CARTAO(XorStringDecoderA.decode(""), 0, 0);

	private final String id;
	private final String descricao;
	private final int funcaoVenda;
	private final int funcaoCancelamento;

	private TipoValeGas(String id, int funcaoVenda, int funcaoCancelamento) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.funcaoVenda = funcaoVenda;
		this.funcaoCancelamento = funcaoCancelamento;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public int getFuncaoVenda() {
		return funcaoVenda;
	}

	public int getFuncaoCancelamento() {
		return funcaoCancelamento;
	}

	public static TipoValeGas getPorId(String id) {
		return EnumUtils.getPorId(TipoValeGas.class, id);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
