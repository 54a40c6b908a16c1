/*
 * Enumerates label types, each with a String id set through XorStringDecoderB.decode and a
 * description, both exposed through AbstractEnum.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderB;

/**
 * Tipo do rótulo (etiqueta) emitido pela API dos Correios.
 */
public enum TipoRotuloApiCorreios implements AbstractEnum<String> {

	PADRAO(XorStringDecoderB.decode("")),
	REDUZIDO(XorStringDecoderB.decode(""));

	private final String id;
	private final String descricao;

	private TipoRotuloApiCorreios(String id) {
		this.id = id;
		this.descricao = XorStringDecoderB.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Returns descricao rather than PADRAO or REDUZIDO, so concatenation and logging show the
	 * description.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}
