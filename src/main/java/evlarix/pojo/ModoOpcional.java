/*
 * Lists the ways a product's optionals can be registered, each with a numeric id that get maps
 * back to its constant.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Como os opcionais de um produto do gourmet são cadastrados
public enum ModoOpcional implements AbstractEnum<Integer> {

	LEGADO(0),
	PRODUTO_COMO_OPCIONAL(1);

	private final Integer id;
	private final String descricao;

	private ModoOpcional(Integer id) {
		this.id = id;
		// The description is computed once per constant and reused by getDescricao and toString.
		this.descricao = XorStringDecoderA.decode("");
	}

	public static ModoOpcional get(int id) {
		for (ModoOpcional valor : values()) {
			if (valor.id == id) {
				return valor;
			}
		}
		// Unknown ids return null rather than throwing, so callers must check the result.
		return null;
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
