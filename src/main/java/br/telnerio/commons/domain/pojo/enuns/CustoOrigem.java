/*
 * Sources of a cost value with integer ids 0 to 6. Each carries two fixed flags for callers:
 * whether the average cost is recomputed, and whether permiteAlterarProdutoFilial holds.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CustoOrigem implements AbstractEnum<Integer> {

	/**
	 * The flags are complementary in every constant: ids 0 to 4 only recompute the average, and 5
	 * and 6 only allow the change.
	 */
	IMPORTACAO(0, true, false),
	DESMONTAGEM(1, true, false),
	APONTAMENTO_PRODUCAO(2, true, false),
	REGISTRO_PRODUCAO(3, true, false),
	NOTA_FISCAL(4, true, false),
	PRECIFICACAO(5, false, true),
	MANUAL(6, false, true);

	private final Integer id;
	private final String descricao;
	private final boolean calcularCustoMedio;
	private final boolean permiteAlterarProdutoFilial;

	private CustoOrigem(Integer id, boolean calcularCustoMedio, boolean permiteAlterarProdutoFilial) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.calcularCustoMedio = calcularCustoMedio;
		this.permiteAlterarProdutoFilial = permiteAlterarProdutoFilial;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isCalcularCustoMedio() {
		return calcularCustoMedio;
	}

	public boolean isPermiteAlterarProdutoFilial() {
		return permiteAlterarProdutoFilial;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
