package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ProdutoAlertaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private TributacaoSaida saida;
    private TributacaoFederal federal;
    private DadosProduto dadosProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public TributacaoSaida getSaida() {
        return saida;
    }

    public TributacaoFederal getFederal() {
        return federal;
    }

    public void setDadosProduto(DadosProduto valor) {
        dadosProduto = valor;
    }
}
