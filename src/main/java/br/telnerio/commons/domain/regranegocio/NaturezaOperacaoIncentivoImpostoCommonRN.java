/*
 * Business rule for the tax incentives tied to a natureza de operação. Reads, bulk deletes and
 * list saves go straight to the DAO. buscarIncentivo first turns the regime code into a numeric id
 * by looking it up through EstadoRN, then runs the DAO query with that id. Callers get the shared
 * instance from the rule pool through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.NaturezaOperacaoIncentivoImpostoCommonDAO;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoIncentivoImposto;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;

import java.util.List;

public class NaturezaOperacaoIncentivoImpostoCommonRN extends AbstractRegraNegocio<NaturezaOperacaoIncentivoImposto, NaturezaOperacaoIncentivoImpostoCommonDAO>
{

    public NaturezaOperacaoIncentivoImpostoCommonRN()
    {
        super(new NaturezaOperacaoIncentivoImpostoCommonDAO());
    }


    public NaturezaOperacaoIncentivoImpostoCommonRN(NaturezaOperacaoIncentivoImpostoCommonDAO pDao)
    {
        super(pDao);
    }


    public static NaturezaOperacaoIncentivoImpostoCommonRN getInstance()
    {
        return (NaturezaOperacaoIncentivoImpostoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoIncentivoImpostoCommonRN.class);
    }


    /**
     * Forwards to the DAO with no filtering or checks added here.
     */
    public List<NaturezaOperacaoIncentivoImposto> buscarPorNaturezaOperacao(Long idNaturezaOperacao)
    {
        return getDao().buscarPorNaturezaOperacao(idNaturezaOperacao);
    }


    /**
     * The regimeTributario text is looked up as an Estado code, and that Estado's id is passed to
     * the DAO as the regime id. If no Estado matches the code, 0L is passed instead of null. So an
     * unknown code still runs the query, with 0 as the regime id.
     */
    public NaturezaOperacaoIncentivoImposto buscarIncentivo(Long idNaturezaOperacao, Long idImposto, TipoImpostoIncentivado tipoImpostoIncentivado, String regimeTributario)
    {
        Long idRegimeTributario = 0L;
        Estado estado = EstadoRN.getInstance().buscarPorCodigo(regimeTributario);

        if (estado != null)
        {
            idRegimeTributario = estado.getId();
        }
        return getDao().buscarIncentivo(idNaturezaOperacao, idImposto, tipoImpostoIncentivado, idRegimeTributario);
    }
    
    /**
     * The delete is done entirely by the DAO, using the session it is given.
     */
    public void excluirPorNaturezaOperacao(Sessao pSessao, Long idNaturezaOperacao)
    {
    	getDao().excluirPorNaturezaOperacao(pSessao, idNaturezaOperacao);
    }

    /**
     * Unlike the NCM rule, the list goes to the DAO in one call instead of through incluir item by
     * item.
     */
    public void gravarLista(Sessao pSessao, Long idNaturezaOperacao, List<NaturezaOperacaoIncentivoImposto> lista)
    {
    	getDao().gravarLista(pSessao, idNaturezaOperacao, lista);
    }
}
