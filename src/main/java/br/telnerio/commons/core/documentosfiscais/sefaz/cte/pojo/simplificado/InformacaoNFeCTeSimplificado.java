package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

/**
 * NF-e transportada numa entrega do CT-e simplificado (chave de acesso).
 */
public class InformacaoNFeCTeSimplificado {

    private String chaveNFe;

    public InformacaoNFeCTeSimplificado() {
    }

    public InformacaoNFeCTeSimplificado(String chaveNFe) {
        this.chaveNFe = chaveNFe;
    }

    public String getChaveNFe() {
        return chaveNFe;
    }

    public void setChaveNFe(String chaveNFe) {
        this.chaveNFe = chaveNFe;
    }
}
