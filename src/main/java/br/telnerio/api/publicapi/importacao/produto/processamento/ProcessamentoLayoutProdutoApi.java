/*
 * Extends the product import-layout processing with a price-only update for existing products.
 * Entries are checked in order, and a failing entry only records an error at its position. A
 * passing entry gets the new price, is written through the inherited reader and is then put in the
 * inherited model.
 */
package br.telnerio.api.publicapi.importacao.produto.processamento;

import br.telnerio.api.publicapi.importacao.produto.dto.ProdutoApi;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Processamento dos produtos recebidos pela API pública: o mesmo do layout de importação de produtos, mais a
 * atualização só de preços de uma lista de produtos já cadastrados.
 */
public class ProcessamentoLayoutProdutoApi extends ProcessamentoLayoutProduto {

    /**
     * Atualiza o preço de venda de cada produto da lista (pelo código); produto não cadastrado ou sem preço vira erro
     * da linha e os demais seguem. Os produtos atualizados ficam no modelo da importação.
     */
    public void processarLayoutProdutoPreco(Sessao sessao, List<ProdutoApi> produtos) throws UnicoMensagemUsuarioException {
        // A null list does nothing and records no error.
        if (produtos == null) {
            return;
        }
        int linha = 0;
        for (ProdutoApi produtoApi : produtos) {
            linha++;
            if (produtoApi == null || Util.stringNullOrEmpty(produtoApi.getCodigo())) {
                addErro(linha, XorStringDecoderB.decode(""));
                continue;
            }
            Produto produto = ProdutoRN.getInstance().buscarPorCodigo(produtoApi.getCodigo());
            if (produto == null) {
                addErro(linha, XorStringDecoderB.decode("") + produtoApi.getCodigo());
                continue;
            }
            BigDecimal preco = produtoApi.getPreco();
            // Zero is accepted and only negatives fail; compareTo ignores scale, so 0.00 counts as
            // zero.
            if (preco == null || preco.compareTo(BigDecimal.ZERO) < 0) {
                addErro(linha, XorStringDecoderB.decode("") + produtoApi.getCodigo());
                continue;
            }
            produto.setPreco(preco);
            // Written before it enters the model. If a code repeats in the list, that product is
            // written again and the later entry replaces the earlier one in the map.
            getLeitorArquivo().gravaProduto(sessao, produto);
            getModel().getProdutos().put(produto.getCodigo(), produto);
        }
    }
}
