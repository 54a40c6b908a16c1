package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

public class TpCPFCNPJ {

    private Object CNPJ;
    private Object CPF;

    public void setCNPJ(Object value) {
        this.CNPJ = value;
    }

    public void setCPF(Object value) {
        this.CPF = value;
    }
}
