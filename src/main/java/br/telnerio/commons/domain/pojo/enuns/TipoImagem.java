/*
 * Names image variants, each with an integer id and a sufixo. Icone_Gourmet and Thumbnail take
 * their sufixo from XorStringDecoderA.decode, while TamanhoOriginal is given a literal. The
 * constants keep mixed-case names, so name() returns Icone_Gourmet, not ICONE_GOURMET.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoImagem implements AbstractEnum<Integer> {

	Icone_Gourmet(0, XorStringDecoderA.decode("")),
	TamanhoOriginal(1, ""),
	Thumbnail(2, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String sufixo;

	private TipoImagem(Integer id, String sufixo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.sufixo = sufixo;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getSufixo() {
		return sufixo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
