package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class EnviarLoteRpsEnvioGinfes {

    private TcLoteRpsGinfes LoteRps;

    public void setLoteRps(TcLoteRpsGinfes value) {
        this.LoteRps = value;
    }
}
