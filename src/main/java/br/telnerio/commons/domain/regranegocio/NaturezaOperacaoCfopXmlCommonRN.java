/*
 * Links a CFOP code, within one branch (filial), to the id of a natureza de operação, and reads
 * and writes that link through the DAO. buscarIdCfopPorCodigoCfop only reads the stored id.
 * atualizarCfop looks up the same record using the branch from the session, then inserts it,
 * updates it or leaves it alone. Callers get the shared instance from the rule pool through
 * getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.NaturezaOperacaoCfopXmlCommonDAO;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoCfopXml;

public class NaturezaOperacaoCfopXmlCommonRN extends AbstractRegraNegocio<NaturezaOperacaoCfopXml, NaturezaOperacaoCfopXmlCommonDAO>
{

    /**
     * Builds its own DAO. The other constructor lets a caller supply one, for example in tests.
     */
    public NaturezaOperacaoCfopXmlCommonRN()
    {
        super(new NaturezaOperacaoCfopXmlCommonDAO());
    }


    public NaturezaOperacaoCfopXmlCommonRN(NaturezaOperacaoCfopXmlCommonDAO pDao)
    {
        super(pDao);
    }

    /**
     * Busca o id da natureza de operação correspondente ao código CFOP
     * @param codigoCfop código CFOP
     * @param idFilial id da filial
     * @return Id da natureza de operação cadastrada, ou null se não houver.
     */
    public Long buscarIdCfopPorCodigoCfop(String codigoCfop, Long idFilial)
    {
        NaturezaOperacaoCfopXml natureza = getDao().buscarPorCodigoCfop(codigoCfop, idFilial);
        // Stays null when no record exists for this code and branch, so callers must handle a null
        // id.
        Long idNaturezaOperacao = null;
        if (natureza != null)
        {
            idNaturezaOperacao = natureza.getIdNaturezaOperacao();
        }
        return idNaturezaOperacao;
    }

    /**
     * Writes only when needed. If no record exists, it inserts one. If one exists with a different
     * id, it updates it. If the stored id is the same, it does nothing: with 5 stored, passing 5
     * writes nothing and passing 7 calls alterar.
     */
    public void atualizarCfop(Sessao sessao, String codigoCfop, Long idNaturezaOperacao) throws UnicoMensagemUsuarioException
    {
        // The branch always comes from the session, so this never touches another branch's mapping
        // for the same CFOP.
        NaturezaOperacaoCfopXml cfop = getDao().buscarPorCodigoCfop(codigoCfop, sessao.getIdFilial());

        if (cfop == null)
        {
            cfop = new NaturezaOperacaoCfopXml();
            cfop.setIdNaturezaOperacao(idNaturezaOperacao);
            cfop.setCodigoCfop(codigoCfop);
            cfop.setIdFilial(sessao.getIdFilial());
            incluir(cfop, sessao);
        }
        else if (cfop.getIdNaturezaOperacao().equals(idNaturezaOperacao) == false)
        {
            cfop.setIdNaturezaOperacao(idNaturezaOperacao);
            alterar(cfop, sessao);
        }
    }

    /**
     * Returns the instance held by PoolRegraNegocio, cast to this class.
     */
    public static NaturezaOperacaoCfopXmlCommonRN getInstance()
    {
        return (NaturezaOperacaoCfopXmlCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoCfopXmlCommonRN.class);
    }

}
