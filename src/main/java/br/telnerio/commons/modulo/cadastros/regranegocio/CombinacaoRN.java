package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.CombinacaoDAO;
import evlarix.pojo.ContaClienteItem;

import java.util.List;
import java.util.UUID;

import unnamed.XorStringDecoderB;

public class CombinacaoRN extends AbstractRegraNegocio<Combinacao, CombinacaoDAO> {

    public CombinacaoRN() {
        super(new CombinacaoDAO());
    }

    public CombinacaoRN(CombinacaoDAO dao) {
        super(dao);
    }

    public static CombinacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CombinacaoRN.class);
    }

    @Override
    public CombinacaoDAO getDao() {
        return (CombinacaoDAO) super.getDao();
    }

    public List<Combinacao> buscarPorIdGrupoSelfCheckout(Long idGrupoSelfCheckout) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoSelfCheckout));
    }

    public void excluirCombinacoesDoItemNaConta(UUID uUID, UUID uUID2, List<ContaClienteItem> lista, Sessao sessao) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uUID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uUID2), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, lista));
    }
}
