package br.telnerio.commons.core.uboleto.boleto;

/**
 * Pagador do boleto: nome, documento e endereço.
 */
public class Pagador {

    private String nome;
    private String cpfCnpjSomenteNumeros;
    private boolean pessoaJuridica;
    private String endereco;
    private String bairro;
    private String cep;
    private String cidade;
    private String uf;
    private String email;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpfCnpjSomenteNumeros() {
        return cpfCnpjSomenteNumeros;
    }

    public void setCpfCnpjSomenteNumeros(String cpfCnpjSomenteNumeros) {
        this.cpfCnpjSomenteNumeros = cpfCnpjSomenteNumeros;
    }

    public boolean isPessoaJuridica() {
        return pessoaJuridica;
    }

    public void setPessoaJuridica(boolean pessoaJuridica) {
        this.pessoaJuridica = pessoaJuridica;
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

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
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

    /** CPF ou CNPJ como informado. */
    public String getCpfCnpj() {
        return cpfCnpjSomenteNumeros;
    }
}
