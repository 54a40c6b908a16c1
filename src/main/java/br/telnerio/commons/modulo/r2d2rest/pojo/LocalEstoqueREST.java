package br.telnerio.commons.modulo.r2d2rest.pojo;

public class LocalEstoqueREST {

    private Long idRepresentada;
    private Long idFilial;
    private Long idEmpresa;

    public Long getIdRepresentada() {
        return idRepresentada;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }
}
