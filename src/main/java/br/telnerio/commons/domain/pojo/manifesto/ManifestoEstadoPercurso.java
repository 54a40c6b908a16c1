/*
 * Carries one state of a manifest's route: its own id, the state's idEstado and display name, and
 * the idManifesto that ties it to its parent manifest.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ManifestoEstadoPercurso extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEstado;
    private Long idManifesto;
    private String nomeEstado;

    /**
     * Overrides the key accessors that AbstractPojo declares.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }

    public String getNomeEstado() {
        return nomeEstado;
    }

    public void setNomeEstado(String valor) {
        nomeEstado = valor;
    }
}
