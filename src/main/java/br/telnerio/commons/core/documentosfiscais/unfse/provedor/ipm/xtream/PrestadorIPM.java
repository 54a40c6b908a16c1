package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class PrestadorIPM {

    private Object Cidade;
    private Object Cpfcnpj;

    public void setCidade(Object value) {
        this.Cidade = value;
    }

    public void setCpfcnpj(Object value) {
        this.Cpfcnpj = value;
    }
}
