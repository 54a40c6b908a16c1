/*
 * Lists two integration kinds, ARQUIVO_TEXTO (id 0) and ONLINE (id 1), exposed through
 * AbstractEnum; descricao is built once per constant and toString returns it instead of the name.
 */
package br.telnerio.commons.domain.pojo.concentrador;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoIntegracaoConcentrador implements AbstractEnum<Integer> {

	ARQUIVO_TEXTO(0),
	ONLINE(1);

	private final Integer id;
	private final String descricao;

	private TipoIntegracaoConcentrador(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
