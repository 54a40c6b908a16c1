/*
 * Gives each transfer requisition state an Integer id, a description from XorStringDecoderA.decode
 * and two flags saying whether it may still be billed or requisitioned; in tests membership.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum StatusRequisicaoTransferencia implements AbstractEnum<Integer> {

	/**
	 * Every state except FATURADO may be billed; requisitioning is refused for REQUISICAO_GERADA,
	 * FATURADO_PARCIAL_REQUISICAO_GERADA and FATURADO, while the partial variants still allow it.
	 */
	FATURADO_PARCIAL(0, true, true),
	REQUISICAO_GERADA(1, true, false),
	REQUISICAO_GERADA_PARCIAL(2, true, true),
	FATURADO_PARCIAL_REQUISICAO_GERADA(3, true, false),
	FATURADO_PARCIAL_REQUISICAO_GERADA_PARCIAL(4, true, true),
	ABERTO(5, true, true),
	FATURADO(6, false, false);

	private final Integer id;
	private final String descricao;
	private final boolean podeFaturar;
	private final boolean podeRequisitar;

	private StatusRequisicaoTransferencia(Integer id, boolean podeFaturar, boolean podeRequisitar) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.podeFaturar = podeFaturar;
		this.podeRequisitar = podeRequisitar;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPodeFaturar() {
		return podeFaturar;
	}

	public boolean isPodeRequisitar() {
		return podeRequisitar;
	}

	public boolean in(StatusRequisicaoTransferencia... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
