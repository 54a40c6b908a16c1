/*
 * Insurance-responsible party. CONTRATANTE is declared first but holds id 2, and EMITENTE is
 * declared second with id 1, so values() lists them in reverse id order.
 */
package br.telnerio.commons.domain.pojo.enuns.manifesto;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoResponsavelSeguro implements AbstractEnum<Integer> {

	CONTRATANTE(2),
	EMITENTE(1);

	private final Integer id;
	private final String descricao;

	private TipoResponsavelSeguro(Integer id) {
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
