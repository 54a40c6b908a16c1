/*
 * Carries one conditional promotion result, namely its code, description, financing table, final
 * price, month skip and whether the promotion applies to time sales, all filled by the single
 * constructor. Static string helpers sit alongside: decodeString undoes an alternating
 * per-character XOR from the end of the text backward, and four others return their argument as
 * given.
 */
package Sistema.Model;

import java.math.BigDecimal;

public class PromocaoCondicional {
	
	/**
	 * The fields have package access, so classes in Sistema.Model can read and write them without
	 * the accessors.
	 */
	String codigoPromocao;
	String descricao;
	String codigoTabelaFinanciamento;
	BigDecimal precoFinal;
	int pularParaMes;
	boolean aplicaPromocaoPrazo;
	
	public String getCodigoTabelaFinanciamento() {
		return codigoTabelaFinanciamento;
	}	
	
	/**
	 * This is the only constructor, so every instance must be given all six values up front; null
	 * is accepted for each object argument.
	 */
	public PromocaoCondicional(String codigoPromocao, String descricao, String codigoTabelaFinanciamento,
			BigDecimal precoFinal, int pularParaMes, boolean aplicaPromocaoPrazo) {
		this.codigoPromocao = codigoPromocao;
		this.descricao = descricao;
		this.codigoTabelaFinanciamento = codigoTabelaFinanciamento;
		this.precoFinal = precoFinal;
		this.pularParaMes = pularParaMes;
		this.aplicaPromocaoPrazo = aplicaPromocaoPrazo;
	}
	public void setCodigoTabelaFinanciamento(String codigoTabelaFinanciamento) {
		this.codigoTabelaFinanciamento = codigoTabelaFinanciamento;
	}
	public String getCodigoPromocao() {
		return codigoPromocao;
	}
	public void setCodigoPromocao(String codigoPromocao) {
		this.codigoPromocao = codigoPromocao;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public BigDecimal getPrecoFinal() {
		return precoFinal;
	}
	public void setPrecoFinal(BigDecimal precoFinal) {
		this.precoFinal = precoFinal;
	}
	public boolean isAplicaPromocaoPrazo() {
		return aplicaPromocaoPrazo;
	}
	public void setAplicaPromocaoPrazo(boolean aplicaPromocaoPrazo) {
		this.aplicaPromocaoPrazo = aplicaPromocaoPrazo;
	}
	public int getPularParaMes() {
		return pularParaMes;
	}
	public void setPularParaMes(int pularParaMes) {
		this.pularParaMes = pularParaMes;
	}

	// Decodes a string by XOR-ing its chars with two alternating keys, from the last char backwards
	public static String decodeString(String encoded) {
		int unusedKey = 4 << 4 ^ 3;
		int length = encoded.length();
		char[] chars = new char[length];
		// With shift evaluated before XOR, secondKey is 64 ^ 13 = 77 and firstKey below is 32 ^ 3
		// = 35. In a 2-character input, index 1 is XOR-ed with 35 and index 0 with 77.
		int secondKey = 4 << 4 ^ (3 << 2 ^ 1);
		int index;
		int position = index = length - 1;
		int firstKey = 4 << 3 ^ 3;
		for (; position >= 0; position = index) {
			int current = index;
			char charAt = encoded.charAt(current);
			index--;
			chars[current] = (char) (charAt ^ firstKey);
			// For odd lengths the loop exits here after index 0 takes firstKey; for even lengths
			// it ends through the loop condition after index 0 takes secondKey.
			if (index < 0) {
				break;
			}
			int next = index;
			index--;
			chars[next] = (char) (encoded.charAt(next) ^ secondKey);
		}
		return new String(chars);
	}
	

	/**
	 * Returns its argument unchanged, as do the four helpers that follow.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeText(String s) {
		return s;
	}

	public static String decryptString(String s) {
		return s;
	}

	public static String obterTexto(String s) {
		return s;
	}

	public static String xorDecodeString(String s) {
		return s;
	}
}
