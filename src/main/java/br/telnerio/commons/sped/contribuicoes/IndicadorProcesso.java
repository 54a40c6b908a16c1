/*
 * Process indicator codes "1", "3" and "9", with no "2". RegistroProcessoReferenciado writes getId
 * of the chosen constant into its layout. Descriptions are decoded once per constant.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IndicadorProcesso implements AbstractEnum<String> {

	JUSTICA_FEDERAL("1"),
	SECRETARIA_RECEITA_FEDERAL("3"),
	OUTROS("9");

	private final String id;
	private final String descricao;

	private IndicadorProcesso(String id) {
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
