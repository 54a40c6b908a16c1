package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.AjusteEstoqueContagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueContagemDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class AjusteEstoqueContagemRN extends AbstractRegraNegocio<AjusteEstoqueContagem, AjusteEstoqueContagemDAO> {

    public AjusteEstoqueContagemRN() {
        super(new AjusteEstoqueContagemDAO());
    }

    public AjusteEstoqueContagemRN(AjusteEstoqueContagemDAO dao) {
        super(dao);
    }

    public static AjusteEstoqueContagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteEstoqueContagemRN.class);
    }

    @Override
    public AjusteEstoqueContagemDAO getDao() {
        return (AjusteEstoqueContagemDAO) super.getDao();
    }

    public void excluirListaPorAjuste(Sessao sessao, Long idListaPorAjuste) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idListaPorAjuste));
    }

    public List<AjusteEstoqueContagem> buscarListaPorAjuste(Long idAjuste) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAjuste));
    }
}
