package br.telnerio.commons.domain.pojo;

public class EnderecoWebService extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long servico;
    private String link;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setServico(Long valor) {
        servico = valor;
    }

    public String getLink() {
        return link;
    }
}
