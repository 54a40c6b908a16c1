package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoValeGas implements AbstractEnum<Integer> {

	VOUCHER_SEM_CARTAO(0, 0, 0);

	private final Integer id;
	private final String descricao;
	private final int funcaoVenda;
	private final int funcaoCancelamento;

	private TipoValeGas(Integer id, int funcaoVenda, int funcaoCancelamento) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.funcaoVenda = funcaoVenda;
		this.funcaoCancelamento = funcaoCancelamento;
	}

	@Override
	public Integer getId() {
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

	public static TipoValeGas getPorId(Integer id) {
		return EnumUtils.getPorId(TipoValeGas.class, id);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
