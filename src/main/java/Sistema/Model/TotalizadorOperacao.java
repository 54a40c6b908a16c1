/*
 * Accumulates a running total for one operation, together with its tax classification, its item
 * list and a reference to its largest item. valorTotal starts at zero and grows through
 * somarValorTotal. maiorItem and itens are only stored here, so choosing the largest item is left
 * to the caller. Static helpers transform strings: one by alternating XOR, and the rest return
 * their input unchanged.
 */
package Sistema.Model;

import br.telnerio.commons.domain.pojo.Item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe para totalizar operacao e guardar o maior item.
 * 
 */

public class TotalizadorOperacao {
	private String tributacao;
	private BigDecimal valorTotal = BigDecimal.ZERO;
	private Item maiorItem;
	/**
	 * Returned live by getItens, so callers add items directly to this list.
	 */
	private List<Item> itens = new ArrayList<Item>();

	public BigDecimal getValorTotal() {
		return this.valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public Item getMaiorItem() {
		return this.maiorItem;
	}

	public void setMaiorItem(Item maiorItem) {
		this.maiorItem = maiorItem;
	}

	public String getTributacao() {
		return this.tributacao;
	}

	public void setTributacao(String tributacao) {
		this.tributacao = tributacao;
	}

	public void somarValorTotal(BigDecimal vlTotal) {
		// BigDecimal is immutable, so the sum replaces the field. A null argument, or a valorTotal
		// set to null, makes add throw NullPointerException.
		this.valorTotal = this.valorTotal.add(vlTotal);
	}

	public List<Item> getItens() {
		return this.itens;
	}

		public static String decodeOperacaoText(final String source) {
		// decodifica o texto com duas chaves XOR alternadas, do fim para o inicio
		int i;
		int j;
		char[] resultado;

		i = 17;
		j = 5;
		resultado = new char[source.length()];

		// Same alternating pattern, using 17 from the last character and 5 for the one before. For
		// a length of 2, index 1 gets 17 and index 0 gets 5.
		for (int k = resultado.length - 1; k >= 0; k--) {
			resultado[k] = (char) (source.charAt(k) ^ i);
			k--;

			if (k < 0) {
				break;
			}

			resultado[k] = (char) (source.charAt(k) ^ j);
		}

		return new String(resultado);
	}
	

	/**
	 * Returns its argument unchanged, as do the two methods that follow.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String decryptString(String s) {
		return s;
	}
}
