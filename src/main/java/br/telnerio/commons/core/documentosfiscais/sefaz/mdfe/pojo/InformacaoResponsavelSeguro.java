package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoResponsavelSeguro {

    private String tipoResponsavelSeguro;
    private String cnpj;
    private String cpf;

    public String getTipoResponsavelSeguro() {
        return tipoResponsavelSeguro;
    }

    public void setTipoResponsavelSeguro(String value) {
        this.tipoResponsavelSeguro = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }
}
