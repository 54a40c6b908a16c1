/*
 * Holds the barcode and amount of a banking-agent document, is Serializable, and lets both fields
 * be changed after construction. It also carries static string helpers: transformaTexto applies an
 * alternating XOR, while the others return their argument unchanged.
 */
package Sistema.Tef;

import java.io.Serializable;
import java.math.BigDecimal;

public class DocumentoCorrespondenteBancario implements Serializable {
	
	private String codigoBarras;
	private BigDecimal valor;
	
	public DocumentoCorrespondenteBancario(String codigoBarras, BigDecimal valor) {
		this.setCodigoBarras(codigoBarras);
		this.setValor(valor);
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	
    // Percorre o texto do fim para o inicio aplicando XOR com duas chaves alternadas
    public static String transformaTexto(String valor)
    {
        int chave1 = 1 << 3 ^ (2 ^ 5);
        int i = valor.length();
        char[] retorno = new char[i];
        // Because << binds tighter than ^, this is 80 ^ 15 = 95; chave3 below is 6 << 4 = 96.
        int chave2 = 5 << 4 ^ (3 << 2 ^ 3);
        int j = --i;
        // Works backward from the last index, using 96 and 95 in turn. For "abc", c is XORed with
        // 96, b with 95 and a with 96.
        for(int chave3 = (3 ^ 5) << 4; j >= 0; j = i)
        {
            char temp = valor.charAt(i);
            retorno[i--] = (char)(temp ^ chave3);
            // Ends odd-length input after its first character. An empty string never enters the
            // loop and comes back empty.
            if(i < 0)
                break;
            temp = valor.charAt(i);
            retorno[i--] = (char)(temp ^ chave2);
        }

        return new String(retorno);
    }
	

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeBankText(String s) {
		return s;
	}

	public static String decodeText(String s) {
		return s;
	}

	public static String decodeValue(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}
}
