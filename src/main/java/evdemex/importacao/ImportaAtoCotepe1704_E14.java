/*
 * Holds one E14 record of an Ato COTEPE/ICMS 17/04 file: a fiscal coupon, identified by its COO
 * and CCF, with gross, discount, surcharge and net totals, the cancellation flag and the buyer's
 * name and document. The money fields start at zero and the buyer fields at empty text. Code that
 * builds an operation from the record can therefore add amounts and test text without null checks
 * when the file leaves a field blank.
 */
package evdemex.importacao;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Registro E14 do arquivo do Ato COTEPE/ICMS 17/04: um cupom fiscal (totais, desconto/acréscimo no subtotal,
 * cancelamento e adquirente).
 */
public class ImportaAtoCotepe1704_E14 {

	private int ccf;
	/**
	 * The COO is the key that later links items (E15) and payments (E21) to this coupon, and the
	 * one used to find duplicates when writing.
	 */
	private int coo;
	private LocalDate data;
	/**
	 * Totals as read; the class keeps them as given and does not check that net equals gross minus
	 * discount plus surcharge.
	 */
	private BigDecimal valorBruto = BigDecimal.ZERO;
	private BigDecimal desconto = BigDecimal.ZERO;
	private BigDecimal acrescimo = BigDecimal.ZERO;
	private BigDecimal valorLiquido = BigDecimal.ZERO;
	/**
	 * Only this flag tells a cancelled coupon apart, since the totals stay as issued.
	 */
	private boolean indicadorCancelamento;
	/**
	 * Surcharge amount cancelled on a cancelled coupon, zero otherwise.
	 */
	private BigDecimal acrescimoCancelado = BigDecimal.ZERO;
	/**
	 * Empty text, not null, when the coupon has no buyer identified.
	 */
	private String nomeAdquirente = "";
	private String cnpjCpfAdquirente = "";

	public int getCcf() {
		return ccf;
	}

	public void setCcf(int ccf) {
		this.ccf = ccf;
	}

	public int getCoo() {
		return coo;
	}

	public void setCoo(int coo) {
		this.coo = coo;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public BigDecimal getValorBruto() {
		return valorBruto;
	}

	public void setValorBruto(BigDecimal valorBruto) {
		this.valorBruto = valorBruto;
	}

	public BigDecimal getDesconto() {
		return desconto;
	}

	public void setDesconto(BigDecimal desconto) {
		this.desconto = desconto;
	}

	public BigDecimal getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(BigDecimal acrescimo) {
		this.acrescimo = acrescimo;
	}

	public BigDecimal getValorLiquido() {
		return valorLiquido;
	}

	public void setValorLiquido(BigDecimal valorLiquido) {
		this.valorLiquido = valorLiquido;
	}

	public boolean getIndicadorCancelamento() {
		return indicadorCancelamento;
	}

	public void setIndicadorCancelamento(boolean indicadorCancelamento) {
		this.indicadorCancelamento = indicadorCancelamento;
	}

	public BigDecimal getAcrescimoCancelado() {
		return acrescimoCancelado;
	}

	public void setAcrescimoCancelado(BigDecimal acrescimoCancelado) {
		this.acrescimoCancelado = acrescimoCancelado;
	}

	public String getNomeAdquirente() {
		return nomeAdquirente;
	}

	public void setNomeAdquirente(String nomeAdquirente) {
		this.nomeAdquirente = nomeAdquirente;
	}

	public String getCnpjCpfAdquirente() {
		return cnpjCpfAdquirente;
	}

	public void setCnpjCpfAdquirente(String cnpjCpfAdquirente) {
		this.cnpjCpfAdquirente = cnpjCpfAdquirente;
	}
}
