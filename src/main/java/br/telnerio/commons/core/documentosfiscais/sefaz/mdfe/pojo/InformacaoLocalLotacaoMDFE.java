/*
 * Holds a CEP for a loading or unloading place for lotação cargo; having no alias, it takes its
 * element name from the field that holds it in InformacaoLotacaoMDFE.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacaoLocalLotacaoMDFE {

    @XStreamAlias("CEP")
    private String cep;

    public void setCep(String value) {
        this.cep = value;
    }

    public String getCep() {
        return cep;
    }
}
