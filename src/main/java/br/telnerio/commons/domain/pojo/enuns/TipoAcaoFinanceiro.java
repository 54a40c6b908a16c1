/*
 * Defines the financial actions a document type can perform. Each carries an id, a default place
 * of use (receive, pay or both), a default kind of use, and the NF-e payment form it maps to.
 * getListaOpcoes filters the constants by place and kind of use, and getListaOpcoesInteger turns
 * that result into ids. getListaFiltrarNfe returns the fixed set whose entries feed NF-e payments,
 * and isVisivelNoRecibo decides receipt visibility from the NF-e form alone.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import unnamed.XorStringDecoderA;

public enum TipoAcaoFinanceiro implements AbstractEnum<Integer> {

	/**
	 * Ids run from 0 to 21 in declaration order. getListaOpcoesInteger returns them as the result,
	 * so they must stay unique.
	 */
	CHEQUE(0, LocalUsoTipoDocumentoFinanceiro.AMBOS, TipoUsoTipoDocumentoFinanceiro.AMBOS, FormaPagamentoNFE.CHEQUE),
	TROCA_ENDOSSO(1, LocalUsoTipoDocumentoFinanceiro.AMBOS, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.OUTROS),
	RECEBER_CARTAO_DEBITO(2, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.AMBOS, FormaPagamentoNFE.CARTAO_DEBITO),
	RECEBER_CARTAO_CREDITO(3, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.AMBOS, FormaPagamentoNFE.CARTAO_CREDITO),
	PAGAR_CARTAO_DEBITO(4, LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.AMBOS, FormaPagamentoNFE.CARTAO_DEBITO),
	PAGAR_CARTAO_CREDITO(5, LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.AMBOS, FormaPagamentoNFE.CARTAO_CREDITO),
	CHEQUE_TERCEIRO(6, LocalUsoTipoDocumentoFinanceiro.AMBOS, TipoUsoTipoDocumentoFinanceiro.AMBOS, FormaPagamentoNFE.CHEQUE),
	RECEBER(7, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.AMBOS, FormaPagamentoNFE.DUPLICATA),
	CARTEIRA_DIGITAL(8, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.AMBOS, FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL),
	DEVOLUCAO(9, LocalUsoTipoDocumentoFinanceiro.AMBOS, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.OUTROS),
	BAIXA(10, LocalUsoTipoDocumentoFinanceiro.AMBOS, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.OUTROS),
	ADIANTAMENTO_CLIENTE(11, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO, FormaPagamentoNFE.CREDITO_LOJA),
	PIX(12, LocalUsoTipoDocumentoFinanceiro.AMBOS, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.PIX),
	CONTA_CORRENTE(13, LocalUsoTipoDocumentoFinanceiro.AMBOS, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.OUTROS),
	ADIANTAMENTO_FORNECEDOR(14, LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO, FormaPagamentoNFE.OUTROS),
	PAGAR(15, LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.AMBOS, FormaPagamentoNFE.DUPLICATA),
	CAIXA(16, LocalUsoTipoDocumentoFinanceiro.AMBOS, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.DINHEIRO),
	DEPOSITO_CHEQUE(17, LocalUsoTipoDocumentoFinanceiro.AMBOS, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.OUTROS),
	PAGAMENTO_ADIANTAMENTO_CLIENTE(18, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO),
	PAGAMENTO_ADIANTAMENTO_FORNECEDOR(19, LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.OUTROS),
	PAGA_PRE_PAGO(20, LocalUsoTipoDocumentoFinanceiro.RECEBER, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, FormaPagamentoNFE.OUTROS),
	GERA_PRE_PAGO(21, LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO, FormaPagamentoNFE.OUTROS);

	private final Integer id;
	private final String descricao;
	/**
	 * Default place of use. AMBOS makes the action match any requested place in getListaOpcoes.
	 */
	private final LocalUsoTipoDocumentoFinanceiro localUsoDefault;
	/**
	 * Default kind of use. AMBOS likewise matches any requested kind, while CADASTRAMENTO and
	 * FORMA_PAGAMENTO_RECEBIMENTO match only their own value.
	 */
	private final TipoUsoTipoDocumentoFinanceiro tipoUsoDefault;
	/**
	 * NF-e payment form the action maps to. Many actions share OUTROS, which isVisivelNoRecibo
	 * treats as hidden.
	 */
	private final FormaPagamentoNFE formaPagamentoNFe;

	private TipoAcaoFinanceiro(Integer id, LocalUsoTipoDocumentoFinanceiro localUsoDefault, TipoUsoTipoDocumentoFinanceiro tipoUsoDefault, FormaPagamentoNFE formaPagamentoNFe) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.localUsoDefault = localUsoDefault;
		this.tipoUsoDefault = tipoUsoDefault;
		this.formaPagamentoNFe = formaPagamentoNFe;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public LocalUsoTipoDocumentoFinanceiro getLocalUsoDefault() {
		return localUsoDefault;
	}

	public TipoUsoTipoDocumentoFinanceiro getTipoUsoDefault() {
		return tipoUsoDefault;
	}

	public FormaPagamentoNFE getFormaPagamentoNFe() {
		return formaPagamentoNFe;
	}

	/**
	 * Returns true when this action is among the arguments; an empty call returns false.
	 */
	public boolean in(TipoAcaoFinanceiro... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * Walks values() in declaration order, so the result stays sorted by id. A null argument
	 * disables that criterion, so passing null for both returns all 22 actions.
	 */
	public static List<TipoAcaoFinanceiro> getListaOpcoes(LocalUsoTipoDocumentoFinanceiro localUso, TipoUsoTipoDocumentoFinanceiro tipoUso) {
		List<TipoAcaoFinanceiro> lista = new ArrayList<>();
		for (TipoAcaoFinanceiro acao : values()) {
			// An action passes each criterion when the filter is null, when its default is AMBOS,
			// or when its default equals the filter. For example, RECEBER with CADASTRAMENTO keeps
			// CHEQUE (AMBOS, AMBOS) and ADIANTAMENTO_CLIENTE (RECEBER, CADASTRAMENTO). It drops
			// PIX, whose kind is FORMA_PAGAMENTO_RECEBIMENTO, and PAGAR, whose place is PAGAR.
			// Passing AMBOS as a filter keeps only actions whose default is AMBOS.
			if ((localUso == null || acao.localUsoDefault == LocalUsoTipoDocumentoFinanceiro.AMBOS || localUso.equals(acao.localUsoDefault))
					&& (tipoUso == null || acao.tipoUsoDefault == TipoUsoTipoDocumentoFinanceiro.AMBOS || tipoUso.equals(acao.tipoUsoDefault))) {
				lista.add(acao);
			}
		}
		return lista;
	}

	/**
	 * Applies the same filter as getListaOpcoes, reduced to ids in the same order; with both
	 * filters null it gives 0 through 21.
	 */
	public static List<Integer> getListaOpcoesInteger(LocalUsoTipoDocumentoFinanceiro localUso, TipoUsoTipoDocumentoFinanceiro tipoUso) {
		List<Integer> lista = new ArrayList<>();
		for (TipoAcaoFinanceiro acao : getListaOpcoes(localUso, tipoUso)) {
			lista.add(acao.id);
		}
		return lista;
	}

	/** Acoes cujos lancamentos viram pagamentos da NF-e; com adiantamentos, inclui os creditos do cliente. */
	public static List<TipoAcaoFinanceiro> getListaFiltrarNfe(boolean incluirAdiantamentos) {
		// Copies the values into an ArrayList because Arrays.asList alone is fixed-size, and the
		// add calls below would then throw UnsupportedOperationException. A new list is built on
		// every call.
		List<TipoAcaoFinanceiro> lista = new ArrayList<>(Arrays.asList(CAIXA, CHEQUE, RECEBER, RECEBER_CARTAO_CREDITO, RECEBER_CARTAO_DEBITO, PIX, CARTEIRA_DIGITAL));
		// With adiantamentos the list grows from 7 to 9 entries, with ADIANTAMENTO_CLIENTE and
		// PAGAMENTO_ADIANTAMENTO_CLIENTE appended at the end.
		if (incluirAdiantamentos) {
			lista.add(ADIANTAMENTO_CLIENTE);
			lista.add(PAGAMENTO_ADIANTAMENTO_CLIENTE);
		}
		return lista;
	}

	/** Formas de pagamento de fato (dinheiro, cheque, cartao, pix...) aparecem no recibo; lancamentos internos nao. */
	public boolean isVisivelNoRecibo() {
		// A null form, OUTROS or DUPLICATA hides the action. For example, CAIXA (DINHEIRO) and PIX
		// are visible, while RECEBER and PAGAR (both DUPLICATA) and BAIXA (OUTROS) are not.
		return formaPagamentoNFe != null && formaPagamentoNFe != FormaPagamentoNFE.OUTROS && formaPagamentoNFe != FormaPagamentoNFE.DUPLICATA;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
