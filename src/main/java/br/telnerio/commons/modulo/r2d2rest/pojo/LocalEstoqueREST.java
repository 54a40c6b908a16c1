/*
 * Identifies a stock location by representada, filial and empresa ids, all boxed Longs that may be
 * null.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

public class LocalEstoqueREST {

    private Long idRepresentada;
    private Long idFilial;
    private Long idEmpresa;

    public LocalEstoqueREST() {
    }

    /**
     * Parameter order is representada, filial, empresa; because all three are Long, passing them
     * in another order still compiles and silently swaps the ids.
     */
    public LocalEstoqueREST(Long idRepresentada, Long idFilial, Long idEmpresa) {
        this.idRepresentada = idRepresentada;
        this.idFilial = idFilial;
        this.idEmpresa = idEmpresa;
    }

    public Long getIdRepresentada() {
        return idRepresentada;
    }

    public void setIdRepresentada(Long idRepresentada) {
        this.idRepresentada = idRepresentada;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long idEmpresa) {
        this.idEmpresa = idEmpresa;
    }
}
