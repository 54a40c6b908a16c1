/*
 * Holds one E15 record of an Ato COTEPE/ICMS 17/04 file: an item of a fiscal coupon, linked to its
 * coupon by COO and CCF and ordered by the sequence number. Besides the values read, it derives
 * the gross price from quantity and unit price. The rounding mode set by the reader from the
 * file's rounding/truncation indicator decides how that product is cut to two decimals. Every
 * field starts at zero or empty text, so a blank column never yields null.
 * GravarImportacaoAtoCotepe later swaps the product and unit codes for the ones chosen during
 * validation.
 */
package evdemex.importacao;

import java.math.BigDecimal;

/**
 * Registro E15 do arquivo do Ato COTEPE/ICMS 17/04: um item de cupom fiscal. O preço bruto é a quantidade
 * vezes o valor unitário, arredondado ou truncado conforme o modo de arredondamento (constante de
 * {@link BigDecimal}) escolhido pelo indicador de arredondamento/truncamento.
 */
public class ImportaAtoCotepe1704_E15 {

	private int coo;
	private int ccf;
	/**
	 * Item position within the coupon, starting at the number given in the file.
	 */
	private int sequencia;
	/**
	 * The code as written in the file; the model's product map is keyed by this value during
	 * import.
	 */
	private String codigoProduto = "";
	private String nomeProduto = "";
	private BigDecimal quantidade = BigDecimal.ZERO;
	/**
	 * The unit code from the file, mapped to a registered unit in the same way as the product
	 * code.
	 */
	private String codigoUnidade = "";
	private BigDecimal precoUnitario = BigDecimal.ZERO;
	private BigDecimal desconto = BigDecimal.ZERO;
	private BigDecimal acrescimo = BigDecimal.ZERO;
	private BigDecimal precoLiquido = BigDecimal.ZERO;
	/**
	 * Totalizer code such as 01T1800; for taxed totalizers getAliquotaTotalizador gives the rate,
	 * 18.00 in this example.
	 */
	private String totalizador = "";
	/**
	 * Cancellation flag plus the cancelled quantity and values, all zero for a regular item.
	 */
	private boolean indicadorCancelamento;
	private BigDecimal quantidadeCancelada = BigDecimal.ZERO;
	private BigDecimal valorCancelado = BigDecimal.ZERO;
	private BigDecimal acrescimoCancelado = BigDecimal.ZERO;
	private String indicadorAT = "";
	private String indicadorPPT = "";
	private String tributacao = "";
	/**
	 * Rate as a percentage, for example 18.00, not 0.18.
	 */
	private BigDecimal aliquota = BigDecimal.ZERO;
	/**
	 * One of the BigDecimal rounding constants; HALF_EVEN is used until the reader sets another,
	 * for instance ROUND_DOWN for a truncating item.
	 */
	private int roundingMode = BigDecimal.ROUND_HALF_EVEN;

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

	public int getSequencia() {
		return sequencia;
	}

	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getCodigoUnidade() {
		return codigoUnidade;
	}

	public void setCodigoUnidade(String codigoUnidade) {
		this.codigoUnidade = codigoUnidade;
	}

	public BigDecimal getPrecoUnitario() {
		return precoUnitario;
	}

	public void setPrecoUnitario(BigDecimal precoUnitario) {
		this.precoUnitario = precoUnitario;
	}

	/** Quantidade vezes valor unitário, com duas casas pelo modo de arredondamento do item. */
	public BigDecimal getPrecoBruto() {
		// Example: 2.5 times 0.99 is 2.475, which gives 2.48 under HALF_EVEN and 2.47 under
		// ROUND_DOWN. A roundingMode outside BigDecimal's constants makes setScale throw
		// IllegalArgumentException.
		return quantidade.multiply(precoUnitario).setScale(2, roundingMode);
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

	public BigDecimal getPrecoLiquido() {
		return precoLiquido;
	}

	public void setPrecoLiquido(BigDecimal precoLiquido) {
		this.precoLiquido = precoLiquido;
	}

	public String getTotalizador() {
		return totalizador;
	}

	public void setTotalizador(String totalizador) {
		this.totalizador = totalizador;
	}

	public boolean getIndicadorCancelamento() {
		return indicadorCancelamento;
	}

	public void setIndicadorCancelamento(boolean indicadorCancelamento) {
		this.indicadorCancelamento = indicadorCancelamento;
	}

	public BigDecimal getQuantidadeCancelada() {
		return quantidadeCancelada;
	}

	public void setQuantidadeCancelada(BigDecimal quantidadeCancelada) {
		this.quantidadeCancelada = quantidadeCancelada;
	}

	public BigDecimal getValorCancelado() {
		return valorCancelado;
	}

	public void setValorCancelado(BigDecimal valorCancelado) {
		this.valorCancelado = valorCancelado;
	}

	public BigDecimal getAcrescimoCancelado() {
		return acrescimoCancelado;
	}

	public void setAcrescimoCancelado(BigDecimal acrescimoCancelado) {
		this.acrescimoCancelado = acrescimoCancelado;
	}

	public String getIndicadorAT() {
		return indicadorAT;
	}

	public void setIndicadorAT(String indicadorAT) {
		this.indicadorAT = indicadorAT;
	}

	public String getIndicadorPPT() {
		return indicadorPPT;
	}

	public void setIndicadorPPT(String indicadorPPT) {
		this.indicadorPPT = indicadorPPT;
	}

	public String getTributacao() {
		return tributacao;
	}

	public void setTributacao(String tributacao) {
		this.tributacao = tributacao;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public int getRoundingMode() {
		return roundingMode;
	}

	/**
	 * Accepts any int; the value is only checked when getPrecoBruto uses it.
	 */
	public void setRoundingMode(int roundingMode) {
		this.roundingMode = roundingMode;
	}
}
