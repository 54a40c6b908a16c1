/*
 * Holds NFS-e entries parsed with the TcCompNfseGoiania type, plus an optional alert list in the
 * v2.02 shape. Because the class has no alias, its element name comes from the field that holds
 * it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream.TcCompNfseGoiania;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemAlertaRetorno2;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ListaNfse {

    /**
     * Each repeated CompNfse child becomes one item in this list. If there is no such child, the
     * field stays null.
     */
    @XStreamImplicit(itemFieldName = "CompNfse")
    private List<TcCompNfseGoiania> CompNfse;
    private ListaMensagemAlertaRetorno2 ListaMensagemAlertaRetorno;

    public List<TcCompNfseGoiania> getCompNfse() {
        return CompNfse;
    }

    public ListaMensagemAlertaRetorno2 getListaMensagemAlertaRetorno() {
        return ListaMensagemAlertaRetorno;
    }
}
