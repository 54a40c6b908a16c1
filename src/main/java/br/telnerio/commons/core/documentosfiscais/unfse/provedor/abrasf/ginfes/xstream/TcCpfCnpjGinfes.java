package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcCpfCnpjGinfes {

    private Object Cnpj;
    private Object Cpf;

    public void setCnpj(Object value) {
        this.Cnpj = value;
    }

    public void setCpf(Object value) {
        this.Cpf = value;
    }
}
