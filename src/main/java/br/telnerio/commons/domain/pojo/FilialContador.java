package br.telnerio.commons.domain.pojo;

public class FilialContador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String email;
    private String cpf;
    private String cnpj;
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
}
