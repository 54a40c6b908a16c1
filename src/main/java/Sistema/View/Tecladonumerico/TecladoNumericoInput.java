/*
 * Holds the characters typed on the keypad in a StringBuilder, together with a description, a
 * length limit and flags for accepting an empty entry and decimals. The keypad appends with add,
 * checks isTamanhoMaximo, isVazio and isAceitaVazio, and displays getStringFormatada. Subclasses
 * change only the formatting or the limit check; here the formatted string is the raw text.
 */
package Sistema.View.Tecladonumerico;

public class TecladoNumericoInput {
	/**
	 * Protected so subclasses can format from it directly; limpar replaces it with a new builder
	 * instead of clearing it.
	 */
	protected StringBuilder sb = new StringBuilder();
	private String descricao;
	private int tamanhoMaximo;
	private boolean aceitaVazio;
	/**
	 * Defaults to true, so the point key is accepted unless it is turned off.
	 */
	private boolean aceitaCasasDecimais = true;

	public TecladoNumericoInput(String descricao, int tamanhoMaximo) {
		this.descricao = descricao;
		this.tamanhoMaximo = tamanhoMaximo;
	}

	public String getDescricao() {
		return this.descricao;
	}

	public int getTamanhoMaximo() {
		return this.tamanhoMaximo;
	}

	public boolean isAceitaVazio() {
		return this.aceitaVazio;
	}

	public void setAceitaVazio(boolean aceitaVazio) {
		this.aceitaVazio = aceitaVazio;
	}

	public boolean isVazio() {
		return this.sb.length() == 0;
	}

	public String getString() {
		return this.sb.toString();
	}

	public void limpar() {
		this.sb = new StringBuilder();
	}

	public String getStringFormatada() {
		return this.sb.toString();
	}

	public void add(int keyCode) {
		// The cast turns ASCII codes into characters, so 48 to 57 append '0' to '9'; the code
		// itself is not checked here.
		this.sb.append((char)keyCode);
	}

	public void setAceitaCasasDecimais(boolean aceitaCasasDecimais) {
		this.aceitaCasasDecimais = aceitaCasasDecimais;
	}

	public boolean isAceitaCasasDecimais() {
		return this.aceitaCasasDecimais;
	}

	public boolean isTamanhoMaximo() {
		// Strictly greater: with tamanhoMaximo 8, lengths 0 to 8 still accept a key, so a ninth
		// character goes in before this becomes true.
		return this.sb.length() > this.tamanhoMaximo;
	}

	// Decodes a string by XOR-ing its characters from the end, alternating two keys
	public static String decodeXorString(String crypted) {
		int unusedKey = 4 << 4 ^ (3 ^ 5) << 1;
		int length = crypted.length();
		char[] c = new char[length];
		int evenKey = 4 << 4 ^ (3 << 2 ^ 1);
		int index = length - 1;
		int oddKey = (3 ^ 5) << 3 ^ 1;
		// Same backward walk as in TecladoNumerico: oddKey for the last character, evenKey for the
		// one before, alternating.
		while (index >= 0) {
			c[index] = (char)(crypted.charAt(index) ^ oddKey);
			index--;
			if (index < 0) {
				break;
			}
			c[index] = (char)(crypted.charAt(index) ^ evenKey);
			index--;
		}

		return new String(c);
	}

	public static String IIiIiiiIIIII(String s) {
		// Returns its argument unchanged, as decodifica does.
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}
}
