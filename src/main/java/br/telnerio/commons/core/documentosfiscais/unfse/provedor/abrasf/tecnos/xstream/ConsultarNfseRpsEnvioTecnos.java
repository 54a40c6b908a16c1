package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;

public class ConsultarNfseRpsEnvioTecnos {

    private String Xmlns;
    private TcIdentificacaoRps IdentificacaoRps;
    private TcPrestadorTecnos Prestador;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcPrestadorTecnos value) {
        this.Prestador = value;
    }
}
