package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class Prestador {

    private RegimeTributacao regTrib;
    private String cnpj;
    private String cpf;

    public void setRegTrib(RegimeTributacao value) {
        this.regTrib = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }
}
