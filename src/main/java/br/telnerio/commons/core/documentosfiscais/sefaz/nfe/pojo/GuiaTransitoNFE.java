package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGuiaTransito;

public class GuiaTransitoNFE {

    private TipoGuiaTransito tipoGuiaTransito;
    private String numero;
    private Object serie;
    private Object uf;

    public void setTipoGuiaTransito(TipoGuiaTransito value) {
        this.tipoGuiaTransito = value;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public void setSerie(Object value) {
        this.serie = value;
    }

    public void setUf(Object value) {
        this.uf = value;
    }
}
