/*
 * A plain bean for one person attached to a ClienteGfsis, used for both its contato and its
 * representante. cadatrarCliente fills it from the filial's responsavel fields.
 */
package br.telnerio.commons.modulo.ferramentas.integracaocertificado.gfsis;

public class ContatoClienteGfsis {
    private String nome;
    private String cpf;
    private String email;
    /**
     * Gets the responsavel phone after Util.apenasNumeros.
     */
    private String telefone;
    /**
     * Text, not a date. cadatrarCliente stores only the first ten characters of the responsavel's
     * birth date here.
     */
    private String dataNascimento;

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

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

}
