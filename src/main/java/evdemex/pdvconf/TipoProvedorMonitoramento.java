/*
 * Lists monitoring providers with Integer ids. get resolves a stored id and treats any unknown id
 * as DESATIVADO.
 */
package evdemex.pdvconf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoProvedorMonitoramento implements AbstractEnum<Integer> {

	DESATIVADO(0),
	GATECASH(1),
	CASH_NEXTOP(2);

	private final Integer id;
	private final String descricao;

	private TipoProvedorMonitoramento(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	public static TipoProvedorMonitoramento get(int id) {
		for (TipoProvedorMonitoramento tipo : values()) {
			// tipo.id is unboxed before the comparison, so get(2) returns CASH_NEXTOP and get(9)
			// falls through to DESATIVADO.
			if (tipo.id == id) {
				return tipo;
			}
		}
		return DESATIVADO;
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
