/*
 * Outer element of the reply to a note query by RPS.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfsePorRpsResponse")
public class ConsultarNfseRpsRespostaSimpliss {

    /**
     * The alias maps the ConsultarNfsePorRpsResult element onto a field whose name differs from
     * it.
     */
    @XStreamAlias("ConsultarNfsePorRpsResult")
    private ConsultarNfseRpsResultSimpliss ConsultarNfseRpsResult;

    public ConsultarNfseRpsResultSimpliss getConsultarNfseRpsResult() {
        return ConsultarNfseRpsResult;
    }
}
