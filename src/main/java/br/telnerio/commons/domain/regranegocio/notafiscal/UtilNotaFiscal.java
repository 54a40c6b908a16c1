/*
 * Holds fixed CFOP lists as unmodifiable strings, with checks that match a nature's code against
 * them by prefix. It also derives the note number from an access key and decides whether a note's
 * total has had the desonerated ICMS taken off. Every method is static, and the lists are built
 * once when the class loads.
 */
package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalNFE;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Regras de CFOP e de totais usadas na emissão e na escrituração das notas fiscais.
 */
public final class UtilNotaFiscal {

	private static final List<String> CFOP_BONIFICACAO = cfops(1910, 2910, 5910, 6910);

	private static final List<String> CFOP_TRANSFERENCIA_SAIDA = cfops(5151, 5152, 5153, 5155, 5156, 5208, 5209, 5408, 5409, 5552, 5557, 5658, 5659, 6151, 6152, 6153, 6155, 6156, 6208, 6209, 6408, 6409, 6552, 6557, 6658, 6659);

	private static final List<String> CFOP_TRANSFERENCIA_ENTRADA = cfops(1151, 1152, 1153, 1154, 1208, 1209, 1408, 1409, 1552, 1557, 1658, 1659, 2151, 2152, 2153, 2154, 2208, 2209, 2408, 2409, 2552, 2557, 2658, 2659);

	private static final List<String> CFOP_DRAWBACK = cfops(3127, 7127);

	private static final List<String> CFOP_EXPORTACAO_INDIRETA = cfops(7501);

	private static final List<String> CFOP_DEVOLUCAO_EXPORTACAO = cfops(3201, 3202, 3211, 3503, 3553);

	private UtilNotaFiscal() {
	}

	/**
	 * Turns the int codes into strings so that they can be compared with the digits read from a
	 * NaturezaOperacao code.
	 */
	private static List<String> cfops(int... codigos) {
		List<String> lista = new ArrayList<>();
		for (int codigo : codigos) {
			lista.add(String.valueOf(codigo));
		}
		return Collections.unmodifiableList(lista);
	}

	public static List<String> getListaCFOPBonificacao() {
		return CFOP_BONIFICACAO;
	}

	public static List<String> getListaCFOPTransferenciaSaida() {
		return CFOP_TRANSFERENCIA_SAIDA;
	}

	public static List<String> getListaCFOPTransferenciaEntrada() {
		return CFOP_TRANSFERENCIA_ENTRADA;
	}

	/**
	 * Returns a new, mutable list on each call: the 26 outgoing codes followed by the 24 incoming
	 * ones.
	 */
	public static List<String> getListaCFOPTransferencia() {
		List<String> lista = new ArrayList<>(CFOP_TRANSFERENCIA_SAIDA);
		lista.addAll(CFOP_TRANSFERENCIA_ENTRADA);
		return lista;
	}

	private static String codigo(NaturezaOperacao naturezaOperacao) {
		return naturezaOperacao == null ? null : Util.apenasNumeros(naturezaOperacao.getCodigo());
	}

	/**
	 * Matches by prefix, so a CFOP is accepted if it starts with any listed code. A null or empty
	 * CFOP is never matched.
	 */
	private static boolean inicia(String cfop, List<String> lista) {
		return !Util.stringNullOrEmpty(cfop) && lista.stream().anyMatch(cfop::startsWith);
	}

	public static boolean isCfopDrawback(NaturezaOperacao naturezaOperacao) {
		return inicia(codigo(naturezaOperacao), CFOP_DRAWBACK);
	}

	public static boolean isCfopExportacaoIndireta(NaturezaOperacao naturezaOperacao) {
		return inicia(codigo(naturezaOperacao), CFOP_EXPORTACAO_INDIRETA);
	}

	public static boolean isCfopDevolucaoExportacao(String cfop) {
		return inicia(Util.apenasNumeros(cfop), CFOP_DEVOLUCAO_EXPORTACAO);
	}

	/** CFOP de operação com o exterior (grupo 3 ou 7). */
	private static boolean isCfopExterior(NaturezaOperacao naturezaOperacao) {
		String cfop = codigo(naturezaOperacao);
		if (Util.stringNullOrEmpty(cfop)) {
			return false;
		}
		// Character.digit returns -1 for a non-digit first character, so such a code is not
		// treated as foreign trade.
		int grupo = Character.digit(cfop.charAt(0), 10);
		return grupo == 3 || grupo == 7;
	}

	/**
	 * Nas operações com o exterior a unidade tributável segue a unidade de exportação do produto, informada
	 * à parte da unidade comercial.
	 */
	public static boolean isCfopExigeUnidadeMedidaTributavel(ParametrosNotaFiscalInterface parametros, NaturezaOperacao naturezaOperacao, Produto produto) {
		// Without a product the answer is always false, even for an import or export note.
		if (produto == null) {
			return false;
		}
		return (parametros != null && (parametros.isExportacao() || parametros.isImportacao())) || isCfopExterior(naturezaOperacao);
	}

	/** Número da nota (nNF) contido na chave de acesso de 44 dígitos, sem os zeros à esquerda. */
	public static String buscarNumeroNotaPorChave(String chave) {
		String numeros = Util.apenasNumeros(chave);
		// Any key that does not reduce to exactly 44 characters gives null.
		if (numeros == null || numeros.length() != 44) {
			return null;
		}
		// Long.parseLong drops the padding, so "000001234" becomes "1234".
		return String.valueOf(Long.parseLong(numeros.substring(25, 34)));
	}

	/** Indica se o emitente abateu o ICMS desonerado do valor total da nota. */
	public static boolean verificaIcmsDesoneradoDescontouTotalNota(TotalNFE total) {
		TotalIcmsNFE icms;
		// Returns false when there is no total, no ICMS totals, or no desonerated amount as judged
		// by Util.bigDecimalNullOrZero.
		if (total == null || (icms = total.getTotalIcms()) == null || Util.bigDecimalNullOrZero(icms.getIcmsDesonerado())) {
			return false;
		}
		// Rebuilds the note total from its parts, with every missing value read as zero through
		// valor.
		BigDecimal semDesoneracao = valor(icms.getProdutos())
				.subtract(valor(icms.getDescontos()))
				.add(valor(icms.getIcmsST()))
				.add(valor(icms.getValorFCPRetidoST()))
				.add(valor(icms.getFrete()))
				.add(valor(icms.getSeguro()))
				.add(valor(icms.getOutrasDespesas()))
				.add(valor(icms.getImportacao()))
				.add(valor(icms.getIpi()))
				.add(valor(icms.getIpiDevolvido()))
				.add(total.getTotalIss() == null ? BigDecimal.ZERO : valor(total.getTotalIss().getServicos()));
		BigDecimal comDesoneracao = semDesoneracao.subtract(icms.getIcmsDesonerado());
		BigDecimal totalNota = valor(icms.getTotal());
		// Returns true only when subtracting the desonerated amount brings the total strictly
		// closer to the declared one. With products 100, desonerated 10 and a declared total of
		// 90, the gaps are 0 and 10, so the result is true. A tie returns false.
		return totalNota.subtract(comDesoneracao).abs().compareTo(totalNota.subtract(semDesoneracao).abs()) < 0;
	}

	private static BigDecimal valor(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
