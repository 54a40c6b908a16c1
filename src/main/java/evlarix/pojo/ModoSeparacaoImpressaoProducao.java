/*
 * Lists the ways items can be split in production printing, with one mode defined; get maps a
 * numeric id back to its constant.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Separação dos itens na impressão de produção
public enum ModoSeparacaoImpressaoProducao implements AbstractEnum<Integer> {

	NAO_SEPARAR(0);

	private final Integer id;
	private final String descricao;

	private ModoSeparacaoImpressaoProducao(Integer id) {
		this.id = id;
		// Computed once per constant and shared by getDescricao and toString.
		this.descricao = XorStringDecoderA.decode("");
	}

	public static ModoSeparacaoImpressaoProducao get(int id) {
		for (ModoSeparacaoImpressaoProducao valor : values()) {
			if (valor.id == id) {
				return valor;
			}
		}
		// Any id with no matching constant returns null; with one constant, only 0 matches.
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
