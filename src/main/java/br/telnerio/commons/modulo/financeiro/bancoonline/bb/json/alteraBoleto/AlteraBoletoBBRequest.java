/*
 * Holds the data for one change request as a plain mutable bean: a convention number, a series of
 * String indicator fields, and, beside most indicators, a nested static payload class with the
 * values for that change. Callers fill it through the implicit no-argument constructor and the
 * setters, then pass it on as a UniRestRequest subtype. The class does no validation, conversion
 * or sending of its own. The nested classes only hold values, and the Jackson @JsonFormat
 * annotations on their LocalDate fields fix how those dates are written when the object is
 * serialized. No field is checked against another, so pairing each indicator with its payload is
 * left entirely to the caller.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.alteraBoleto;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * No constructor is declared, so the implicit one leaves every reference field null and
 * numeroConvenio at 0 until a setter runs.
 */
public class AlteraBoletoBBRequest extends UniRestRequest {
	
	/**
	 * This is a primitive int, so an unset convention number reads as 0 rather than null and
	 * cannot be told apart from an explicit 0.
	 */
	private int numeroConvenio;
	/**
	 * Each String indicator is stored exactly as given, with no check or normalization here, so
	 * the caller must supply whatever text the receiving side expects.
	 */
	private String indicadorNovaDataVencimento;
	/**
	 * This is the payload for the indicator above it. Nothing links the two, so setting one
	 * without the other is stored without complaint.
	 */
	private AlteracaoDataBB alteracaoData;
	private String indicadorNovoValorNominal;
	private AlteracaoValorBB alteracaoValor;
	private String indicadorAtribuirDesconto;
	private DescontoProrrogacaoBB desconto;
	private String indicadorAlterarDesconto;
	private AlteracaoDescontoBB alteracaoDesconto;
	private String indicadorAlterarDataDesconto;
	private AlteracaoDataDescontoBB alteracaoDataDesconto;
	/**
	 * The same indicator-plus-payload pairing repeats from here on, with ProtestoBB carrying only
	 * a day count for this indicator.
	 */
	private String indicadorProtestar;
	private ProtestoBB protesto;
	/**
	 * This indicator and the next have no payload object beside them, so the string alone carries
	 * the request for these changes.
	 */
	private String indicadorSustacaoProtesto;
	private String indicadorCancelarProtesto;
	private String indicadorIncluirAbatimento;
	private AbatimentoBB abatimento;
	private String indicadorAlterarAbatimento;
	private AlteracaoAbatimentoBB alteracaoAbatimento;
	private String indicadorCobrarJuros;
	private JurosProrrogacaoBB juros;
	/**
	 * Like the two protest indicators above, this one and indicadorDispensarMulta stand alone
	 * without a matching payload field.
	 */
	private String indicadorDispensarJuros;
	private String indicadorCobrarMulta;
	private MultaBB multa;
	private String indicadorDispensarMulta;
	private String indicadorNegativar;
	private NegativacaoBB negativacao;
	private String indicadorAlterarSeuNumero;
	private AlteracaoSeuNumeroBB alteracaoSeuNumero;
	private String indicadorAlterarEnderecoPagador;
	private AlteracaoEnderecoBB alteracaoEndereco;
	private String indicadorAlterarPrazoBoletoVencido;
	private AlteracaoPrazoBB alteracaoPrazo;
	
