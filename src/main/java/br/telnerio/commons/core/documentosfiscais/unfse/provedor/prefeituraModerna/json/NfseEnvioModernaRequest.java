package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class NfseEnvioModernaRequest {

    private DadosNota dadosNota;

    public void setDadosNota(DadosNota value) {
        this.dadosNota = value;
    }
}
