/*
 * Holds a CNPJ or a CPF. Both may be set, and XStream leaves out whichever field is null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class TcCpfCnpj {

    private String Cnpj;
    private String Cpf;

    public String getCnpj() {
        return Cnpj;
    }

    public void setCnpj(String value) {
        this.Cnpj = value;
    }

    public String getCpf() {
        return Cpf;
    }

    public void setCpf(String value) {
        this.Cpf = value;
    }
}
