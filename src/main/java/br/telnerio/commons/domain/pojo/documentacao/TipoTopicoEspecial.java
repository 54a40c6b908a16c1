/*
 * Classifies special documentation topics with fixed ids 0 to 4 and a description built by
 * XorStringDecoderA.decode. getTopicosVinculados returns a subset of the kinds.
 */
package br.telnerio.commons.domain.pojo.documentacao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoTopicoEspecial implements AbstractEnum<Integer> {

	CAPA(0),
	CADASTRO(1),
	RELATORIO(2),
	WW(3),
	OUTROS(4);

	private final Integer id;
	private final String descricao;

	private TipoTopicoEspecial(Integer id) {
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

	/**
	 * Topicos que se vinculam as telas documentadas (cadastros, relatorios e consultas).
	 */
	public static List<TipoTopicoEspecial> getTopicosVinculados() {
		// Builds a new fixed-size list on each call, so callers cannot add or remove items. CAPA
		// and OUTROS are left out.
		return Arrays.asList(CADASTRO, RELATORIO, WW);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
