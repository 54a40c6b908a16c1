/*
 * Holds the header values that travel with an app request: device id, logged user, app version,
 * the comanda session and a print model id. It is a plain mutable bean with no validation; every
 * field starts null and is read or replaced only through its own getter and setter pair.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.core.sistema.SessaoComanda;

/**
 * Cabecalho das requisicoes dos aplicativos: o dispositivo que envia, o usuario logado nele, a versao do aplicativo e, no
 * aplicativo de comanda, a sessao.
 */
public class Head {

    private String deviceID;
    private String usuario;
    private String versao;
    private SessaoComanda sessao;
    /**
     * Boxed Long, so an absent print model stays null rather than reading as zero.
     */
    private Long idModeloImpressao;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public SessaoComanda getSessao() {
        return sessao;
    }

    public void setSessao(SessaoComanda sessao) {
        this.sessao = sessao;
    }

    public Long getIdModeloImpressao() {
        return idModeloImpressao;
    }

    public void setIdModeloImpressao(Long idModeloImpressao) {
        this.idModeloImpressao = idModeloImpressao;
    }
}
