package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class ConsultarNfseRpsEnvioGinfes {

    private TcIdentificacaoRpsGinfes IdentificacaoRps;
    private TcIdentificacaoPrestadorGinfes Prestador;

    public void setIdentificacaoRps(TcIdentificacaoRpsGinfes value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcIdentificacaoPrestadorGinfes value) {
        this.Prestador = value;
    }
}
