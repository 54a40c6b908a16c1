/*
 * Holds the data of one Rps as a mutable, chainable value object: novoRps creates an empty
 * instance, and each "com..." method stores one value and returns the same instance so calls can
 * be chained. Most getters just return what was stored. Several monetary getters and both list
 * getters instead create a zero or an empty list on first read and keep it, so their callers never
 * get null. Two kinds of value are built up rather than set: the financial total grows through
 * addFatura, and the approximate tax amounts grow through the soma methods. No other amount is
 * recomputed from the services or invoices, so totals stay whatever the caller last stored.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Built with novoRps followed by a chain of "com..." calls; setServicos and the soma methods
 * return void, so a call to one of them ends a chain.
 */
public class Rps {
	private String numero;
	private String serie;
	private String modelo;
	private TipoRps tipoRps;
	private LocalDate dataEmissao;
	/**
	 * A primitive, so it is false until comoConsumidorFinal is called and can never be left unset.
	 */
	private boolean consumidorFinal;
	private LocalDateTime dataHoraEmissao;
	private LocalDate dataCompetencia;
	private NaturezaOperacao naturezaOperacao;
	private StatusRps statusRps;
	private LocalDate dataCancelamento;
	private String motivoCancelamento;
	/**
	 * Created lazily by getServicos; null here only means the list has not been read, added to or
	 * set yet.
	 */
	private List<Servico> servicos;
	private Tomador tomador;
	private Transportadora transportadora;
	private String observacao;
	private String numeroNotaFiscal;
	private Long idNotaFiscal;
	private String chaveAcesso;
	private String codigoVerificacao;
	private String tributacao;
	private String nomeMunicipioPrestacaoServico;
	private String siglaUfPrestacaoServico;
	private String codigoTOMMunicipioPrestacaoServico;
	private String codigoIBGEMunicipioPrestacaoServico;
	/**
	 * Of the amounts from here down, only valorFinanceiro, the approximate tax amounts, the
	 * retention amounts, valorISSRetido and valorOutrasRetencoes get a zero when read while null;
	 * every other amount stays null until it is set.
	 */
	private BigDecimal valorBrutoServicos;
	private BigDecimal totalServicos;
	private BigDecimal valorDesconto;
	private BigDecimal valorDescontoTotal;
	private BigDecimal totalNota;
	private BigDecimal valorLiquido;
	/**
	 * Running sum built by addFatura, which adds each invoice value here; replacing the list
	 * through comFaturas leaves this amount unchanged, and comValorFinanceiro overwrites it
	 * directly.
	 */
	private BigDecimal valorFinanceiro;
	private BigDecimal percentualAproximadoTributos;
	private BigDecimal percentualAproximadoTributosFederal;
	private BigDecimal percentualAproximadoTributosEstadual;
	private BigDecimal percentualAproximadoTributosMunicipal;
	private BigDecimal valorAproximadoTributos;
	private BigDecimal valorAproximadoTributosFederal;
	private BigDecimal valorAproximadoTributosEstadual;
	private BigDecimal valorAproximadoTributosMunicipal;
	private BigDecimal valorBaseCalculoISS;
	private BigDecimal valorISS;
	private BigDecimal valorBaseCalculoISSST;
	private BigDecimal valorISSST;
	private BigDecimal valorRetencaoPIS;
	private BigDecimal valorRetencaoCOFINS;
	private BigDecimal valorRetencaoIR;
	private BigDecimal valorRetencaoINSS;
	private BigDecimal valorRetencaoCSLL;
	private BigDecimal aliquotaIR;
	/**
	 * Created lazily by getFaturas; getFaturasOrdenadas reorders this same list in place rather
	 * than a copy.
	 */
	private List<Fatura> faturas;
	private BigDecimal valorISSRetido;
	private BigDecimal valorOutrasRetencoes;
	private BigDecimal valorDescontoSubTotal;
	private String configuracaoAdicional1;
	private String descricaoConfiguracaoAdicional1;
	private String configuracaoAdicional2;
	private String descricaoConfiguracaoAdicional2;
	private String configuracaoAdicional3;
	private String descricaoConfiguracaoAdicional3;
	private String descricaoSituacaoTributariaNfse;
	private String cepObra;
	private String codigoCidadeObra;
	private String codigoPaisObra;
	private String numeroArt;
	private String numeroCei;
	private String numeroMatricula;
	private String numeroProjeto;
	private String numeroObra;
	private String bairroObra;
	private String nomeCidadeObra;
	private String complementoLocalObra;
	private String logradouroObra;
	private String nomePaisObra;
	private String ufObra;
	/**
	 * The IBS and CBS amounts below have plain getters that return null until a value is stored,
	 * and nothing in this class combines the state and municipal parts into valorIbs.
	 */
	private BigDecimal baseCalculoIbsCbs;
	private BigDecimal valorIbsUf;
	private BigDecimal valorIbsMun;
	private BigDecimal valorIbs;
	private BigDecimal valorCbs;
	private LocalDate previsaoEntrega;
	private BigDecimal valorIbsMonofasicoRetido;
	private BigDecimal valorCbsMonofasicoRetido;
	private BigDecimal valorIbsUfDiferido;
	private BigDecimal valorIbsMunDiferido;
	private BigDecimal valorCbsDiferido;
	private String codigoIndicadorOperacao;

