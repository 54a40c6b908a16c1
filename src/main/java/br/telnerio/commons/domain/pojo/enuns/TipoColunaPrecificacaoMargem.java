package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoColunaPrecificacaoMargem implements AbstractEnum<Integer> {

	QUANTIDADE(0, true, 0),
	CUSTO_AQUISICAO(1, true, 0),
	PROMOCAO(2, true, 0),
	SALDO(3, true, 0);

	private final Integer id;
	private final String descricao;
	private final boolean padrao;
	private final int sequenciaGrupo;

	private TipoColunaPrecificacaoMargem(Integer id, boolean padrao, int sequenciaGrupo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.padrao = padrao;
		this.sequenciaGrupo = sequenciaGrupo;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPadrao() {
		return padrao;
	}

	public int getSequenciaGrupo() {
		return sequenciaGrupo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
