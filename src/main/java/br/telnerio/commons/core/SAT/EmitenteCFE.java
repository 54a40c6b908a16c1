package br.telnerio.commons.core.SAT;

public class EmitenteCFE {

    private String cnpj;
    private String inscricaoEstadual;
    private String inscricaoMunicipal;
    private boolean indicadorRateioDescontoISSQN;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public void setInscricaoMunicipal(String inscricaoMunicipal) {
        this.inscricaoMunicipal = inscricaoMunicipal;
    }

    public boolean isIndicadorRateioDescontoISSQN() {
        return indicadorRateioDescontoISSQN;
    }

    public void setIndicadorRateioDescontoISSQN(boolean indicadorRateioDescontoISSQN) {
        this.indicadorRateioDescontoISSQN = indicadorRateioDescontoISSQN;
    }
}
