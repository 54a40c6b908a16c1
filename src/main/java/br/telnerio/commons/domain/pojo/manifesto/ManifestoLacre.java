/*
 * Holds one seal number for a manifest, keyed by id and linked to it by idManifesto.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ManifestoLacre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Kept as a String, so leading zeros and letters survive unchanged.
     */
    private String numeroLacre;
    private Long idManifesto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNumeroLacre() {
        return numeroLacre;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }
}
