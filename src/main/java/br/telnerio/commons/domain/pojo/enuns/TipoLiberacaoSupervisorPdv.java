/*
 * Enumerates the PDV actions that need supervisor release, with ids 0 to 39 in declaration order.
 * Each constant carries a grupo and a propriedade, both produced by XorStringDecoderA.decode while
 * the enum class initializes, plus a flag telling whether the release is recorded when the action
 * runs. The getters return these fields unchanged. toString returns descricao, so any display of a
 * constant shows descricao rather than its name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoLiberacaoSupervisorPdv implements AbstractEnum<Integer> {

	/**
	 * The arguments are, in order, id, grupo, propriedade and flag. Each constant decodes two
	 * strings here and one more in the constructor, so class initialization makes 120 decode
	 * calls, once. An exception from any of them prevents the enum from loading at all.
	 */
	VASILHAME(0, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	DESCONTO_ITEM_DAV(1, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true),
	PAGAMENTO_CARTEIRA_DIGITAL_SEM_CONFIRMACAO(2, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	LIBERA_QUANTIDADE(3, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	LIBERAR_CONFERENCIA_PESO_AUTO_ATENDIMENTO(4, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	RECUPERAR_VENDA(5, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	SANGRIA(6, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	SUPRIMENTO(7, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	DESATIVAR_CONFERENCIA_PESO(8, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	AGUARDAR_VENDA(9, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	SALDO_ESTOQUE_NEGATIVO(10, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	LIMITE_EXTRAPOLADO(11, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	CANCELA_OPERACAO(12, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	CARGA_BASE_LOCAL(13, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	DESCONTO_ITEM(14, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true),
	DESCONTO_SUBTOTAL(15, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true),
	CADASTRAR_SENHA_PINPAD(16, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	RECEBIMENTO(17, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	GERA_ATO_COTEPE_1704(18, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	RETIRADA_CHEQUE(19, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	IMPORTAR_DAV(20, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	ABRE_GAVETA(21, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true),
	CANCELA_ITEM(22, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true),
	REIMPRIMIR_DOCUMENTO(23, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	CONSULTAR_PRODUTO(24, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	CLIENTE_BLOQUEADO(25, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	CLIENTE_EM_ATRASO(26, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	TROCAR_MERCADORIA(27, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	ALTERAR_PAUTA_PRECO(28, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true),
	ALTERAR_QUANTIDADE(29, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	LIBERAR_MEIO_PAGAMENTO(30, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	CANCELA_VENDA_ABERTA(31, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	PROGAMA_HORARIO_VERAO(32, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	LIBERA_PRECO_MINIMO(33, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true),
	VALE_GAS(34, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	IMPORTACAO_REDUCAOZ(35, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	DIGITAR_PESO(36, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true),
	IMPORTA_ATO_COTEPE_1704(37, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	FECHAMENTO_PDV(38, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false),
	/**
	 * OUTRAS_FUNCOES ends the list with id 39. A new constant needs an unused id, because getId is
	 * the AbstractEnum key and two constants with the same id could not be told apart by it.
	 */
	OUTRAS_FUNCOES(39, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false);

	private final Integer id;
	private final String descricao;
	private final String grupo;
	private final String propriedade;
	/**
	 * True only for DESCONTO_ITEM_DAV, DESCONTO_ITEM, DESCONTO_SUBTOTAL, ABRE_GAVETA,
	 * CANCELA_ITEM, ALTERAR_PAUTA_PRECO, LIBERA_PRECO_MINIMO and DIGITAR_PESO; the other 32
	 * constants pass false.
	 */
	private final boolean gravarLiberacaoAoExecutarAcao;

	private TipoLiberacaoSupervisorPdv(Integer id, String grupo, String propriedade, boolean gravarLiberacaoAoExecutarAcao) {
		this.id = id;
		// Only descricao is computed in the constructor; grupo and propriedade arrive already
		// decoded from the constant declarations above.
		this.descricao = XorStringDecoderA.decode("");
		this.grupo = grupo;
		this.propriedade = propriedade;
		this.gravarLiberacaoAoExecutarAcao = gravarLiberacaoAoExecutarAcao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getGrupo() {
		return grupo;
	}

	public String getPropriedade() {
		return propriedade;
	}

	/**
	 * Reports the per-constant flag. For example, it returns true for ABRE_GAVETA and false for
	 * SANGRIA.
	 */
	public boolean isGravarLiberacaoAoExecutarAcao() {
		return gravarLiberacaoAoExecutarAcao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
