package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemAlertaRetorno2;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * With XStreamImplicit, each CompNfse element is added straight to the list with no wrapping list
 * element. If there are none, the list stays null and is not created empty.
 */
public class ListaNfseGiss {

    @XStreamImplicit(itemFieldName = "CompNfse")
    private List<TcCompNfseGiss> CompNfse;
    private ListaMensagemAlertaRetorno2 ListaMensagemAlertaRetorno;

    /**
     * The page is held as raw text and is not parsed as a number.
     */
    private String Pagina;

    /**
     * Gets the value of the compNfse property.
     *
     * @return
     *         possible object is
     *         {@link List } of {@link TcCompNfseGiss }
     *
     */
    public List<TcCompNfseGiss> getCompNfse() {
        return CompNfse;
    }

    /**
     * Sets the value of the compNfse property.
     *
     * @param value
     *            allowed object is
     *            {@link List } of {@link TcCompNfseGiss }
     *
     */
    public void setCompNfse(final List<TcCompNfseGiss> value) {
        this.CompNfse = value;
    }

    /**
     * Gets the value of the listaMensagemAlertaRetorno property.
     * 
     * @return
     *         possible object is
     *         {@link ListaMensagemAlertaRetorno2 }
     * 
     */
    public ListaMensagemAlertaRetorno2 getListaMensagemAlertaRetorno() {
        return ListaMensagemAlertaRetorno;
    }

    /**
     * Sets the value of the listaMensagemAlertaRetorno property.
     * 
     * @param value
     *            allowed object is
     *            {@link ListaMensagemAlertaRetorno2 }
     * 
     */
    public void setListaMensagemAlertaRetorno(final ListaMensagemAlertaRetorno2 value) {
        this.ListaMensagemAlertaRetorno = value;
    }

    /**
     * Gets the value of the pagina property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getPagina() {
        return Pagina;
    }

    /**
     * Sets the value of the pagina property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setPagina(final String value) {
        this.Pagina = value;
    }

}
