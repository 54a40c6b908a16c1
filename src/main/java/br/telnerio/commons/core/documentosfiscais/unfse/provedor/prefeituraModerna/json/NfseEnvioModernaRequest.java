/*
 * Request body for sending a note to this provider: the request base class plus the note data
 * under dadosNota.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class NfseEnvioModernaRequest extends UniRestRequest {

    private DadosNota dadosNota;

    public DadosNota getDadosNota() {
        return dadosNota;
    }

    public void setDadosNota(DadosNota value) {
        this.dadosNota = value;
    }
}
