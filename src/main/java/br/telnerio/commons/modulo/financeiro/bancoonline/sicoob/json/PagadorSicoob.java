/*
 * Holds a payer's tax document number, name, a postal address split across several fields, and an
 * email, all as text with plain getters and setters. The implicit constructor leaves every field
 * null until it is set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

public class PagadorSicoob {

    /**
     * One field carries either a CPF or a CNPJ; no format or length check is done here, so
     * punctuation stays as given.
     */
    private String numeroCpfCnpj;
    private String nome;
    private String endereco;
    private String bairro;
    private String cidade;
    /**
     * Keeping the postal code as text preserves any leading zero.
     */
    private String cep;
    private String uf;
    private String email;

    public String getNumeroCpfCnpj() {
        return numeroCpfCnpj;
    }

    public void setNumeroCpfCnpj(String numeroCpfCnpj) {
        this.numeroCpfCnpj = numeroCpfCnpj;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