	/**
	 * Every accessor is a plain pass-through with no copying or defaulting. A getter returns
	 * exactly the last object stored, null included, and changes made to a returned nested object
	 * show through this request.
	 */
	public int getNumeroConvenio() {
		return numeroConvenio;
	}
	public void setNumeroConvenio(int numeroConvenio) {
		this.numeroConvenio = numeroConvenio;
	}
	public String getIndicadorNovaDataVencimento() {
		return indicadorNovaDataVencimento;
	}
	public void setIndicadorNovaDataVencimento(String indicadorNovaDataVencimento) {
		this.indicadorNovaDataVencimento = indicadorNovaDataVencimento;
	}
	public AlteracaoDataBB getAlteracaoData() {
		return alteracaoData;
	}
	public void setAlteracaoData(AlteracaoDataBB alteracaoData) {
		this.alteracaoData = alteracaoData;
	}
	public String getIndicadorNovoValorNominal() {
		return indicadorNovoValorNominal;
	}
	public void setIndicadorNovoValorNominal(String indicadorNovoValorNominal) {
		this.indicadorNovoValorNominal = indicadorNovoValorNominal;
	}
	public AlteracaoValorBB getAlteracaoValor() {
		return alteracaoValor;
	}
	public void setAlteracaoValor(AlteracaoValorBB alteracaoValor) {
		this.alteracaoValor = alteracaoValor;
	}
	public String getIndicadorAtribuirDesconto() {
		return indicadorAtribuirDesconto;
	}
	public void setIndicadorAtribuirDesconto(String indicadorAtribuirDesconto) {
		this.indicadorAtribuirDesconto = indicadorAtribuirDesconto;
	}
	public DescontoProrrogacaoBB getDesconto() {
		return desconto;
	}
	public void setDesconto(DescontoProrrogacaoBB desconto) {
		this.desconto = desconto;
	}
	public String getIndicadorAlterarDesconto() {
		return indicadorAlterarDesconto;
	}
	public void setIndicadorAlterarDesconto(String indicadorAlterarDesconto) {
		this.indicadorAlterarDesconto = indicadorAlterarDesconto;
	}
	public AlteracaoDescontoBB getAlteracaoDesconto() {
		return alteracaoDesconto;
	}
	public void setAlteracaoDesconto(AlteracaoDescontoBB alteracaoDesconto) {
		this.alteracaoDesconto = alteracaoDesconto;
	}
	public String getIndicadorAlterarDataDesconto() {
		return indicadorAlterarDataDesconto;
	}
	public void setIndicadorAlterarDataDesconto(String indicadorAlterarDataDesconto) {
		this.indicadorAlterarDataDesconto = indicadorAlterarDataDesconto;
	}
	public AlteracaoDataDescontoBB getAlteracaoDataDesconto() {
		return alteracaoDataDesconto;
	}
	public void setAlteracaoDataDesconto(AlteracaoDataDescontoBB alteracaoDataDesconto) {
		this.alteracaoDataDesconto = alteracaoDataDesconto;
	}
	public String getIndicadorProtestar() {
		return indicadorProtestar;
	}
	public void setIndicadorProtestar(String indicadorProtestar) {
		this.indicadorProtestar = indicadorProtestar;
	}
	public ProtestoBB getProtesto() {
		return protesto;
	}
	public void setProtesto(ProtestoBB protesto) {
		this.protesto = protesto;
	}
	public String getIndicadorSustacaoProtesto() {
		return indicadorSustacaoProtesto;
	}
	public void setIndicadorSustacaoProtesto(String indicadorSustacaoProtesto) {
		this.indicadorSustacaoProtesto = indicadorSustacaoProtesto;
	}
	public String getIndicadorCancelarProtesto() {
		return indicadorCancelarProtesto;
	}
	public void setIndicadorCancelarProtesto(String indicadorCancelarProtesto) {
		this.indicadorCancelarProtesto = indicadorCancelarProtesto;
	}
	public String getIndicadorIncluirAbatimento() {
		return indicadorIncluirAbatimento;
	}
	public void setIndicadorIncluirAbatimento(String indicadorIncluirAbatimento) {
		this.indicadorIncluirAbatimento = indicadorIncluirAbatimento;
	}
	public AbatimentoBB getAbatimento() {
		return abatimento;
	}
	public void setAbatimento(AbatimentoBB abatimento) {
		this.abatimento = abatimento;
	}
	public String getIndicadorAlterarAbatimento() {
		return indicadorAlterarAbatimento;
	}
	public void setIndicadorAlterarAbatimento(String indicadorAlterarAbatimento) {
		this.indicadorAlterarAbatimento = indicadorAlterarAbatimento;
	}
	public AlteracaoAbatimentoBB getAlteracaoAbatimento() {
		return alteracaoAbatimento;
	}
	public void setAlteracaoAbatimento(AlteracaoAbatimentoBB alteracaoAbatimento) {
		this.alteracaoAbatimento = alteracaoAbatimento;
	}
	public String getIndicadorCobrarJuros() {
		return indicadorCobrarJuros;
	}
	public void setIndicadorCobrarJuros(String indicadorCobrarJuros) {
		this.indicadorCobrarJuros = indicadorCobrarJuros;
	}
	public JurosProrrogacaoBB getJuros() {
		return juros;
	}
	public void setJuros(JurosProrrogacaoBB juros) {
		this.juros = juros;
	}
	public String getIndicadorDispensarJuros() {
		return indicadorDispensarJuros;
	}
	public void setIndicadorDispensarJuros(String indicadorDispensarJuros) {
		this.indicadorDispensarJuros = indicadorDispensarJuros;
	}
	public String getIndicadorCobrarMulta() {
		return indicadorCobrarMulta;
	}
	public void setIndicadorCobrarMulta(String indicadorCobrarMulta) {
		this.indicadorCobrarMulta = indicadorCobrarMulta;
	}
	public MultaBB getMulta() {
		return multa;
	}
	public void setMulta(MultaBB multa) {
		this.multa = multa;
	}
	public String getIndicadorDispensarMulta() {
		return indicadorDispensarMulta;
	}
	public void setIndicadorDispensarMulta(String indicadorDispensarMulta) {
		this.indicadorDispensarMulta = indicadorDispensarMulta;
	}
	public String getIndicadorNegativar() {
		return indicadorNegativar;
	}
	public void setIndicadorNegativar(String indicadorNegativar) {
		this.indicadorNegativar = indicadorNegativar;
	}
	public NegativacaoBB getNegativacao() {
		return negativacao;
	}
	public void setNegativacao(NegativacaoBB negativacao) {
		this.negativacao = negativacao;
	}
	public String getIndicadorAlterarSeuNumero() {
		return indicadorAlterarSeuNumero;
	}
	public void setIndicadorAlterarSeuNumero(String indicadorAlterarSeuNumero) {
		this.indicadorAlterarSeuNumero = indicadorAlterarSeuNumero;
	}
	public AlteracaoSeuNumeroBB getAlteracaoSeuNumero() {
		return alteracaoSeuNumero;
	}
	public void setAlteracaoSeuNumero(AlteracaoSeuNumeroBB alteracaoSeuNumero) {
		this.alteracaoSeuNumero = alteracaoSeuNumero;
	}
	public String getIndicadorAlterarEnderecoPagador() {
		return indicadorAlterarEnderecoPagador;
	}
	public void setIndicadorAlterarEnderecoPagador(String indicadorAlterarEnderecoPagador) {
		this.indicadorAlterarEnderecoPagador = indicadorAlterarEnderecoPagador;
	}
	public AlteracaoEnderecoBB getAlteracaoEndereco() {
		return alteracaoEndereco;
	}
	public void setAlteracaoEndereco(AlteracaoEnderecoBB alteracaoEndereco) {
		this.alteracaoEndereco = alteracaoEndereco;
	}
	public String getIndicadorAlterarPrazoBoletoVencido() {
		return indicadorAlterarPrazoBoletoVencido;
	}
	public void setIndicadorAlterarPrazoBoletoVencido(String indicadorAlterarPrazoBoletoVencido) {
		this.indicadorAlterarPrazoBoletoVencido = indicadorAlterarPrazoBoletoVencido;
	}
	public AlteracaoPrazoBB getAlteracaoPrazo() {
		return alteracaoPrazo;
	}
	public void setAlteracaoPrazo(AlteracaoPrazoBB alteracaoPrazo) {
		this.alteracaoPrazo = alteracaoPrazo;
	}
	
	
	
