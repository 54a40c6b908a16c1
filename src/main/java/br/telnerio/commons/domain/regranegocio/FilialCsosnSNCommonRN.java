/*
 * Business rules for FilialCsosnSN rows that belong to a filial, with storage done by a
 * FilialCsosnSNCommonDAO that is either built by the no-argument constructor or passed in.
 * gravarLista stamps each row with the filial id and then includes it, while the search and delete
 * methods hand the filial id straight to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FilialCsosnSNCommonDAO;
import br.telnerio.commons.domain.pojo.FilialCsosnSN;

import java.util.List;

public class FilialCsosnSNCommonRN extends AbstractRegraNegocio<FilialCsosnSN, FilialCsosnSNCommonDAO> {

    public FilialCsosnSNCommonRN() {
        super(new FilialCsosnSNCommonDAO());
    }

    /**
     * A null or empty list does nothing. Rows already stored for the filial are not removed here;
     * excluirListaPorFilial does that as a separate call. If incluir throws, the loop stops and
     * the remaining items are never included.
     */
    public void gravarLista(Sessao sessao, Long idFilial, List<FilialCsosnSN> lista) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(lista)) {
            for (FilialCsosnSN listaCsosn : lista) {
                listaCsosn.setIdFilial(idFilial);
                incluir(listaCsosn, sessao);
            }
        }
    }

    public List<FilialCsosnSN> buscarListaPorFilial(Long idFilial) {
        return getDao().buscarListaPorFilial(idFilial);
    }

    public void excluirListaPorFilial(Sessao sessao, Long idFilial) {
        getDao().excluirListaPorFilial(sessao, idFilial);
    }

    public FilialCsosnSNCommonRN(FilialCsosnSNCommonDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance that PoolRegraNegocio supplies for this class rather than building a
     * new one with its own DAO.
     */
    public static FilialCsosnSNCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialCsosnSNCommonRN.class);
    }

}
