package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoLocalLotacaoMDFE {

    private String cep;

    public void setCep(String value) {
        this.cep = value;
    }
}
