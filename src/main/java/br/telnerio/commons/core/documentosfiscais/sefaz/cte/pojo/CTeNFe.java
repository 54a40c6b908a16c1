package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class CTeNFe implements InformacaoNFeCTeInterface {

    private String chave;

    public String getChave() {
        return chave;
    }
}
