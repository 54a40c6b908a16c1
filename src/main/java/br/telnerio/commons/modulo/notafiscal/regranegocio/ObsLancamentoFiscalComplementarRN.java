/*
 * Deletes and lists the complement rows of a fiscal-entry observation by that observation's id, on
 * top of ObsLancamentoFiscalComplementarCommonRN. NotaFiscalObsLancamentoFiscalRN calls the delete
 * before rewriting or removing an observation.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;
import br.telnerio.commons.domain.regranegocio.ObsLancamentoFiscalComplementarCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ObsLancamentoFiscalComplementarRN extends ObsLancamentoFiscalComplementarCommonRN {

    public static ObsLancamentoFiscalComplementarRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObsLancamentoFiscalComplementarRN.class);
    }

    /**
     * Exclui os complementos (registro C197) da observação do lançamento fiscal (registro C195).
     */
    public void excluirPorIdObsLancamentoFiscal(Sessao sessao, Long idNotaFiscalObsLancamentoFiscal) throws UnicoMensagemUsuarioException {
        // A null id returns before the transaction check, so nothing is deleted.
        if (idNotaFiscalObsLancamentoFiscal == null) {
            return;
        }
        verificaInicioTransacao();
        // Deletes every complement whose single filter column equals the id, inside the
        // transaction required by verificaInicioTransacao.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalObsLancamentoFiscal));
    }

    /** Os complementos (registro C197) da observação do lançamento fiscal da nota (registro C195). */
    public List<ObsLancamentoFiscalComplementar> buscarPorIdObsLancamentoFiscal(Long idNotaFiscalObsLancamentoFiscal) {
        // Gives the same result as the inherited buscarPorIdNotaFiscalObsLancamentoFiscal, under a
        // shorter name.
        return buscarPorIdNotaFiscalObsLancamentoFiscal(idNotaFiscalObsLancamentoFiscal);
    }
}
