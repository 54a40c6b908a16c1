/*
 * Business rule for the lots consumed by an input line of a production apontamento: it finds the
 * lots of an input id, inserts a list and deletes a list. gravar and excluir are thin wrappers
 * over the superclass incluir and excluirLista that turn a null list into a no-op.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoInsumoLote;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoInsumoLoteDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProducaoApontamentoInsumoLoteRN extends AbstractRegraNegocio<ProducaoApontamentoInsumoLote, ProducaoApontamentoInsumoLoteDAO> {

    public ProducaoApontamentoInsumoLoteRN() {
        super(new ProducaoApontamentoInsumoLoteDAO());
    }

    public ProducaoApontamentoInsumoLoteRN(ProducaoApontamentoInsumoLoteDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoInsumoLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoInsumoLoteRN.class);
    }

    @Override
    public ProducaoApontamentoInsumoLoteDAO getDao() {
        return (ProducaoApontamentoInsumoLoteDAO) super.getDao();
    }

    public List<ProducaoApontamentoInsumoLote> buscarPorIdApontamentoInsumo(Long idApontamentoInsumo) {
        // A single equality condition on the apontamento-input reference; a null id goes into the
        // condition unchanged.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApontamentoInsumo));
    }

    /** Inclui os lotes consumidos pelo insumo apontado. */
    public void gravar(Sessao sessao, List<ProducaoApontamentoInsumoLote> lotes) throws UnicoMensagemUsuarioException {
        // A null list does nothing. An empty list also does nothing, because the loop never runs.
        if (lotes == null) {
            return;
        }
        for (ProducaoApontamentoInsumoLote lote : lotes) {
            // Lots go through incluir one at a time in list order. An exception stops the loop,
            // and the lots before it have already been passed to incluir.
            incluir(lote, sessao);
        }
    }

    /** Exclui os lotes informados. */
    public void excluir(Sessao sessao, List<ProducaoApontamentoInsumoLote> lotes) throws UnicoMensagemUsuarioException {
        if (lotes == null) {
            return;
        }
        // The whole list goes to excluirLista in one call rather than one lot at a time.
        excluirLista(sessao, lotes);
    }
}
