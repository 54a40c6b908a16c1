/*
 * The idDest codes 1 to 3 are stored as ids one above each ordinal; INTERESTADUAL, for example,
 * has ordinal 1 and id 2. Sending ordinal() instead of getId would shift every value down by one.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/** Local de destino da operacao (idDest da NF-e): 1 interna, 2 interestadual, 3 com o exterior. */
public enum LocalDestinoOperacaoNFE implements AbstractEnum<Integer> {

	INTERNA(1),
	INTERESTADUAL(2),
	EXTERIOR(3);

	private final Integer id;
	private final String descricao;

	private LocalDestinoOperacaoNFE(Integer id) {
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
