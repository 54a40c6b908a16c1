/*
 * Content of an Nfse element in a Goiania reply. With no annotations, each field is filled from a
 * child with exactly the field's name, and the getters return null for children that were absent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

public class NfseRpsResposta {

    private GerarNfseRespostaGoiania GerarNfseResposta;
    private ConsultarNfseRpsRespostaGoiania ConsultarNfseRpsResposta;
    private TcInfNfse InfNfse;

    public GerarNfseRespostaGoiania getGerarNfseResposta() {
        return GerarNfseResposta;
    }

    public ConsultarNfseRpsRespostaGoiania getConsultarNfseRpsResposta() {
        return ConsultarNfseRpsResposta;
    }

    public TcInfNfse getInfNfse() {
        return InfNfse;
    }
}
