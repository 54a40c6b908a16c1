/*
 * Maps three constants to string codes and pairs each with a geraInventario flag that callers read
 * through isGeraInventario.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoGeracaoInventario implements AbstractEnum<String> {

	/**
	 * Only NAO_INFORMAR carries false; CADASTRO and FINAL_PERIODO both report true.
	 */
	NAO_INFORMAR("0", false),
	CADASTRO("1", true),
	FINAL_PERIODO("2", true);

	private final String id;
	private final String descricao;
	private final boolean geraInventario;

	private TipoGeracaoInventario(String id, boolean geraInventario) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.geraInventario = geraInventario;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isGeraInventario() {
		return geraInventario;
	}
}
