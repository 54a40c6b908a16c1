/*
 * Holds one boleto and derives its charges. The com... methods set fields fluently on the same
 * instance. comPercentualJurosMensalAtraso and comPercentualMultaAtraso compute the daily
 * interest, the fine and their start dates from the amount, due date and grace days already set,
 * then append a printed instruction line. Call order therefore matters: set valorBoleto,
 * dataVencimento and the grace days before the charge methods. Carteira and Banco use plain
 * setters, the instruction and payment-place lists are shared with callers, and the tem... queries
 * and date getters read the derived values back.
 */
package br.telnerio.commons.core.uboleto.boleto;

import br.telnerio.commons.core.uboleto.enums.EspecieDocumento;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.Moeda;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoImagemUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoInstrucaoUBoleto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Boleto de cobrança de uma carteira, montado pelos métodos com...(): valores, datas, encargos, instruções e as
 * partes (beneficiário, pagador e sacador avalista).
 */
public class Boleto {

    /**
     * Divisors for the percentage and the 30-day month, used to turn a monthly rate into a daily
     * amount.
     */
    private static final BigDecimal CEM = new BigDecimal(100);
    private static final BigDecimal DIAS_MES = new BigDecimal(30);

    /**
     * carteira and banco are set only through setCarteira and setBanco, outside the fluent chain.
     */
    private Carteira carteira;
    private Banco banco;
    private Beneficiario beneficiario;
    private Pagador pagador;
    private SacadorAvalista sacadorAvalista;
    private String nossoNumero;
    private String digitoNossoNumero;
    private LocalDate dataGeracaoNossoNumero;
    private String identificacaoEmpresa;
    private String codigoMovimentoRemessa;
    private String instrucaoCodificadaParaCodigoMovimentoRemessa;
    private String numeroDoDocumento;
    /**
     * Boxed, so an unset id is null; numeroParcela and quantidadeParcelas are ints and read 0
     * until set.
     */
    private Long idDoDocumento;
    private int numeroParcela;
    private int quantidadeParcelas;
    private EspecieDocumento especieDocumento;
    private boolean aceite;
    /**
     * Defaults to Moeda.REAL and has no setter, so every boleto uses that currency.
     */
    private Moeda moeda = Moeda.REAL;
    private LocalDate dataDocumento;
    private LocalDate dataProcessamento;
    private LocalDate dataVencimento;
    private BigDecimal valorBoleto;
    private BigDecimal valorAcrescimo;
    private LocalDate dataDesconto;
    private BigDecimal valorDesconto;
    private BigDecimal valorDescontoInformado;
    private BigDecimal valorDescontoPorDiaAntecipacao;
    private Integer diasCarenciaJuros;
    private Integer diasCarenciaMulta;
    /**
     * percentualJurosMensal, valorJurosDiario and dataJurosMora are written together by
     * comPercentualJurosMensalAtraso; only the date also has its own setter.
     */
    private BigDecimal percentualJurosMensal;
    private BigDecimal valorJurosDiario;
    private LocalDate dataJurosMora;
    /**
     * Starts at zero, so getPercentualMulta is non-null until a fine is applied. A fine given as a
     * value on a zero or unset amount later sets it to null.
     */
    private BigDecimal percentualMulta = BigDecimal.ZERO;
    private BigDecimal valorMulta;
    private LocalDate dataMulta;
    private InstrucaoCobranca instrucaoCobranca;
    private Integer diasInstrucaoCobranca;
    private LocalImpressaoInstrucaoUBoleto tipoImpressaoInstrucoes;
    private LocalImpressaoImagemUBoleto tipoImpressaoImagem;
    /**
     * Final lists that only grow: comInstrucao and comLocalDePagamento add to them, and nothing
     * here removes lines.
     */
    private final List<String> instrucoes = new ArrayList<>();
    private final List<String> locaisDePagamento = new ArrayList<>();
    private String descricaoCarteiraBoleto;
    private String observacao;
    private String documentosOrigem;
    private String urlQrCode;
    private String referenciaExterna;
    private String numeroNota;
    private BigDecimal valorNota;
    private LocalDate dataEmissaoNota;
    private String chaveAcessoNota;

