/*
 * Buyer data for a Shipay order. criarPedido copies the four fields into a nested object and sends
 * it only when a buyer is set, dropping any null fields.
 */
package br.telnerio.commons.core.carteiradigital.shipay.model;

public class CompradorShipay {

    private String nome;
    private String cpf;
    private String email;
    private String fone;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }
}
