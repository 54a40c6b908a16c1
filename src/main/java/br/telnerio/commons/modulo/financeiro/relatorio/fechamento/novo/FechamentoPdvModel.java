/*
 * Gathers everything shown for one PDV closing into a single object. It holds the FechamentoPdv
 * record, its history, the operation lines, four FechamentoResumo groupings, the sangria,
 * suprimento and cancellation lists, sold and cancelled items, and the acrescimo, desconto and
 * trocoContraVale totals. It computes nothing: each part is built elsewhere and set here. Setters
 * store the reference they receive, so the getters return those same objects and changes made
 * through them affect this model.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;

import java.math.BigDecimal;
import java.util.List;

public class FechamentoPdvModel {

    private FechamentoPdv fechamento;
    private FechamentoHistorico historico;
    private List<FechamentoOperacao> operacoes;
    /**
     * The four FechamentoResumo fields are separate groupings (finalizadores, adms, bandeiras,
     * carteirasDigitais); each stays null until its setter is called.
     */
    private FechamentoResumo finalizadores;
    private FechamentoResumo adms;
    private FechamentoResumo bandeiras;
    private FechamentoResumo carteirasDigitais;
    /**
     * List fields are not initialised, so they are null rather than empty until set; readers must
     * handle null.
     */
    private List<FechamentoSangria> sangrias;
    private List<FechamentoSuprimento> suprimentos;
    private List<FechamentoCancelamento> cancelamentos;
    /**
     * itensVendidos and itensCancelados share the FechamentoPdvItem type; only the field holding
     * them tells them apart.
     */
    private List<FechamentoPdvItem> itensVendidos;
    private List<FechamentoPdvItem> itensCancelados;
    /**
     * The BigDecimal totals are likewise null until set, not zero. They are stored as given and
     * are not derived from the item or operation lists.
     */
    private BigDecimal totalAcrescimos;
    private BigDecimal totalDescontos;
    private BigDecimal trocoContraVale;
    /**
     * Defaults to false, the Java default for boolean.
     */
    private boolean offLine;

    public FechamentoPdv getFechamento() {
        return fechamento;
    }

    public void setFechamento(FechamentoPdv fechamento) {
        this.fechamento = fechamento;
    }

    public FechamentoHistorico getHistorico() {
        return historico;
    }

    public void setHistorico(FechamentoHistorico historico) {
        this.historico = historico;
    }

    public List<FechamentoOperacao> getOperacoes() {
        return operacoes;
    }

    public void setOperacoes(List<FechamentoOperacao> operacoes) {
        this.operacoes = operacoes;
    }

    public FechamentoResumo getFinalizadores() {
        return finalizadores;
    }

    public void setFinalizadores(FechamentoResumo finalizadores) {
        this.finalizadores = finalizadores;
    }

    public FechamentoResumo getAdms() {
        return adms;
    }

    public void setAdms(FechamentoResumo adms) {
        this.adms = adms;
    }

    public FechamentoResumo getBandeiras() {
        return bandeiras;
    }

    public void setBandeiras(FechamentoResumo bandeiras) {
        this.bandeiras = bandeiras;
    }

    public FechamentoResumo getCarteirasDigitais() {
        return carteirasDigitais;
    }

    public void setCarteirasDigitais(FechamentoResumo carteirasDigitais) {
        this.carteirasDigitais = carteirasDigitais;
    }

    public List<FechamentoSangria> getSangrias() {
        return sangrias;
    }

    public void setSangrias(List<FechamentoSangria> sangrias) {
        this.sangrias = sangrias;
    }

    public List<FechamentoSuprimento> getSuprimentos() {
        return suprimentos;
    }

    public void setSuprimentos(List<FechamentoSuprimento> suprimentos) {
        this.suprimentos = suprimentos;
    }

    public List<FechamentoCancelamento> getCancelamentos() {
        return cancelamentos;
    }

    public void setCancelamentos(List<FechamentoCancelamento> cancelamentos) {
        this.cancelamentos = cancelamentos;
    }

    public List<FechamentoPdvItem> getItensVendidos() {
        return itensVendidos;
    }

    public void setItensVendidos(List<FechamentoPdvItem> itensVendidos) {
        this.itensVendidos = itensVendidos;
    }

    public List<FechamentoPdvItem> getItensCancelados() {
        return itensCancelados;
    }

    public void setItensCancelados(List<FechamentoPdvItem> itensCancelados) {
        this.itensCancelados = itensCancelados;
    }

    public BigDecimal getTotalAcrescimos() {
        return totalAcrescimos;
    }

    public void setTotalAcrescimos(BigDecimal totalAcrescimos) {
        this.totalAcrescimos = totalAcrescimos;
    }

    public BigDecimal getTotalDescontos() {
        return totalDescontos;
    }

    public void setTotalDescontos(BigDecimal totalDescontos) {
        this.totalDescontos = totalDescontos;
    }

    public BigDecimal getTrocoContraVale() {
        return trocoContraVale;
    }

    public void setTrocoContraVale(BigDecimal trocoContraVale) {
        this.trocoContraVale = trocoContraVale;
    }

    public boolean isOffLine() {
        return offLine;
    }

    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
    }
}
