/*
 * Lot-status reply in which each repeated NFSe element becomes one NfseConsultaLoteInfisc in the
 * list that getNFSe returns.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ResultadoPedidoStatusLoteNfseInfisc {

    @XStreamImplicit(itemFieldName = "NFSe")
    private List<NfseConsultaLoteInfisc> NFSe;

    public List<NfseConsultaLoteInfisc> getNFSe() {
        return NFSe;
    }
}
