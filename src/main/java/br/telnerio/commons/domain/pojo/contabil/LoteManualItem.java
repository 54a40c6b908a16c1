/*
 * Holds one manual entry: a single value posted between a credit account and a debit account. Each
 * side has its own description, cost-centre apportionment type and list of CentroCustoRateio rows.
 * The entry also carries a history id with a complement and a formatted history text. It links to
 * its batch through idLoteManual and to its place in the batch through sequenciaLancamento. The
 * credit and debit sides are mirror fields with no shared structure, so a change to one side's
 * handling must be repeated on the other.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;

import java.math.BigDecimal;
import java.util.List;

public class LoteManualItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A single value serves both sides, so the debit and credit amounts of one item are always
     * equal by construction.
     */
    private BigDecimal valorLancamento;
    private Long idContaCredito;
    /**
     * Not initialized, unlike the batch lists: it stays null until setRateiosCentrosCustoCredito
     * is called, and the debit list below behaves the same way. Callers must check for null before
     * iterating.
     */
    @BDTransient
    private List<CentroCustoRateio> rateiosCentrosCustoCredito;
    /**
     * Text kept beside idContaCredito, as descricaoContaDebito is beside idContaDebito; nothing
     * refreshes either text when its id changes.
     */
    private String descricaoContaCredito;
    private Long idContaDebito;
    @BDTransient
    private List<CentroCustoRateio> rateiosCentrosCustoDebito;
    private String descricaoContaDebito;
    private Long idHistorico;
    private String historicoComplemento;
    private TipoRateioCentroCusto tipoRateioCentroCustoDebito;
    private TipoRateioCentroCusto tipoRateioCentroCustoCredito;
    private Long idLoteManual;
    /**
     * Primitive int with no getter in this class; a new item starts at 0.
     */
    private int sequenciaLancamento;
    /**
     * Stored on its own, not built here from idHistorico and historicoComplemento; callers that
     * change either of those must set it again.
     */
    private String historicoFormatado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorLancamento() {
        return valorLancamento;
    }

    public void setValorLancamento(BigDecimal valor) {
        valorLancamento = valor;
    }

    public Long getIdContaCredito() {
        return idContaCredito;
    }

    public void setIdContaCredito(Long valor) {
        idContaCredito = valor;
    }

    public List<CentroCustoRateio> getRateiosCentrosCustoCredito() {
        return rateiosCentrosCustoCredito;
    }

    public void setRateiosCentrosCustoCredito(List<CentroCustoRateio> valor) {
        rateiosCentrosCustoCredito = valor;
    }

    public String getDescricaoContaCredito() {
        return descricaoContaCredito;
    }

    public void setDescricaoContaCredito(String valor) {
        descricaoContaCredito = valor;
    }

    public Long getIdContaDebito() {
        return idContaDebito;
    }

    public void setIdContaDebito(Long valor) {
        idContaDebito = valor;
    }

    public List<CentroCustoRateio> getRateiosCentrosCustoDebito() {
        return rateiosCentrosCustoDebito;
    }

    public void setRateiosCentrosCustoDebito(List<CentroCustoRateio> valor) {
        rateiosCentrosCustoDebito = valor;
    }

    public String getDescricaoContaDebito() {
        return descricaoContaDebito;
    }

    public void setDescricaoContaDebito(String valor) {
        descricaoContaDebito = valor;
    }

    public Long getIdHistorico() {
        return idHistorico;
    }

    public void setIdHistorico(Long valor) {
        idHistorico = valor;
    }

    public String getHistoricoComplemento() {
        return historicoComplemento;
    }

    public void setHistoricoComplemento(String valor) {
        historicoComplemento = valor;
    }

    public TipoRateioCentroCusto getTipoRateioCentroCustoDebito() {
        return tipoRateioCentroCustoDebito;
    }

    public void setTipoRateioCentroCustoDebito(TipoRateioCentroCusto valor) {
        tipoRateioCentroCustoDebito = valor;
    }

    public TipoRateioCentroCusto getTipoRateioCentroCustoCredito() {
        return tipoRateioCentroCustoCredito;
    }

    public void setTipoRateioCentroCustoCredito(TipoRateioCentroCusto valor) {
        tipoRateioCentroCustoCredito = valor;
    }

    public Long getIdLoteManual() {
        return idLoteManual;
    }

    public void setIdLoteManual(Long valor) {
        idLoteManual = valor;
    }

    public void setSequenciaLancamento(int valor) {
        sequenciaLancamento = valor;
    }

    public String getHistoricoFormatado() {
        return historicoFormatado;
    }

    public void setHistoricoFormatado(String valor) {
        historicoFormatado = valor;
    }
}
