/*
 * Lists service types with ids 0 to 4 and answers whether a type carries earlier documents.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoServico implements AbstractEnum<Integer> {

	NORMAL(0),
	SUBCONTRATACAO(1),
	REDESPACHO(2),
	REDESPACHO_INTERMEDIARIO(3),
	SERVICO_VINCULADO_MULTIMODAL(4);

	private final Integer id;
	private final String descricao;

	private TipoServico(Integer id) {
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

	public boolean isPossuiDocumetosAnteriores() {
		// True for every constant except NORMAL; the four-element list is rebuilt on each call and
		// matched by equality, so a newly added constant returns false unless it is added here
		// too.
		return Arrays.asList(SUBCONTRATACAO, REDESPACHO, REDESPACHO_INTERMEDIARIO, SERVICO_VINCULADO_MULTIMODAL).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
