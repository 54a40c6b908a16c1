/*
 * Enumerates the document kinds tracked for traceability, each with an integer id and a
 * description. The ids are neither sequential nor in declaration order (PEDIDO_COMPRA is 10,
 * NOTAFISCAL 2, DESMONTAGEM -27), so storing and looking up a kind must go through getId, never
 * ordinal().
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoRastreabilidadeDocumento implements AbstractEnum<Integer> {

	FECHAMENTO_PDV(100),
	PEDIDO_COMPRA(10),
	REQUISICAO_COMPRA(101),
	NFC_E(102),
	SAT(103),
	ORDEMSERVICO(6),
	NOTAFISCAL(2),
	ENTRADA_PRODUCAO(104),
	COTACAO_COMPRA(105),
	DESMONTAGEM(-27),
	MESCLAGEM_DESTINO(106),
	MESCLAGEM_ORIGEM(107),
	PDV(1),
	PEDIDO_FATURAMENTO(18),
	DAV_OS_ORIGEM(108),
	ORCAMENTO_FATURAMENTO_ORIGEM(109),
	DEVOLUCAO(3),
	ORCAMENTO(8),
	PEDIDO(5),
	ORCAMENTO_FATURAMENTO(43),
	CONHECIMENTO_COMPLEMENTO_VIAGEM(22),
	RECLASSIFICACAO(37),
	CARGA(111);

	private final Integer id;
	private final String descricao;

	private TipoRastreabilidadeDocumento(Integer id) {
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

	/**
	 * True when this constant appears among the arguments; an empty argument list gives false.
	 */
	public boolean in(TipoRastreabilidadeDocumento... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/** O documento rastreado abre numa tela de cadastro: a janela de rastreabilidade tem uma para cada tipo. */
	public boolean isPossuiTransacao() {
		return true;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
