/*
 * Holds one state on the route of the MDF-e as an infPercurso element whose UFPer child carries
 * the code taken from a string or from an Estado.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.domain.pojo.Estado;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * UF de percurso do MDF-e (grupo infPercurso): a sigla de cada estado por onde a carga passa.
 */
@XStreamAlias("infPercurso")
public class EstadoPercursoMDFE {

    @XStreamAlias("UFPer")
    private String uf;

    public EstadoPercursoMDFE() {
    }

    public EstadoPercursoMDFE(String uf) {
        this.uf = uf;
    }

    /**
     * A null Estado leaves uf null instead of throwing, and XStream then writes no UFPer.
     */
    public EstadoPercursoMDFE(Estado estado) {
        this(estado != null ? estado.getCodigo() : null);
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }
}
