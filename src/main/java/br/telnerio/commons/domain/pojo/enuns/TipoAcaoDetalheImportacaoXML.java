/*
 * Action chosen for an item detail when importing an XML, with ids 0 to 7 in declaration order.
 * toString returns the decoded label, and in() tests membership in a set of actions.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoAcaoDetalheImportacaoXML implements AbstractEnum<Integer> {

	CADASTRAR_COM_GRADE(0),
	SEM_ACAO(1),
	CADASTRAR(2),
	ASSOCIAR(3),
	ATUALIZAR(4),
	ATIVAR(5),
	DISTRIBUIR(6),
	NAO_ATUALIZAR(7);

	private final Integer id;
	private final String descricao;

	private TipoAcaoDetalheImportacaoXML(Integer id) {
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
	 * Returns true when this constant is among the arguments; an empty argument list gives false.
	 */
	public boolean in(TipoAcaoDetalheImportacaoXML... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
