/*
 * NFC-e transmission process, AUTORIZAR (id 0) or CANCELAR (id 1). Each constant passes a titulo
 * at declaration, kept apart from the descricao set in the constructor, so getTitulo and toString
 * may return different texts.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoProcessoTransmissaoNfce implements AbstractEnum<Integer> {

	AUTORIZAR(0, XorStringDecoderA.decode("")),
	CANCELAR(1, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String titulo;

	private TipoProcessoTransmissaoNfce(Integer id, String titulo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.titulo = titulo;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getTitulo() {
		return titulo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
