/*
 * Holds a site account's nome, email, password, ativo flag and idRevenda, with its UsuarioSiteRole
 * entries in role. Each UsuarioSiteRole points back to its account through idUsuarioSite.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class UsuarioSite extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<UsuarioSiteRole> role;
    private Long idRevenda;
    private String password;
    /**
     * Primitive, so a new account starts with ativo false until setAtivo(true) is called.
     */
    private boolean ativo;
    private String nome;
    private String email;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<UsuarioSiteRole> getRole() {
        return role;
    }

    public void setIdRevenda(Long valor) {
        idRevenda = valor;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean valor) {
        ativo = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String valor) {
        email = valor;
    }
}
