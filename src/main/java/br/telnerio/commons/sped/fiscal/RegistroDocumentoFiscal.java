/*
 * Holds the data of one fiscal document: identification, participant, dates, totals, taxes and the
 * child registers C110, C120, C140 and C160. Totals can be set directly or built up item by item
 * through the soma methods, which ignore null amounts and treat a null total as nothing yet
 * accumulated. Derived answers are recomputed from stored state on every call: isEntrada and
 * isSaida from tipoOperacao, isProcessarEntidade from its flag and the situation, and
 * getNumeroDocumentoInt from the text number. Subclasses must supply their observation register
 * class and the way an observation is attached under a key.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC110;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC120;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC140;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC160;
import br.telnerio.commons.sped.fiscal.interfaces.InterfaceSituacaoDocumentoFiscal;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public abstract class RegistroDocumentoFiscal extends RegistroSped implements InterfaceSituacaoDocumentoFiscal {

	private Long idNotaFiscal;
	private String descricaoInformacaoComplementar;
	private boolean consideraDevolucaoVenda;
	private boolean consideraDevolucaoCompra;
	private boolean devolucaoAutomatica;
	private TipoFrete tipoFrete2012;
	private TipoOperacao tipoOperacao;
	/**
	 * Mirrors the flag kept by RegistroSped; the overriding setter writes both, so they match only
	 * when the value was set through it.
	 */
	private boolean enviarDadosPisCofinsSpedFiscal;
	private LocalDate dataFinalGeracao;
	private String codigoEntidade;
	private String chaveOutrosDocumentosProprios;
	private ModeloNotaFiscal modelo;
	private String cnpjCpf;
	private Integer tipoPessoa;
	/**
	 * May be null; isProcessarEntidade then relies on processarEntidade alone.
	 */
	private SituacaoDocumentoFiscal situacaoDocumento;
	private String serieDocumento;
	private String subserie;
	private String numeroDocumento;
	private String chaveNFE;
	private LocalDate dataEmissao;
	private LocalDate dataEntradaSaida;
	private BigDecimal funrural;
	private String ufFilial;
	private BigDecimal valorTotalDocumento;
	private BigDecimal valorDesconto;
	private BigDecimal valorAbatimento;
	private IndicadorFrete indicadorFrete;
	private TipoPagamento tipoPagamento;
	private BigDecimal valorFrete;
	private BigDecimal valorSeguro;
	private BigDecimal valorBaseICMS;
	private BigDecimal valorICMS;
	private BigDecimal valorPIS;
	private BigDecimal valorCofins;
	private String tipoAssinante;
	private String tipoLigacao;
	private String tipoTensao;
	private boolean consideraVenda;
	private Long codigoIbgeCidadeNotaFiscal;
	private boolean produtorRural;
	private FinalidadeEmissaoNfeCFOP finalidadeCFOP;
	private Long idContaContabilCabecalho;
	private boolean consumidorFinal;
	/**
	 * Starts as an empty mutable list and the getter returns this same object, so callers can add
	 * ids to it directly; the setter replaces the object.
	 */
	private List<Long> idNotasReferenciadas = new ArrayList<>();
	/**
	 * Starts empty and is filled through the list returned by getIdNfcesReferenciadas, which is
	 * this same object.
	 */
	private List<Long> idNfcesReferenciadas = new ArrayList<>();
	private BigDecimal valorTotalPrestacaoServico;
	private BigDecimal valorNaoTributado;
	private String cfop;
	private String codigoConta;
	private boolean importacao;
	private BigDecimal valorTributadoICMSPrestacaoServico;
	private TipoEmitente tipoEmitente;
	private BigDecimal valorOutrasDespesas;
	private boolean processarEntidade;
	/**
	 * These three totals start at zero while the other amounts start as null, so their soma
	 * methods add onto zero unless a caller set them to null.
	 */
	private BigDecimal valorICMSSubistituicao = BigDecimal.ZERO;
	private BigDecimal valorBaseICMSSubistituicao = BigDecimal.ZERO;
	private BigDecimal valorIPI = BigDecimal.ZERO;
	private BigDecimal valorTotalProduto;
	private BigDecimal valorPISSubstituicao;
	private BigDecimal valorCofinsSubstituicao;
	private String descricaoEntidade;
	private String idOperacao;
	/**
	 * One child register of each kind at most, held by reference and null until set.
	 */
	private RegistroC110 informacaoComplementar;
	private RegistroC120 informacoesImportacao;
	private RegistroC140 fatura;
	private RegistroC160 volumeTransportado;
	/**
	 * Zero means not set: getNumeroDocumentoInt then derives the number from numeroDocumento.
	 */
	private int numeroDocumentoInt;
	private String codigoConsumo;

	public Long getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(Long idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	public String getDescricaoInformacaoComplementar() {
		return descricaoInformacaoComplementar;
	}

	public void setDescricaoInformacaoComplementar(String descricaoInformacaoComplementar) {
		this.descricaoInformacaoComplementar = descricaoInformacaoComplementar;
	}

	public boolean isConsideraDevolucaoVenda() {
		return consideraDevolucaoVenda;
	}

	public void setConsideraDevolucaoVenda(boolean consideraDevolucaoVenda) {
		this.consideraDevolucaoVenda = consideraDevolucaoVenda;
	}

	public boolean isConsideraDevolucaoCompra() {
		return consideraDevolucaoCompra;
	}

	public void setConsideraDevolucaoCompra(boolean consideraDevolucaoCompra) {
		this.consideraDevolucaoCompra = consideraDevolucaoCompra;
	}

	public boolean isDevolucaoAutomatica() {
		return devolucaoAutomatica;
	}

	public void setDevolucaoAutomatica(boolean devolucaoAutomatica) {
		this.devolucaoAutomatica = devolucaoAutomatica;
	}

	public TipoFrete getTipoFrete2012() {
		return tipoFrete2012;
	}

	public void setTipoFrete2012(TipoFrete tipoFrete2012) {
		this.tipoFrete2012 = tipoFrete2012;
	}

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	/**
	 * Reads this class's copy of the flag, not the value held by RegistroSped.
	 */
	public boolean getEnviarDadosPisCofinsSpedFiscal() {
		return enviarDadosPisCofinsSpedFiscal;
	}

	@Override
	public void setEnviarDadosPisCofinsSpedFiscal(boolean enviarDadosPisCofinsSpedFiscal) {
		// mantem o valor da base em sincronia: os layouts consultam isEnviarDadosPisCofinsSpedFiscal()
		super.setEnviarDadosPisCofinsSpedFiscal(enviarDadosPisCofinsSpedFiscal);
		// The local copy is what getEnviarDadosPisCofinsSpedFiscal returns.
		this.enviarDadosPisCofinsSpedFiscal = enviarDadosPisCofinsSpedFiscal;
	}

	public LocalDate getDataFinalGeracao() {
		return dataFinalGeracao;
	}

	public void setDataFinalGeracao(LocalDate dataFinalGeracao) {
		this.dataFinalGeracao = dataFinalGeracao;
	}

	public String getCodigoEntidade() {
		return codigoEntidade;
	}

	public void setCodigoEntidade(String codigoEntidade) {
		this.codigoEntidade = codigoEntidade;
	}

	public String getChaveOutrosDocumentosProprios() {
		return chaveOutrosDocumentosProprios;
	}

	public void setChaveOutrosDocumentosProprios(String chaveOutrosDocumentosProprios) {
		this.chaveOutrosDocumentosProprios = chaveOutrosDocumentosProprios;
	}

	public ModeloNotaFiscal getModelo() {
		return modelo;
	}

	public void setModelo(ModeloNotaFiscal modelo) {
		this.modelo = modelo;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public Integer getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(Integer tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public SituacaoDocumentoFiscal getSituacaoDocumento() {
		return situacaoDocumento;
	}

	/**
	 * Changes the result of isProcessarEntidade, which reads the situation on every call.
	 */
	public void setSituacaoDocumento(SituacaoDocumentoFiscal situacaoDocumento) {
		this.situacaoDocumento = situacaoDocumento;
	}

	public String getSerieDocumento() {
		return serieDocumento;
	}

	public void setSerieDocumento(String serieDocumento) {
		this.serieDocumento = serieDocumento;
	}

	public String getSubserie() {
		return subserie;
	}

	public void setSubserie(String subserie) {
		this.subserie = subserie;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	/**
	 * getNumeroDocumentoInt reads this text only while numeroDocumentoInt is 0.
	 */
	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getChaveNFE() {
		return chaveNFE;
	}

	public void setChaveNFE(String chaveNFE) {
		this.chaveNFE = chaveNFE;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDate getDataEntradaSaida() {
		return dataEntradaSaida;
	}

	public void setDataEntradaSaida(LocalDate dataEntradaSaida) {
		this.dataEntradaSaida = dataEntradaSaida;
	}

	public BigDecimal getFunrural() {
		return funrural;
	}

	public void setFunrural(BigDecimal funrural) {
		this.funrural = funrural;
	}

	public String getUfFilial() {
		return ufFilial;
	}

	public void setUfFilial(String ufFilial) {
		this.ufFilial = ufFilial;
	}

	public BigDecimal getValorTotalDocumento() {
		return valorTotalDocumento;
	}

	public void setValorTotalDocumento(BigDecimal valorTotalDocumento) {
		this.valorTotalDocumento = valorTotalDocumento;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getValorAbatimento() {
		return valorAbatimento;
	}

	public void setValorAbatimento(BigDecimal valorAbatimento) {
		this.valorAbatimento = valorAbatimento;
	}

	public IndicadorFrete getIndicadorFrete() {
		return indicadorFrete;
	}

	public void setIndicadorFrete(IndicadorFrete indicadorFrete) {
		this.indicadorFrete = indicadorFrete;
	}

	public TipoPagamento getTipoPagamento() {
		return tipoPagamento;
	}

	public void setTipoPagamento(TipoPagamento tipoPagamento) {
		this.tipoPagamento = tipoPagamento;
	}

	public BigDecimal getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(BigDecimal valorFrete) {
		this.valorFrete = valorFrete;
	}

	public BigDecimal getValorSeguro() {
		return valorSeguro;
	}

	public void setValorSeguro(BigDecimal valorSeguro) {
		this.valorSeguro = valorSeguro;
	}

	public BigDecimal getValorBaseICMS() {
		return valorBaseICMS;
	}

	public void setValorBaseICMS(BigDecimal valorBaseICMS) {
		this.valorBaseICMS = valorBaseICMS;
	}

	public BigDecimal getValorICMS() {
		return valorICMS;
	}

	public void setValorICMS(BigDecimal valorICMS) {
		this.valorICMS = valorICMS;
	}

	public BigDecimal getValorPIS() {
		return valorPIS;
	}

	public void setValorPIS(BigDecimal valorPIS) {
		this.valorPIS = valorPIS;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public String getTipoAssinante() {
		return tipoAssinante;
	}

	public void setTipoAssinante(String tipoAssinante) {
		this.tipoAssinante = tipoAssinante;
	}

	public String getTipoLigacao() {
		return tipoLigacao;
	}

	public void setTipoLigacao(String tipoLigacao) {
		this.tipoLigacao = tipoLigacao;
	}

	public String getTipoTensao() {
		return tipoTensao;
	}

	public void setTipoTensao(String tipoTensao) {
		this.tipoTensao = tipoTensao;
	}

	public boolean isConsideraVenda() {
		return consideraVenda;
	}

	public void setConsideraVenda(boolean consideraVenda) {
		this.consideraVenda = consideraVenda;
	}

	public Long getCodigoIbgeCidadeNotaFiscal() {
		return codigoIbgeCidadeNotaFiscal;
	}

	public void setCodigoIbgeCidadeNotaFiscal(Long codigoIbgeCidadeNotaFiscal) {
		this.codigoIbgeCidadeNotaFiscal = codigoIbgeCidadeNotaFiscal;
	}

	public boolean isProdutorRural() {
		return produtorRural;
	}

	public void setProdutorRural(boolean produtorRural) {
		this.produtorRural = produtorRural;
	}

	public FinalidadeEmissaoNfeCFOP getFinalidadeCFOP() {
		return finalidadeCFOP;
	}

	public void setFinalidadeCFOP(FinalidadeEmissaoNfeCFOP finalidadeCFOP) {
		this.finalidadeCFOP = finalidadeCFOP;
	}

	public Long getIdContaContabilCabecalho() {
		return idContaContabilCabecalho;
	}

	public void setIdContaContabilCabecalho(Long idContaContabilCabecalho) {
		this.idContaContabilCabecalho = idContaContabilCabecalho;
	}

	public boolean isConsumidorFinal() {
		return consumidorFinal;
	}

	public void setConsumidorFinal(boolean consumidorFinal) {
		this.consumidorFinal = consumidorFinal;
	}

	public List<Long> getIdNotasReferenciadas() {
		return idNotasReferenciadas;
	}

	/**
	 * Replaces the list object; passing null makes getIdNotasReferenciadas return null.
	 */
	public void setIdNotasReferenciadas(List<Long> idNotasReferenciadas) {
		this.idNotasReferenciadas = idNotasReferenciadas;
	}

	public List<Long> getIdNfcesReferenciadas() {
		return idNfcesReferenciadas;
	}

	public BigDecimal getValorTotalPrestacaoServico() {
		return valorTotalPrestacaoServico;
	}

	public void setValorTotalPrestacaoServico(BigDecimal valorTotalPrestacaoServico) {
		this.valorTotalPrestacaoServico = valorTotalPrestacaoServico;
	}

	public BigDecimal getValorNaoTributado() {
		return valorNaoTributado;
	}

	public void setValorNaoTributado(BigDecimal valorNaoTributado) {
		this.valorNaoTributado = valorNaoTributado;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public boolean isImportacao() {
		return importacao;
	}

	public void setImportacao(boolean importacao) {
		this.importacao = importacao;
	}

	public BigDecimal getValorTributadoICMSPrestacaoServico() {
		return valorTributadoICMSPrestacaoServico;
	}

	public void setValorTributadoICMSPrestacaoServico(BigDecimal valorTributadoICMSPrestacaoServico) {
		this.valorTributadoICMSPrestacaoServico = valorTributadoICMSPrestacaoServico;
	}

	public TipoEmitente getTipoEmitente() {
		return tipoEmitente;
	}

	public void setTipoEmitente(TipoEmitente tipoEmitente) {
		this.tipoEmitente = tipoEmitente;
	}

	public BigDecimal getValorOutrasDespesas() {
		return valorOutrasDespesas;
	}

	public void setValorOutrasDespesas(BigDecimal valorOutrasDespesas) {
		this.valorOutrasDespesas = valorOutrasDespesas;
	}

	/**
	 * True when the flag is set, otherwise when the situation has tributa true; with a null
	 * situation the flag alone decides. Example: flag false with DOCUMENTO_EM_REGIME_ESPECIAL
	 * gives true, flag false with NFE_DENEGADA gives false, flag true gives true for any
	 * situation.
	 */
	public boolean isProcessarEntidade() {
		// Documentos cancelados, denegados ou inutilizados nao informam o participante
		return processarEntidade || (situacaoDocumento != null && situacaoDocumento.isTributa());
	}

	public void setProcessarEntidade(boolean processarEntidade) {
		this.processarEntidade = processarEntidade;
	}

	/**
	 * The constant is the receiver of equals, so a null tipoOperacao gives false here instead of
	 * throwing.
	 */
	public boolean isEntrada() {
		return TipoOperacao.ENTRADA.equals(tipoOperacao);
	}

	/**
	 * Both isEntrada and isSaida are false when tipoOperacao is null or any constant other than
	 * the one tested.
	 */
	public boolean isSaida() {
		return TipoOperacao.SAIDA.equals(tipoOperacao);
	}

	public BigDecimal getValorICMSSubistituicao() {
		return valorICMSSubistituicao;
	}

	public void setValorICMSSubistituicao(BigDecimal valorICMSSubistituicao) {
		this.valorICMSSubistituicao = valorICMSSubistituicao;
	}

	public BigDecimal getValorBaseICMSSubistituicao() {
		return valorBaseICMSSubistituicao;
	}

	public void setValorBaseICMSSubistituicao(BigDecimal valorBaseICMSSubistituicao) {
		this.valorBaseICMSSubistituicao = valorBaseICMSSubistituicao;
	}

	public BigDecimal getValorIPI() {
		return valorIPI;
	}

	public void setValorIPI(BigDecimal valorIPI) {
		this.valorIPI = valorIPI;
	}

	public BigDecimal getValorTotalProduto() {
		return valorTotalProduto;
	}

	public void setValorTotalProduto(BigDecimal valorTotalProduto) {
		this.valorTotalProduto = valorTotalProduto;
	}

	public BigDecimal getValorPISSubstituicao() {
		return valorPISSubstituicao;
	}

	public void setValorPISSubstituicao(BigDecimal valorPISSubstituicao) {
		this.valorPISSubstituicao = valorPISSubstituicao;
	}

	public BigDecimal getValorCofinsSubstituicao() {
		return valorCofinsSubstituicao;
	}

	public void setValorCofinsSubstituicao(BigDecimal valorCofinsSubstituicao) {
		this.valorCofinsSubstituicao = valorCofinsSubstituicao;
	}

	public String getDescricaoEntidade() {
		return descricaoEntidade;
	}

	public void setDescricaoEntidade(String descricaoEntidade) {
		this.descricaoEntidade = descricaoEntidade;
	}

	public String getIdOperacao() {
		return idOperacao;
	}

	public void setIdOperacao(String idOperacao) {
		this.idOperacao = idOperacao;
	}

	public RegistroC110 getInformacaoComplementar() {
		return informacaoComplementar;
	}

	public void setInformacaoComplementar(RegistroC110 informacaoComplementar) {
		this.informacaoComplementar = informacaoComplementar;
	}

	public RegistroC120 getInformacoesImportacao() {
		return informacoesImportacao;
	}

	public void setInformacoesImportacao(RegistroC120 informacoesImportacao) {
		this.informacoesImportacao = informacoesImportacao;
	}

	public RegistroC140 getFatura() {
		return fatura;
	}

	public void setFatura(RegistroC140 fatura) {
		this.fatura = fatura;
	}

	public RegistroC160 getVolumeTransportado() {
		return volumeTransportado;
	}

	public void setVolumeTransportado(RegistroC160 volumeTransportado) {
		this.volumeTransportado = volumeTransportado;
	}

	/**
	 * An explicitly set nonzero value wins. Otherwise only the digits of numeroDocumento are kept
	 * and parsed, and the result is not stored, so each call derives it again. Example: "001.234"
	 * gives "001234" and 1234; "ABC" gives 0; "12345678901" exceeds int, parseInt throws and 0 is
	 * returned; "-5" loses the sign and gives 5. A null numeroDocumento returns the field, 0.
	 */
	public int getNumeroDocumentoInt() {
		if (numeroDocumentoInt == 0 && numeroDocumento != null) {
			// Numero do documento sem serie nem formatacao, para ordenar e validar a sequencia
			StringBuilder digitos = new StringBuilder();
			// Character.isDigit also accepts non-ASCII digits, which Integer.parseInt reads by
			// their decimal value.
			numeroDocumento.chars().filter(Character::isDigit).forEach(c -> digitos.append((char) c));
			try {
				// The empty check comes first because parseInt throws on an empty string.
				return digitos.length() == 0 ? 0 : Integer.parseInt(digitos.toString());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return numeroDocumentoInt;
	}

	/**
	 * Setting 0 brings back derivation from numeroDocumento on the next get.
	 */
	public void setNumeroDocumentoInt(int numeroDocumentoInt) {
		this.numeroDocumentoInt = numeroDocumentoInt;
	}

	public String getCodigoConsumo() {
		return codigoConsumo;
	}

	public void setCodigoConsumo(String codigoConsumo) {
		this.codigoConsumo = codigoConsumo;
	}

	/**
	 * A null amount changes nothing, and a null total is replaced by the amount itself. Example:
	 * null, then 10.00, then 2.5 gives 10.00 and then 12.50, the scale following BigDecimal.add.
	 * The other soma methods below keep the same rule for their own field.
	 */
	public void somaValorOutrasDespesas(BigDecimal valor) {
		if (valor != null) {
			// The first amount becomes the total as given, keeping its own scale rather than being
			// added to zero.
			this.valorOutrasDespesas = this.valorOutrasDespesas == null ? valor : this.valorOutrasDespesas.add(valor);
		}
	}

	public void somaValorTotalProdutos(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalProduto = this.valorTotalProduto == null ? valor : this.valorTotalProduto.add(valor);
		}
	}

	/**
	 * Starts from zero unless set to null, so the first call gives 0 plus the amount, for example
	 * 0 + 3.20 = 3.20.
	 */
	public void somaValorICMSSubistituicao(BigDecimal valor) {
		if (valor != null) {
			this.valorICMSSubistituicao = this.valorICMSSubistituicao == null ? valor : this.valorICMSSubistituicao.add(valor);
		}
	}

	/**
	 * Same accumulation on the substitution base, which also starts at zero: 0, then 100.00 and
	 * 50.00, gives 150.00.
	 */
	public void somarValorBaseICMSSubistituicao(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseICMSSubistituicao = this.valorBaseICMSSubistituicao == null ? valor : this.valorBaseICMSSubistituicao.add(valor);
		}
	}

	/**
	 * valorIPI starts at zero too, so a null total is reached only through setValorIPI(null).
	 */
	public void somaValorIPI(BigDecimal valor) {
		if (valor != null) {
			this.valorIPI = this.valorIPI == null ? valor : this.valorIPI.add(valor);
		}
	}

	/**
	 * Each concrete document register returns the RegistroObservacaoLancamentoFiscal subtype that
	 * belongs to it.
	 */
	public abstract Class<? extends RegistroObservacaoLancamentoFiscal> getClasseObservacaoFiscal();

	/**
	 * How observations are stored under the key, and what a repeated key does, is left to the
	 * subclass.
	 */
	public abstract void addRegistroObservacaoFiscal(String chave, RegistroObservacaoLancamentoFiscal registroObservacaoFiscal);

	/**
	 * somaValorDesconto and subtraiValorDesconto work on the same field, so discounts can be added
	 * and removed item by item in any order.
	 */
	public void somaValorDesconto(BigDecimal valor) {
		if (valor != null) {
			this.valorDesconto = this.valorDesconto == null ? valor : this.valorDesconto.add(valor);
		}
	}

	public void somaValorAbatimento(BigDecimal valor) {
		if (valor != null) {
			this.valorAbatimento = this.valorAbatimento == null ? valor : this.valorAbatimento.add(valor);
		}
	}

	public void somaValorBaseICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseICMS = this.valorBaseICMS == null ? valor : this.valorBaseICMS.add(valor);
		}
	}

	public void somaValorICMS(BigDecimal valor) {
		if (valor != null) {
			this.valorICMS = this.valorICMS == null ? valor : this.valorICMS.add(valor);
		}
	}

	public void somaValorCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorCofins = this.valorCofins == null ? valor : this.valorCofins.add(valor);
		}
	}

	public void somaValorPIS(BigDecimal valor) {
		if (valor != null) {
			this.valorPIS = this.valorPIS == null ? valor : this.valorPIS.add(valor);
		}
	}

	/**
	 * With no discount yet it stores the negated amount, so the total can go below zero. Example:
	 * null, subtract 5 gives -5; a later soma of 8 gives 3.
	 */
	public void subtraiValorDesconto(BigDecimal valor) {
		if (valor != null) {
			// Goes through the getter and setter rather than the field, so an override of either
			// in a subclass takes part.
			setValorDesconto(getValorDesconto() == null ? valor.negate() : getValorDesconto().subtract(valor));
		}
	}
}
