/*
 * Holds one "2131" register of the 2drcst block and turns it into a line of text. Callers fill the
 * four fields through the setters, then getLayout writes the register code followed by the NFe
 * key, the issuer CNPJ, the item number and the quantity, in that fixed order, using helpers
 * inherited from RegistroSped.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "2131", descricao = "")
public class Registro2131drcst extends RegistroSped implements RegistroBloco2drcst {

	public static final long serialVersionUID = 3690409117984099985L;

	private String chaveNfeSubstitutoTributario;
	private String cnpjEmitente;
	/**
	 * Primitive int, so it is 0 until set, and that 0 is what getLayout passes on.
	 */
	private int numeroItem;
	private BigDecimal quantidade;

	public String getChaveNfeSubstitutoTributario() {
		return chaveNfeSubstitutoTributario;
	}

	public void setChaveNfeSubstitutoTributario(String chaveNfeSubstitutoTributario) {
		this.chaveNfeSubstitutoTributario = chaveNfeSubstitutoTributario;
	}

	public String getCnpjEmitente() {
		return cnpjEmitente;
	}

	public void setCnpjEmitente(String cnpjEmitente) {
		this.cnpjEmitente = cnpjEmitente;
	}

	public int getNumeroItem() {
		return numeroItem;
	}

	public void setNumeroItem(int numeroItem) {
		this.numeroItem = numeroItem;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getChaveNfeSubstitutoTributario());
		appendString(sb, getCnpjEmitente());
		appendString(sb, getNumeroItem());
		// Quantity is the only numeric field and is passed with argument 5, where the block B
		// registers pass 2 for their amounts.
		appendNumero(sb, getQuantidade(), 5);
		appendFim(sb);
		return sb.toString();
	}
}
