/*
 * Holds request settings as five plain strings: a token, a device, a cash register, a sale
 * description and an email. It has no logic and no validation; every field stays null until its
 * setter is called.
 */
package br.telnerio.tef.domain.model;

public class TefMPRequest {
    /**
     * Held and returned as given, with no check on format or emptiness.
     */
    private String token;

    private String maquininha;

    private String caixa;

    private String descricaoVenda;

    private String email;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMaquininha() {
        return maquininha;
    }

    public void setMaquininha(String maquininha) {
        this.maquininha = maquininha;
    }

    public String getCaixa() {
        return caixa;
    }

    public void setCaixa(String caixa) {
        this.caixa = caixa;
    }

    public String getDescricaoVenda() {
        return descricaoVenda;
    }

    public void setDescricaoVenda(String descricaoVenda) {
        this.descricaoVenda = descricaoVenda;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
