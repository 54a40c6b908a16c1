package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

public class ConsultarNfseRpsRespostaSimpliss {

    private ConsultarNfseRpsResultSimpliss ConsultarNfseRpsResult;

    public ConsultarNfseRpsResultSimpliss getConsultarNfseRpsResult() {
        return ConsultarNfseRpsResult;
    }
}
