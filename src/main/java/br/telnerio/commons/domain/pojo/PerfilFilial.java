/*
 * Links a profile to a branch by holding both ids beside its own id, and checks none of them.
 */
package br.telnerio.commons.domain.pojo;

public class PerfilFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPerfil;
    private Long idFilial;

    public PerfilFilial() {
    }

    /**
     * Arguments come branch first, then profile, the reverse of the field order above. Swapping
     * them at a call site still compiles but stores the two ids crossed.
     */
    public PerfilFilial(Long idFilial, Long idPerfil) {
        this.idFilial = idFilial;
        this.idPerfil = idPerfil;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPerfil() {
        return idPerfil;
    }

    /**
     * Takes a primitive long and boxes it, so idPerfil can't be cleared to null through this
     * setter, while setIdFilial accepts null.
     */
    public void setIdPerfil(long valor) {
        idPerfil = Long.valueOf(valor);
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
