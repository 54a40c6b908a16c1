package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.compras.CotacaoAnaliseCompraDetalhadaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.compras.dao.CotacaoAnaliseCompraDetalhadaItemDAO;

import unnamed.XorStringDecoderB;

public class CotacaoAnaliseCompraDetalhadaItemRN extends AbstractRegraNegocio<CotacaoAnaliseCompraDetalhadaItem, CotacaoAnaliseCompraDetalhadaItemDAO> {

    public CotacaoAnaliseCompraDetalhadaItemRN() {
        super(new CotacaoAnaliseCompraDetalhadaItemDAO());
    }

    public CotacaoAnaliseCompraDetalhadaItemRN(CotacaoAnaliseCompraDetalhadaItemDAO dao) {
        super(dao);
    }

    public static CotacaoAnaliseCompraDetalhadaItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CotacaoAnaliseCompraDetalhadaItemRN.class);
    }

    @Override
    public CotacaoAnaliseCompraDetalhadaItemDAO getDao() {
        return (CotacaoAnaliseCompraDetalhadaItemDAO) super.getDao();
    }

    public void excluirPorIdCotacao(Sessao sessao, Long idCotacao) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacao));
    }

    public CotacaoAnaliseCompraDetalhadaItem buscaPorCotacaoProduto(Long id, Long id2) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }
}
