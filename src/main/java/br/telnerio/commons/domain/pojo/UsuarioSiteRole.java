/*
 * Names one role and refers to its owning UsuarioSite through the Long idUsuarioSite. UsuarioSite
 * holds a list of these in its role field, so the link runs both ways by id and by list.
 */
package br.telnerio.commons.domain.pojo;

public class UsuarioSiteRole extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private Long idUsuarioSite;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public Long getIdUsuarioSite() {
        return idUsuarioSite;
    }

    public void setIdUsuarioSite(Long valor) {
        idUsuarioSite = valor;
    }
}
