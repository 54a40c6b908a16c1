package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcCpfCnpjGiss {

    private Object Cnpj;
    private Object Cpf;

    public void setCnpj(Object value) {
        this.Cnpj = value;
    }

    public void setCpf(Object value) {
        this.Cpf = value;
    }
}
