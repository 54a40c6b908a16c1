/*
 * One det entry, linking an item number to its service block and its ISSST block. The two object
 * fields are omitted when null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class DetServicosInfisc {

    /**
     * nItem is a primitive int, so it is always written and appears as 0 if setnItem is never
     * called.
     */
    @XStreamAlias("nItem")
    private int NItem;
    @XStreamAlias("serv")
    private ServicoInfisc Serv;
    private IssSTInfisc ISSST;

    public void setnItem(int value) {
        this.NItem = value;
    }

    public void setServ(ServicoInfisc value) {
        this.Serv = value;
    }

    public void setISSST(IssSTInfisc value) {
        this.ISSST = value;
    }
}
