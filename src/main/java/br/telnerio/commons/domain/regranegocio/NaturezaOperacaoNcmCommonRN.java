/*
 * Business rule for the NCM entries of a natureza de operação: bulk delete, list lookup and
 * inserting a list. gravarLista only inserts and never removes older rows. To replace a natureza's
 * NCM set, call excluirPorNaturezaOperacao before it. Callers get the shared instance from the
 * rule pool through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NaturezaOperacaoNcmCommonDAO;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoNcm;

import java.util.List;

public class NaturezaOperacaoNcmCommonRN extends AbstractRegraNegocio<NaturezaOperacaoNcm, NaturezaOperacaoNcmCommonDAO>
{

    public NaturezaOperacaoNcmCommonRN()
    {
        super(new NaturezaOperacaoNcmCommonDAO());
    }


    public NaturezaOperacaoNcmCommonRN(NaturezaOperacaoNcmCommonDAO pDao)
    {
        super(pDao);
    }


    public void excluirPorNaturezaOperacao(Sessao pSessao, Long idNaturezaOperacao)
    {
        getDao().excluirPorNaturezaOperacao(pSessao, idNaturezaOperacao);
    }


    /**
     * Forwards to the DAO and returns its list unchanged.
     */
    public List<NaturezaOperacaoNcm> buscarListaPorNaturezaOperacao(Long idNaturezaOperacao)
    {
        return getDao().buscarListaPorNaturezaOperacao(idNaturezaOperacao);
    }


    /**
     * A null or empty list does nothing. Otherwise each item is given the natureza id before
     * incluir, so ids already on the items are overwritten. If incluir throws, the loop stops
     * there and later items in the list are not inserted.
     */
    public void gravarLista(Sessao pSessao, Long idNaturezaOperacao, List<NaturezaOperacaoNcm> lista) throws UnicoMensagemUsuarioException
    {
        if (Util.listNullOrEmpty(lista) == false)
        {
            for (NaturezaOperacaoNcm naturezaOperacaoNcm : lista)
            {
                naturezaOperacaoNcm.setIdNaturezaOperacao(idNaturezaOperacao);
                incluir(naturezaOperacaoNcm, pSessao);
            }
        }
    }


    /**
     * Returns the pooled instance, cast to this class.
     */
    public static NaturezaOperacaoNcmCommonRN getInstance()
    {
        return (NaturezaOperacaoNcmCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoNcmCommonRN.class);
    }

}
