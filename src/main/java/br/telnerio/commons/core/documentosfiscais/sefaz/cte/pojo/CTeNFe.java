/*
 * Holds the access key of one NF-e carried by a CT-e. CTeXMLNormal builds one of these for each
 * NF-e listed in the infCte.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class CTeNFe implements InformacaoNFeCTeInterface {

    private String chave;

    public String getChave() {
        return chave;
    }

    public CTeNFe() {
    }

    public CTeNFe(String chave) {
        this.chave = chave;
    }

    public void setChave(String value) {
        this.chave = value;
    }
}
