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

    private String endereco;
    private String cidade;
    private String uf;
    private String cep;

    public String getCpfCnpj() {
        return cpfCnpjSomenteNumeros;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    /** Endereço, cidade, UF e CEP numa linha, omitindo as partes não informadas. */
    public String getEnderecoCompleto() {
        StringBuilder sb = new StringBuilder();
        for (String parte : new String[]{endereco, cidade, uf, cep}) {
            if (parte != null && !parte.trim().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(parte.trim());
            }
        }
        return sb.toString();
    }
}
