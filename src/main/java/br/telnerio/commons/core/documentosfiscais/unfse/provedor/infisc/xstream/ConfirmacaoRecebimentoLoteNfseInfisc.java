/*
 * Reads the confirmaLote reply to a batch send. The cLote and mot elements land in the two fields,
 * and getcLote keeps the element's lower-case c in its name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("confirmaLote")
public class ConfirmacaoRecebimentoLoteNfseInfisc {

    @XStreamAlias("cLote")
    private String CLote;
    @XStreamAlias("mot")
    private String Mot;

    public String getcLote() {
        return CLote;
    }

    public String getMot() {
        return Mot;
    }
}
