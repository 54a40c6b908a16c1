/*
 * Output channels for a generated slip: raw bytes, email, printer or WhatsApp, each also in a
 * variant with the invoice.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoSaidaBoleto implements AbstractEnum<Integer> {

	BYTE_ARRAY(0),
	EMAIL(1),
	EMAIL_COM_NOTA_FISCAL(2),
	IMPRESSORA(3),
	IMPRESSORA_COM_NOTA_FISCAL(4),
	WHATSAPP(5),
	WHATSAPP_COM_NOTA_FISCAL(6);

	private final Integer id;
	private final String descricao;

	/**
	 * Ids run 0 to 6 in declaration order but are set explicitly, so inserting a constant needs a
	 * new id instead of shifting the others.
	 */
	private TipoSaidaBoleto(Integer id) {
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
