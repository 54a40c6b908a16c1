/*
 * Holds the item-level obsFiscoDet entry of a product. The field name goes in an xCampoDet
 * attribute and the text in an xTextoDet child. ProdutoCFE holds at most one of these per item.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("obsFiscoDet")
public class ObservacaoFiscoCFE {

    /**
     * Written as an attribute, so obsFiscoDet carries xCampoDet on its start tag and holds only
     * xTextoDet as a child.
     */
    @XStreamAsAttribute
    @XStreamAlias("xCampoDet")
    private String campo;

    @XStreamAlias("xTextoDet")
    private String texto;

    public ObservacaoFiscoCFE() {
    }

    public ObservacaoFiscoCFE(String campo, String texto) {
        this.campo = campo;
        this.texto = texto;
    }

    public String getCampo() {
        return campo;
    }

    public void setCampo(String campo) {
        this.campo = campo;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
