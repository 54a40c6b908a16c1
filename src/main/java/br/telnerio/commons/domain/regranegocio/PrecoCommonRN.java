/*
 * Business rules for product prices, marked deprecated. updatePrecosProduto makes the stored
 * prices of one product match a new list: it loads the current ones, lets ComparadorPOJO split the
 * two lists into added, removed and changed entries, and applies each group through the inherited
 * incluir, excluir and alterar. excluirPrecosPorProduto removes every stored price of a product
 * one at a time.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ComparadorPOJO;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ResultadoComparacaoPOJO;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PrecoCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.util.List;

@Deprecated
public class PrecoCommonRN extends AbstractRegraNegocio<Preco, PrecoCommonDAO> {
    public PrecoCommonRN() {
        super(new PrecoCommonDAO());
    }

    public PrecoCommonRN(PrecoCommonDAO dao) {
        super(dao);
    }

    public void updatePrecosProduto(Sessao sessao, String produto, List<Preco> precos) throws UnicoMensagemUsuarioException {
        if (!Util.stringNullOrEmpty(produto)) {

            List<Preco> current = this.buscarPrecosPorProduto(produto);
            ComparadorPOJO comparador = ComparadorPOJO.getInstance();
            // The lambda orders two entries by their price value; how that order is used to match
            // or split the lists is up to ComparadorPOJO.
            ResultadoComparacaoPOJO<Preco> lista = comparador.compararListasPOJO(current, precos, (a, b) -> a.getPreco().compareTo(b.getPreco()));

            // Inserts run first, then deletes, then updates. Added and changed entries get the
            // product code and the current date and time before they are saved.
            for (Preco preco : lista.getIncluidos()) {
                preco.setProduto(produto);
                preco.setDataAlteracaoPreco(DataHoraFactory.getDataHora());
                this.incluir(preco, sessao);
            }

            for (Preco preco : lista.getExcluidos()) {
                this.excluir(preco, sessao);
            }

            for (Preco preco : lista.getAlterados()) {
                preco.setProduto(produto);
                preco.setDataAlteracaoPreco(DataHoraFactory.getDataHora());
                this.alterar(preco, sessao);
            }
        }
    }

    public List<Preco> buscarPrecosPorProduto(String produto) {
        return getDao().buscarPrecosPorProduto(produto);
    }


    public void excluirPrecosPorProduto(Sessao sessao, String produto) throws UnicoMensagemUsuarioException {
        // Unlike updatePrecosProduto, a code made only of spaces is also skipped here. A null
        // result from the lookup just means nothing is deleted.
        if (null != produto && !produto.trim().equals("")) {
            List<Preco> precos = buscarPrecosPorProduto(produto);
            if (null != precos) {
                for (Preco preco : precos) {
                    excluir(preco, sessao);
                }
            }
        }
    }

    public Preco buscarPrecoPorProdutoFilial(String produto, String filial) {
        return getDao().buscarPrecoPorProdutoFilial(produto, filial);
    }

    public static PrecoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PrecoCommonRN.class);
    }
}
