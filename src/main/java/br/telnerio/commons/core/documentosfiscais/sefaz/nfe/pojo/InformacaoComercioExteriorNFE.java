package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.Estado;

public class InformacaoComercioExteriorNFE {

    private Estado estadoSaidaPais;
    private Object localEmbarque;
    private Object localDespacho;

    public void setEstadoSaidaPais(Estado value) {
        this.estadoSaidaPais = value;
    }

    public void setLocalEmbarque(Object value) {
        this.localEmbarque = value;
    }

    public void setLocalDespacho(Object value) {
        this.localDespacho = value;
    }
}
