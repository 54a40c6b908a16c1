/*
 * Manages the tax-classification rows attached to a nature of operation. Rows can be looked up or
 * bulk-deleted by that id, and gravarLista replaces the stored set with the given list. Reads need
 * no session. Deletes and inserts use the session the caller passes in.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio;

import java.util.List;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.fiscal.NaturezaOperacaoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.NaturezaOperacaoClassificacaoTributariaDAO;

import unnamed.XorStringDecoderB;

public class NaturezaOperacaoClassificacaoTributariaRN extends AbstractRegraNegocio<NaturezaOperacaoClassificacaoTributaria, NaturezaOperacaoClassificacaoTributariaDAO> {

    public NaturezaOperacaoClassificacaoTributariaRN() {
        super(new NaturezaOperacaoClassificacaoTributariaDAO());
    }

    public NaturezaOperacaoClassificacaoTributariaRN(NaturezaOperacaoClassificacaoTributariaDAO dao) {
        super(dao);
    }

    public static NaturezaOperacaoClassificacaoTributariaRN getInstance() {
        // Hands back the pooled instance from PoolRegraNegocio.
        return PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoClassificacaoTributariaRN.class);
    }

    @Override
    public NaturezaOperacaoClassificacaoTributariaDAO getDao() {
        return (NaturezaOperacaoClassificacaoTributariaDAO) super.getDao();
    }

    public void excluirPorIdNaturezaOperacao(Sessao sessao, Long idNaturezaOperacao) {
        // Deletes every row matching an equality condition on idNaturezaOperacao in the caller's
        // session. gravarLista calls this before its inserts.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
    }

    public List<NaturezaOperacaoClassificacaoTributaria> buscarPorIdNaturezaOperacao(Long idNaturezaOperacao) {
        // Returns the DAO's list for an equality condition on the given id, read without a
        // session.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
    }

    /** Regrava as classificacoes tributarias (IBS/CBS): apaga as do registro mestre e inclui a lista ligada a ele. */
    public void gravarLista(Sessao sessao, Long idNaturezaOperacao, List<NaturezaOperacaoClassificacaoTributaria> lista) throws UnicoMensagemUsuarioException {
        // The delete runs before the null check, so a null list clears every stored row for this
        // nature of operation, just as an empty list does. The product-group gravarLista instead
        // leaves its rows alone on null.
        excluirPorIdNaturezaOperacao(sessao, idNaturezaOperacao);
        if (lista == null) {
            return;
        }
        for (NaturezaOperacaoClassificacaoTributaria objeto : lista) {
            // Clearing the id and setting the parent id stores each object as a new row of this
            // nature of operation, even if it came from another one.
            objeto.setId(null);
            objeto.setIdNaturezaOperacao(idNaturezaOperacao);
            incluir(objeto, sessao);
        }
    }
}
