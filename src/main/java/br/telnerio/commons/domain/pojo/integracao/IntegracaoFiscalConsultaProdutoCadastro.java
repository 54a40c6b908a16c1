/*
 * Holds the outcome of a fiscal product lookup: the full result for one product, a flag saying
 * another lookup is needed for the chosen product, and a list of possible products to choose from.
 * The three are set independently, and nothing here keeps the flag in step with the list. The list
 * carries the @BDTransient marker and starts null.
 */
package br.telnerio.commons.domain.pojo.integracao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class IntegracaoFiscalConsultaProdutoCadastro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private RetornoIntegracaoFiscalProduto retornoCompletoFiscalProduto;
    private boolean precisaNovaConsultaParaProdutoEscolhido;
    @BDTransient
    private List<RetornoIntegracaoFiscalProduto> listaPossiveisProdutos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setRetornoCompletoFiscalProduto(RetornoIntegracaoFiscalProduto valor) {
        retornoCompletoFiscalProduto = valor;
    }

    public void setPrecisaNovaConsultaParaProdutoEscolhido(boolean valor) {
        precisaNovaConsultaParaProdutoEscolhido = valor;
    }

    public void setListaPossiveisProdutos(List<RetornoIntegracaoFiscalProduto> valor) {
        listaPossiveisProdutos = valor;
    }
}
