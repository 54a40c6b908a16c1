/*
 * Cancellation response whose only content is the text of its retorno element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class NfdEntradaCancelarResponse {

    @XStreamAlias("retorno")
    private String Retorno;

    public String getRetorno() {
        return Retorno;
    }
}
