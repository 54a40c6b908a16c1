/*
 * Stores GnreNaturezaOperacaoEstado rows that belong either to a Cfop id or to an operacao fiscal
 * id. Both public writers funnel into one private gravarLista that stamps the owner ids and
 * inserts each row, while the excluir and buscar methods delegate directly to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.GnreNaturezaOperacaoEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;

import java.util.List;

public class GnreNaturezaOperacaoEstadoCommonRN extends AbstractRegraNegocio<GnreNaturezaOperacaoEstado, GnreNaturezaOperacaoEstadoCommonDAO> {
    public GnreNaturezaOperacaoEstadoCommonRN() {
        super(new GnreNaturezaOperacaoEstadoCommonDAO());
    }

    public GnreNaturezaOperacaoEstadoCommonRN(GnreNaturezaOperacaoEstadoCommonDAO dao) {
        super(dao);
    }

    public void excluirPorCfop(Sessao sessao, Long idCfop) {
        this.getDao().excluirPorCfop(sessao, idCfop);
    }

    public List<GnreNaturezaOperacaoEstado> buscarListaPorCfop(Long idCfop) {
        return this.getDao().buscarListaPorCfop(idCfop);
    }

    /**
     * Passes null for the operacao fiscal id, so every row saved here is linked only to the Cfop;
     * gravarListaPorOperacaoFiscal does the reverse.
     */
    public void gravarListaPorCfop(Long idCfop, List<GnreNaturezaOperacaoEstado> lista, Sessao sessao) throws UnicoMensagemUsuarioException {
        this.gravarLista(idCfop, null, lista, sessao);
    }

    public void gravarListaPorOperacaoFiscal(Long idOperacaoFiscal, List<GnreNaturezaOperacaoEstado> lista, Sessao sessao) throws UnicoMensagemUsuarioException {
        this.gravarLista(null, idOperacaoFiscal, lista, sessao);
    }

    /**
     * Both owner ids are overwritten on every row, one of them with null, so this path never links
     * a row to both owners. A null or empty list does nothing. Rows are only inserted, never
     * deleted, so replacing a stored list needs excluirPorCfop or excluirPorOperacaoFiscal to run
     * first, or the new rows are added beside the old ones.
     */
    private void gravarLista(Long idCfop, Long idOperacaoFiscal, List<GnreNaturezaOperacaoEstado> lista, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(lista)) {
            for (GnreNaturezaOperacaoEstado pojo : lista) {
                pojo.setIdCfop(idCfop);
                pojo.setIdOperacaoFiscal(idOperacaoFiscal);
                this.incluir(pojo, sessao);
            }
        }
    }

    public void excluirPorOperacaoFiscal(Sessao sessao, Long idOperacaoFiscal) {
        this.getDao().excluirPorOperacaoFiscal(sessao, idOperacaoFiscal);
    }

    public static GnreNaturezaOperacaoEstadoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreNaturezaOperacaoEstadoCommonRN.class);
    }
}
