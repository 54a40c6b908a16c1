/*
 * Cargo load states, each carrying fixed flags for which transitions and edits are allowed from
 * it.
 */
package br.telnerio.commons.domain.pojo.enuns.expedicao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusCarga implements AbstractEnum<Integer> {

	/**
	 * Declared out of id order, so BAIXADA has ordinal 0 but id 2; persist getId(). The flag order
	 * is podeAbrir, podeAlterar, podeExcluir, podeBaixar, podeFechar: ABERTA may be altered,
	 * deleted or closed; FECHADA may be reopened or moved to BAIXADA; BAIXADA may only be
	 * reopened.
	 */
	BAIXADA(2, true, false, false, false, false),
	ABERTA(0, false, true, true, false, true),
	FECHADA(1, true, false, false, true, false);

	private final Integer id;
	private final String descricao;
	private final boolean podeAbrir;
	private final boolean podeAlterar;
	private final boolean podeExcluir;
	private final boolean podeBaixar;
	private final boolean podeFechar;

	private StatusCarga(Integer id, boolean podeAbrir, boolean podeAlterar, boolean podeExcluir, boolean podeBaixar, boolean podeFechar) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.podeAbrir = podeAbrir;
		this.podeAlterar = podeAlterar;
		this.podeExcluir = podeExcluir;
		this.podeBaixar = podeBaixar;
		this.podeFechar = podeFechar;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPodeAbrir() {
		return podeAbrir;
	}

	public boolean isPodeAlterar() {
		return podeAlterar;
	}

	public boolean isPodeExcluir() {
		return podeExcluir;
	}

	public boolean isPodeBaixar() {
		return podeBaixar;
	}

	public boolean isPodeFechar() {
		return podeFechar;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
