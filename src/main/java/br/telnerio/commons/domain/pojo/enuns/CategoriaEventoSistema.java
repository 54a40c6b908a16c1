/*
 * Classifies system events into twenty categories, from REINSTALACAO_LICENCAS to
 * IMPORTACAO_ATO_COTEPE, with Integer ids 0 to 19 that match declaration order. The ids are fields
 * rather than ordinal(), so a new category can go anywhere in the list as long as it takes the
 * next unused id, 20.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum CategoriaEventoSistema implements AbstractEnum<Integer> {

	REINSTALACAO_LICENCAS(0),
	ESTOQUE_INCONSISTENTE(1),
	FECHAMENTO_PDV(2),
	BACKUP(3),
	ERRO(4),
	ERRO_PROCESSAMENTO_OPERACAO(5),
	CADASTRO(6),
	INFORMACAO(7),
	REDUCAO_Z(8),
	LIBERACAO_AUTOMATICA_PRECOS(9),
	RECALCULO_IMPOSTO_OPERACAO(10),
	ATUALIZACAO_SPED_RATEIO(11),
	EMAIL_PENDENCIA_ENVIADO(12),
	EMAIL_PENDENCIA_NAO_ENVIADO(13),
	ANALISE_BASE_SPED_PIS_COFINS(14),
	C3PO(15),
	ATUALIZACAO_BASE_DADOS(16),
	BLOCO_X(17),
	SCANNTECH(18),
	IMPORTACAO_ATO_COTEPE(19);

	private final Integer id;
	private final String descricao;

	private CategoriaEventoSistema(Integer id) {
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
