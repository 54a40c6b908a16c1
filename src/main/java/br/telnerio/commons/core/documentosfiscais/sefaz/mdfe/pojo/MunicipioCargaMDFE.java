/*
 * A small value holder that XStream writes as infMunCarrega. The two-argument constructor fills
 * the code and the name at once, while the empty one leaves both null until the setters run.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Município de carregamento do MDF-e (grupo infMunCarrega): código IBGE e nome.
 */
@XStreamAlias("infMunCarrega")
public class MunicipioCargaMDFE {

    /**
     * Long, so XStream writes the code as plain digits, and a null code leaves cMunCarrega out.
     */
    @XStreamAlias("cMunCarrega")
    private Long codigoMunicipio;
    @XStreamAlias("xMunCarrega")
    private String nomeMunicipio;

    public MunicipioCargaMDFE() {
    }

    public MunicipioCargaMDFE(Long codigoMunicipio, String nomeMunicipio) {
        this.codigoMunicipio = codigoMunicipio;
        this.nomeMunicipio = nomeMunicipio;
    }

    public Long getCodigoMunicipio() {
        return codigoMunicipio;
    }

    public void setCodigoMunicipio(Long codigoMunicipio) {
        this.codigoMunicipio = codigoMunicipio;
    }

    public String getNomeMunicipio() {
        return nomeMunicipio;
    }

    public void setNomeMunicipio(String nomeMunicipio) {
        this.nomeMunicipio = nomeMunicipio;
    }
}
