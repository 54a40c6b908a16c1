/*
 * Each constant carries an integer id, which getId returns as its AbstractEnum key. It also
 * carries a description built once in the constructor, and both getDescricao and toString return
 * that same text.
 */
package Sistema.evlarix;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Forma do desconto/acréscimo informado no restaurante: um valor ou um percentual
public enum TipoDescontoEvlarix implements AbstractEnum<Integer> {

	POR_VALOR(0),
	PERCENTUAL(1);

	private final Integer id;
	private final String descricao;

	private TipoDescontoEvlarix(Integer id) {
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
