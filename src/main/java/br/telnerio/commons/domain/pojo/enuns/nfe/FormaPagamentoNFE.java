/*
 * Maps each payment means to its two-digit string code and, where one applies, an
 * IndicadorPagamentoNFE. SEM_PAGAMENTO, FALHA and OUTROS carry null, so callers of
 * getIndicadorPagamentoNFE must handle null. Static helpers return fixed subsets for mobile use
 * and for receivables and payables.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Meio de pagamento (campo tPag da NF-e).
 */
public enum FormaPagamentoNFE implements AbstractEnum<String> {

	/**
	 * Ids are zero-padded strings, and the declaration order does not follow them: PIX (17) and
	 * PIX_ESTATICO (20) are declared after SEM_PAGAMENTO (90).
	 */
	DINHEIRO("01", IndicadorPagamentoNFE.AVISTA),
	CHEQUE("02", IndicadorPagamentoNFE.AVISTA),
	CARTAO_CREDITO("03", IndicadorPagamentoNFE.AVISTA),
	CARTAO_DEBITO("04", IndicadorPagamentoNFE.AVISTA),
	CREDITO_LOJA("05", IndicadorPagamentoNFE.PRAZO),
	DUPLICATA("14", IndicadorPagamentoNFE.PRAZO),
	BOLETO("15", IndicadorPagamentoNFE.PRAZO),
	SEM_PAGAMENTO("90", null),
	PIX("17", IndicadorPagamentoNFE.AVISTA),
	PIX_ESTATICO("20", IndicadorPagamentoNFE.AVISTA),
	CREDITO_LOJA_ANTECIPADO("21", IndicadorPagamentoNFE.AVISTA),
	TRANSFERENCIA_CARTEIRA_DIGITAL("18", IndicadorPagamentoNFE.AVISTA),
	FALHA("22", null),
	OUTROS("99", null);

	private final String id;
	private final String descricao;
	private final IndicadorPagamentoNFE indicadorPagamentoNFE;

	private FormaPagamentoNFE(String id, IndicadorPagamentoNFE indicadorPagamentoNFE) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.indicadorPagamentoNFE = indicadorPagamentoNFE;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public IndicadorPagamentoNFE getIndicadorPagamentoNFE() {
		return indicadorPagamentoNFE;
	}

	public boolean in(FormaPagamentoNFE... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * Returns the fixed-size list from Arrays.asList, so callers that try to add or remove
	 * elements get UnsupportedOperationException.
	 */
	public static List<FormaPagamentoNFE> getListaMobile() {
		return Arrays.asList(CARTAO_CREDITO, CARTAO_DEBITO, PIX, TRANSFERENCIA_CARTEIRA_DIGITAL);
	}

	/**
	 * Copies values() into an ArrayList so that removals are allowed. The result keeps declaration
	 * order without SEM_PAGAMENTO and FALHA, leaving 12 of the 14 constants, and OUTROS stays in.
	 */
	public static List<FormaPagamentoNFE> buscarListaReceberPagar() {
		List<FormaPagamentoNFE> lista = new ArrayList<>(Arrays.asList(values()));
		lista.remove(SEM_PAGAMENTO);
		lista.remove(FALHA);
		return lista;
	}

	/** Formas criadas pela NT 2020.006 (PIX e transferencia/carteira digital). */
	public boolean isNt_2020_006() {
		return in(PIX, TRANSFERENCIA_CARTEIRA_DIGITAL);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
