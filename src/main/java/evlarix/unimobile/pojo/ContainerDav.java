/*
 * Plain holder for the outcome of saving one DAV: the id and code assigned to it, and the
 * exceptions collected along the way. It has no logic.
 */
package evlarix.unimobile.pojo;

import java.util.List;

// Resultado da gravação de um DAV enviado pelo aplicativo móvel: id, código e os erros ocorridos
public class ContainerDav {

    private Long idDav;
    private Long codigoDav;
    /**
     * Null until set, so readers must check for null before iterating.
     */
    private List<Exception> exceptions;

    public Long getIdDav() {
        return idDav;
    }

    public void setIdDav(Long idDav) {
        this.idDav = idDav;
    }

    public Long getCodigoDav() {
        return codigoDav;
    }

    public void setCodigoDav(Long codigoDav) {
        this.codigoDav = codigoDav;
    }

    public List<Exception> getExceptions() {
        return exceptions;
    }

    public void setExceptions(List<Exception> exceptions) {
        this.exceptions = exceptions;
    }
}
