/*
 * Records the permission level a profile has on one program, stored as the program number, a
 * TipoPermissao value and the owning profile id.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;

public class Permissao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Programa is a primitive int, so an unset instance reports program 0 rather than null, unlike
     * idPerfil and permissao.
     */
    private int programa;
    private TipoPermissao permissao;
    private Long idPerfil;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getPrograma() {
        return programa;
    }

    public TipoPermissao getPermissao() {
        return permissao;
    }

    public Long getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(Long valor) {
        idPerfil = valor;
    }

    public void setPrograma(int valor) {
        programa = valor;
    }

    public void setPermissao(TipoPermissao valor) {
        permissao = valor;
    }
}
