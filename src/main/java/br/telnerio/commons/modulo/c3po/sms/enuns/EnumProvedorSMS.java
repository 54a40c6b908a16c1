/*
 * Each constant pairs a numeric id with the gateway address passed to its constructor. Every
 * constant is given the same description text, and toString returns it. ProvedorSMSFactory walks
 * the constants in declaration order.
 */
package br.telnerio.commons.modulo.c3po.sms.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

/**
 * Provedores (gateways) de SMS aceitos; cada um com o endereco http para onde as mensagens sao enviadas.
 */
public enum EnumProvedorSMS implements AbstractEnum<Integer> {

	/**
	 * Ids start at 0 and are exposed through AbstractEnum.getId.
	 */
	VTEL3(0, XorStringDecoderA.decode("")),
	TISTAN(1, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String urlEnvio;

	private EnumProvedorSMS(Integer id, String urlEnvio) {
		this.id = id;
		// Not a constructor argument: every constant receives this same text.
		this.descricao = XorStringDecoderA.decode("");
		this.urlEnvio = urlEnvio;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** Endereco http do gateway do provedor. */
	public String getUrlEnvio() {
		return urlEnvio;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
