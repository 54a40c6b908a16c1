/*
 * Business rules for FilialTributacaoPafSN rows of a filial, backed by a
 * FilialTributacaoPafSNCommonDAO that is either created here or passed in. gravarLista assigns the
 * filial id to each row and includes it, and listing and bulk deletion by filial are delegated to
 * the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FilialTributacaoPafSNCommonDAO;
import br.telnerio.commons.domain.pojo.FilialTributacaoPafSN;

import java.util.List;

public class FilialTributacaoPafSNCommonRN extends AbstractRegraNegocio<FilialTributacaoPafSN, FilialTributacaoPafSNCommonDAO> {

    public FilialTributacaoPafSNCommonRN() {
        super(new FilialTributacaoPafSNCommonDAO());
    }

    /**
     * A null or empty list does nothing. Rows are only added, never replaced, and an exception
     * from incluir leaves the later items unsaved.
     */
    public void gravarLista(Sessao sessao, Long idFilial, List<FilialTributacaoPafSN> lista) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(lista)) {
            for (FilialTributacaoPafSN listaTributacao : lista) {
                listaTributacao.setIdFilial(idFilial);
                incluir(listaTributacao, sessao);
            }
        }
    }

    public List<FilialTributacaoPafSN> buscarListaPorFilial(Long idFilial) {
        return getDao().buscarListaPorFilial(idFilial);
    }

    public void excluirListaPorFilial(Sessao sessao, Long idFilial) {
        getDao().excluirListaPorFilial(sessao, idFilial);
    }

    public FilialTributacaoPafSNCommonRN(FilialTributacaoPafSNCommonDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance PoolRegraNegocio holds for this class rather than a fresh object.
     */
    public static FilialTributacaoPafSNCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialTributacaoPafSNCommonRN.class);
    }

}
