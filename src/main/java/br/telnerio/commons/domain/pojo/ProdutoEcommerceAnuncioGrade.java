package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;

public class ProdutoEcommerceAnuncioGrade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoStatusSincronizacaoProdutoEcommerce statusSincronizacao;
    private Long idConfiguracaoEcommerce;
    private StatusProdutoEcommerce status;
    private String codigoProdutoEcommerce;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoStatusSincronizacaoProdutoEcommerce getStatusSincronizacao() {
        return statusSincronizacao;
    }

    public void setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce valor) {
        statusSincronizacao = valor;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public void setStatus(StatusProdutoEcommerce valor) {
        status = valor;
    }

    public String getCodigoProdutoEcommerce() {
        return codigoProdutoEcommerce;
    }
}
