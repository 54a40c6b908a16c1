package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class AutorizacaoXml {

    private String cnpj;
    private String cpf;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }
}
