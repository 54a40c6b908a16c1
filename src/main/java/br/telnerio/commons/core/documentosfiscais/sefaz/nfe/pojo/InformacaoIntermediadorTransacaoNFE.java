package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class InformacaoIntermediadorTransacaoNFE {

    private String cnpj;
    private String identificadorCadastrado;

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setIdentificadorCadastrado(String value) {
        this.identificadorCadastrado = value;
    }
}
