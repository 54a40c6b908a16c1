/*
 * Enumerates package formats, each with the Long id it carries, exposed through AbstractEnum's
 * getId and getDescricao.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderB;

/**
 * Formato do objeto postado, com o código que a API dos Correios espera.
 */
public enum CodigoFormatoObjetoInformado implements AbstractEnum<Long> {

	ENVELOPE(1L),
	CAIXA_PACOTE(2L),
	CILINDRO_ROLO(3L);

	private final Long id;
	private final String descricao;

	private CodigoFormatoObjetoInformado(Long id) {
		this.id = id;
		this.descricao = XorStringDecoderB.decode("");
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * True when this constant is among the arguments, so ENVELOPE.in(ENVELOPE, CILINDRO_ROLO) is
	 * true; called with no arguments it returns false.
	 */
	public boolean in(CodigoFormatoObjetoInformado... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * Returns descricao instead of the constant name, so string concatenation shows the
	 * description.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}
