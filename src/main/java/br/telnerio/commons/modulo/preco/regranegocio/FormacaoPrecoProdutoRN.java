package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;

public class FormacaoPrecoProdutoRN extends FormacaoPrecoProdutoCommonRN {

    public static FormacaoPrecoProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FormacaoPrecoProdutoRN.class);
    }


    /**
     * Sem preco por filial, a formacao de cada filial acompanha o cadastro do produto: depois de gravar o produto seus
     * precos e custos sao copiados para as formacoes gravadas.
     */
    public void atualizaFormacaoPrecoComProduto(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        if (produto == null || produto.getId() == null || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            return;
        }
        for (FormacaoPrecoProduto formacao : buscarPrecosProduto(produto.getId())) {
            formacao.setPreco(produto.getPreco());
            formacao.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
            formacao.setPrecoCusto(produto.getPrecoCusto());
            formacao.setPrecoUltimaCompra(produto.getPrecoUltimaCompra());
            formacao.setModoCalculoPreco(produto.getModoCalculoPreco());
            formacao.setComissao(produto.getComissao());
            gravar(1, formacao, sessao);
        }
    }
}
