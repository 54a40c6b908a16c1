/*
 * Business rule for a product's ficha tecnica specifications. Saving is delete-then-insert: the
 * caller first removes all of the product's specifications with excluirPorIdProduto, then the
 * overridden gravarLista inserts each one again.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaEspecificacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaEspecificacaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaEspecificacaoRN extends AbstractRegraNegocio<FichaTecnicaEspecificacao, FichaTecnicaEspecificacaoDAO> {

    public FichaTecnicaEspecificacaoRN() {
        super(new FichaTecnicaEspecificacaoDAO());
    }

    public FichaTecnicaEspecificacaoRN(FichaTecnicaEspecificacaoDAO dao) {
        super(dao);
    }

    public static FichaTecnicaEspecificacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaEspecificacaoRN.class);
    }

    @Override
    public FichaTecnicaEspecificacaoDAO getDao() {
        return (FichaTecnicaEspecificacaoDAO) super.getDao();
    }

    /**
     * Single equality filter on the product, with no ordering.
     */
    public List<FichaTecnicaEspecificacao> buscaListaPorIdProduto(Long idProduto) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    /**
     * Removes all of the product's specification rows in the given session. gravarLista depends on
     * this running first.
     */
    public void excluirPorIdProduto(Sessao sessao, Long idProduto) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    /** A ficha tecnica exclui as especificacoes do produto antes de gravar a lista: todas sao incluidas de novo. */
    @Override
    public void gravarLista(Sessao sessao, List<FichaTecnicaEspecificacao> especificacoes) throws UnicoMensagemUsuarioException {
        // A null list simply writes nothing.
        if (especificacoes != null) {
            for (FichaTecnicaEspecificacao especificacao : especificacoes) {
                // Every specification goes through incluir, even one that already has an id. This
                // only fits the flow where the product's rows were excluded beforehand.
                incluir(especificacao, sessao);
            }
        }
    }
}
