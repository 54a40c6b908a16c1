/*
 * Enumerates whether cost and price are replicated. isReplicaPreco reads a branch's setting
 * through PropriedadeRN and maps it to a constant to decide whether prices follow.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Filial;
import unnamed.XorStringDecoderA;

public enum TipoReplicacaoPrecoCusto implements AbstractEnum<Integer> {

	REPLICAR_CUSTO_PRECO(0),
	REPLICAR_PRECO(1),
	NAO_REPLICAR(2),
	REPLICAR_CUSTO(3);

	private final Integer id;
	private final String descricao;

	private TipoReplicacaoPrecoCusto(Integer id) {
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

	public static boolean isReplicaPreco(Filial filial) {
		// A null branch skips the property read entirely; otherwise the stored integer is turned
		// into a constant through EnumUtils.getPorId.
		TipoReplicacaoPrecoCusto tipo = filial == null ? null : EnumUtils.getPorId(TipoReplicacaoPrecoCusto.class, PropriedadeRN.getInstance().getPropriedadeInt(filial, 588));
		// The null check covers both a null branch and a null result from getPorId; true only for
		// REPLICAR_PRECO (1) and REPLICAR_CUSTO_PRECO (0), so a stored 3 (REPLICAR_CUSTO) gives
		// false.
		return tipo != null && (tipo == REPLICAR_PRECO || tipo == REPLICAR_CUSTO_PRECO);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
