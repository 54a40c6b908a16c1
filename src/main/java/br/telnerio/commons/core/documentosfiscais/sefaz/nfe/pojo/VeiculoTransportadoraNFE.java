/*
 * Maps a vehicle group made of placa, UF and RNTC, all kept as plain strings with no format
 * checks.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class VeiculoTransportadoraNFE {

    @XStreamAlias("placa")
    private String placa;
    @XStreamAlias("UF")
    private String uf;
    /**
     * RNTC has a setter only, so it can be written out but can be read back only through the XML.
     */
    @XStreamAlias("RNTC")
    private String rntc;

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String value) {
        this.placa = value;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String value) {
        this.uf = value;
    }

    public void setRntc(String value) {
        this.rntc = value;
    }
}
