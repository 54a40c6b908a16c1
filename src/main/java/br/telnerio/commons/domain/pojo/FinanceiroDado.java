/*
 * Holds one financial entry with its amounts, dates, parties, commission, card, bank slip, cost
 * centre, e-commerce and control data, all passed in and out through accessors. Most accessors
 * store and return fields unchanged, but a few derive or convert values: status and tipo are kept
 * as text and also accept numbers, two primitive ids turn null into 0, getValorEncargos falls back
 * to juros plus multa, getOrigem falls back to tipoOrigem, and the tipo de documento can be
 * handled by id alone. Many amounts start at BigDecimal.ZERO and three verifica flags start true,
 * so a new object already holds those values.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.annotations.Componente;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;

public class FinanceiroDado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The annotation pairs this component's id with idtipodocumento; getIdTipoDocumento and
     * setIdTipoDocumento both work through this same object.
     */
    @Componente(atributos = { "id=idtipodocumento" })
    private TipoDocumentoFinanceiro tipoDocumento;
    private Long idEntidade;
    /**
     * Stored as text even when given as a number, so comparisons must use strings, for example "3"
     * and not 3.
     */
    private String status;
    /**
     * Starts at 0, which is what getOrigem returns on a new object when origem was never set.
     */
    private Integer tipoOrigem = 0;
    private Long idOrigem;
    private Long idCodigoContabil;
    private String documento;
    private String historico;
    private String tipo;
    private BigDecimal valor;
    /**
     * Starts at zero like the other running amounts below, so sums over a new object need no null
     * checks; a setter given null removes that guarantee.
     */
    private BigDecimal valorPago = BigDecimal.ZERO;
    private Long idContaCorrenteOrigemDestino;
    private Integer parcela;
    /**
     * emissao, vencimento and entrada are independent LocalDate fields, and no order between them
     * is enforced here.
     */
    private LocalDate emissao;
    private BigDecimal desconto = BigDecimal.ZERO;
    private BigDecimal juros = BigDecimal.ZERO;
    private BigDecimal multa = BigDecimal.ZERO;
    private BigDecimal valorSubstituido = BigDecimal.ZERO;
    /**
     * devolucao is marked BDTransient, unlike the amounts around it.
     */
    @BDTransient
    private BigDecimal devolucao = BigDecimal.ZERO;
    private BigDecimal valorBaixado = BigDecimal.ZERO;
    private Long idRepresentante;
    private BigDecimal percentualComissaoQuitacao;
    private BigDecimal valorOriginalComissao;
    private BigDecimal saldoComissao;
    /**
     * A second representative with its own percentage, original commission and balance, kept as
     * fields parallel to the first set; nothing links or totals the two.
     */
    private Long idRepresentante2;
    private BigDecimal percentualComissaoQuitacao2;
    private BigDecimal valorOriginalComissao2;
    private BigDecimal saldoComissao2;
    private Long idPagamento;
    /**
     * percentualTaxaTransacao and taxaCartao are separate values; neither is computed from the
     * other or from valor here.
     */
    private BigDecimal percentualTaxaTransacao;
    private Long idAdministradora;
    private Long idBandeira;
    private Long idBanco;
    private BigDecimal taxaCartao;
    private BigDecimal acrescimo = BigDecimal.ZERO;
    private LocalDate vencimento;
    private Long evento;
    private Long idFilial;
    private String codigoEntidade;
    /**
     * saldo has no default and is not derived from valor and valorPago here; it holds whatever was
     * set, and null at first.
     */
    private BigDecimal saldo;
    private LocalDate pagamento;
    /**
     * Starts at zero and is kept apart from valorPago; neither is set from the other.
     */
    private BigDecimal valorPagoRecebido = BigDecimal.ZERO;
    /**
     * A primitive long, so it can never be null; the Long setter turns a null into 0, making 0 the
     * value for both null and never set.
     */
    private long idContaCorrenteLancamento;
    private Long idContaGeraBoleto;
    private LocalDate vencimentoCalculoEncargos;
    private String nomeEntidade;
    /**
     * These totals, percentages and discounts hold negotiation figures as callers set them; none
     * is derived inside the class, and all start null.
     */
    private BigDecimal valorTotalJuros;
    private BigDecimal valorTotalMulta;
    private BigDecimal percentualDescontoJuros;
    private BigDecimal percentualDescontoMulta;
    private BigDecimal valorLiquidoNegociado;
    private BigDecimal valorSemNegociacao;
    private BigDecimal valorDescontoJuros;
    private BigDecimal valorDescontoMulta;
    private String agencia;
    private String numeroContaCorrente;
    /**
     * Stored by reference with no default, so getArquivos returns null until setArquivos runs.
     */
    private List<FinanceiroImagem> arquivos;
    /**
     * Starts as an empty ArrayList so the getter returns a list ready for add; setting null
     * removes that.
     */
    @BDTransient
    private List<PagamentoRecorrente> listaPagamentoRecorrente = new ArrayList<>();
    /**
     * codigoBarras and codigoDigitado are stored separately, with no parsing and no check that one
     * matches the other.
     */
    private String codigoBarras;
    private String codigoDigitado;
    private boolean selecionado;
    private Long idCarteiraGeradaUBoleto;
    /**
     * Kept as two separate strings; nothing here computes or checks dvNossoNumero against
     * nossoNumero.
     */
    private String nossoNumero;
    private String dvNossoNumero;
    private String urlQrCode;
    private LocalDateTime registro;
    /**
     * Separate from idContaCorrenteOrigemDestino, idContaCorrenteLancamento and
     * idContaCorrenteTransferencia; each is set on its own and none is filled from another.
     */
    private Long idContaCorrente;
    private Long idTipoCobranca;
    private TipoRateioCentroCusto tipoRateioCentroCusto;
    private int repeticoes;
    private String cnpjCpfEmitente;
    private String emitente;
    /**
     * Marked BDTransient and without a default, unlike listaPagamentoRecorrente, which starts
     * empty.
     */
    @BDTransient
    private List<CentroCustoRateio> rateiosCentroCusto;
    private boolean remessaGerada;
    private Long idPortador;
    /**
     * This flag, verificaDataEntrada and verificaNumeroDocumento start true and stay so unless
     * their setters change them; every other boolean here starts false.
     */
    private boolean verificaFinanceiroCliente = true;
    private boolean duplicata;
    private Integer totalParcelas;
    private LocalDate entrada;
    /**
     * Kept apart from vencimento, so changing vencimento does not touch it.
     */
    private LocalDate vencimentoOriginal;
    private String referenciaParceiro;
    private Long idPagamentoAPI;
    /**
     * While this is null, getValorEncargos computes the value from juros and multa instead of
     * returning null.
     */
    private BigDecimal valorEncargos;
    /**
     * Primitive like idContaCorrenteLancamento, with the same null-to-0 rule in its Long setter.
     */
    private long idBaixaDevolucao;
    private Long idBaixaFinanceiroLancamento;
    private Long idUsuario;
    private Long idContaCorrenteTransferencia;
    private Long idUsuarioTransferencia;
    private Long idDevolucao;
    /**
     * These amounts start at zero and, unlike juros and multa, never enter getValorEncargos.
     */
    private BigDecimal jurosEventoProrrogacao = BigDecimal.ZERO;
    private BigDecimal multaEventoProrrogacao = BigDecimal.ZERO;
    private boolean verificaDataEntrada = true;
    private LocalDate baixa;
    private LocalDate baixa2;
    private boolean verificarPeriodoContabil;
    /**
     * Optional override of tipoOrigem: getOrigem returns it when non-null and falls back to
     * tipoOrigem otherwise.
     */
    private Integer origem;
    private boolean verificaNumeroDocumento = true;
    private Integer instrucaoCobrancaBoleto;
    private Integer diasInstrucaoCobrancaBoleto;
    private boolean boletoImpresso;
    private String observacaoBoleto;
    private boolean gravarArquivosTodosDocumentos;
    private BigDecimal data;
    private LocalDate dataReferencia;
    private StatusCobrancaOnline statusCobrancaOnline;
    private String acaoProcessamentoRetorno;
    private String codigoEcommerce;
    private Long idConfiguracaoEcommerce;
    private String codigoPedidoEcommerce;
    private Long idDependente;
    private String ultimaOcorrenciaBancaria;
    /**
     * An EnumSimNao rather than a boolean, so it can also be null, a third state the getter passes
     * on.
     */
    private EnumSimNao enviadoParaConciliacao;
    private FormaPagamentoNFE formaPagamentoNFe;
    private Long idPlanoContas;
    private String numeroCheque;
    private boolean chequeDevolvido;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoDocumentoFinanceiro getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoDocumentoFinanceiro valor) {
        tipoDocumento = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Converts the number to its decimal text, so 3 becomes "3", and null stays null. A bare
     * setStatus(null) does not compile because it matches both overloads, so a typed null is
     * needed.
     */
    public void setStatus(Integer valor) {
        status = valor == null ? null : String.valueOf(valor);
    }

    /**
     * The text is stored as given, with no check that it holds a number like the one the Integer
     * overload produces.
     */
    public void setStatus(String valor) {
        status = valor;
    }

    public Integer getTipoOrigem() {
        return tipoOrigem;
    }

    /**
     * Accepts null, and then getOrigem can also return null when origem is unset.
     */
    public void setTipoOrigem(Integer valor) {
        tipoOrigem = valor;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    public Long getIdCodigoContabil() {
        return idCodigoContabil;
    }

    public void setIdCodigoContabil(Long valor) {
        idCodigoContabil = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    /** Tipo (receber/pagar): o id em texto de TipoFinanceiro. */
    public String getTipo() {
        return tipo;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }

    /** Tipo (receber/pagar) informado pelo codigo numerico. */
    public void setTipo(Integer valor) {
        // Same conversion as setStatus(Integer): 2 becomes "2" and null stays null.
        tipo = valor == null ? null : String.valueOf(valor);
    }

    /**
     * The Long form gives the same text, 2L becomes "2", so all three overloads end in one string
     * field; with three overloads a bare null literal is ambiguous and needs a cast.
     */
    public void setTipo(Long valor) {
        tipo = valor == null ? null : String.valueOf(valor);
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    /**
     * Accepts null, which replaces the zero default; nothing here checks the value against valor.
     */
    public void setValorPago(BigDecimal valor) {
        valorPago = valor;
    }

    public Long getIdContaCorrenteOrigemDestino() {
        return idContaCorrenteOrigemDestino;
    }

    public void setIdContaCorrenteOrigemDestino(Long valor) {
        idContaCorrenteOrigemDestino = valor;
    }

    public Integer getParcela() {
        return parcela;
    }

    public void setParcela(Integer valor) {
        parcela = valor;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getJuros() {
        return juros;
    }

    /**
     * When valorEncargos is null, getValorEncargos adds juros and multa directly, so a null set
     * here or in setMulta makes that call throw NullPointerException.
     */
    public void setJuros(BigDecimal valor) {
        juros = valor;
    }

    public BigDecimal getMulta() {
        return multa;
    }

    public void setMulta(BigDecimal valor) {
        multa = valor;
    }

    public BigDecimal getValorSubstituido() {
        return valorSubstituido;
    }

    public void setValorSubstituido(BigDecimal valor) {
        valorSubstituido = valor;
    }

    public BigDecimal getDevolucao() {
        return devolucao;
    }

    public void setDevolucao(BigDecimal valor) {
        devolucao = valor;
    }

    public BigDecimal getValorBaixado() {
        return valorBaixado;
    }

    public void setValorBaixado(BigDecimal valor) {
        valorBaixado = valor;
    }

    public Long getIdRepresentante() {
        return idRepresentante;
    }

    public void setIdRepresentante(Long valor) {
        idRepresentante = valor;
    }

    public BigDecimal getPercentualComissaoQuitacao() {
        return percentualComissaoQuitacao;
    }

    /**
     * The percentage, original value and balance are independent fields; nothing here recalculates
     * saldoComissao when the others change.
     */
    public void setPercentualComissaoQuitacao(BigDecimal valor) {
        percentualComissaoQuitacao = valor;
    }

    public BigDecimal getValorOriginalComissao() {
        return valorOriginalComissao;
    }

    public void setValorOriginalComissao(BigDecimal valor) {
        valorOriginalComissao = valor;
    }

    public BigDecimal getSaldoComissao() {
        return saldoComissao;
    }

    public void setSaldoComissao(BigDecimal valor) {
        saldoComissao = valor;
    }

    public Long getIdRepresentante2() {
        return idRepresentante2;
    }

    public void setIdRepresentante2(Long valor) {
        idRepresentante2 = valor;
    }

    public BigDecimal getPercentualComissaoQuitacao2() {
        return percentualComissaoQuitacao2;
    }

    public void setPercentualComissaoQuitacao2(BigDecimal valor) {
        percentualComissaoQuitacao2 = valor;
    }

    public BigDecimal getValorOriginalComissao2() {
        return valorOriginalComissao2;
    }

    public void setValorOriginalComissao2(BigDecimal valor) {
        valorOriginalComissao2 = valor;
    }

    public BigDecimal getSaldoComissao2() {
        return saldoComissao2;
    }

    public void setSaldoComissao2(BigDecimal valor) {
        saldoComissao2 = valor;
    }

    public Long getIdPagamento() {
        return idPagamento;
    }

    public void setIdPagamento(Long valor) {
        idPagamento = valor;
    }

    public BigDecimal getPercentualTaxaTransacao() {
        return percentualTaxaTransacao;
    }

    public void setPercentualTaxaTransacao(BigDecimal valor) {
        percentualTaxaTransacao = valor;
    }

    public Long getIdAdministradora() {
        return idAdministradora;
    }

    public void setIdAdministradora(Long valor) {
        idAdministradora = valor;
    }

    public Long getIdBandeira() {
        return idBandeira;
    }

    public void setIdBandeira(Long valor) {
        idBandeira = valor;
    }

    public Long getIdBanco() {
        return idBanco;
    }

    public void setIdBanco(Long valor) {
        idBanco = valor;
    }

    public BigDecimal getTaxaCartao() {
        return taxaCartao;
    }

    public void setTaxaCartao(BigDecimal valor) {
        taxaCartao = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public Long getEvento() {
        return evento;
    }

    public void setEvento(Long valor) {
        evento = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getCodigoEntidade() {
        return codigoEntidade;
    }

    public void setCodigoEntidade(String valor) {
        codigoEntidade = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public LocalDate getPagamento() {
        return pagamento;
    }

    public void setPagamento(LocalDate valor) {
        pagamento = valor;
    }

    public BigDecimal getValorPagoRecebido() {
        return valorPagoRecebido;
    }

    public void setValorPagoRecebido(BigDecimal valor) {
        valorPagoRecebido = valor;
    }

    /**
     * Returns 0 when nothing was set or a null Long was passed, never null.
     */
    public long getIdContaCorrenteLancamento() {
        return idContaCorrenteLancamento;
    }

    /**
     * Maps null to 0 because assigning a null Long to the long field would throw
     * NullPointerException on unboxing; 15 stays 15.
     */
    public void setIdContaCorrenteLancamento(Long valor) {
        idContaCorrenteLancamento = valor == null ? 0L : valor;
    }

    /**
     * A literal argument such as 15 picks this overload, since widening int to long is preferred
     * over boxing; a null can only go to the Long overload.
     */
    public void setIdContaCorrenteLancamento(long valor) {
        idContaCorrenteLancamento = valor;
    }

    public Long getIdContaGeraBoleto() {
        return idContaGeraBoleto;
    }

    public void setIdContaGeraBoleto(Long valor) {
        idContaGeraBoleto = valor;
    }

    public LocalDate getVencimentoCalculoEncargos() {
        return vencimentoCalculoEncargos;
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }

    public void setNomeEntidade(String valor) {
        nomeEntidade = valor;
    }

    public BigDecimal getValorTotalJuros() {
        return valorTotalJuros;
    }

    public void setValorTotalJuros(BigDecimal valor) {
        valorTotalJuros = valor;
    }

    public BigDecimal getValorTotalMulta() {
        return valorTotalMulta;
    }

    public void setValorTotalMulta(BigDecimal valor) {
        valorTotalMulta = valor;
    }

    public BigDecimal getPercentualDescontoJuros() {
        return percentualDescontoJuros;
    }

    /**
     * Percentages are stored as given, with no range or scale check; nothing here derives
     * valorDescontoJuros or valorDescontoMulta from them.
     */
    public void setPercentualDescontoJuros(BigDecimal valor) {
        percentualDescontoJuros = valor;
    }

    public BigDecimal getPercentualDescontoMulta() {
        return percentualDescontoMulta;
    }

    public void setPercentualDescontoMulta(BigDecimal valor) {
        percentualDescontoMulta = valor;
    }

    public BigDecimal getValorLiquidoNegociado() {
        return valorLiquidoNegociado;
    }

    /**
     * Stored as set; the class does not compute it from valorSemNegociacao or from the discounts.
     */
    public void setValorLiquidoNegociado(BigDecimal valor) {
        valorLiquidoNegociado = valor;
    }

    public BigDecimal getValorSemNegociacao() {
        return valorSemNegociacao;
    }

    public void setValorDescontoJuros(BigDecimal valor) {
        valorDescontoJuros = valor;
    }

    public void setValorDescontoMulta(BigDecimal valor) {
        valorDescontoMulta = valor;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String valor) {
        agencia = valor;
    }

    public String getNumeroContaCorrente() {
        return numeroContaCorrente;
    }

    public void setNumeroContaCorrente(String valor) {
        numeroContaCorrente = valor;
    }

    public List<FinanceiroImagem> getArquivos() {
        return arquivos;
    }

    public List<PagamentoRecorrente> getListaPagamentoRecorrente() {
        return listaPagamentoRecorrente;
    }

    /**
     * Replaces the list by reference; passing null discards the empty default, so
     * getListaPagamentoRecorrente can then return null.
     */
    public void setListaPagamentoRecorrente(List<PagamentoRecorrente> valor) {
        listaPagamentoRecorrente = valor;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String valor) {
        codigoBarras = valor;
    }

    public String getCodigoDigitado() {
        return codigoDigitado;
    }

    public void setCodigoDigitado(String valor) {
        codigoDigitado = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public Long getIdCarteiraGeradaUBoleto() {
        return idCarteiraGeradaUBoleto;
    }

    public void setIdCarteiraGeradaUBoleto(Long valor) {
        idCarteiraGeradaUBoleto = valor;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String valor) {
        nossoNumero = valor;
    }

    public String getDvNossoNumero() {
        return dvNossoNumero;
    }

    public void setDvNossoNumero(String valor) {
        dvNossoNumero = valor;
    }

    public String getUrlQrCode() {
        return urlQrCode;
    }

    public LocalDateTime getRegistro() {
        return registro;
    }

    public void setRegistro(LocalDateTime valor) {
        registro = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public Long getIdTipoCobranca() {
        return idTipoCobranca;
    }

    public void setIdTipoCobranca(Long valor) {
        idTipoCobranca = valor;
    }

    public TipoRateioCentroCusto getTipoRateioCentroCusto() {
        return tipoRateioCentroCusto;
    }

    public void setTipoRateioCentroCusto(TipoRateioCentroCusto valor) {
        tipoRateioCentroCusto = valor;
    }

    public int getRepeticoes() {
        return repeticoes;
    }

    /**
     * A primitive int, 0 unless set, with no range check.
     */
    public void setRepeticoes(int valor) {
        repeticoes = valor;
    }

    public String getCnpjCpfEmitente() {
        return cnpjCpfEmitente;
    }

    public void setCnpjCpfEmitente(String valor) {
        cnpjCpfEmitente = valor;
    }

    public void setEmitente(String valor) {
        emitente = valor;
    }

    /**
     * Stored by reference, so getRateiosCentroCusto returns null until this runs.
     */
    public void setRateiosCentroCusto(List<CentroCustoRateio> valor) {
        rateiosCentroCusto = valor;
    }

    public boolean isRemessaGerada() {
        return remessaGerada;
    }

    public void setRemessaGerada(boolean valor) {
        remessaGerada = valor;
    }

    public Long getIdPortador() {
        return idPortador;
    }

    public boolean isVerificaFinanceiroCliente() {
        return verificaFinanceiroCliente;
    }

    public void setVerificaFinanceiroCliente(boolean valor) {
        verificaFinanceiroCliente = valor;
    }

    public boolean isDuplicata() {
        return duplicata;
    }

    public Integer getTotalParcelas() {
        return totalParcelas;
    }

    /**
     * totalParcelas is not checked against parcela, so a parcela above the total is accepted.
     */
    public void setTotalParcelas(Integer valor) {
        totalParcelas = valor;
    }

    public LocalDate getEntrada() {
        return entrada;
    }

    public void setEntrada(LocalDate valor) {
        entrada = valor;
    }

    public LocalDate getVencimentoOriginal() {
        return vencimentoOriginal;
    }

    public void setVencimentoOriginal(LocalDate valor) {
        vencimentoOriginal = valor;
    }

    public String getReferenciaParceiro() {
        return referenciaParceiro;
    }

    public Long getIdPagamentoAPI() {
        return idPagamentoAPI;
    }

    /** Encargos (juros e multa) do documento, quando nao informados a parte. */
    public BigDecimal getValorEncargos() {
        // Uses valorEncargos when set and otherwise sums juros and multa, so juros 2.50 and multa
        // 1.00 give 3.50; with the zero defaults a new object returns 0.
        return valorEncargos != null ? valorEncargos : getJuros().add(getMulta());
    }

    public long getIdBaixaDevolucao() {
        return idBaixaDevolucao;
    }

    /**
     * Maps null to 0 for the primitive field, as setIdContaCorrenteLancamento does, so
     * getIdBaixaDevolucao returns 0 both for null and for never set.
     */
    public void setIdBaixaDevolucao(Long valor) {
        idBaixaDevolucao = valor == null ? 0L : valor;
    }

    public void setIdBaixaDevolucao(long valor) {
        idBaixaDevolucao = valor;
    }

    public Long getIdBaixaFinanceiroLancamento() {
        return idBaixaFinanceiroLancamento;
    }

    public void setIdBaixaFinanceiroLancamento(Long valor) {
        idBaixaFinanceiroLancamento = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdContaCorrenteTransferencia() {
        return idContaCorrenteTransferencia;
    }

    public Long getIdUsuarioTransferencia() {
        return idUsuarioTransferencia;
    }

    public Long getIdDevolucao() {
        return idDevolucao;
    }

    public BigDecimal getJurosEventoProrrogacao() {
        return jurosEventoProrrogacao;
    }

    public BigDecimal getMultaEventoProrrogacao() {
        return multaEventoProrrogacao;
    }

    public boolean isVerificaDataEntrada() {
        return verificaDataEntrada;
    }

    public void setVerificaDataEntrada(boolean valor) {
        verificaDataEntrada = valor;
    }

    public LocalDate getBaixa() {
        return baixa;
    }

    public void setBaixa(LocalDate valor) {
        baixa = valor;
    }

    public LocalDate getBaixa2() {
        return baixa2;
    }

    public void setBaixa2(LocalDate valor) {
        baixa2 = valor;
    }

    public void setVerificarPeriodoContabil(boolean valor) {
        verificarPeriodoContabil = valor;
    }

    public Integer getOrigem() {
        // Gives origem priority: with origem 5 and tipoOrigem 2 it returns 5; with origem null it
        // returns tipoOrigem, which is 0 on a new object and null after setTipoOrigem(null).
        return origem != null ? origem : tipoOrigem;
    }

    public boolean isVerificaNumeroDocumento() {
        return verificaNumeroDocumento;
    }

    public void setVerificaNumeroDocumento(boolean valor) {
        verificaNumeroDocumento = valor;
    }

    public void setInstrucaoCobrancaBoleto(Integer valor) {
        instrucaoCobrancaBoleto = valor;
    }

    public void setDiasInstrucaoCobrancaBoleto(Integer valor) {
        diasInstrucaoCobrancaBoleto = valor;
    }

    public void setBoletoImpresso(boolean valor) {
        boletoImpresso = valor;
    }

    public void setObservacaoBoleto(String valor) {
        observacaoBoleto = valor;
    }

    public boolean isGravarArquivosTodosDocumentos() {
        return gravarArquivosTodosDocumentos;
    }

    public BigDecimal getData() {
        return data;
    }

    public LocalDate getDataReferencia() {
        return dataReferencia;
    }

    public StatusCobrancaOnline getStatusCobrancaOnline() {
        return statusCobrancaOnline;
    }

    public void setStatusCobrancaOnline(StatusCobrancaOnline valor) {
        statusCobrancaOnline = valor;
    }

    public String getAcaoProcessamentoRetorno() {
        return acaoProcessamentoRetorno;
    }

    public void setAcaoProcessamentoRetorno(String valor) {
        acaoProcessamentoRetorno = valor;
    }

    public String getCodigoEcommerce() {
        return codigoEcommerce;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public String getCodigoPedidoEcommerce() {
        return codigoPedidoEcommerce;
    }

    public void setIdDependente(Long valor) {
        idDependente = valor;
    }

    public void setUltimaOcorrenciaBancaria(String valor) {
        ultimaOcorrenciaBancaria = valor;
    }

    public void setUrlQrCode(String valor) {
        urlQrCode = valor;
    }

    public void setIdPortador(Long valor) {
        idPortador = valor;
    }

    public void setEnviadoParaConciliacao(EnumSimNao valor) {
        enviadoParaConciliacao = valor;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public void setCodigoEcommerce(String valor) {
        codigoEcommerce = valor;
    }

    public FormaPagamentoNFE getFormaPagamentoNFe() {
        return formaPagamentoNFe;
    }

    public void setVencimentoCalculoEncargos(LocalDate valor) {
        vencimentoCalculoEncargos = valor;
    }

    public void setGravarArquivosTodosDocumentos(boolean valor) {
        gravarArquivosTodosDocumentos = valor;
    }

    public void setArquivos(List<FinanceiroImagem> valor) {
        arquivos = valor;
    }

    public void setNumeroCheque(String valor) {
        numeroCheque = valor;
    }

    public Long getIdPlanoContas() {
        return idPlanoContas;
    }

    public void setIdPlanoContas(Long valor) {
        idPlanoContas = valor;
    }

    public void setValorSemNegociacao(BigDecimal valor) {
        valorSemNegociacao = valor;
    }

    public Integer getInstrucaoCobrancaBoleto() {
        return instrucaoCobrancaBoleto;
    }

    public Integer getDiasInstrucaoCobrancaBoleto() {
        return diasInstrucaoCobrancaBoleto;
    }

    public String getObservacaoBoleto() {
        return observacaoBoleto;
    }

    public boolean isChequeDevolvido() {
        return chequeDevolvido;
    }

    public void setChequeDevolvido(boolean valor) {
        chequeDevolvido = valor;
    }

    /**
     * Reads the id through the tipoDocumento object and returns null when there is none, so it
     * never throws on a missing tipo.
     */
    public Long getIdTipoDocumento() {
        return tipoDocumento == null ? null : tipoDocumento.getId();
    }

    /** O tipo de documento so pelo id (a leitura pelo DAO o completa). */
    public void setIdTipoDocumento(Long valor) {
        // Clears first so a null id leaves no tipoDocumento at all, rather than an old one.
        tipoDocumento = null;
        if (valor != null) {
            // A new object replaces any previous one, so only the id survives and any other data
            // of the old tipoDocumento is dropped.
            tipoDocumento = new TipoDocumentoFinanceiro();
            tipoDocumento.setId(valor);
        }
    }

    public BigDecimal getValorDescontoJuros() {
        return valorDescontoJuros;
    }

    public BigDecimal getValorDescontoMulta() {
        return valorDescontoMulta;
    }

    public String getEmitente() {
        return emitente;
    }

    public List<CentroCustoRateio> getRateiosCentroCusto() {
        return rateiosCentroCusto;
    }

    public void setDuplicata(boolean valor) {
        duplicata = valor;
    }

    public void setReferenciaParceiro(String valor) {
        referenciaParceiro = valor;
    }

    public void setIdPagamentoAPI(Long valor) {
        idPagamentoAPI = valor;
    }

    /**
     * A non-null value, even zero, overrides the juros plus multa sum in getValorEncargos; null
     * brings the sum back.
     */
    public void setValorEncargos(BigDecimal valor) {
        valorEncargos = valor;
    }

    public void setIdContaCorrenteTransferencia(Long valor) {
        idContaCorrenteTransferencia = valor;
    }

    public void setIdUsuarioTransferencia(Long valor) {
        idUsuarioTransferencia = valor;
    }

    public void setIdDevolucao(Long valor) {
        idDevolucao = valor;
    }

    public void setJurosEventoProrrogacao(BigDecimal valor) {
        jurosEventoProrrogacao = valor;
    }

    public void setMultaEventoProrrogacao(BigDecimal valor) {
        multaEventoProrrogacao = valor;
    }

    /**
     * Unlike the three verifica flags that start true, this one returns false on a new object
     * until its setter runs.
     */
    public boolean isVerificarPeriodoContabil() {
        return verificarPeriodoContabil;
    }

    /**
     * Setting null here hands getOrigem back to tipoOrigem.
     */
    public void setOrigem(Integer valor) {
        origem = valor;
    }

    public boolean isBoletoImpresso() {
        return boletoImpresso;
    }

    public void setData(BigDecimal valor) {
        data = valor;
    }

    public void setDataReferencia(LocalDate valor) {
        dataReferencia = valor;
    }

    public void setCodigoPedidoEcommerce(String valor) {
        codigoPedidoEcommerce = valor;
    }

    public Long getIdDependente() {
        return idDependente;
    }

    public String getUltimaOcorrenciaBancaria() {
        return ultimaOcorrenciaBancaria;
    }

    public EnumSimNao getEnviadoParaConciliacao() {
        return enviadoParaConciliacao;
    }

    public void setFormaPagamentoNFe(FormaPagamentoNFE valor) {
        formaPagamentoNFe = valor;
    }

    /**
     * numeroCheque and chequeDevolvido are independent fields, so setting one does not change the
     * other.
     */
    public String getNumeroCheque() {
        return numeroCheque;
    }
}
