package br.telnerio.commons.core.licenca;

public class ChaveAtivacao {

    private Object parametro1;
    private boolean enterprise;
    private boolean start;
    private boolean pacoteAtualizacaoManager;
    private boolean manager;
    private boolean atualizacao;
    private boolean incrementoUsuarioAntigo;
    private boolean incrementoUsuario;
    private boolean incrementoEnterprise;
    private String anoLicenca;

    public ChaveAtivacao() {
    }

    public ChaveAtivacao(Object valor1) {
        this.parametro1 = valor1;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isPacoteAtualizacaoManager() {
        return pacoteAtualizacaoManager;
    }

    public void setPacoteAtualizacaoManager(boolean pacoteAtualizacaoManager) {
        this.pacoteAtualizacaoManager = pacoteAtualizacaoManager;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isAtualizacao() {
        return atualizacao;
    }

    public void setAtualizacao(boolean atualizacao) {
        this.atualizacao = atualizacao;
    }

    public boolean isIncrementoUsuarioAntigo() {
        return incrementoUsuarioAntigo;
    }

    public void setIncrementoUsuarioAntigo(boolean incrementoUsuarioAntigo) {
        this.incrementoUsuarioAntigo = incrementoUsuarioAntigo;
    }

    public boolean isIncrementoUsuario() {
        return incrementoUsuario;
    }

    public void setIncrementoUsuario(boolean incrementoUsuario) {
        this.incrementoUsuario = incrementoUsuario;
    }

    public boolean isIncrementoEnterprise() {
        return incrementoEnterprise;
    }

    public void setIncrementoEnterprise(boolean incrementoEnterprise) {
        this.incrementoEnterprise = incrementoEnterprise;
    }

    public String getAnoLicenca() {
        return anoLicenca;
    }

    public void setAnoLicenca(String anoLicenca) {
        this.anoLicenca = anoLicenca;
    }

    public Object getParametro1() {
        return parametro1;
    }
}
