/*
 * Business rule for commission types that loads a type together with all its detail collections.
 * It fetches the header through the inherited lookup, then fills each collection with a separate
 * DAO query filtered by the type id. Pautas are handled one more level deep: each pauta gets its
 * own product and hierarchy lists before the pauta list is attached. Nothing is cached, so each
 * call costs two queries per pauta plus six more, besides the header lookup.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.TipoComissaoFaixaDescontoCommonDAO;
import br.telnerio.commons.domain.dao.TipoComissaoFaixaLucroCommonDAO;
import br.telnerio.commons.domain.dao.TipoComissaoFamiliaCommonDAO;
import br.telnerio.commons.domain.dao.TipoComissaoHierarquiaCommonDAO;
import br.telnerio.commons.domain.dao.TipoComissaoPautaCommonDAO;
import br.telnerio.commons.domain.dao.TipoComissaoPautaHierarquiaCommonDAO;
import br.telnerio.commons.domain.dao.TipoComissaoPautaProdutoCommonDAO;
import br.telnerio.commons.domain.dao.TipoComissaoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissao;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPauta;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoCommonRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class TipoComissaoRN extends TipoComissaoCommonRN {

    public static TipoComissaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoRN.class);
    }

    /**
     * O tipo de comissao com todos os seus detalhes: produtos, hierarquias, familias, pautas (cada uma com seus
     * produtos e hierarquias), faixas de desconto e faixas de lucro.
     */
    public TipoComissao buscarObjetoCompletoPorId(Sessao sessao, Long idTipoComissao) {
        // A missing type returns null right away, so none of the detail queries run.
        TipoComissao tipoComissao = buscarPorId(idTipoComissao);
        if (tipoComissao == null) {
            return null;
        }
        // Each detail DAO is created fresh per call, and every collection query uses the same
        // equality condition on the type id built by porTipoComissao.
        tipoComissao.setProdutos(new TipoComissaoProdutoCommonDAO().buscarLista(porTipoComissao(idTipoComissao)));
        tipoComissao.setHierarquias(new TipoComissaoHierarquiaCommonDAO().buscarLista(porTipoComissao(idTipoComissao)));
        tipoComissao.setFamilias(new TipoComissaoFamiliaCommonDAO().buscarLista(porTipoComissao(idTipoComissao)));
        // The pauta list can come back null. In that case the loop is skipped and null is stored
        // on the type.
        List<TipoComissaoPauta> pautas = new TipoComissaoPautaCommonDAO().buscarPautasPorTipoComissao(idTipoComissao);
        if (pautas != null) {
            for (TipoComissaoPauta pauta : pautas) {
                // Filters on the pauta's own id rather than the type id, so with three pautas this
                // loop issues six queries.
                pauta.setProdutos(new TipoComissaoPautaProdutoCommonDAO().buscarLista(
                        new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pauta.getId())));
                pauta.setHierarquias(new TipoComissaoPautaHierarquiaCommonDAO().buscarLista(
                        new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pauta.getId())));
            }
        }
        tipoComissao.setPautas(pautas);
        tipoComissao.setFaixasDesconto(new TipoComissaoFaixaDescontoCommonDAO().buscarLista(porTipoComissao(idTipoComissao)));
        tipoComissao.setFaixasLucro(new TipoComissaoFaixaLucroCommonDAO().buscarLista(porTipoComissao(idTipoComissao)));
        return tipoComissao;
    }

    /**
     * Builds the equality condition on the commission type id that is shared by every direct child
     * collection query.
     */
    private static Condicao porTipoComissao(Long idTipoComissao) {
        return new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoComissao);
    }
}
