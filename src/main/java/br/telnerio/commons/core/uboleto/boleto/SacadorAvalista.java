package br.telnerio.commons.core.uboleto.boleto;

public class SacadorAvalista {

    private boolean pessoaJuridica;
    private String cpfCnpjSomenteNumeros;
    private String nome;

    public boolean isPessoaJuridica() {
        return pessoaJuridica;
    }

    public void setPessoaJuridica(boolean pessoaJuridica) {
        this.pessoaJuridica = pessoaJuridica;
    }

    public String getCpfCnpjSomenteNumeros() {
        return cpfCnpjSomenteNumeros;
    }

    public void setCpfCnpjSomenteNumeros(String cpfCnpjSomenteNumeros) {
        this.cpfCnpjSomenteNumeros = cpfCnpjSomenteNumeros;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