	/**
	 * Returns a fresh instance with every reference field null and consumidorFinal false, the same
	 * state the implicit no-argument constructor gives, so either can start a chain.
	 */
	public static Rps novoRps(){
		return new Rps();
	}
	
	public String getNumero() {
		return numero;
	}
	
	/**
	 * Setters in this class store the value they receive with no validation or conversion, so null
	 * clears a field and blank strings are kept as given.
	 */
	public Rps comNumero(String numero) {
		this.numero = numero;
		return this;
	}
	
	public String getSerie() {
		return serie;
	}
	
	public Rps comSerie(String serie) {
		this.serie = serie;
		return this;
	}
	
	public TipoRps getTipoRps() {
		return tipoRps;
	}
	
	public Rps comTipoRps(TipoRps tipoRps) {
		this.tipoRps = tipoRps;
		return this;
	}
	
	public LocalDate getDataEmissao() {
		return dataEmissao;
	}
	
	public Rps comDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
		return this;
	}
	
	public boolean isConsumidorFinal() {
		return consumidorFinal;
	}
	
	/**
	 * Unlike the other setters it is named with "como", but like them it returns this for
	 * chaining.
	 */
	public Rps comoConsumidorFinal(boolean consumidorFinal) {
		this.consumidorFinal = consumidorFinal;
		return this;
	}
	
	public LocalDateTime getDataHoraEmissao() {
		return dataHoraEmissao;
	}
	
	/**
	 * Independent of dataEmissao; setting either date does not fill or check the other.
	 */
	public Rps comDataHoraEmissao(LocalDateTime dataHoraEmissao) {
		this.dataHoraEmissao = dataHoraEmissao;
		return this;
	}
	
	public LocalDate getDataCompetencia() {
		return dataCompetencia;
	}
	
	public Rps comDataCompetencia(LocalDate dataCompetencia) {
		this.dataCompetencia = dataCompetencia;
		return this;
	}
	
	public NaturezaOperacao getNaturezaOperacao() {
		return naturezaOperacao;
	}
	
	public Rps comNaturezaOperacao(NaturezaOperacao naturezaOperacao) {
		this.naturezaOperacao = naturezaOperacao;
		return this;
	}
	
	public StatusRps getStatusRps() {
		return statusRps;
	}
	
	/**
	 * Setting the status does not touch dataCancelamento or motivoCancelamento, and neither of
	 * those setters checks the status.
	 */
	public Rps comStatusRps(StatusRps statusRps) {
		this.statusRps = statusRps;
		return this;
	}
	
	public LocalDate getDataCancelamento() {
		return dataCancelamento;
	}
	
	public Rps comDataCancelamento(LocalDate dataCancelamento) {
		this.dataCancelamento = dataCancelamento;
		return this;
	}
	
	public String getMotivoCancelamento() {
		return motivoCancelamento;
	}
	
	public Rps comMotivoCancelamento(String motivoCancelamento) {
		this.motivoCancelamento = motivoCancelamento;
		return this;
	}
	
	/**
	 * Returns the internal list itself, not a copy, creating an empty ArrayList on the first call;
	 * anything a caller adds to or removes from the returned list changes this Rps directly.
	 */
	public List<Servico> getServicos() {
		if(servicos == null){
			servicos = new ArrayList<>();
		}
		return servicos;
	}

	/**
	 * Stores the given list reference as is, without copying; passing null makes the next
	 * getServicos create a new empty list.
	 */
	public void setServicos(List<Servico> servicos) {
		this.servicos = servicos;
	}

	/**
	 * Goes through getServicos so the first add works even when no list was ever set.
	 */
	public Rps addServico(Servico servico){
		this.getServicos().add(servico);
		return this;
	}
	
	/**
	 * Tomador and transportadora are kept by reference, so later changes made to those objects
	 * show through this Rps.
	 */
	public Tomador getTomador() {
		return tomador;
	}
	
	public Rps comTomador(Tomador tomador) {
		this.tomador = tomador;
		return this;
	}
	
	
	public String getObservacao() {
		return observacao;
	}

	public Rps comObservacao(String observacao) {
		this.observacao = observacao;
		return this;
	}

	public String getNumeroNotaFiscal() {
		return numeroNotaFiscal;
	}

	public Rps comNumeroNotaFiscal(String numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
		return this;
	}
	
	/**
	 * Sorts the invoice list in place by each invoice's sequence and returns that same list, so
	 * after one call getFaturas also yields the sorted order. Example: invoices added with
	 * sequences 3, 1, 2 come back as 1, 2, 3. getFaturas has already ensured a non-null list, and
	 * the sort is skipped when Util.listNullOrEmpty reports it empty.
	 */
	public List<Fatura> getFaturasOrdenadas() {
		List<Fatura> itens = getFaturas();
		
		if (!Util.listNullOrEmpty(itens)) {
			itens.sort(Comparator.comparing(Fatura::getSequencia));
		}
		
		return itens;
	}

	/**
	 * Lazily created like getServicos and returned without copying; adding to the returned list
	 * directly bypasses addFatura, so valorFinanceiro is not updated for those invoices.
	 */
	public List<Fatura> getFaturas() {
		if(faturas == null){
			faturas = new ArrayList<>();
		}
		return faturas;
	}
	
	/**
	 * Replaces the list reference without recomputing valorFinanceiro, so the financial amount
	 * still reflects only earlier addFatura calls and any value given to comValorFinanceiro.
	 */
	public Rps comFaturas(List<Fatura> faturas) {
		this.faturas = faturas;
		return this;
	}

	/**
	 * Appends the invoice and adds its value to the financial total. Example: on a new Rps, adding
	 * invoices of 100.00 and 50.50 leaves two invoices and a valorFinanceiro of 150.50. The
	 * invoice and its value must be non-null, because BigDecimal.add throws NullPointerException
	 * on a null argument.
	 */
	public Rps addFatura(Fatura fatura){
		this.getFaturas().add(fatura);
		// Reads through getValorFinanceiro rather than the field, so an unset total starts from
		// zero instead of failing on null.
		this.comValorFinanceiro(this.getValorFinanceiro().add(fatura.getValor()));
		return this;
	}
	
	/**
	 * Returns the stored value unchanged; only the getter is deprecated, so comTotalNota can still
	 * set the value.
	 */
	@Deprecated
	public BigDecimal getTotalNota() {
		return totalNota;
	}
	
	public Rps comTotalNota(BigDecimal totalNota) {
		this.totalNota = totalNota;
		return this;
	}
	
	public BigDecimal getTotalServicos() {
		return totalServicos;
	}
	
	public Rps comTotalServicos(BigDecimal totalServicos) {
		this.totalServicos = totalServicos;
		return this;
	}
	
	/**
	 * The percentage fields are stored only; no amount in this class is derived from them, and
	 * they may be null.
	 */
	public BigDecimal getPercentualAproximadoTributos() {
		return percentualAproximadoTributos;
	}
	
	public Rps comPercentualAproximadoTributos(BigDecimal percentualAproximadoTributos) {
		this.percentualAproximadoTributos = percentualAproximadoTributos;
		return this;
	}
		
	/**
	 * Stores BigDecimal.ZERO into the field when it is null, so reading makes the field non-null;
	 * a later comValorAproximadoTributos(null) clears it, and the next read yields zero again.
	 */
	public BigDecimal getValorAproximadoTributos() {
		if(this.valorAproximadoTributos == null){
			this.valorAproximadoTributos = BigDecimal.ZERO;
		}
		return valorAproximadoTributos;
	}
	
	public Rps comValorAproximadoTributos(BigDecimal valorAproximadoTributos) {
		this.valorAproximadoTributos = valorAproximadoTributos;
		return this;
	}
	
	/**
	 * Adds valor to the current amount, starting from zero when nothing is stored. Example: calls
	 * with 10.5 and 2.25 on a new Rps give 12.75, since BigDecimal.add keeps the larger scale.
	 * Returns void, so it cannot be chained, and a null valor throws NullPointerException.
	 */
	public void somaValorAproximadoTributos(BigDecimal valor) {
		this.valorAproximadoTributos = this.getValorAproximadoTributos().add(valor);
	}
	
	public BigDecimal getPercentualAproximadoTributosFederal() {
		return percentualAproximadoTributosFederal;
	}
	
	public Rps comPercentualAproximadoTributosFederal(BigDecimal percentualAproximadoTributosFederal) {
		this.percentualAproximadoTributosFederal = percentualAproximadoTributosFederal;
		return this;
	}
		
	public BigDecimal getValorAproximadoTributosFederal() {
		if(this.valorAproximadoTributosFederal == null){
			this.valorAproximadoTributosFederal = BigDecimal.ZERO;
		}
		return valorAproximadoTributosFederal;
	}
	
	public Rps comValorAproximadoTributosFederal(BigDecimal valorAproximadoTributosFederal) {
		this.valorAproximadoTributosFederal = valorAproximadoTributosFederal;
		return this;
	}
	
	/**
	 * Same accumulation, for the federal share only; the overall approximate amount is a separate
	 * field and is not updated here.
	 */
	public void somaValorAproximadoTributosFederal(BigDecimal valor) {
		this.valorAproximadoTributosFederal = this.getValorAproximadoTributosFederal().add(valor);
	}
	
	public BigDecimal getPercentualAproximadoTributosEstadual() {
		return percentualAproximadoTributosEstadual;
	}
	
	public Rps comPercentualAproximadoTributosEstadual(BigDecimal percentualAproximadoTributosEstadual) {
		this.percentualAproximadoTributosEstadual = percentualAproximadoTributosEstadual;
		return this;
	}
		
	public BigDecimal getValorAproximadoTributosEstadual() {
		if(this.valorAproximadoTributosEstadual == null){
			this.valorAproximadoTributosEstadual = BigDecimal.ZERO;
		}
		return valorAproximadoTributosEstadual;
	}
	
	public Rps comValorAproximadoTributosEstadual(BigDecimal valorAproximadoTributosEstadual) {
		this.valorAproximadoTributosEstadual = valorAproximadoTributosEstadual;
		return this;
	}
	
	/**
	 * Accumulates only the state share; nothing here ties the federal, state and municipal shares
	 * to each other or to the overall amount.
	 */
	public void somaValorAproximadoTributosEstadual(BigDecimal valor) {
		this.valorAproximadoTributosEstadual = this.getValorAproximadoTributosEstadual().add(valor);
	}
	
	public BigDecimal getPercentualAproximadoTributosMunicipal() {
		return percentualAproximadoTributosMunicipal;
	}
	
	public Rps comPercentualAproximadoTributosMunicipal(BigDecimal percentualAproximadoTributosMunicipal) {
		this.percentualAproximadoTributosMunicipal = percentualAproximadoTributosMunicipal;
		return this;
	}
		
	public BigDecimal getValorAproximadoTributosMunicipal() {
		if(this.valorAproximadoTributosMunicipal == null){
			this.valorAproximadoTributosMunicipal = BigDecimal.ZERO;
		}
		return valorAproximadoTributosMunicipal;
	}
	
	public Rps comValorAproximadoTributosMunicipal(BigDecimal valorAproximadoTributosMunicipal) {
		this.valorAproximadoTributosMunicipal = valorAproximadoTributosMunicipal;
		return this;
	}
	
	/**
	 * Municipal share, accumulated the same way; the matching percentage is never applied to
	 * compute it.
	 */
	public void somaValorAproximadoTributosMunicipal(BigDecimal valor) {
		this.valorAproximadoTributosMunicipal = this.getValorAproximadoTributosMunicipal().add(valor);
	}
	              
	public BigDecimal getValorBaseCalculoISS() {
		return valorBaseCalculoISS;
	}
	
	public Rps comValorBaseCalculoISS(BigDecimal valorBaseCalculoISS) {
		this.valorBaseCalculoISS = valorBaseCalculoISS;
		return this;
	}
	
	public BigDecimal getValorBaseCalculoISSST() {
		return valorBaseCalculoISSST;
	}
	
	public Rps comValorBaseCalculoISSST(BigDecimal valorBaseCalculoISSST) {
		this.valorBaseCalculoISSST = valorBaseCalculoISSST;
		return this;
	}

	@Deprecated
	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}
	
	/**
	 * valorDesconto, valorDescontoTotal and valorDescontoSubTotal are separate fields; setting one
	 * never changes the others.
	 */
	public Rps comValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
		return this;
	}
	
	/**
	 * Defaults to zero and stores it on first read; addFatura relies on this as the starting point
	 * of its running sum.
	 */
	public BigDecimal getValorFinanceiro() {
		if(this.valorFinanceiro == null){
			this.valorFinanceiro = BigDecimal.ZERO;
		}
		return valorFinanceiro;
	}
	
	/**
	 * Overwrites the sum built by addFatura. Example: comValorFinanceiro(20) followed by addFatura
	 * with an invoice of 30 gives 50, while calling it after the invoices replaces their sum.
	 */
	public Rps comValorFinanceiro(BigDecimal valorFinaceiro) {
		this.valorFinanceiro = valorFinaceiro;
		return this;
	}
	
	public BigDecimal getValorISS() {
		return valorISS;
	}
	
	public Rps comValorISS(BigDecimal valorISS) {
		this.valorISS = valorISS;
		return this;
	}
	
	public BigDecimal getValorISSST() {
		return valorISSST;
	}
	
	public Rps comValorISSST(BigDecimal valorISSST) {
		this.valorISSST = valorISSST;
		return this;
	}
	
	/**
	 * Returns null when never set; unlike the retention getters it has no zero default, and it is
	 * not computed from the gross value and the retentions.
	 */
	public BigDecimal getValorLiquido() {
		return valorLiquido;
	}
	
	public Rps comValorLiquido(BigDecimal valorLiquido) {
		this.valorLiquido = valorLiquido;
		return this;
	}
	
	/**
	 * The retention getters from here on replace a null amount with zero and store that zero, so
	 * callers can add them without null checks.
	 */
	public BigDecimal getValorRetencaoCOFINS() {
		if(valorRetencaoCOFINS == null){
			valorRetencaoCOFINS = BigDecimal.ZERO;
		}
		return valorRetencaoCOFINS;
	}
	
	public Rps comValorRetencaoCOFINS(BigDecimal valorRetencaoCOFINS) {
		this.valorRetencaoCOFINS = valorRetencaoCOFINS;
		return this;
	}
	
	public BigDecimal getValorRetencaoCSLL() {
		if(valorRetencaoCSLL == null){
			valorRetencaoCSLL = BigDecimal.ZERO;
		}
		return valorRetencaoCSLL;
	}
	
	public Rps comValorRetencaoCSLL(BigDecimal valorRetencaoCSLL) {
		this.valorRetencaoCSLL = valorRetencaoCSLL;
		return this;
	}
	
	public BigDecimal getValorRetencaoINSS() {
		if(valorRetencaoINSS == null){
			valorRetencaoINSS = BigDecimal.ZERO;
		}
		return valorRetencaoINSS;
	}
	
	public Rps comValorRetencaoINSS(BigDecimal valorRetencaoINSS) {
		this.valorRetencaoINSS = valorRetencaoINSS;
		return this;
	}
	
	public BigDecimal getValorRetencaoIR() {
		if(valorRetencaoIR == null){
			valorRetencaoIR = BigDecimal.ZERO;
		}
		return valorRetencaoIR;
	}
	
	public Rps comValorRetencaoIR(BigDecimal valorRetencaoIR) {
		this.valorRetencaoIR = valorRetencaoIR;
		return this;
	}
	
	public BigDecimal getValorRetencaoPIS() {
		if(valorRetencaoPIS == null){
			valorRetencaoPIS = BigDecimal.ZERO;
		}
		return valorRetencaoPIS;
	}
	
	public Rps comValorRetencaoPIS(BigDecimal valorRetencaoPIS) {
		this.valorRetencaoPIS = valorRetencaoPIS;
		return this;
	}

	public Transportadora getTransportadora() {
		return transportadora;
	}

	public Rps comTransportadora(Transportadora transportadora) {
		this.transportadora = transportadora;
		return this;
	}

	public String getModelo() {
		return modelo;
	}

	public Rps comModelo(String modelo) {
		this.modelo = modelo;
		return this;
	}

	/**
	 * A boxed Long, so it stays null until set; it is kept separately from the string
	 * numeroNotaFiscal, and neither setter fills the other.
	 */
	public Long getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public Rps comIdNotaFiscal(Long idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
		return this;
	}

	public String getChaveAcesso() {
		return chaveAcesso;
	}

	public Rps comChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
		return this;
	}

	/**
	 * Follows the zero-on-read rule, whereas valorISS and valorISSST return null when unset.
	 */
	public BigDecimal getValorISSRetido() {
		if(valorISSRetido == null){
			valorISSRetido = BigDecimal.ZERO;
		}
		return valorISSRetido;
	}

	public Rps comValorISSRetido(BigDecimal valorISSRetido) {
		this.valorISSRetido = valorISSRetido;
		return this;
	}

	public BigDecimal getValorOutrasRetencoes() {
		if(valorOutrasRetencoes == null){
			valorOutrasRetencoes = BigDecimal.ZERO;
		}
		return valorOutrasRetencoes;
	}

	public Rps comValorOutrasRetencoes(BigDecimal valorOutrasRetencoes) {
		this.valorOutrasRetencoes = valorOutrasRetencoes;
		return this;
	}

	/**
	 * Stored only; valorRetencaoIR is not derived from this rate.
	 */
	public BigDecimal getAliquotaIR() {
		return aliquotaIR;
	}
	public Rps comAliquotaIR(BigDecimal aliquotaIR) {
		this.aliquotaIR = aliquotaIR;
		return this;
	}

	/**
	 * Deprecated getter only; comValorDescontoSubTotal still stores the value.
	 */
	@Deprecated
	public BigDecimal getValorDescontoSubTotal() {
		return valorDescontoSubTotal;
	}

	public Rps comValorDescontoSubTotal(BigDecimal valorDescontoSubTotal) {
		this.valorDescontoSubTotal = valorDescontoSubTotal;
		return this;
	}

	public String getCodigoVerificacao() {
		return codigoVerificacao;
	}

	public Rps comCodigoVerificacao(String codigoVerificacao) {
		this.codigoVerificacao = codigoVerificacao;
		return this;
	}

	public String getTributacao() {
		return tributacao;
	}

	public Rps comTributacao(String tributacao) {
		this.tributacao = tributacao;
		return this;
	}

	/**
	 * The three configuration values and their three descriptions are independent fields; nothing
	 * pairs them or checks that a value has a description.
	 */
	public String getConfiguracaoAdicional1() {
		return configuracaoAdicional1;
	}

	public Rps comConfiguracaoAdicional1(String configuracaoAdicional1) {
		this.configuracaoAdicional1 = configuracaoAdicional1;
		return this;
	}

	public String getConfiguracaoAdicional2() {
		return configuracaoAdicional2;
	}

	public Rps comConfiguracaoAdicional2(String configuracaoAdicional2) {
		this.configuracaoAdicional2 = configuracaoAdicional2;
		return this;
	}

	public String getConfiguracaoAdicional3() {
		return configuracaoAdicional3;
	}

	public Rps comConfiguracaoAdicional3(String configuracaoAdicional3) {
		this.configuracaoAdicional3 = configuracaoAdicional3;
		return this;
	}
	
	public String getDescricaoConfiguracaoAdicional1() {
		return descricaoConfiguracaoAdicional1;
	}

	public Rps comDescricaoConfiguracaoAdicional1(String descricaoConfiguracaoAdicional1) {
		this.descricaoConfiguracaoAdicional1 = descricaoConfiguracaoAdicional1;
		return this;
	}

	public String getDescricaoConfiguracaoAdicional2() {
		return descricaoConfiguracaoAdicional2;
	}

	public Rps comDescricaoConfiguracaoAdicional2(String descricaoConfiguracaoAdicional2) {
		this.descricaoConfiguracaoAdicional2 = descricaoConfiguracaoAdicional2;
		return this;
	}

	public String getDescricaoConfiguracaoAdicional3() {
		return descricaoConfiguracaoAdicional3;
	}

	public Rps comDescricaoConfiguracaoAdicional3(String descricaoConfiguracaoAdicional3) {
		this.descricaoConfiguracaoAdicional3 = descricaoConfiguracaoAdicional3;
		return this;
	}
	
	public String getDescricaoSituacaoTributariaNfse() {
		return descricaoSituacaoTributariaNfse;
	}

	public Rps comDescricaoSituacaoTributariaNfse(String descricaoSituacaoTributariaNfse) {
		this.descricaoSituacaoTributariaNfse = descricaoSituacaoTributariaNfse;
		return this;
	}

	public String getNomeMunicipioPrestacaoServico() {
		return nomeMunicipioPrestacaoServico;
	}

	public Rps comNomeMunicipioPrestacaoServico(String nomeMunicipioPrestacaoServico) {
		this.nomeMunicipioPrestacaoServico = nomeMunicipioPrestacaoServico;
		return this;
	}
	
	/**
	 * The municipality name, state and the two municipality codes are stored separately as
	 * strings, with no lookup or cross-check between them.
	 */
	public String getCodigoIBGEMunicipioPrestacaoServico() {
		return codigoIBGEMunicipioPrestacaoServico;
	}

	public Rps comCodigoIBGEMunicipioPrestacaoServico(String codigoIBGEMunicipioPrestacaoServico) {
		this.codigoIBGEMunicipioPrestacaoServico = codigoIBGEMunicipioPrestacaoServico;
		return this;
	}
	
	public String getCodigoTOMMunicipioPrestacaoServico() {
		return codigoTOMMunicipioPrestacaoServico;
	}

	public Rps comCodigoTOMMunicipioPrestacaoServico(String codigoTOMMunicipioPrestacaoServico) {
		this.codigoTOMMunicipioPrestacaoServico = codigoTOMMunicipioPrestacaoServico;
		return this;
	}

	public String getSiglaUfPrestacaoServico() {
		return siglaUfPrestacaoServico;
	}

	public Rps comSiglaUfPrestacaoServico(String siglaUfPrestacaoServico) {
		this.siglaUfPrestacaoServico = siglaUfPrestacaoServico;
		return this;
	}

	public BigDecimal getValorBrutoServicos() {
		return valorBrutoServicos;
	}

	public Rps comValorBrutoServicos(BigDecimal valorBrutoServicos) {
		this.valorBrutoServicos = valorBrutoServicos;
		return this;
	}
	
	public BigDecimal getValorDescontoTotal() {
		return this.valorDescontoTotal;
	}

	public Rps comValorDescontoTotal(BigDecimal valorDescontoTotal) {
		this.valorDescontoTotal = valorDescontoTotal;
		return this;
	}

	/**
	 * The construction-site fields from here on are strings with null defaults and are neither
	 * validated nor formatted, so values such as cepObra keep whatever leading zeros or separators
	 * they were given.
	 */
	public String getBairroObra() {
		return bairroObra;
	}

	public Rps comBairroObra(String bairroObra) {
		this.bairroObra = bairroObra;
		return this;
	}

	public String getCepObra() {
		return cepObra;
	}

	public Rps comCepObra(String cepObra) {
		this.cepObra = cepObra;
		return this;
	}

	public String getCodigoCidadeObra() {
		return codigoCidadeObra;
	}

	public Rps comCodigoCidadeObra(String codigoCidadeObra) {
		this.codigoCidadeObra = codigoCidadeObra;
		return this;
	}

	public String getCodigoPaisObra() {
		return codigoPaisObra;
	}

	public Rps comCodigoPaisObra(String codigoPaisObra) {
		this.codigoPaisObra = codigoPaisObra;
		return this;
	}

	public String getNumeroArt() {
		return numeroArt;
	}

	public Rps comNumeroArt(String numeroArt) {
		this.numeroArt = numeroArt;
		return this;
	}

	public String getNumeroCei() {
		return numeroCei;
	}

	public Rps comNumeroCei(String numeroCei) {
		this.numeroCei = numeroCei;
		return this;
	}

	public String getNumeroMatricula() {
		return numeroMatricula;
	}

	public Rps comNumeroMatricula(String numeroMatricula) {
		this.numeroMatricula = numeroMatricula;
		return this;
	}

	public String getNumeroProjeto() {
		return numeroProjeto;
	}

	public Rps comNumeroProjeto(String numeroProjeto) {
		this.numeroProjeto = numeroProjeto;
		return this;
	}

	public String getNumeroObra() {
		return numeroObra;
	}

	public Rps comNumeroObra(String numeroObra) {
		this.numeroObra = numeroObra;
		return this;
	}

	public String getNomeCidadeObra() {
		return nomeCidadeObra;
	}

	public Rps comNomeCidadeObra(String nomeCidadeObra) {
		this.nomeCidadeObra = nomeCidadeObra;
		return this;
	}

	public String getComplementoLocalObra() {
		return complementoLocalObra;
	}

	public Rps comComplementoLocalObra(String complementoLocalObra) {
		this.complementoLocalObra = complementoLocalObra;
		return this;
	}

	public String getLogradouroObra() {
		return logradouroObra;
	}

	public Rps comLogradouroObra(String logradouroObra) {
		this.logradouroObra = logradouroObra;
		return this;
	}

	public String getNomePaisObra() {
		return nomePaisObra;
	}

	public Rps comNomePaisObra(String nomePaisObra) {
		this.nomePaisObra = nomePaisObra;
		return this;
	}

	public String getUfObra() {
		return ufObra;
	}

	public Rps comUfObra(String ufObra) {
		this.ufObra = ufObra;
		return this;
	}

	/**
	 * Returns null until set; none of the IBS and CBS amounts get the zero default the retention
	 * getters have.
	 */
	public BigDecimal getBaseCalculoIbsCbs() {
		return baseCalculoIbsCbs;
	}

	public Rps comBaseCalculoIbsCbs(BigDecimal baseCalculoIbsCbs) {
		this.baseCalculoIbsCbs = baseCalculoIbsCbs;
		return this;
	}

	public BigDecimal getValorIbsUf() {
		return valorIbsUf;
	}

	public Rps comValorIbsUf(BigDecimal valorIbsUf) {
		this.valorIbsUf = valorIbsUf;
		return this;
	}

	public BigDecimal getValorIbsMun() {
		return valorIbsMun;
	}

	public Rps comValorIbsMun(BigDecimal valorIbsMun) {
		this.valorIbsMun = valorIbsMun;
		return this;
	}

	/**
	 * Stored directly rather than summed from valorIbsUf and valorIbsMun, so a caller that sets
	 * the parts must also set this total if it needs one.
	 */
	public BigDecimal getValorIbs() {
		return valorIbs;
	}

	public Rps comValorIbs(BigDecimal valorIbs) {
		this.valorIbs = valorIbs;
		return this;
	}

	public BigDecimal getValorCbs() {
		return valorCbs;
	}

	public Rps comValorCbs(BigDecimal valorCbs) {
		this.valorCbs = valorCbs;
		return this;
	}

	/**
	 * A date without a time of day; dataHoraEmissao is the only field that carries a time.
	 */
	public LocalDate getPrevisaoEntrega() {
		return previsaoEntrega;
	}

	public Rps comPrevisaoEntrega(LocalDate previsaoEntrega) {
		this.previsaoEntrega = previsaoEntrega;
		return this;
	}

	/**
	 * The retained and deferred IBS and CBS amounts are kept apart from valorIbs and valorCbs and
	 * are never subtracted from them here.
	 */
	public BigDecimal getValorIbsMonofasicoRetido() {
		return valorIbsMonofasicoRetido;
	}

	public Rps comValorIbsMonofasicoRetido(BigDecimal valorIbsMonofasicoRetido) {
		this.valorIbsMonofasicoRetido = valorIbsMonofasicoRetido;
		return this;
	}

	public BigDecimal getValorCbsMonofasicoRetido() {
		return valorCbsMonofasicoRetido;
	}

	public Rps comValorCbsMonofasicoRetido(BigDecimal valorCbsMonofasicoRetido) {
		this.valorCbsMonofasicoRetido = valorCbsMonofasicoRetido;
		return this;
	}

	public BigDecimal getValorIbsUfDiferido() {
		return valorIbsUfDiferido;
	}

	public Rps comValorIbsUfDiferido(BigDecimal valorIbsUfDiferido) {
		this.valorIbsUfDiferido = valorIbsUfDiferido;
		return this;
	}

	public BigDecimal getValorIbsMunDiferido() {
		return valorIbsMunDiferido;
	}

	public Rps comValorIbsMunDiferido(BigDecimal valorIbsMunDiferido) {
		this.valorIbsMunDiferido = valorIbsMunDiferido;
		return this;
	}

	public BigDecimal getValorCbsDiferido() {
		return valorCbsDiferido;
	}

	public Rps comValorCbsDiferido(BigDecimal valorCbsDiferido) {
		this.valorCbsDiferido = valorCbsDiferido;
		return this;
	}

	/**
	 * Stored as the string given, without any format check; like the other setters,
	 * comCodigoIndicadorOperacao returns this so a chain can continue.
	 */
	public String getCodigoIndicadorOperacao() {
		return codigoIndicadorOperacao;
	}

	public Rps comCodigoIndicadorOperacao(String codigoIndicadorOperacao) {
		this.codigoIndicadorOperacao = codigoIndicadorOperacao;
		return this;
	}

}
