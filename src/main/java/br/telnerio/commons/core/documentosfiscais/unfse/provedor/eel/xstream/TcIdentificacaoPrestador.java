package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class TcIdentificacaoPrestador {

    private Object CpfCnpj;
    private Object IndicacaoCpfCnpj;
    private Object InscricaoMunicipal;

    public void setCpfCnpj(Object value) {
        this.CpfCnpj = value;
    }

    public void setIndicacaoCpfCnpj(Object value) {
        this.IndicacaoCpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }
}
