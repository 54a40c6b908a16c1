/*
 * Holds a group code, a token and an inactive flag under an id; the code and the flag can only be
 * written through this class, while the token can also be read back with getToken.
 */
package br.telnerio.commons.domain.pojo;

public class GrupoClienteScanntech extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoGrupoScanntech;
    private String token;
    private boolean inativo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setCodigoGrupoScanntech(String valor) {
        codigoGrupoScanntech = valor;
    }

    public void setToken(String valor) {
        token = valor;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public String getToken() {
        return token;
    }
}
