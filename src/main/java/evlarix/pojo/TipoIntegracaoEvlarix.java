/*
 * Lists where an account came from, each constant with an id and a flags bitmask. get maps a
 * stored id back and, unlike the other lookups in this package, falls back to SEM_INTEGRACAO
 * instead of returning null.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Origem de uma conta do gourmet: lançada no próprio sistema ou recebida de uma integração de pedidos
public enum TipoIntegracaoEvlarix implements AbstractEnum<Integer> {

	/**
	 * Only SEM_INTEGRACAO and GOURMET_SELF_CHECKOUT carry flags 1, and the five outside
	 * integrations carry 0, so (getFlags() & 1) != 0 is true for just those two.
	 */
	SEM_INTEGRACAO(0, 1),
	IFOOD(1, 0),
	ANOTA_AI(2, 0),
	GOOMER(3, 0),
	ABRAHAO(4, 0),
	API(5, 0),
	GOURMET_SELF_CHECKOUT(6, 1);

	private final Integer id;
	private final String descricao;
	// bit 1: a conta calcula taxa de serviço
	private final int flags;

	private TipoIntegracaoEvlarix(Integer id, int flags) {
		this.id = id;
		this.flags = flags;
		this.descricao = XorStringDecoderA.decode("");
	}

	public static TipoIntegracaoEvlarix get(int id) {
		for (TipoIntegracaoEvlarix tipo : values()) {
			if (tipo.id == id) {
				return tipo;
			}
		}
		// An unknown id such as 9 therefore reads as an account with no integration and takes on
		// that constant's flags.
		return SEM_INTEGRACAO;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public int getFlags() {
		return flags;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
