package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.AjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueContagemRealizadaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class AjusteEstoqueContagemRealizadaRN extends AbstractRegraNegocio<AjusteEstoqueContagemRealizada, AjusteEstoqueContagemRealizadaDAO> {

    public AjusteEstoqueContagemRealizadaRN() {
        super(new AjusteEstoqueContagemRealizadaDAO());
    }

    public AjusteEstoqueContagemRealizadaRN(AjusteEstoqueContagemRealizadaDAO dao) {
        super(dao);
    }

    public static AjusteEstoqueContagemRealizadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueContagemRealizadaRN.class);
    }

    @Override
    public AjusteEstoqueContagemRealizadaDAO getDao() {
        return (AjusteEstoqueContagemRealizadaDAO) super.getDao();
    }

    public void excluirListaPorAjusteItem(Sessao sessao, Long idListaPorAjusteItem) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idListaPorAjusteItem));
    }

    public void excluirListaPorAjusteEstoque(Sessao sessao, Long idListaPorAjusteEstoque) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idListaPorAjusteEstoque));
    }

    public List<AjusteEstoqueContagemRealizada> buscarListaPorAjusteItem(Long idAjusteItem) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAjusteItem));
    }
}
