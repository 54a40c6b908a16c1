/*
 * Filled by ListaPOSMercadoPago, where each value comes from optString, so a field missing in the
 * answer holds an empty string rather than null.
 */
package br.telnerio.commons.core.mercadopago.pagamentos;

/**
 * Caixa (POS) de uma loja do Mercado Pago.
 */
public class MPPos {

    private String nomeLoja;
    private String nome;
    private String id;

    public String getNomeLoja() {
        return nomeLoja;
    }

    public void setNomeLoja(String nomeLoja) {
        this.nomeLoja = nomeLoja;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
