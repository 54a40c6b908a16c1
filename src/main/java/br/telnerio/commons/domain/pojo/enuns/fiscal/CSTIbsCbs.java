package br.telnerio.commons.domain.pojo.enuns.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * CST do IBS/CBS. O id e o codigo do layout, sempre com tres digitos (zeros a esquerda), como os documentos fiscais
 * o escrevem, a API de conformidade o entrega e a CST detalhada o guarda.
 */
public enum CSTIbsCbs implements AbstractEnum<String> {

	MONOFASICA("620");

	private final String id;
	private final String descricao;

	private CSTIbsCbs(String id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
