/*
 * Business rules for the per-branch detailed purchase-analysis rows of a quotation. They cover
 * deletion and lookup by quotation, an insert-or-update of edited rows, and insertion of new rows
 * built from replenishment summaries. Writes go through the inherited incluir and alterar with the
 * session, and queries go through CotacaoAnaliseCompraDetalhadaItemDAO.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.compras.CotacaoAnaliseCompraDetalhadaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.compras.dao.CotacaoAnaliseCompraDetalhadaItemDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.util.Collections;
import java.util.List;

public class CotacaoAnaliseCompraDetalhadaItemRN extends AbstractRegraNegocio<CotacaoAnaliseCompraDetalhadaItem, CotacaoAnaliseCompraDetalhadaItemDAO> {

    public CotacaoAnaliseCompraDetalhadaItemRN() {
        super(new CotacaoAnaliseCompraDetalhadaItemDAO());
    }

    /**
     * Lets a caller supply its own DAO instance, while getInstance returns the pooled rule object.
     */
    public CotacaoAnaliseCompraDetalhadaItemRN(CotacaoAnaliseCompraDetalhadaItemDAO dao) {
        super(dao);
    }

    public static CotacaoAnaliseCompraDetalhadaItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CotacaoAnaliseCompraDetalhadaItemRN.class);
    }

    @Override
    public CotacaoAnaliseCompraDetalhadaItemDAO getDao() {
        // Narrows the inherited getter to the concrete DAO type that both constructors pass in.
        return (CotacaoAnaliseCompraDetalhadaItemDAO) super.getDao();
    }

    public void excluirPorIdCotacao(Sessao sessao, Long idCotacao) {
        // Removes in one call every row whose decoded field equals the quotation id.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacao));
    }

    /** Analise detalhada (uma linha por filial) do produto na cotacao. */
    public List<CotacaoAnaliseCompraDetalhadaItem> buscaPorCotacaoProduto(Long idCotacao, Long idProduto) {
        // Both conditions must hold, so only rows of that quotation and that product are returned.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacao), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }


    /** Grava as alteracoes da analise detalhada (por filial) dos produtos da cotacao. */
    public void atualizaAnaliseCotacao(Sessao sessao, Long idCotacao, List<CotacaoAnaliseCompraDetalhadaItem> itens) throws UnicoMensagemUsuarioException {
        for (CotacaoAnaliseCompraDetalhadaItem item : itens) {
            // A null or 0 id marks a new row, which is tied to the given quotation and inserted.
            // Any other id is updated as it arrives, without idCotacao being set here.
            if (Util.longNullOuZero(item.getId())) {
                item.setIdCotacao(idCotacao);
                incluir(item, sessao);
            } else {
                alterar(item, sessao);
            }
        }
    }

    /** Grava, por filial, a quantidade efetivada da reposicao do produto na cotacao. */
    public void gravaItensAnaliseCotacao(Sessao sessao, Long idProduto, Long idCotacao, Integer variacao, List<ResumoReposicaoProduto> resumos)
            throws UnicoMensagemUsuarioException {
        // Inserts one new row per summary and never looks for existing rows. Nothing in this
        // method removes earlier rows for the same quotation and product.
        for (ResumoReposicaoProduto resumo : resumos) {
            CotacaoAnaliseCompraDetalhadaItem item = new CotacaoAnaliseCompraDetalhadaItem();
            item.setIdCotacao(idCotacao);
            item.setIdProduto(idProduto);
            item.setIdFilial(resumo.getIdFilial());
            // Same variation rule as AnaliseCompraItemPedidoRN: null or 0 means no variation.
            // Otherwise VariacaoRN serializes a map from the variation to the effective quantity
            // truncated by intValue.
            item.setVariacao(resumo.getVariacao() == null || resumo.getVariacao() == 0 ? null
                    : VariacaoRN.getInstance().mapToString(Collections.singletonMap(resumo.getVariacao(), resumo.getQuantidadeEfetivada().intValue())));
            item.setQuantidade(resumo.getQuantidadeEfetivada());
            incluir(item, sessao);
        }
    }
}
