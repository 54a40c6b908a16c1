/*
 * Business rules for FilialCstPisCofinsSN rows that belong to a filial, backed by a
 * FilialCstPisCofinsSNCommonDAO that is either created here or injected. gravarCsts stamps each
 * entry with the filial id and includes it one at a time, and listing and deleting by filial are
 * passed directly to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FilialCstPisCofinsSNCommonDAO;
import br.telnerio.commons.domain.pojo.FilialCstPisCofinsSN;

import java.util.List;

public class FilialCstPisCofinsSNCommonRN extends AbstractRegraNegocio<FilialCstPisCofinsSN, FilialCstPisCofinsSNCommonDAO> {

    public FilialCstPisCofinsSNCommonRN() {
        super(new FilialCstPisCofinsSNCommonDAO());
    }

    /**
     * A null or empty list is skipped. This only adds rows; whatever the filial already has stays
     * until excluirListaPorFilial is called.
     */
    public void gravarCsts(Sessao sessao, Long idFilial, List<FilialCstPisCofinsSN> cstsPisCofins) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(cstsPisCofins)) {
            for (FilialCstPisCofinsSN cst : cstsPisCofins) {
                // setIdFilial overwrites any filial id the incoming item carried, so every entry
                // is saved under idFilial.
                cst.setIdFilial(idFilial);
                incluir(cst, sessao);
            }
        }
    }

    public List<FilialCstPisCofinsSN> buscarListaPorFilial(Long idFilial) {
        return getDao().buscarListaPorFilial(idFilial);
    }

    public void excluirListaPorFilial(Sessao sessao, Long idFilial) {
        getDao().excluirListaPorFilial(sessao, idFilial);
    }

    public FilialCstPisCofinsSNCommonRN(FilialCstPisCofinsSNCommonDAO dao) {
        super(dao);
    }

    /**
     * Looks up the pooled instance through PoolRegraNegocio rather than constructing one.
     */
    public static FilialCstPisCofinsSNCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialCstPisCofinsSNCommonRN.class);
    }
}
