/*
 * Saves a price-change schedule's pauta prices and reads them back with the pauta name filled in.
 * buscarListaPorIdProgramacao loads the rows through the DAO, then looks up each pauta through
 * PautaPrecoRN to set nomePauta. gravarLista links each row to the schedule id and saves it with
 * operation code 0. getInstance takes the instance from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProgramacaoAlteracaoPrecoItemPautaPrecoDAO;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemPautaPreco;

import java.util.List;

public class ProgramacaoAlteracaoPrecoItemPautaPrecoRN extends AbstractRegraNegocio<ProgramacaoAlteracaoPrecoItemPautaPreco, ProgramacaoAlteracaoPrecoItemPautaPrecoDAO> {

    public ProgramacaoAlteracaoPrecoItemPautaPrecoRN() {
        super(new ProgramacaoAlteracaoPrecoItemPautaPrecoDAO());
    }

    public ProgramacaoAlteracaoPrecoItemPautaPrecoRN(ProgramacaoAlteracaoPrecoItemPautaPrecoDAO dao) {
        super(dao);
    }

    public void excluirPorIdProgramacao(Sessao sessao, Long idProgramacao) throws UnicoMensagemUsuarioException {
        getDao().excluirPorIdProgramacao(sessao, idProgramacao);
    }

    public List<ProgramacaoAlteracaoPrecoItemPautaPreco> buscarListaPorIdProgramacao(Long idProgramacao){
        List<ProgramacaoAlteracaoPrecoItemPautaPreco> precos = getDao().buscarListaPorIdProgramacao(idProgramacao);
        if (!Util.listNullOrEmpty(precos)) {
            for (ProgramacaoAlteracaoPrecoItemPautaPreco preco : precos) {
                // One PautaPrecoRN lookup per row, so n rows cost n extra lookups on top of the
                // list query.
                PautaPreco pauta = PautaPrecoRN.getInstance().buscarPorId(preco.getIdPauta());
                if (pauta != null) {
                    preco.setNomePauta(pauta.getNome());
                } else {
                    // The name is cleared when the pauta no longer exists, so a name already on
                    // the object does not survive.
                    preco.setNomePauta(null);
                }
            }
        }
        return precos;
    }

    public ProgramacaoAlteracaoPrecoItemPautaPreco buscarPorIdProgramacaoPauta(Long idProgramacao, Long idPauta) {
        return getDao().buscarPorIdProgramacaoPauta(idProgramacao, idPauta);
    }

    public void gravarLista(Sessao sessao, Long idProgramacao, List<ProgramacaoAlteracaoPrecoItemPautaPreco> precos) throws UnicoMensagemUsuarioException {
        // A null or empty list saves nothing. Otherwise each row gets the schedule id before it is
        // saved, and an exception stops the remaining rows.
        if (!Util.listNullOrEmpty(precos)) {
            for (ProgramacaoAlteracaoPrecoItemPautaPreco preco : precos) {
                preco.setIdProgramacao(idProgramacao);
                gravar(0, preco, sessao);
            }
        }
    }

    public static ProgramacaoAlteracaoPrecoItemPautaPrecoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProgramacaoAlteracaoPrecoItemPautaPrecoRN.class);
    }

}
