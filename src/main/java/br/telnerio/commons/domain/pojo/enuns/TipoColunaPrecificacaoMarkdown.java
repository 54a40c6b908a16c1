package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoColunaPrecificacaoMarkdown implements AbstractEnum<Integer> {

;

	private final Integer id;
	private final String descricao;
	private final boolean padrao;
	private final int sequenciaGrupo;

	private TipoColunaPrecificacaoMarkdown(Integer id, boolean padrao, int sequenciaGrupo) {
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
