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
    private List<InfoLicenca> parametro12;
    private List<String> parametro10;
    private RecursoExternoRetorno parametro9;
    private List<RetornoIsItOkFilial> parametro8;
    private int parametro6;
    private int parametro5;
    private DiferencaLicencaContrato parametro3;
    private LocalDateTime dataHoraServidor;
    private String situacaoLicencaServidor;
    private Integer numeroUsuariosSistema;
    private Integer numeroUsuariosMobile;
    private Integer numeroUsuariosComanda;
    private Integer numeroUsuariosMobilePDV;
    private boolean combo;
    private String licencasCombo;
    private String mensagemBloqueioEncerramento;
    private boolean web;
    private LocalDate dataVencimentoLicenca;

    public RetornoIsItOk() {
    }

    public RetornoIsItOk(String valor1) {
        this.situacaoLicencaServidor = valor1;
    }

    public RetornoIsItOk(String valor1, boolean valor2, DiferencaLicencaContrato valor3, String valor4, int valor5, int valor6, LocalDate valor7, List<RetornoIsItOkFilial> valor8, RecursoExternoRetorno valor9, List<String> valor10, boolean valor11, List<InfoLicenca> valor12, boolean valor13) {
        this.situacaoLicencaServidor = valor1;
        this.combo = valor2;
        this.parametro3 = valor3;
        this.licencasCombo = valor4;
        this.parametro5 = valor5;
        this.parametro6 = valor6;
        this.dataVencimentoLicenca = valor7;
        this.parametro8 = valor8;
        this.parametro9 = valor9;
        this.parametro10 = valor10;
        this.web = valor11;
        this.parametro12 = valor12;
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
        return parametro3;
    }

    public boolean isWeb() {
        return web;
    }

    public void setWeb(boolean web) {
        this.web = web;
    }

    public List<RetornoIsItOkFilial> getListaDadosFilial() {
        return parametro8;
    }

    public List<String> getLicencasAtivadasPorDegustacao() {
        return parametro10;
    }

    public int getDiasParaBloqueio() {
        return parametro5;
    }

    public int getDiasParaEncerramento() {
        return parametro6;
    }

    public LocalDate getDataVencimentoLicenca() {
        return dataVencimentoLicenca;
    }

    public void setDataVencimentoLicenca(LocalDate dataVencimentoLicenca) {
        this.dataVencimentoLicenca = dataVencimentoLicenca;
    }

    public RecursoExternoRetorno getParametro9() {
        return parametro9;
    }

    public List<InfoLicenca> getParametro12() {
        return parametro12;
    }

    public boolean getParametro13() {
        return parametro13;
    }
}
