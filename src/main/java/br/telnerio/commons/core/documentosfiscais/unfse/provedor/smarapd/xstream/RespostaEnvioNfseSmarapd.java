/*
 * Response to sending notes, read as one recibo element into the Recibo type from the gnre
 * package.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.Recibo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class RespostaEnvioNfseSmarapd {

    @XStreamAlias("recibo")
    private Recibo Recibo;

    public Recibo getRecibo() {
        return Recibo;
    }
}
