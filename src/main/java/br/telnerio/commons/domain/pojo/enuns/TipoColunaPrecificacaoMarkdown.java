/*
 * Column set for the markdown pricing grid, with the same four constants and shape as the margin
 * and markup column enums. Ids are Strings from XorStringDecoderA, so valueOf matches constant
 * names, never ids.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoColunaPrecificacaoMarkdown implements AbstractEnum<String> {

	/**
	 * All four constants are marked padrao, and because no extra varargs are passed each gets an
	 * empty sequenciaGrupo.
	 */
	QUANTIDADE(XorStringDecoderA.decode(""), true),
	CUSTO_AQUISICAO(XorStringDecoderA.decode(""), true),
	PROMOCAO(XorStringDecoderA.decode(""), true),
	SALDO(XorStringDecoderA.decode(""), true);

	private final String id;
	private final String descricao;
	private final boolean padrao;
	private final String[] sequenciaGrupo;

	private TipoColunaPrecificacaoMarkdown(String id, boolean padrao, String... sequenciaGrupo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.padrao = padrao;
		this.sequenciaGrupo = sequenciaGrupo;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPadrao() {
		return padrao;
	}

	/** Colunas que acompanham esta na grade configuravel, na ordem em que aparecem. */
	public String[] getSequenciaGrupo() {
		// Returns the stored array, not a copy.
		return sequenciaGrupo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
