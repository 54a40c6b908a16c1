package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoNFeCTeInterface {

    private String chave;

    public String getChave() {
        return chave;
    }
}
