/*
 * Bundles the initial settings for an Ailos connection: the cooperative code, the access password,
 * the tenant and the callback URL. It is a mutable bean with no validation, so every field is null
 * until set, and callers must check the values they need.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo;

public class ConfigInicialWrapper {

    private String codigoCooperativa;
    private String senhaAcesso;
    private String tenant;
    private String urlCallback;

    public String getCodigoCooperativa() {
        return codigoCooperativa;
    }

    public void setCodigoCooperativa(String codigoCooperativa) {
        this.codigoCooperativa = codigoCooperativa;
    }

    public String getSenhaAcesso() {
        return senhaAcesso;
    }

    public void setSenhaAcesso(String senhaAcesso) {
        this.senhaAcesso = senhaAcesso;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getUrlCallback() {
        return urlCallback;
    }

    public void setUrlCallback(String urlCallback) {
        this.urlCallback = urlCallback;
    }
}
