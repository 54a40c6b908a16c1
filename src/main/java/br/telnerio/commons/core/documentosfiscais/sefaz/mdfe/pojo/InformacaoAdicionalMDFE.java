/*
 * Maps the infAdic group for XStream with one free-text complementary field, infCpl, written
 * unchanged and omitted when null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infAdic")
public class InformacaoAdicionalMDFE {

    @XStreamAlias("infCpl")
    private String informacaoComplementar;

    public void setInformacaoComplementar(String value) {
        this.informacaoComplementar = value;
    }

    public String getInformacaoComplementar() {
        return informacaoComplementar;
    }
}
