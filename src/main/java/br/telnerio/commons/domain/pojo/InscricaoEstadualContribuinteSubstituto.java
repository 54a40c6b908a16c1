/*
 * Records a substitute taxpayer's state registration for a branch: the registration number, plus
 * the state held both as idEstado and as codigoEstado.
 */
package br.telnerio.commons.domain.pojo;

public class InscricaoEstadualContribuinteSubstituto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private String inscricaoEstadual;
    /**
     * idEstado and codigoEstado are set independently, and nothing here keeps them pointing at the
     * same state, so whoever fills one must fill the other to match.
     */
    private Long idEstado;
    private String codigoEstado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String valor) {
        inscricaoEstadual = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public String getCodigoEstado() {
        return codigoEstado;
    }

    public void setCodigoEstado(String valor) {
        codigoEstado = valor;
    }
}
