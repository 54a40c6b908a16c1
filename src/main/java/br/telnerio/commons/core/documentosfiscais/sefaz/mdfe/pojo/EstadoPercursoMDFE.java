package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.domain.pojo.Estado;

/**
 * UF de percurso do MDF-e (grupo infPercurso): a sigla de cada estado por onde a carga passa.
 */
public class EstadoPercursoMDFE {

    private String uf;

    public EstadoPercursoMDFE() {
    }

    public EstadoPercursoMDFE(String uf) {
        this.uf = uf;
    }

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
