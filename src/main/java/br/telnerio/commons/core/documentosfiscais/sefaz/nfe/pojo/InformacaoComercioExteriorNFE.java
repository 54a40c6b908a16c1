/*
 * Holds the exporta group, written as UFSaidaPais, xLocExporta and xLocDespacho: the state of
 * exit, the loading place and the dispatch place. It has setters only, and XStream omits any value
 * left null.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class InformacaoComercioExteriorNFE {

    @XStreamAlias("UFSaidaPais")
    private String estadoSaidaPais;
    @XStreamAlias("xLocExporta")
    private String localEmbarque;
    @XStreamAlias("xLocDespacho")
    private String localDespacho;

    public void setEstadoSaidaPais(String value) {
        this.estadoSaidaPais = value;
    }

    public void setLocalEmbarque(String value) {
        this.localEmbarque = value;
    }

    public void setLocalDespacho(String value) {
        this.localDespacho = value;
    }
}
