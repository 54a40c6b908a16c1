/*
 * Business rules for FilialTabelaSimplesNacionalServico rate rows of a filial, shaped like the
 * non-service rate table rules but with their own DAO, created here or injected. gravarAliquotas
 * stamps each rate with the filial id and includes it. Searches by filial or by filial and date,
 * and deletion by filial, go straight to FilialTabelaSimplesNacionalServicoCommonDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FilialTabelaSimplesNacionalServicoCommonDAO;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacionalServico;

import java.time.LocalDate;
import java.util.List;

public class FilialTabelaSimplesNacionalServicoCommonRN extends AbstractRegraNegocio<FilialTabelaSimplesNacionalServico, FilialTabelaSimplesNacionalServicoCommonDAO> {

    public FilialTabelaSimplesNacionalServicoCommonRN() {
        super(new FilialTabelaSimplesNacionalServicoCommonDAO());
    }

    /**
     * A null or empty list is skipped. Every rate is forced to idFilial before incluir, and stored
     * rates are kept unless excluirListaPorFilial is called. An exception from incluir stops the
     * loop at that item.
     */
    public void gravarAliquotas(Sessao sessao, Long idFilial, List<FilialTabelaSimplesNacionalServico> aliquotas) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(aliquotas)) {
            for (FilialTabelaSimplesNacionalServico aliquotaSN : aliquotas) {
                aliquotaSN.setIdFilial(idFilial);
                incluir(aliquotaSN, sessao);
            }
        }
    }

    /**
     * The DAO decides which single row applies to the filial on the given date, and its result is
     * returned unchanged.
     */
    public FilialTabelaSimplesNacionalServico buscarTabelaSimplesNacionalPorPeriodo(Long idFilial, LocalDate data) {
        return getDao().buscarTabelaSimplesNacionalPorPeriodo(idFilial, data);
    }

    public List<FilialTabelaSimplesNacionalServico> buscarListaPorFilial(Long idFilial) {
        return getDao().buscarListaPorFilial(idFilial);
    }

    public void excluirListaPorFilial(Sessao sessao, Long idFilial) {
        getDao().excluirListaPorFilial(sessao, idFilial);
    }

    public FilialTabelaSimplesNacionalServicoCommonRN(FilialTabelaSimplesNacionalServicoCommonDAO dao) {
        super(dao);
    }

    /**
     * Fetches the instance registered for this class in PoolRegraNegocio.
     */
    public static FilialTabelaSimplesNacionalServicoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialTabelaSimplesNacionalServicoCommonRN.class);
    }
}
