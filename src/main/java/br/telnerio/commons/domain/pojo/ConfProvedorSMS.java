/*
 * Holds the settings for one SMS provider: which EnumProvedorSMS value it is, a user name, a
 * password and a longNumber flag.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.modulo.c3po.sms.enuns.EnumProvedorSMS;

public class ConfProvedorSMS extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private EnumProvedorSMS provedor;
    private String usuario;
    /**
     * senha is kept as a plain String and getSenha returns it exactly as stored, so anything that
     * prints or copies this object's fields carries the password with it.
     */
    private String senha;
    /**
     * longNumber is a primitive boolean and reads false until it is set.
     */
    private boolean longNumber;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public EnumProvedorSMS getProvedor() {
        return provedor;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String valor) {
        usuario = valor;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String valor) {
        senha = valor;
    }

    public boolean isLongNumber() {
        return longNumber;
    }

    public void setLongNumber(boolean valor) {
        longNumber = valor;
    }

    public void setProvedor(EnumProvedorSMS valor) {
        provedor = valor;
    }
}
