/*
 * Holds one contact record (nome, email, cpf, cnpj, crc and an Endereco) behind accessors that
 * store and return references directly, without checks. cpf and cnpj have getters but no setters,
 * so no method in this class ever assigns them.
 */
package br.telnerio.commons.domain.pojo;

public class FilialContador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String email;
    private String cpf;
    private String cnpj;
    private String crc;
    private String nome;
    /**
     * Starts as an empty Endereco so that getEndereco on a new instance never returns null.
     * setEndereco still accepts null, and the stored object is handed to callers as is, so changes
     * they make to it show up here.
     */
    private Endereco endereco = new Endereco();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String valor) {
        email = valor;
    }

    public String getCpf() {
        return cpf;
    }

    public String getCnpj() {
        return cnpj;
    }

    public Endereco getEndereco() {
        return endereco;
    }

    public void setEndereco(Endereco valor) {
        endereco = valor;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String valor) {
        crc = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }
}
