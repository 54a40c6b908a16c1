package br.telnerio.commons.domain.pojo.ecommerce;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class PerguntasRespostasEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String pergunta;
    private String resposta;
    private String status;
    private Long idConfiguracaoEcommerce;
    private String nomeConfiguracaoEcommerce;
    private Long idProduto;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getPergunta() {
        return pergunta;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String valor) {
        resposta = valor;
    }

    public String getStatus() {
        return status;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public void setNomeConfiguracaoEcommerce(String valor) {
        nomeConfiguracaoEcommerce = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }
}
