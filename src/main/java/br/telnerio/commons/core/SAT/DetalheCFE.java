/*
 * XStream mapping for one det element: the item number, a ProdutoCFE under prod, an ImpostoCFE
 * under imposto, and optional free text under infAdProd.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("det")
public class DetalheCFE {

    /**
     * Written as an attribute, giving <det nItem="1">. As a primitive int it defaults to 0 and is
     * always written, even if never set.
     */
    @XStreamAsAttribute
    @XStreamAlias("nItem")
    private int numeroItem;

    @XStreamAlias("prod")
    private ProdutoCFE produto;

    @XStreamAlias("imposto")
    private ImpostoCFE imposto;

    @XStreamAlias("infAdProd")
    private String informacoesAdicionais;

    public int getNumeroItem() {
        return numeroItem;
    }

    public void setNumeroItem(int numeroItem) {
        this.numeroItem = numeroItem;
    }

    public ProdutoCFE getProduto() {
        return produto;
    }

    public void setProduto(ProdutoCFE produto) {
        this.produto = produto;
    }

    public ImpostoCFE getImposto() {
        return imposto;
    }

    public void setImposto(ImpostoCFE imposto) {
        this.imposto = imposto;
    }

    public String getInformacoesAdicionais() {
        return informacoesAdicionais;
    }

    public void setInformacoesAdicionais(String informacoesAdicionais) {
        this.informacoesAdicionais = informacoesAdicionais;
    }
}
