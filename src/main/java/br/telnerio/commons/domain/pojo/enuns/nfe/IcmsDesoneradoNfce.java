/*
 * Two-state switch, with NAO_ENVIAR as 0 and ENVIAR as 1, read through isEnviarTag.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Se a NFC-e leva a tag do ICMS desonerado (vICMSDeson) dos itens.
 */
public enum IcmsDesoneradoNfce implements AbstractEnum<Integer> {

	NAO_ENVIAR(0),
	ENVIAR(1);

	private final Integer id;
	private final String descricao;

	private IcmsDesoneradoNfce(Integer id) {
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

	/**
	 * Compares identity against ENVIAR. The method needs an instance, so a null reference of this
	 * type has to be checked before the call.
	 */
	public boolean isEnviarTag() {
		return this == ENVIAR;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
