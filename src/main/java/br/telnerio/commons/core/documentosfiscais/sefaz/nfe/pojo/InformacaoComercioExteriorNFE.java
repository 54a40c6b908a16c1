package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class InformacaoComercioExteriorNFE {

    private String estadoSaidaPais;
    private Object localEmbarque;
    private Object localDespacho;

    public void setEstadoSaidaPais(String value) {
        this.estadoSaidaPais = value;
    }

    public void setLocalEmbarque(Object value) {
        this.localEmbarque = value;
    }

    public void setLocalDespacho(Object value) {
        this.localDespacho = value;
    }
}
