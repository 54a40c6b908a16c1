/*
 * File profile letters "A", "B" and "C" as String ids. The id is the bare letter, so a comparison
 * with equals must match its case exactly.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum PerfilArquivo implements AbstractEnum<String> {

	PERFIL_A("A"),
	PERFIL_B("B"),
	PERFIL_C("C");

	private final String id;
	private final String descricao;

	private PerfilArquivo(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}
