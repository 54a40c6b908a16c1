/*
 * Maps one infNFe reference inside infMunDescarga: the NF-e access key, given at construction, and
 * an optional SegCodBarra value set afterwards, which is left out of the XML while it is null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infNFe")
public class NfeMDFE {

    @XStreamAlias("chNFe")
    private String chaveAcesso;
    @XStreamAlias("SegCodBarra")
    private String segundaChaveAcesso;

    public NfeMDFE(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setSegundaChaveAcesso(String value) {
        this.segundaChaveAcesso = value;
    }

    public String getSegundaChaveAcesso() {
        return segundaChaveAcesso;
    }
}
