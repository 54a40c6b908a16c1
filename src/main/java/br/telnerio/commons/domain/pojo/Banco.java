package br.telnerio.commons.domain.pojo;

public class Banco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String nome;
    private String numeroBancoFormatado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public String getNumeroBancoFormatado() {
        return numeroBancoFormatado;
    }
}
