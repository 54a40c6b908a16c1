package br.telnerio.commons.domain.pojo;

public class IOpcional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] icone;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getIcone() {
        return icone;
    }

    public String getDescricao() {
        return descricao;
    }
}
