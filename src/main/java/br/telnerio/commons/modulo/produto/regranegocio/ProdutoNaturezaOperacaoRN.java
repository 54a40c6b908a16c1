package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ProdutoNaturezaOperacaoDAO;

public class ProdutoNaturezaOperacaoRN extends AbstractRegraNegocio<ProdutoNaturezaOperacao, ProdutoNaturezaOperacaoDAO> {

    public ProdutoNaturezaOperacaoRN() {
        super(new ProdutoNaturezaOperacaoDAO());
    }

    public void excluirListaPorProduto(Sessao sessao, Long id) {
        getDao().excluirListaPorProduto(sessao, id);
    }

    public Long buscarCfop(Long id, Produto valor, TipoMovimento valor2, entidadeOr[...]o.SIM valor3, mesmoEstad[...]ADUAL valor4, TipoNaturezaOperacaoProduto valor5) {
        return getDao().buscarCfop(id, valor, valor2, valor3, valor4, valor5);
    }

    public Long buscarCfop(Long id, Produto valor, TipoMovimento valor2, entidade.g[...]o.SIM valor3, LocalDestinoOperacaoNFE valor4, TipoNaturezaOperacaoProduto valor5) {
        return getDao().buscarCfop(id, valor, valor2, valor3, valor4, valor5);
    }

    public static ProdutoNaturezaOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoNaturezaOperacaoRN.class);
    }
}
