package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class TcIdentificacaoTomador {

    private Object CpfCnpj;
    private Object IndicacaoCpfCnpj;
    private Object InscricaoEstadual;
    private Object InscricaoMunicipal;

    public void setCpfCnpj(Object value) {
        this.CpfCnpj = value;
    }

    public void setIndicacaoCpfCnpj(Object value) {
        this.IndicacaoCpfCnpj = value;
    }

    public void setInscricaoEstadual(Object value) {
        this.InscricaoEstadual = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }
}
