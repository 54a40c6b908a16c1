/*
 * Enumerates the user actions that are logged, with ids 0 to 2: an NF-e download, an exclusion by
 * recipient document and a CC-e import.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoLogAcaoUsuario implements AbstractEnum<Integer> {

	DOWNLOAD_NFE(0),
	EXCLUIU_NFE_POR_DOCUMENTO_DESTINATARIO(1),
	IMPORTOU_CCE_POR_DOCUMENTO(2);

	private final Integer id;
	private final String descricao;

	private TipoLogAcaoUsuario(Integer id) {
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
