package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

public class EnviarLoteRpsSincronoEnvioTecnos {

    private String Xmlns;
    private TcLoteRpsTecnos LoteRps;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setLoteRps(TcLoteRpsTecnos value) {
        this.LoteRps = value;
    }
}