	/**
	 * Instances are built through the one-argument constructor, which stores the given date as is,
	 * so a null date is accepted and kept.
	 */
	public static class AlteracaoDataBB{

		/**
		 * When written by a Jackson mapper that handles java.time, the date comes out as two-digit
		 * day, dot, two-digit month, dot, four-digit year. For example, the ninth day of the third
		 * month renders as 09.03 followed by the year.
		 */
		@JsonFormat(pattern = "dd.MM.yyyy")
		private LocalDate novaDataVencimento;
		
		public AlteracaoDataBB(LocalDate novaDataVencimento) {
			super();
			this.novaDataVencimento = novaDataVencimento;
		}

		public LocalDate getNovaDataVencimento() {
			return novaDataVencimento;
		}

		public void setNovaDataVencimento(LocalDate novaDataVencimento) {
			this.novaDataVencimento = novaDataVencimento;
		}
		
		
	}
	
	/**
	 * The new nominal amount is a primitive double, so an instance whose setter is never called
	 * carries 0.0 rather than null.
	 */
	public static class AlteracaoValorBB{

		/**
		 * A double holds binary floating-point values, unlike the BigDecimal amounts in
		 * DescontoProrrogacaoBB, JurosProrrogacaoBB and MultaBB. A decimal such as 0.10 is
		 * therefore held as the nearest binary value.
		 */
		private double novoValorNominal;

		public double getNovoValorNominal() {
			return novoValorNominal;
		}

		public void setNovoValorNominal(double novoValorNominal) {
			this.novoValorNominal = novoValorNominal;
		}	
	}

