/*
 * Links a user to a branch together with a profile, by id and by name; UsuarioREST carries a list
 * of these in usuarioFilialList, one entry per pairing. All fields are nullable and set without
 * checks.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

public class UsuarioFilialREST {

    private Long idPerfil;
    private String nomePerfil;
    private Long idFilial;
    private Long idUsuario;

    public Long getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(Long idPerfil) {
        this.idPerfil = idPerfil;
    }

    public String getNomePerfil() {
        return nomePerfil;
    }

    public void setNomePerfil(String nomePerfil) {
        this.nomePerfil = nomePerfil;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
    }
}
