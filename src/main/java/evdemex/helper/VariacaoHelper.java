/*
 * Converts the variations text of a sold item, items split by ';', each an order number and a
 * quantity, to and from a map of order to quantity. getDescricao hands the text to
 * VariacaoCommonRN for the readable description. toMap parses the text and toString writes a map
 * back. The map keeps the text order, so a parse followed by a write keeps the items in sequence.
 */
package evdemex.helper;

import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

/**
 * Variações (grade) de um item vendido, guardadas no texto "ordem e quantidade;ordem e quantidade...", como as lê
 * VariacaoCommonRN.getDescricaoPorVariacoesQuantidade.
 */
public final class VariacaoHelper {

	private static final char SEPARADOR_ITENS = ';';
	/**
	 * Group 1 is the order digits, then one or more characters that are neither digits nor '-',
	 * then the quantity, which may be negative; e.g. "3x-2" gives 3 -> -2.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\d+)[^\\d-]+(-?\\d+)");

	private VariacaoHelper() {
	}

	// descrição das variações com as quantidades, para a descrição adicional do item
	public static String getDescricao(Long idProduto, String variacoes) {
		// Missing product or text gives "" without calling VariacaoCommonRN.
		if (idProduto == null || variacoes == null || variacoes.isEmpty()) {
			return "";
		}
		return VariacaoCommonRN.getInstance().getDescricaoPorVariacoesQuantidade(idProduto, variacoes);
	}

	// ordem da variação -> quantidade
	public static Map<Integer, Integer> toMap(String variacoes) {
		Map<Integer, Integer> mapa = new LinkedHashMap<>();
		if (variacoes == null || variacoes.isEmpty()) {
			return mapa;
		}
		for (String item : variacoes.split(String.valueOf(SEPARADOR_ITENS))) {
			Matcher matcher = ITEM.matcher(item.trim());
			// Items that do not match the whole pattern (after trim) are silently skipped, so
			// "abc;2x5" gives only 2 -> 5.
			if (matcher.matches()) {
				// A repeated order is summed: "1x2;1x3" gives 1 -> 5. Digits beyond the int range
				// make Integer.valueOf throw NumberFormatException.
				mapa.merge(Integer.valueOf(matcher.group(1)), Integer.valueOf(matcher.group(2)), Integer::sum);
			}
		}
		return mapa;
	}

	public static String toString(Map<Integer, Integer> variacoes) {
		if (variacoes == null || variacoes.isEmpty()) {
			return "";
		}
		StringBuilder texto = new StringBuilder(variacoes.size() * 8);
		for (Map.Entry<Integer, Integer> variacao : variacoes.entrySet()) {
			// Entries with a null quantity are left out, and the separator is only written between
			// entries actually written.
			if (variacao.getValue() == null) {
				continue;
			}
			if (texto.length() > 0) {
				texto.append(SEPARADOR_ITENS);
			}
			texto.append(variacao.getKey()).append(XorStringDecoderB.decode("")).append(variacao.getValue());
		}
		return texto.toString();
	}
}