    // Montagem

    public Boleto comBeneficiario(Beneficiario beneficiario) {
        this.beneficiario = beneficiario;
        return this;
    }

    public Boleto comPagador(Pagador pagador) {
        this.pagador = pagador;
        return this;
    }

    public Boleto comSacadorAvalista(SacadorAvalista sacadorAvalista) {
        this.sacadorAvalista = sacadorAvalista;
        return this;
    }

    public Boleto comAceite(boolean aceite) {
        this.aceite = aceite;
        return this;
    }

    public Boleto comCodigoMovimentoRemessa(String codigoMovimentoRemessa) {
        this.codigoMovimentoRemessa = codigoMovimentoRemessa;
        return this;
    }

    public Boleto comInstrucaoCodificadaParaCodigoMovimentoRemessa(String instrucaoCodificada) {
        this.instrucaoCodificadaParaCodigoMovimentoRemessa = instrucaoCodificada;
        return this;
    }

    public Boleto comNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
        return this;
    }

    public Boleto comDigitoNossoNumero(String digitoNossoNumero) {
        this.digitoNossoNumero = digitoNossoNumero;
        return this;
    }

    public Boleto comDataGeracaoNossoNumero(LocalDate dataGeracaoNossoNumero) {
        this.dataGeracaoNossoNumero = dataGeracaoNossoNumero;
        return this;
    }

    public Boleto comIdentificacaoNaEmpresa(String identificacaoEmpresa) {
        this.identificacaoEmpresa = identificacaoEmpresa;
        return this;
    }

    public Boleto comNumeroDoDocumento(String numeroDoDocumento) {
        this.numeroDoDocumento = numeroDoDocumento;
        return this;
    }

    public Boleto comIdDoDocumento(Long idDoDocumento) {
        this.idDoDocumento = idDoDocumento;
        return this;
    }

    public Boleto comNumeroParcela(int numeroParcela) {
        this.numeroParcela = numeroParcela;
        return this;
    }

    public Boleto comQuantidadeParcelas(int quantidadeParcelas) {
        this.quantidadeParcelas = quantidadeParcelas;
        return this;
    }

    public Boleto comEspecieDocumento(EspecieDocumento especieDocumento) {
        this.especieDocumento = especieDocumento;
        return this;
    }

    public Boleto comDataDocumento(LocalDate dataDocumento) {
        this.dataDocumento = dataDocumento;
        return this;
    }

    public Boleto comDataProcessamento(LocalDate dataProcessamento) {
        this.dataProcessamento = dataProcessamento;
        return this;
    }

    /**
     * The charge methods derive their dates from this value when they run, so set it before
     * calling them.
     */
    public Boleto comDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
        return this;
    }

    /**
     * Set this before the interest and fine methods; they read the amount when called and do not
     * recompute if it changes later.
     */
    public Boleto comValorBoleto(BigDecimal valorBoleto) {
        this.valorBoleto = valorBoleto;
        return this;
    }

    public Boleto comValorAcrescimo(BigDecimal valorAcrescimo) {
        this.valorAcrescimo = valorAcrescimo;
        return this;
    }

    /** Desconto concedido até a data informada. */
    public Boleto comDesconto(LocalDate dataDesconto, BigDecimal valorDesconto) {
        // Both values are stored as given; temDesconto looks only at the amount, not the date.
        this.dataDesconto = dataDesconto;
        this.valorDesconto = valorDesconto;
        return this;
    }

    public Boleto comValorDescontoInformado(BigDecimal valorDescontoInformado) {
        this.valorDescontoInformado = valorDescontoInformado;
        return this;
    }

    public Boleto comValorDescontoPorDiaAntecipacao(BigDecimal valorDescontoPorDiaAntecipacao) {
        this.valorDescontoPorDiaAntecipacao = valorDescontoPorDiaAntecipacao;
        return this;
    }

    /**
     * Read by comPercentualJurosMensalAtraso when it runs, so set the grace days before calling
     * it.
     */
    public Boleto comDiasCarenciaJuros(Integer diasCarenciaJuros) {
        this.diasCarenciaJuros = diasCarenciaJuros;
        return this;
    }

    /**
     * Read by comPercentualMultaAtraso, so set it before that call for the grace days to shift the
     * fine date.
     */
    public Boleto comDiasCarenciaMulta(Integer diasCarenciaMulta) {
        this.diasCarenciaMulta = diasCarenciaMulta;
        return this;
    }

    /** Data a partir da qual correm os juros; null usa o dia seguinte ao vencimento mais a carência. */
    public Boleto comDataParaAplicarJuros(LocalDate dataJurosMora) {
        // A date set before the interest method is kept; that method then only prints it.
        this.dataJurosMora = dataJurosMora;
        return this;
    }

    /**
     * Juros de mora pelo percentual mensal: o valor diário sobre o valor do boleto, a data a partir da qual correm
     * (vencimento mais a carência) e a instrução impressa.
     */
    public Boleto comPercentualJurosMensalAtraso(BigDecimal percentualMensal, ParametroCalculoEncargo parametro, boolean exibirData) {
        this.percentualJurosMensal = percentualMensal;
        // The rate is stored even when this returns early. With no positive rate or no amount yet,
        // no daily value, date or instruction is produced.
        if (percentualMensal == null || percentualMensal.signum() <= 0 || valorBoleto == null) {
            return this;
        }
        // Divides by 100 at ten decimals, then by 30 days at two. Example: 1000.00 at 2 percent
        // gives 2000/100 = 20, then 20/30 = 0.67 per day.
        this.valorJurosDiario = valorBoleto.multiply(percentualMensal).divide(CEM, 10, RoundingMode.HALF_UP)
                .divide(DIAS_MES, 2, RoundingMode.HALF_UP);
        // Fills the date only when comDataParaAplicarJuros did not. Example: due on the 10th with
        // 2 grace days gives the 13th; null or negative grace gives the 11th.
        if (dataJurosMora == null && dataVencimento != null) {
            this.dataJurosMora = dataVencimento.plusDays(1L + carencia(diasCarenciaJuros));
        }
        // The line is the decoded prefix followed by the daily value at two decimals.
        final StringBuilder instrucao = new StringBuilder().append(XorStringDecoderB.decode(""))
                .append(Util.formataNumero(valorJurosDiario, 2));
        // The date is appended only when asked for and present, so a boleto with no due date
        // prints the value alone.
        if (exibirData && dataJurosMora != null) {
            instrucao.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(dataJurosMora, XorStringDecoderB.decode("")));
        }
        // Goes through comInstrucao, so each call adds another line, and applying interest twice
        // prints it twice.
        return comInstrucao(instrucao.toString());
    }

    /**
     * Multa por atraso: em percentual do valor do boleto ou em valor, a data a partir da qual se aplica (vencimento
     * mais a carência) e a instrução impressa.
     */
    public Boleto comPercentualMultaAtraso(BigDecimal multa, boolean emPercentual, ParametroCalculoEncargo parametro, boolean exibirData) {
        // A null, zero or negative fine leaves every fine field untouched, including the zero
        // default percentage.
        if (multa == null || multa.signum() <= 0) {
            return this;
        }
        if (emPercentual) {
            this.percentualMulta = multa;
            // Percent to value: 1000.00 at 2 gives 20.00. With no amount the value becomes null
            // while the percentage is kept.
            this.valorMulta = valorBoleto == null ? null : valorBoleto.multiply(multa).divide(CEM, 2, RoundingMode.HALF_UP);
        } else {
            // Value to percent: 15 on 1000.00 gives 15.00 and 1.50 percent. A zero or missing
            // amount makes the percentage null instead of dividing by zero.
            this.valorMulta = multa.setScale(2, RoundingMode.HALF_UP);
            this.percentualMulta = valorBoleto == null || valorBoleto.signum() == 0 ? null
                    : multa.multiply(CEM).divide(valorBoleto, 2, RoundingMode.HALF_UP);
        }
        // Unlike the interest date, this is recomputed on every call that has a due date. Example:
        // due on the 10th with 1 grace day gives the 12th.
        if (dataVencimento != null) {
            this.dataMulta = dataVencimento.plusDays(1L + carencia(diasCarenciaMulta));
        }
        // Percent mode prints the percentage with the decoded suffix and value mode prints the
        // amount, both at two decimals.
        final StringBuilder instrucao = new StringBuilder().append(XorStringDecoderB.decode(""))
                .append(emPercentual ? Util.formataNumero(percentualMulta, 2) + XorStringDecoderB.decode("") : Util.formataNumero(valorMulta, 2));
        if (exibirData && dataMulta != null) {
            instrucao.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(dataMulta, XorStringDecoderB.decode("")));
        }
        return comInstrucao(instrucao.toString());
    }

    /**
     * The int days are boxed, so getDiasInstrucaoCobranca is null only before this is called.
     */
    public Boleto comInstrucaoCobranca(InstrucaoCobranca instrucaoCobranca, int dias) {
        this.instrucaoCobranca = instrucaoCobranca;
        this.diasInstrucaoCobranca = dias;
        return this;
    }

    /** Linha de instrução ao caixa; linhas vazias são ignoradas. */
    public Boleto comInstrucao(String instrucao) {
        // The blank test uses the trimmed text, but the original string, spaces included, is what
        // gets stored.
        if (instrucao != null && !instrucao.trim().isEmpty()) {
            instrucoes.add(instrucao);
        }
        return this;
    }

    /** Linha do local de pagamento; linhas vazias são ignoradas. */
    public Boleto comLocalDePagamento(String localDePagamento) {
        // Same blank rule as comInstrucao.
        if (localDePagamento != null && !localDePagamento.trim().isEmpty()) {
            locaisDePagamento.add(localDePagamento);
        }
        return this;
    }

    public Boleto comImpressaoDeInstrucoesNo(LocalImpressaoInstrucaoUBoleto tipoImpressaoInstrucoes) {
        this.tipoImpressaoInstrucoes = tipoImpressaoInstrucoes;
        return this;
    }

    public Boleto comImpressaoDeImagemNo(LocalImpressaoImagemUBoleto tipoImpressaoImagem) {
        this.tipoImpressaoImagem = tipoImpressaoImagem;
        return this;
    }

    public Boleto comDescricaoCarteiraBoleto(String descricaoCarteiraBoleto) {
        this.descricaoCarteiraBoleto = descricaoCarteiraBoleto;
        return this;
    }

    public Boleto comObservacao(String observacao) {
        this.observacao = observacao;
        return this;
    }

    public Boleto comDocumentosOrigem(String documentosOrigem) {
        this.documentosOrigem = documentosOrigem;
        return this;
    }

    public Boleto comUrlQrCode(String urlQrCode) {
        this.urlQrCode = urlQrCode;
        return this;
    }

    public Boleto comReferenciaExterna(String referenciaExterna) {
        this.referenciaExterna = referenciaExterna;
        return this;
    }

    public Boleto comNumeroNota(String numeroNota) {
        this.numeroNota = numeroNota;
        return this;
    }

    public Boleto comValorNota(BigDecimal valorNota) {
        this.valorNota = valorNota;
        return this;
    }

    public Boleto comDataEmissaoNota(LocalDate dataEmissaoNota) {
        this.dataEmissaoNota = dataEmissaoNota;
        return this;
    }

    public Boleto comChaveAcessoNota(String chaveAcessoNota) {
        this.chaveAcessoNota = chaveAcessoNota;
        return this;
    }

    /**
     * Null or negative grace counts as zero days, so the derived dates always fall after the due
     * date.
     */
    private static int carencia(Integer dias) {
        return dias == null || dias < 0 ? 0 : dias;
    }

    // Consulta

    public Carteira getCarteira() {
        return carteira;
    }

    /**
     * A plain setter rather than a com... method, so it does not chain.
     */
    public void setCarteira(Carteira carteira) {
        this.carteira = carteira;
    }

    public Banco getBanco() {
        return banco;
    }

    public void setBanco(Banco banco) {
        this.banco = banco;
    }

    public Beneficiario getBeneficiario() {
        return beneficiario;
    }

    public Pagador getPagador() {
        return pagador;
    }

    public SacadorAvalista getSacadorAvalista() {
        return sacadorAvalista;
    }

    public boolean getAceite() {
        return aceite;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public String getDigitoNossoNumero() {
        return digitoNossoNumero;
    }

    public LocalDate getDataGeracaoNossoNumero() {
        return dataGeracaoNossoNumero;
    }

    public String getIdentificacaoEmpresa() {
        return identificacaoEmpresa;
    }

    public String getCodigoMovimentoRemessa() {
        return codigoMovimentoRemessa;
    }

    public String getInstrucaoCodificadaParaCodigoMovimentoRemessa() {
        return instrucaoCodificadaParaCodigoMovimentoRemessa;
    }

    public String getNumeroDoDocumento() {
        return numeroDoDocumento;
    }

    /** O número do documento, como vai nos layouts de remessa. */
    public String getNumeroDocumento() {
        // Returns the same field as getNumeroDoDocumento; only getNumeroDoDocumentoFormatado adds
        // the installment.
        return numeroDoDocumento;
    }

    /** O número do documento com a parcela, quando o título é parcelado, como sai impresso. */
    public String getNumeroDoDocumentoFormatado() {
        // Unchanged for a single installment or a missing number. Example: document 123,
        // installment 2 of 3 prints 123, the decoded separator, then 2.
        if (numeroDoDocumento == null || quantidadeParcelas <= 1 || numeroParcela <= 0) {
            return numeroDoDocumento;
        }
        return numeroDoDocumento + XorStringDecoderB.decode("") + numeroParcela;
    }

    public Long getIdDoDocumento() {
        return idDoDocumento;
    }

    public int getNumeroParcela() {
        return numeroParcela;
    }

    public int getQuantidadeParcelas() {
        return quantidadeParcelas;
    }

    public EspecieDocumento getEspecieDocumento() {
        return especieDocumento;
    }

    public Moeda getMoeda() {
        return moeda;
    }

    public LocalDate getDataDocumento() {
        return dataDocumento;
    }

    public LocalDate getDataProcessamento() {
        // An unset date is filled from DataHoraFactory.getData() on every call and never stored,
        // so each call asks again.
        return dataProcessamento == null ? DataHoraFactory.getData() : dataProcessamento;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public BigDecimal getValorBoleto() {
        return valorBoleto;
    }

    public BigDecimal getValorAcrescimo() {
        return valorAcrescimo;
    }

    /** Valor do boleto somado ao acréscimo da conta. */
    public BigDecimal getValorBoletoComAcrescimo() {
        // Example: 100.00 plus 5.50 gives 105.50. A null surcharge returns the amount itself, and
        // a null amount returns null.
        if (valorBoleto == null) {
            return null;
        }
        return valorAcrescimo == null ? valorBoleto : valorBoleto.add(valorAcrescimo);
    }

    public LocalDate getDataDesconto() {
        return dataDesconto;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public BigDecimal getValorDescontoInformado() {
        return valorDescontoInformado;
    }

    public BigDecimal getValorDescontoPorDiaAntecipacao() {
        return valorDescontoPorDiaAntecipacao;
    }

    public Integer getDiasCarenciaJuros() {
        return diasCarenciaJuros;
    }

    public Integer getDiasCarenciaMulta() {
        return diasCarenciaMulta;
    }

    public BigDecimal getPercentualJurosMensal() {
        return percentualJurosMensal;
    }

    public BigDecimal getValorJurosDiario() {
        return valorJurosDiario;
    }

    public LocalDate getDataJurosMora() {
        // Holds either the date given to comDataParaAplicarJuros or the one derived from the due
        // date; it is null if neither happened.
        return dataJurosMora;
    }

    public BigDecimal getPercentualMulta() {
        return percentualMulta;
    }

    public BigDecimal getValorMulta() {
        return valorMulta;
    }

    public LocalDate getDataMulta() {
        // Set only by comPercentualMultaAtraso; use getDataMulta(true) for a fallback when it is
        // null.
        return dataMulta;
    }

    public InstrucaoCobranca getInstrucaoCobranca() {
        return instrucaoCobranca;
    }

    public Integer getDiasInstrucaoCobranca() {
        // Null until comInstrucaoCobranca runs.
        return diasInstrucaoCobranca;
    }

    public LocalImpressaoInstrucaoUBoleto getTipoImpressaoInstrucoes() {
        return tipoImpressaoInstrucoes;
    }

    public LocalImpressaoImagemUBoleto getTipoImpressaoImagem() {
        return tipoImpressaoImagem;
    }

    public List<String> getInstrucoes() {
        // Returns the live list, so edits by callers change what is printed.
        return instrucoes;
    }

    public List<String> getLocaisDePagamento() {
        // Also live; comLocalDePagamento is the only method here that adds to it.
        return locaisDePagamento;
    }

    public String getDescricaoCarteiraBoleto() {
        return descricaoCarteiraBoleto;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getDocumentosOrigem() {
        return documentosOrigem;
    }

    public String getUrlQrCode() {
        return urlQrCode;
    }

    public String getReferenciaExterna() {
        return referenciaExterna;
    }

    public String getNumeroNota() {
        return numeroNota;
    }

    public BigDecimal getValorNota() {
        return valorNota;
    }

    public LocalDate getDataEmissaoNota() {
        return dataEmissaoNota;
    }

    public String getChaveAcessoNota() {
        return chaveAcessoNota;
    }

    public boolean temDesconto() {
        // A missing or non-positive discount counts as none.
        return valorDesconto != null && valorDesconto.signum() > 0;
    }

    public boolean temJuros() {
        // True only after comPercentualJurosMensalAtraso computed a positive daily value; setting
        // the rate without an amount leaves it false.
        return valorJurosDiario != null && valorJurosDiario.signum() > 0;
    }

    public boolean temMulta() {
        // Either a positive value or a positive percentage is enough, so a fine whose value could
        // not be computed still counts.
        return (valorMulta != null && valorMulta.signum() > 0) || (percentualMulta != null && percentualMulta.signum() > 0);
    }

    public boolean temSacadorAvalista() {
        // True whenever one was set, even if its fields are empty.
        return sacadorAvalista != null;
    }

    public boolean temInstrucaoCobranca() {
        return instrucaoCobranca != null;
    }

    /** Data a partir da qual corre a multa; sem data informada, o dia seguinte ao vencimento quando pedido. */
    public LocalDate getDataMulta(boolean usarVencimento) {
        // Returns the stored date when there is one. Otherwise, if asked, it returns the day after
        // the due date, without the grace days that comPercentualMultaAtraso adds.
        if (dataMulta != null || !usarVencimento || dataVencimento == null) {
            return dataMulta;
        }
        return dataVencimento.plusDays(1);
    }

    /** Data a partir da qual correm os juros; sem data informada, o dia seguinte ao vencimento quando pedido. */
    public LocalDate getDataJurosMora(boolean usarVencimento) {
        // Same fallback for interest: the day after the due date with no grace, used only when no
        // date was set or derived.
        if (dataJurosMora != null || !usarVencimento || dataVencimento == null) {
            return dataJurosMora;
        }
        return dataVencimento.plusDays(1);
    }
}