	/**
	 * Groups the type code, date, percentage and amount of a first discount; the constructor below
	 * sets only three of these four.
	 */
	public static class DescontoProrrogacaoBB{

		private int tipoPrimeiroDesconto;

		/**
		 * This field uses the same day.month.year pattern as the date in AlteracaoDataBB.
		 */
		@JsonFormat(pattern = "dd.MM.yyyy")
		private LocalDate dataPrimeiroDesconto;

		/**
		 * The constructor does not set this field, so it stays null unless
		 * setPercentualPrimeiroDesconto is called afterwards.
		 */
		private BigDecimal percentualPrimeiroDesconto;
		private BigDecimal valorPrimeiroDesconto;

		/**
		 * For example, new DescontoProrrogacaoBB(1, date, new BigDecimal("5.00")) stores type 1,
		 * that date and 5.00, and leaves percentualPrimeiroDesconto null.
		 */
		public DescontoProrrogacaoBB(int tipoPrimeiroDesconto, LocalDate dataPrimeiroDesconto,
				BigDecimal valorPrimeiroDesconto) {
			super();
			this.tipoPrimeiroDesconto = tipoPrimeiroDesconto;
			this.dataPrimeiroDesconto = dataPrimeiroDesconto;
			this.valorPrimeiroDesconto = valorPrimeiroDesconto;
		}

		public int getTipoPrimeiroDesconto() {
			return tipoPrimeiroDesconto;
		}

		public void setTipoPrimeiroDesconto(int tipoPrimeiroDesconto) {
			this.tipoPrimeiroDesconto = tipoPrimeiroDesconto;
		}

		public LocalDate getDataPrimeiroDesconto() {
			return dataPrimeiroDesconto;
		}

		public void setDataPrimeiroDesconto(LocalDate dataPrimeiroDesconto) {
			this.dataPrimeiroDesconto = dataPrimeiroDesconto;
		}

		public BigDecimal getPercentualPrimeiroDesconto() {
			return percentualPrimeiroDesconto;
		}

		public void setPercentualPrimeiroDesconto(BigDecimal percentualPrimeiroDesconto) {
			this.percentualPrimeiroDesconto = percentualPrimeiroDesconto;
		}

		public BigDecimal getValorPrimeiroDesconto() {
			return valorPrimeiroDesconto;
		}

		public void setValorPrimeiroDesconto(BigDecimal valorPrimeiroDesconto) {
			this.valorPrimeiroDesconto = valorPrimeiroDesconto;
		}
	}
	
	/**
	 * Holds a single double amount, which reads 0.0 when the setter is never called.
	 */
	public static class AlteracaoDescontoBB{

		private double novoValorDesconto;

		public double getNovoValorDesconto() {
			return novoValorDesconto;
		}

		public void setNovoValorDesconto(double novoValorDesconto) {
			this.novoValorDesconto = novoValorDesconto;
		}
	}
	
	public static class AlteracaoDataDescontoBB{
		
		private String novaDataLimiteDesconto;

		public String getNovaDataLimiteDesconto() {
			return novaDataLimiteDesconto;
		}

		public void setNovaDataLimiteDesconto(String novaDataLimiteDesconto) {
			this.novaDataLimiteDesconto = novaDataLimiteDesconto;
		}
		
	}
	
	/**
	 * Holds a day count as an int, defaulting to 0. No range is enforced, so zero or negative
	 * counts are stored as given.
	 */
	public static class ProtestoBB{
		private int quantidadeDiasProtesto;

		public int getQuantidadeDiasProtesto() {
			return quantidadeDiasProtesto;
		}

		public void setQuantidadeDiasProtesto(int quantidadeDiasProtesto) {
			this.quantidadeDiasProtesto = quantidadeDiasProtesto;
		}
		
	}
	
	/**
	 * Holds the amount as a double, which defaults to 0.0 when the setter is not called.
	 */
	public static class AbatimentoBB{
		private double valorAbatimento;

		public double getValorAbatimento() {
			return valorAbatimento;
		}

		public void setValorAbatimento(double valorAbatimento) {
			this.valorAbatimento = valorAbatimento;
		}
		
	}
	
	/**
	 * This has the same shape as AbatimentoBB and only the property name differs. Swapping one for
	 * the other therefore changes the key that Jackson writes out.
	 */
	public static class AlteracaoAbatimentoBB{
		private double novoValorAbatimento;

