/*
 * Classifies every point-of-sale operation by an Integer id whose sign marks whether it finished,
 * and groups the types for sale, fiscal-receipt, billing and replication checks.
 * getTipoNaoConcluido and getTipoConcluido move a type between its finished and unfinished forms,
 * and isConcluido tells which side a type is on. The static id arrays are rebuilt on each call,
 * and isCupomFiscal searches one of them by id.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoOperacao implements AbstractEnum<Integer> {

	// concluídos com id > 0, não concluídos com id < 0: o PDV e o servidor leem id <= 0 como não concluída
	VENDA(42),
	VENDA_MANUAL(1),
	EMISSAO_NFE(2),
	VENDA_NAO_CONCLUIDA(-3),
	EMISSAO_NFE_NAO_CONCLUIDO(-4),
	RESGATE_CARTAO_FIDELIDADE(5),
	DESCARGA_PREVENDAS(6),
	SANGRIA(7),
	SUPRIMENTO(8),
	VENDA_ENTREGA_FUTURA(9),
	CONSULTA_PRECO(10),
	RECEBIMENTO(11),
	RECARGA_CELULAR(12),
	SUPRIMENTO_AUTOMATICO(13),
	RPS(14),
	PRE_PAGO(15),
	VALE_PRESENTE(16),
	CORRESPONDENTE_BANCARIO(17),
	ADIANTAMENTO(18),
	SOBRA_CAIXA(19),
	FALTA_CAIXA(20),
	PAGAMENTO_PARCIAL(21),
	VALE_GAS(22),
	TICKET_REFEICAO(23),
	ACERTO_CARTAO_FIDELIDADE(24),
	CANCELADO_SAT(25),
	TROCO_REPIQUE(26),
	CANCELAMENTO_RECEBIMENTO(27),
	CANCELAMENTO_CORRESPONDENTE_BANCARIO(28),
	DOACAO(29),
	VENDA_CONTRATO_FINANCIAMENTO(30),
	VENDA_ENTREGA_FUTURA_CONTRATO_FINANCIAMENTO(31),
	VENDA_ENTREGA_FUTURA_LISTA_PRESENTES(32),
	VENDA_GARANTIA_ESTENDIDA(33),
	SANGRIA_AUTOMATICA(34),
	NFCE_OPERACAO_NAO_FISCAL(35),
	DOCUMENTO_REJEITADO_NAO_CONCLUIDO(-36),
	RPS_NAO_CONCLUIDO(-37),
	VENDA_COM_ENTREGA(38),
	NFCE_OPERACAO_NAO_FISCAL_NAO_CONCLUIDO(-39),
	SAIDA(40),
	ENTRADA(41);

	private final Integer id;
	private final String descricao;

	private TipoOperacao(Integer id) {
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

	public boolean in(TipoOperacao... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * Holds the same set as getListaFaturadas, written as constants: the cupom fiscal types plus
	 * EMISSAO_NFE. Unfinished types such as VENDA_NAO_CONCLUIDA return false.
	 */
	public boolean isVenda() {
		return Arrays.asList(VENDA, VENDA_MANUAL, VENDA_ENTREGA_FUTURA, VENDA_CONTRATO_FINANCIAMENTO, VENDA_ENTREGA_FUTURA_CONTRATO_FINANCIAMENTO, VENDA_ENTREGA_FUTURA_LISTA_PRESENTES, VENDA_GARANTIA_ESTENDIDA, VENDA_COM_ENTREGA, EMISSAO_NFE).contains(this);
	}

	public static Integer[] getTiposCupomFiscal() {
		return new Integer[] { VENDA.id, VENDA_MANUAL.id, VENDA_ENTREGA_FUTURA.id, VENDA_CONTRATO_FINANCIAMENTO.id, VENDA_ENTREGA_FUTURA_CONTRATO_FINANCIAMENTO.id, VENDA_ENTREGA_FUTURA_LISTA_PRESENTES.id, VENDA_GARANTIA_ESTENDIDA.id, VENDA_COM_ENTREGA.id };
	}

	public static Integer[] getListaFaturadas() {
		return new Integer[] { VENDA.id, VENDA_MANUAL.id, VENDA_ENTREGA_FUTURA.id, VENDA_CONTRATO_FINANCIAMENTO.id, VENDA_ENTREGA_FUTURA_CONTRATO_FINANCIAMENTO.id, VENDA_ENTREGA_FUTURA_LISTA_PRESENTES.id, VENDA_GARANTIA_ESTENDIDA.id, VENDA_COM_ENTREGA.id, EMISSAO_NFE.id };
	}

	/**
	 * Besides CONSULTA_PRECO, lists exactly the five negative ids, which are the same types
	 * isConcluido rejects.
	 */
	public static Integer[] getTiposNaoReplicar() {
		return new Integer[] { CONSULTA_PRECO.id, VENDA_NAO_CONCLUIDA.id, EMISSAO_NFE_NAO_CONCLUIDO.id, DOCUMENTO_REJEITADO_NAO_CONCLUIDO.id, RPS_NAO_CONCLUIDO.id, NFCE_OPERACAO_NAO_FISCAL_NAO_CONCLUIDO.id };
	}

	/**
	 * Only four types have an unfinished form. Any other type, including ones already unfinished,
	 * comes back unchanged; for example, SANGRIA stays SANGRIA.
	 */
	public TipoOperacao getTipoNaoConcluido() {
		switch (this) {
		case VENDA:
			return VENDA_NAO_CONCLUIDA;
		case EMISSAO_NFE:
			return EMISSAO_NFE_NAO_CONCLUIDO;
		case RPS:
			return RPS_NAO_CONCLUIDO;
		case NFCE_OPERACAO_NAO_FISCAL:
			return NFCE_OPERACAO_NAO_FISCAL_NAO_CONCLUIDO;
		default:
			return this;
		}
	}

	/**
	 * Reverses getTipoNaoConcluido, except for DOCUMENTO_REJEITADO_NAO_CONCLUIDO (-36), which has
	 * no finished twin and maps to VENDA. Thus VENDA goes to VENDA_NAO_CONCLUIDA (-3) and back to
	 * VENDA (42), but -36 goes to VENDA and then to -3, not back to -36.
	 */
	public TipoOperacao getTipoConcluido() {
		switch (this) {
		case VENDA_NAO_CONCLUIDA:
			return VENDA;
		case EMISSAO_NFE_NAO_CONCLUIDO:
			return EMISSAO_NFE;
		case RPS_NAO_CONCLUIDO:
			return RPS;
		case NFCE_OPERACAO_NAO_FISCAL_NAO_CONCLUIDO:
			return NFCE_OPERACAO_NAO_FISCAL;
		case DOCUMENTO_REJEITADO_NAO_CONCLUIDO:
			return VENDA;
		default:
			return this;
		}
	}

	public boolean isConcluido() {
		return !Arrays.asList(VENDA_NAO_CONCLUIDA, EMISSAO_NFE_NAO_CONCLUIDO, RPS_NAO_CONCLUIDO, NFCE_OPERACAO_NAO_FISCAL_NAO_CONCLUIDO, DOCUMENTO_REJEITADO_NAO_CONCLUIDO).contains(this);
	}

	/**
	 * Looks the numeric id up in getTiposCupomFiscal, so EMISSAO_NFE (2) gives false even though
	 * isVenda is true for it.
	 */
	public boolean isCupomFiscal() {
		return Arrays.asList(getTiposCupomFiscal()).contains(id);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
