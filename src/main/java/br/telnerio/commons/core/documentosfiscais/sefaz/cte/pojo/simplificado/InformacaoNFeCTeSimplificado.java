/*
 * Maps the infNFe group and its only element, chNFe: the one-argument constructor sets the key at
 * once, the empty one leaves it null, and a null key writes no chNFe.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * NF-e transportada numa entrega do CT-e simplificado (chave de acesso).
 */
@XStreamAlias("infNFe")
public class InformacaoNFeCTeSimplificado {

    @XStreamAlias("chNFe")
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