		public double getNovoValorAbatimento() {
			return novoValorAbatimento;
		}

		public void setNovoValorAbatimento(double novoValorAbatimento) {
			this.novoValorAbatimento = novoValorAbatimento;
		}
	}
	
	/**
	 * Pairs a BigDecimal amount with an int type code; the amount stays null and the type 0 until
	 * their setters run. BigDecimal keeps the scale it was built with, so new BigDecimal("2.50")
	 * is written as 2.50, not 2.5.
	 */
	public static class JurosProrrogacaoBB{
		private BigDecimal valorJuros;
		private int tipoJuros;
		
		public BigDecimal getValorJuros() {
			return valorJuros;
		}
		public void setValorJuros(BigDecimal valorJuros) {
			this.valorJuros = valorJuros;
		}
		public int getTipoJuros() {
			return tipoJuros;
		}
		public void setTipoJuros(int tipoJuros) {
			this.tipoJuros = tipoJuros;
		}
		
		
	}
	
	/**
	 * Combines a BigDecimal amount, a start date and an int type code. Each starts as null or 0
	 * and is set only through its setter.
	 */
	public static class MultaBB{
		private BigDecimal valorMulta;
		
		/**
		 * This date is formatted with the same dd.MM.yyyy pattern as the other LocalDate fields,
		 * so all dates in this request share one text layout.
		 */
		@JsonFormat(pattern = "dd.MM.yyyy")
		private LocalDate dataInicioMulta;
		
		private int tipoMulta;

		public BigDecimal getValorMulta() {
			return valorMulta;
		}

		public void setValorMulta(BigDecimal valorMulta) {
			this.valorMulta = valorMulta;
		}

		public LocalDate getDataInicioMulta() {
			return dataInicioMulta;
		}

		public void setDataInicioMulta(LocalDate dataInicioMulta) {
			this.dataInicioMulta = dataInicioMulta;
		}

		public int getTipoMulta() {
			return tipoMulta;
		}

		public void setTipoMulta(int tipoMulta) {
			this.tipoMulta = tipoMulta;
		}
	
	}
	
	/**
	 * Holds three int codes, each defaulting to 0 when left unset; nothing here checks that they
	 * form a valid combination.
	 */
	public static class NegativacaoBB{
		private int quantidadeDiasNegativacao;
		private int tipoNegativacao;
		private int orgaoNegativador;
		public int getQuantidadeDiasNegativacao() {
			return quantidadeDiasNegativacao;
		}
		public void setQuantidadeDiasNegativacao(int quantidadeDiasNegativacao) {
			this.quantidadeDiasNegativacao = quantidadeDiasNegativacao;
		}
		public int getTipoNegativacao() {
			return tipoNegativacao;
		}
		public void setTipoNegativacao(int tipoNegativacao) {
			this.tipoNegativacao = tipoNegativacao;
		}
		public int getOrgaoNegativador() {
			return orgaoNegativador;
		}
		public void setOrgaoNegativador(int orgaoNegativador) {
			this.orgaoNegativador = orgaoNegativador;
		}
		
		
		
	}
	
	/**
	 * Holds the new reference as a String, stored as given, with null and empty values accepted.
	 */
	public static class AlteracaoSeuNumeroBB{
		private String novoSeuNumero;

		public String getNovoSeuNumero() {
			return novoSeuNumero;
		}

		public void setNovoSeuNumero(String novoSeuNumero) {
			this.novoSeuNumero = novoSeuNumero;
		}
		
	}
	
	/**
	 * The address and novoCep are separate Strings with no formatting applied. A value is sent
	 * with or without punctuation exactly as the caller supplied it.
	 */
	public static class AlteracaoEnderecoBB{
		private String novoEndereco;
		private String novoCep;
		
		public String getNovoEndereco() {
			return novoEndereco;
		}
		public void setNovoEndereco(String novoEndereco) {
			this.novoEndereco = novoEndereco;
		}
		public String getNovoCep() {
			return novoCep;
		}
		public void setNovoCep(String novoCep) {
			this.novoCep = novoCep;
		}
		
		
		
	}
	
	/**
	 * Holds the new period as an int day count, defaulting to 0, with no range check on zero or
	 * negative values.
	 */
	public static class AlteracaoPrazoBB{
		private int novoPrazoDias;

		public int getNovoPrazoDias() {
			return novoPrazoDias;
		}

		public void setNovoPrazoDias(int novoPrazoDias) {
			this.novoPrazoDias = novoPrazoDias;
		}
		
	}


}
