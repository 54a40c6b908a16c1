/*
 * Maps the tomaICMS group, which references a document by its key: an NF-e key under refNFe or a
 * CT-e key under refCte. The two setters are independent, so either key or both may be written.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("tomaICMS")
public class TomadorICMSSubstituicao {

    @XStreamAlias("refNFe")
    private String chaveNfe;
    @XStreamAlias("refCte")
    private String chaveCteTomador;

    public void setChaveCteTomador(String value) {
        this.chaveCteTomador = value;
    }

    public void setChaveNfe(String value) {
        this.chaveNfe = value;
    }

    public String getChaveNfe() {
        return chaveNfe;
    }

    public String getChaveCteTomador() {
        return chaveCteTomador;
    }
}
