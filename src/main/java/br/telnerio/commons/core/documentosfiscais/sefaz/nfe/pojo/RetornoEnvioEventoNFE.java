package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class RetornoEnvioEventoNFE {

    private EnvioEventoNFE envioEventoAssinado;
    private Integer statusEvento;
    private RetornoEventoNFE retornoEvento;
    private String motivo;

    public EnvioEventoNFE getEnvioEventoAssinado() {
        return envioEventoAssinado;
    }

    public void setEnvioEventoAssinado(EnvioEventoNFE value) {
        this.envioEventoAssinado = value;
    }

    public Integer getStatusEvento() {
        return statusEvento;
    }

    public RetornoEventoNFE getRetornoEvento() {
        return retornoEvento;
    }

    public String getMotivo() {
        return motivo;
    }
}
