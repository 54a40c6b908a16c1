package Sistema.Model;

import java.math.BigDecimal;

/**
 * Holds one totalling record: identifiers, product code and name, and BigDecimal quantities, with
 * pending checks that look only at whether falta or sobra is positive. It also has a static helper
 * that turns a string back into characters with two alternating XOR keys.
 */
public class VasilhameTotalizacao
{
	private String codigoVasilhame;
	private Long idVasilhame;
	private String codigoProduto;
	private String nomeProduto;
	private BigDecimal quantidade;
	private BigDecimal quantidadeVasilhame;
	/**
	 * isSobra and isPendente read this field with compareTo, so it must be set before they are
	 * called; a null value throws NullPointerException.
	 */
	private BigDecimal sobra;
	/**
	 * isFalta and isPendente read this field with compareTo, so it must be set before they are
	 * called; a null value throws NullPointerException.
	 */
	private BigDecimal falta;
	private BigDecimal valorPagar;

	 	public String getCodigoProduto() {
		 	return codigoProduto;
	 	}

	 	public void setCodigoProduto(String codigoProduto) {
		 	this.codigoProduto = codigoProduto;
	 	}

	 	public Long getIdVasilhame() {
		 	return idVasilhame;
	 	}

	 	public void setIdVasilhame(Long idVasilhame) {
		 	this.idVasilhame = idVasilhame;
	 	}

	 	public String getCodigoVasilhame() {
		 	return codigoVasilhame;
	 	}

	 	public void setCodigoVasilhame(String codigoVasilhame) {
		 	this.codigoVasilhame = codigoVasilhame;
	 	}

	public String getNomeProduto()
	{
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto)
	{
		this.nomeProduto = nomeProduto;
	}

	public BigDecimal getQuantidade()
	{
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade)
	{
		this.quantidade = quantidade;
	}

	public BigDecimal getQuantidadeVasilhame()
	{
		return quantidadeVasilhame;
	}

	public void setQuantidadeVasilhame(BigDecimal quantidadeVasilhame)
	{
		this.quantidadeVasilhame = quantidadeVasilhame;
	}

	public BigDecimal getFalta()
	{
		return falta;
	}

	public void setFalta(BigDecimal falta)
	{
		this.falta = falta;
	}

	public BigDecimal getSobra()
	{
		return sobra;
	}

	public void setSobra(BigDecimal sobra)
	{
		this.sobra = sobra;
	}

	public BigDecimal getValorPagar()
	{
		return valorPagar;
	}

	public void setValorPagar(BigDecimal valorPagar)
	{
		this.valorPagar = valorPagar;
	}

	/**
	 * The || short-circuits, so when falta is positive sobra is never read and a null sobra does
	 * not fail. Both values zero or negative give false.
	 */
	public boolean isPendente()
	{
		if(isFalta() || isSobra())
			return true;
		return false;
	}

	public boolean isFalta()
	{
		// compareTo ignores scale, so 0.00 counts as zero and gives false. A negative falta also
		// gives false.
		if(falta.compareTo(BigDecimal.ZERO) > 0)
			return true;
		return false;
	}

	public boolean isSobra()
	{
		if(sobra.compareTo(BigDecimal.ZERO) > 0)
			return true;
		return false;
	}
	
	
	
	// Decodifica, a partir do fim, alternando duas chaves XOR por caractere
	public static String decodeString(String encoded) {
		// Shift binds tighter than XOR, so each key is the XOR of a shifted value with a small XOR
		// result. One key is applied to the last character, the other to the one before it.
		int xorKeyLast = 4 << 3 ^ (2 ^ 5);
		int xorKeyPrevious = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);

		// A null argument throws NullPointerException here.
		int len = encoded.length();
		char[] result = new char[len];

		// Walks from the last index down in steps of two, so which key a character gets depends on
		// its distance from the end. For length 3, index 2 takes xorKeyLast, index 1 takes
		// xorKeyPrevious and index 0 takes xorKeyLast again.
		for (int i = len - 1; i >= 0; i -= 2) {
			result[i] = (char) (encoded.charAt(i) ^ xorKeyLast);
			// For odd lengths the last pass has i equal to 0, and this guard keeps it from writing
			// index -1.
			if (i - 1 >= 0)
				result[i - 1] = (char) (encoded.charAt(i - 1) ^ xorKeyPrevious);
		}

		return new String(result);
	}

	/**
	 * Returns the argument unchanged.
	 */
	public static String decryptString(String s) {
		return s;
	}
}
