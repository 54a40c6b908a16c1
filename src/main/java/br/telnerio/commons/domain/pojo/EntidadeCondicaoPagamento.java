package br.telnerio.commons.domain.pojo;

public class EntidadeCondicaoPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCondicaoPagamento;
    private Long idEntidade;
    private String codigoCondicao;
    private String descricaoCondicao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setCodigoCondicao(String valor) {
        codigoCondicao = valor;
    }

    public void setDescricaoCondicao(String valor) {
        descricaoCondicao = valor;
    }
}
