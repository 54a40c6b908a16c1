package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto;

public class RetornoProcessamentoCteInterface {

    private String codigoStatus;
    private String motivo;
    private Protocolo protocolo;

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public String getMotivo() {
        return motivo;
    }

    public Protocolo getProtocolo() {
        return protocolo;
    }
}
