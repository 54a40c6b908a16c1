/*
 * Records a PAF version string and its date for one state, keyed by the state's id. The state's
 * name is carried alongside in a BDTransient field.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import br.telnerio.commons.domain.dao.annotations.BDTransient;

public class VersaoPafEstado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String versaoPaf;
    private LocalDate dataVersaoPaf;
    private Long idEstado;
    /**
     * Nothing here fills this from idEstado. setEstado is a separate call, so estado can be null
     * while idEstado is set.
     */
    @BDTransient
    private String estado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getVersaoPaf() {
        return versaoPaf;
    }

    public void setVersaoPaf(String valor) {
        versaoPaf = valor;
    }

    public void setDataVersaoPaf(LocalDate valor) {
        dataVersaoPaf = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public LocalDate getDataVersaoPaf() {
        return dataVersaoPaf;
    }

    public String getEstado() {
        return estado;
    }
}
