package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoRastreabilidadeDocumento implements AbstractEnum<Integer> {

	FECHAMENTO_PDV(0),
	PEDIDO_COMPRA(1),
	REQUISICAO_COMPRA(2),
	NFC_E(3),
	SAT(4),
	ORDEMSERVICO(5),
	NOTAFISCAL(6),
	ENTRADA_PRODUCAO(7),
	COTACAO_COMPRA(8),
	DESMONTAGEM(9),
	MESCLAGEM_DESTINO(10),
	MESCLAGEM_ORIGEM(11),
	PDV(12),
	PEDIDO_FATURAMENTO(13),
	DAV_OS_ORIGEM(14),
	ORCAMENTO_FATURAMENTO_ORIGEM(15),
	DEVOLUCAO(16),
	ORCAMENTO(17),
	PEDIDO(18),
	ORCAMENTO_FATURAMENTO(19),
	CONHECIMENTO_COMPLEMENTO_VIAGEM(20),
	RECLASSIFICACAO(21),
	CARGA(22);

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
