/*
 * Holds the answer of the license check: the server's situation is kept as raw text and matched to
 * SituacaoLicencaServidor only when read, alongside the license lists, branch data, day counters
 * and user counts. The long constructor fills the contract fields. The server time, the user
 * counts and the block message are filled later through setters. In this class only the long
 * constructor assigns the day counters, the lists, recursoExterno and diferencaLicencaContrato,
 * since they have no setter. The lists are kept as passed, not copied.
 */
package br.telnerio.commons.core.logtracker.retorno;

import br.telnerio.commons.core.logtracker.pojo.SituacaoLicencaServidor;
import br.telnerio.commons.core.logtracker.pojo.DiferencaLicencaContrato;
import br.telnerio.commons.core.logtracker.pojo.InfoLicenca;
import br.telnerio.commons.tools.recursos.RecursoExternoRetorno;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class RetornoIsItOk {

    private boolean parametro13;
    private List<InfoLicenca> licencas;
    private List<String> licencasAtivadasPorDegustacao;
    private RecursoExternoRetorno recursoExterno;
    private List<RetornoIsItOkFilial> listaDadosFilial;
    /**
     * Both day counters stay 0 when either short constructor is used, so a 0 here does not tell
     * whether a value was sent.
     */
    private int diasParaEncerramento;
    private int diasParaBloqueio;
    private DiferencaLicencaContrato diferencaLicencaContrato;
    private LocalDateTime dataHoraServidor;
    /**
     * Kept as the text received, which is either a constant name or its id in text form.
     * getSituacaoLicencaServidor does the matching again on every call.
     */
    private String situacaoLicencaServidor;
    /**
     * The three counts below start at 0, but this one stays null until set, so unboxing it without
     * a check can throw NullPointerException.
     */
    private Integer numeroUsuariosSistema;
    private Integer numeroUsuariosMobile = 0;
    private Integer numeroUsuariosComanda = 0;
    private Integer numeroUsuariosMobilePDV = 0;
    private boolean combo;
    private String licencasCombo;
    private String mensagemBloqueioEncerramento;
    private boolean web;
    private LocalDate dataVencimentoLicenca;

    public RetornoIsItOk() {
    }

    /**
     * Fills only the situation. Every other field keeps its default: null, false or 0, with the
     * three user counts at 0.
     */
    public RetornoIsItOk(String situacaoLicencaServidor) {
        this.situacaoLicencaServidor = situacaoLicencaServidor;
    }

    /**
     * The arguments map by position, not by field order: valor2 goes to combo, valor11 to web and
     * valor13 to parametro13, so swapping two booleans still compiles. dataHoraServidor,
     * numeroUsuariosSistema and mensagemBloqueioEncerramento are not set here.
     */
    public RetornoIsItOk(String situacaoLicencaServidor, boolean valor2, DiferencaLicencaContrato diferencaLicencaContrato, String licencasCombo, int diasParaBloqueio, int diasParaEncerramento, LocalDate dataVencimentoLicenca, List<RetornoIsItOkFilial> listaDadosFilial, RecursoExternoRetorno recursoExterno, List<String> licencasAtivadasPorDegustacao, boolean valor11, List<InfoLicenca> licencas, boolean valor13) {
        this.situacaoLicencaServidor = situacaoLicencaServidor;
        this.combo = valor2;
        this.diferencaLicencaContrato = diferencaLicencaContrato;
        this.licencasCombo = licencasCombo;
        this.diasParaBloqueio = diasParaBloqueio;
        this.diasParaEncerramento = diasParaEncerramento;
        this.dataVencimentoLicenca = dataVencimentoLicenca;
        this.listaDadosFilial = listaDadosFilial;
        this.recursoExterno = recursoExterno;
        this.licencasAtivadasPorDegustacao = licencasAtivadasPorDegustacao;
        this.web = valor11;
        this.licencas = licencas;
        this.parametro13 = valor13;
    }

    public LocalDateTime getDataHoraServidor() {
        return dataHoraServidor;
    }

    public void setDataHoraServidor(LocalDateTime dataHoraServidor) {
        this.dataHoraServidor = dataHoraServidor;
    }

    /** A situacao que o servidor de licencas respondeu, pelo nome ou pelo id; null quando ele nao respondeu uma conhecida. */
    public SituacaoLicencaServidor getSituacaoLicencaServidor() {
        // Walks the constants in declaration order and returns the first that matches by name() or
        // by String.valueOf(getId()); for example a stored "7" matches a constant whose id is 7. A
        // null stored value matches nothing, because equals(null) is false, so it also gives null.
        for (SituacaoLicencaServidor situacao : SituacaoLicencaServidor.values()) {
            if (situacao.name().equals(situacaoLicencaServidor) || String.valueOf(situacao.getId()).equals(situacaoLicencaServidor)) {
                return situacao;
            }
        }
        return null;
    }

    public void setSituacaoLicencaServidor(String situacaoLicencaServidor) {
        this.situacaoLicencaServidor = situacaoLicencaServidor;
    }

    public Integer getNumeroUsuariosSistema() {
        return numeroUsuariosSistema;
    }

    public void setNumeroUsuariosSistema(Integer numeroUsuariosSistema) {
        this.numeroUsuariosSistema = numeroUsuariosSistema;
    }

    public Integer getNumeroUsuariosMobile() {
        return numeroUsuariosMobile;
    }

    public void setNumeroUsuariosMobile(Integer numeroUsuariosMobile) {
        this.numeroUsuariosMobile = numeroUsuariosMobile;
    }

    public Integer getNumeroUsuariosComanda() {
        return numeroUsuariosComanda;
    }

    public void setNumeroUsuariosComanda(Integer numeroUsuariosComanda) {
        this.numeroUsuariosComanda = numeroUsuariosComanda;
    }

    public Integer getNumeroUsuariosMobilePDV() {
        return numeroUsuariosMobilePDV;
    }

    public void setNumeroUsuariosMobilePDV(Integer numeroUsuariosMobilePDV) {
        this.numeroUsuariosMobilePDV = numeroUsuariosMobilePDV;
    }

    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public String getLicencasCombo() {
        return licencasCombo;
    }

    public void setLicencasCombo(String licencasCombo) {
        this.licencasCombo = licencasCombo;
    }

    public String getMensagemBloqueioEncerramento() {
        return mensagemBloqueioEncerramento;
    }

    public void setMensagemBloqueioEncerramento(String mensagemBloqueioEncerramento) {
        this.mensagemBloqueioEncerramento = mensagemBloqueioEncerramento;
    }

    public DiferencaLicencaContrato getDiferencaLicencaContrato() {
        return diferencaLicencaContrato;
    }

    public boolean isWeb() {
        return web;
    }

    public void setWeb(boolean web) {
        this.web = web;
    }

    public List<RetornoIsItOkFilial> getListaDadosFilial() {
        return listaDadosFilial;
    }

    public List<String> getLicencasAtivadasPorDegustacao() {
        return licencasAtivadasPorDegustacao;
    }

    public int getDiasParaBloqueio() {
        return diasParaBloqueio;
    }

    public int getDiasParaEncerramento() {
        return diasParaEncerramento;
    }

    public LocalDate getDataVencimentoLicenca() {
        return dataVencimentoLicenca;
    }

    public void setDataVencimentoLicenca(LocalDate dataVencimentoLicenca) {
        this.dataVencimentoLicenca = dataVencimentoLicenca;
    }

    public RecursoExternoRetorno getRecursoExterno() {
        return recursoExterno;
    }

    public List<InfoLicenca> getLicencas() {
        return licencas;
    }

    /**
     * Read with a get prefix rather than is, though the field is a boolean. Only the long
     * constructor sets it.
     */
    public boolean getParametro13() {
        return parametro13;
    }
}
