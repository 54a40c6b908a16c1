/*
 * Keeps the tax-classification rows linked to a product group. Rows can be read or bulk-deleted by
 * the group id, and gravarLista replaces the group's whole set by deleting it and inserting each
 * given row again under that group. Every query goes through the DAO handed to the superclass by
 * either constructor.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.fiscal.GrupoProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.GrupoProdutoClassificacaoTributariaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoProdutoClassificacaoTributariaRN extends AbstractRegraNegocio<GrupoProdutoClassificacaoTributaria, GrupoProdutoClassificacaoTributariaDAO> {

    public GrupoProdutoClassificacaoTributariaRN() {
        super(new GrupoProdutoClassificacaoTributariaDAO());
    }

    public GrupoProdutoClassificacaoTributariaRN(GrupoProdutoClassificacaoTributariaDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance held by PoolRegraNegocio instead of building a new one.
     */
    public static GrupoProdutoClassificacaoTributariaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoProdutoClassificacaoTributariaRN.class);
    }

    @Override
    public GrupoProdutoClassificacaoTributariaDAO getDao() {
        // The cast holds because both constructors hand a GrupoProdutoClassificacaoTributariaDAO
        // to the superclass.
        return (GrupoProdutoClassificacaoTributariaDAO) super.getDao();
    }

    public void excluirPorIdGrupoProduto(Sessao sessao, Long idGrupoProduto) {
        // Uses the caller's session, the same one gravarLista later passes to incluir for the new
        // rows.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
    }

    public List<GrupoProdutoClassificacaoTributaria> buscarPorIdGrupoProduto(Long idGrupoProduto) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
    }

    /** Regrava as classificacoes tributarias (IBS/CBS): apaga as do registro mestre e inclui a lista ligada a ele; sem lista (grupo gravado sem ela, como por NcmCommonDAO), deixa as atuais. */
    public void gravarLista(Sessao sessao, Long idGrupoProduto, List<GrupoProdutoClassificacaoTributaria> lista) throws UnicoMensagemUsuarioException {
        // A null list returns before the delete, so the stored rows stay as they are. An empty
        // list deletes them all and inserts nothing.
        if (lista == null) {
            return;
        }
        excluirPorIdGrupoProduto(sessao, idGrupoProduto);
        for (GrupoProdutoClassificacaoTributaria objeto : lista) {
            // Each row drops its id and takes this group's id, so the list is stored as new rows
            // of this group whatever ids it carried before.
            objeto.setId(null);
            objeto.setIdGrupoProduto(idGrupoProduto);
            incluir(objeto, sessao);
        }
    }
}
