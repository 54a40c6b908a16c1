/*
 * Holds one E21 record of an Ato COTEPE/ICMS 17/04 file: a payment method and amount for a
 * document. For a fiscal coupon it is keyed by COO and CCF, and for a non-fiscal voucher by COO
 * and GNF. It also carries the reversal indicator with the reversed amount. Defaults of zero and
 * empty text keep blank columns from turning into null.
 */
package evdemex.importacao;

import java.math.BigDecimal;

/**
 * Registro E21 do arquivo do Ato COTEPE/ICMS 17/04: um meio de pagamento de cupom fiscal ou de
 * comprovante não fiscal.
 */
public class ImportaAtoCotepe1704_E21 {

	private int coo;
	private int ccf;
	/**
	 * Set for non-fiscal vouchers; for a fiscal coupon the CCF identifies the document instead.
	 */
	private int gnf;
	private String meioPagamento = "";
	private BigDecimal valor = BigDecimal.ZERO;
	/**
	 * Reversal indicator as the raw text of the file; the reversed amount stays zero when nothing
	 * was reversed.
	 */
	private String indicadorEstorno = "";
	private BigDecimal valorEstornado = BigDecimal.ZERO;

	public int getCoo() {
		return coo;
	}

	public void setCoo(int coo) {
		this.coo = coo;
	}

	public int getCcf() {
		return ccf;
	}

	public void setCcf(int ccf) {
		this.ccf = ccf;
	}

	public int getGnf() {
		return gnf;
	}

	public void setGnf(int gnf) {
		this.gnf = gnf;
	}

	public String getMeioPagamento() {
		return meioPagamento;
	}

	public void setMeioPagamento(String meioPagamento) {
		this.meioPagamento = meioPagamento;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public String getIndicadorEstorno() {
		return indicadorEstorno;
	}

	public void setIndicadorEstorno(String indicadorEstorno) {
		this.indicadorEstorno = indicadorEstorno;
	}

	public BigDecimal getValorEstornado() {
		return valorEstornado;
	}

	public void setValorEstornado(BigDecimal valorEstornado) {
		this.valorEstornado = valorEstornado;
	}
}
