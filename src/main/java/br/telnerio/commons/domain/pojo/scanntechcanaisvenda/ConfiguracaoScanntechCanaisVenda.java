/*
 * Holds connection settings for a sales-channel integration: a base URL, a user, a password, a
 * company and a pautaPrecoEcommerceMmc id. Apart from the id overrides, each field is a plain
 * getter and setter pair. No defaults are set, so any field that was never set reads null.
 */
package br.telnerio.commons.domain.pojo.scanntechcanaisvenda;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConfiguracaoScanntechCanaisVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long pautaPrecoEcommerceMmc;
    private String usuario;
    private String senha;
    private String empresa;
    private String urlBase;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getPautaPrecoEcommerceMmc() {
        return pautaPrecoEcommerceMmc;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getSenha() {
        return senha;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public void setSenha(String valor) {
        senha = valor;
    }

    public void setUsuario(String valor) {
        usuario = valor;
    }

    public void setEmpresa(String valor) {
        empresa = valor;
    }

    public void setUrlBase(String valor) {
        urlBase = valor;
    }

    public void setPautaPrecoEcommerceMmc(Long valor) {
        pautaPrecoEcommerceMmc = valor;
    }
}
