package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaOperacaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaOperacaoRN extends AbstractRegraNegocio<FichaTecnicaOperacao, FichaTecnicaOperacaoDAO> {

    public FichaTecnicaOperacaoRN() {
        super(new FichaTecnicaOperacaoDAO());
    }

    public FichaTecnicaOperacaoRN(FichaTecnicaOperacaoDAO dao) {
        super(dao);
    }

    public static FichaTecnicaOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaOperacaoRN.class);
    }

    @Override
    public FichaTecnicaOperacaoDAO getDao() {
        return (FichaTecnicaOperacaoDAO) super.getDao();
    }

    public List<FichaTecnicaOperacao> buscarListaComDadosCompletosPorIdProdutoPai(Sessao sessao, CacheLocal cacheLocal, Long id) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cacheLocal), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public FichaTecnicaOperacao buscarOperacaoPrincipalProdutoPai(Long idOperacaoPrincipalProdutoPai) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacaoPrincipalProdutoPai));
    }

    public List<FichaTecnicaOperacao> buscarListaPorIdProdutoPai(Long idProdutoPai) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoPai));
    }
}
