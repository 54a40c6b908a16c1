/*
 * Holds one current-account entry: the account, chart-of-accounts item, type, date, amount and
 * text, plus links to reconciliation, transfer, branch, accounting-integration and payment
 * records. It also carries a list of reconciliation identifiers and a list of cost-centre splits.
 * The state is plain fields with accessors, and only three members do more than copy a value:
 * setIdcontacorrente turns null into zero, setTipo(Integer) stores the number as text, and
 * getDataPeriodoContabil falls back to the entry date. No call order is required, and every field
 * starts at null, false or zero until it is set.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class ContaCorrenteLancamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idcontacorrente;
    private Long idplanocontas;
    /**
     * Kept as text so both setTipo overloads write the same field; the Integer overload stores the
     * decimal text, so 2 becomes "2".
     */
    private String tipo;
    private Long idConciliacaoRecebimento;
    private Long evento;
    /**
     * Marked BDTransient, as are the other list field and the selecionado flag in this class; the
     * getter hands out this same list reference, not a copy.
     */
    @BDTransient
    private List<IdentificadorConciliacao> identificadoresConciliacao;
    private Long idEntidade;
    @BDTransient
    private List<CentroCustoRateio> rateiosCentroCusto;
    private Long idLancamentoTransferencia;
    private LocalDate datahora;
    private String historico;
    private BigDecimal valor;
    private Long idUsuarioConciliacao;
    private LocalDate dataConciliacao;
    /**
     * Primitive flag, so it reads false until set and can never be null, unlike the Long ids
     * around it.
     */
    private boolean transferencia;
    private Long idContaDestino;
    private Long idFilial;
    private Long idFilialSaida;
    private boolean identificado;
    /**
     * Display names kept next to their ids; no code here keeps nomeContaCorrente, nomeFilial or
     * nomePlanoContas in step with idcontacorrente, idFilial or idplanocontas.
     */
    private String nomeContaCorrente;
    private String nomeFilial;
    private String documento;
    private Long idContaContabilIntegracaoConta;
    private Long idContaContabilIntegracaoLanct;
    private String nomePlanoContas;
    private boolean depositoNaoIdentificado;
    private TipoRateioCentroCusto tipoRateioCentroCusto;
    private TipoContaCorrente tipoContaCorrente;
    /**
     * May stay null; getDataPeriodoContabil then answers with datahora instead.
     */
    private LocalDate dataPeriodoContabil;
    private BigDecimal percentualTaxaTransacao;
    private Long idusuario;
    private Long idPagamento;
    /**
     * Primitive long, unlike the other ids: it reads 0 until set and its setter cannot take null.
     */
    private long idLancamentoEstornado;
    /**
     * Marked BDTransient like the two list fields; it is a plain flag that callers set and read
     * through isSelecionado.
     */
    @BDTransient
    private boolean selecionado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdcontacorrente() {
        return idcontacorrente;
    }

    public void setIdcontacorrente(Long valor) {
        // A null argument is stored as 0L, so after any call to this setter the getter returns a
        // value, never null; before the first call the field is still null.
        idcontacorrente = valor == null ? 0L : valor;
    }

    public Long getIdplanocontas() {
        return idplanocontas;
    }

    public void setIdplanocontas(Long valor) {
        idplanocontas = valor;
    }

    /** Tipo do lancamento (TipoLancamentoContaCorrente: debito ou credito). */
    public String getTipo() {
        return tipo;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }

    /** Compatibilidade com chamadas que informam o tipo numerico. */
    public void setTipo(Integer valor) {
        // A null Integer clears tipo rather than throwing, while 3 is stored as "3" and getTipo
        // returns that string.
        tipo = valor == null ? null : valor.toString();
    }

    public Long getIdConciliacaoRecebimento() {
        return idConciliacaoRecebimento;
    }

    public void setIdConciliacaoRecebimento(Long valor) {
        idConciliacaoRecebimento = valor;
    }

    public Long getEvento() {
        return evento;
    }

    public void setEvento(Long valor) {
        evento = valor;
    }

    public List<IdentificadorConciliacao> getIdentificadoresConciliacao() {
        return identificadoresConciliacao;
    }

    public void setIdentificadoresConciliacao(List<IdentificadorConciliacao> valor) {
        identificadoresConciliacao = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public List<CentroCustoRateio> getRateiosCentroCusto() {
        return rateiosCentroCusto;
    }

    public void setRateiosCentroCusto(List<CentroCustoRateio> valor) {
        rateiosCentroCusto = valor;
    }

    public Long getIdLancamentoTransferencia() {
        return idLancamentoTransferencia;
    }

    public void setIdLancamentoTransferencia(Long valor) {
        idLancamentoTransferencia = valor;
    }

    public LocalDate getDatahora() {
        return datahora;
    }

    public void setDatahora(LocalDate valor) {
        datahora = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Long getIdUsuarioConciliacao() {
        return idUsuarioConciliacao;
    }

    public void setIdUsuarioConciliacao(Long valor) {
        idUsuarioConciliacao = valor;
    }

    public LocalDate getDataConciliacao() {
        return dataConciliacao;
    }

    public void setDataConciliacao(LocalDate valor) {
        dataConciliacao = valor;
    }

    public boolean isTransferencia() {
        return transferencia;
    }

    public void setTransferencia(boolean valor) {
        transferencia = valor;
    }

    public Long getIdContaDestino() {
        return idContaDestino;
    }

    public void setIdContaDestino(Long valor) {
        idContaDestino = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdFilialSaida() {
        return idFilialSaida;
    }

    public void setIdFilialSaida(Long valor) {
        idFilialSaida = valor;
    }

    public boolean isIdentificado() {
        return identificado;
    }

    public void setIdentificado(boolean valor) {
        identificado = valor;
    }

    public void setNomeContaCorrente(String valor) {
        nomeContaCorrente = valor;
    }

    public void setNomeFilial(String valor) {
        nomeFilial = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public Long getIdContaContabilIntegracaoConta() {
        return idContaContabilIntegracaoConta;
    }

    public void setIdContaContabilIntegracaoConta(Long valor) {
        idContaContabilIntegracaoConta = valor;
    }

    public Long getIdContaContabilIntegracaoLanct() {
        return idContaContabilIntegracaoLanct;
    }

    public void setIdContaContabilIntegracaoLanct(Long valor) {
        idContaContabilIntegracaoLanct = valor;
    }

    public String getNomePlanoContas() {
        return nomePlanoContas;
    }

    public void setNomePlanoContas(String valor) {
        nomePlanoContas = valor;
    }

    public boolean isDepositoNaoIdentificado() {
        return depositoNaoIdentificado;
    }

    public void setDepositoNaoIdentificado(boolean valor) {
        depositoNaoIdentificado = valor;
    }

    public TipoRateioCentroCusto getTipoRateioCentroCusto() {
        return tipoRateioCentroCusto;
    }

    public void setTipoRateioCentroCusto(TipoRateioCentroCusto valor) {
        tipoRateioCentroCusto = valor;
    }

    public void setTipoContaCorrente(TipoContaCorrente valor) {
        tipoContaCorrente = valor;
    }

    public LocalDate getDataPeriodoContabil() {
        // When dataPeriodoContabil was never set or was set to null, the entry date datahora is
        // returned; once a period date is set it wins; if both are null the result is null.
        return dataPeriodoContabil != null ? dataPeriodoContabil : datahora;
    }

    public BigDecimal getPercentualTaxaTransacao() {
        return percentualTaxaTransacao;
    }

    public void setIdusuario(Long valor) {
        idusuario = valor;
    }

    public void setIdPagamento(Long valor) {
        idPagamento = valor;
    }

    public void setPercentualTaxaTransacao(BigDecimal valor) {
        percentualTaxaTransacao = valor;
    }

    /**
     * Takes a primitive, so callers holding a Long must unbox it, and a null Long throws
     * NullPointerException at the call site.
     */
    public void setIdLancamentoEstornado(long valor) {
        idLancamentoEstornado = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public String getNomeContaCorrente() {
        return nomeContaCorrente;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public TipoContaCorrente getTipoContaCorrente() {
        return tipoContaCorrente;
    }

    public void setDataPeriodoContabil(LocalDate valor) {
        dataPeriodoContabil = valor;
    }

    public Long getIdusuario() {
        return idusuario;
    }

    public Long getIdPagamento() {
        return idPagamento;
    }

    public long getIdLancamentoEstornado() {
        return idLancamentoEstornado;
    }
}
