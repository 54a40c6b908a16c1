/*
 * Delegates the reclassification queries for a sale note. Item balances come from
 * NotaFiscalItemRN, and the resulting status comes from NotaFiscalRN, which receives the note
 * together with those items.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalDAO;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesagregacaoNotaFiscal;

import java.util.List;

/**
 * Reclassificação (desagregação / desmontagem) dos itens das notas fiscais de venda: o saldo ainda por
 * reclassificar de cada item e o status da nota.
 */
public class NotaFiscalReclassificacaoRN extends AbstractRegraNegocio<NotaFiscal, NotaFiscalCommonDAO> {

    public NotaFiscalReclassificacaoRN() {
        // Built on NotaFiscalDAO, held as the common NotaFiscalCommonDAO type.
        super(new NotaFiscalDAO());
    }

    public static NotaFiscalReclassificacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalReclassificacaoRN.class);
    }

    /** Itens da nota, agrupados por produto, com o saldo ainda por reclassificar. */
    public List<NotaFiscalItem> buscarItensParaReclassificacao(Long idNotaFiscal) {
        // Nothing is cached here, so every status check reloads the items.
        return NotaFiscalItemRN.getInstance().buscarItensParaReclassificacao(idNotaFiscal);
    }

    /** Status de desagregação da nota, a partir do saldo por reclassificar dos seus itens. */
    public StatusDesagregacaoNotaFiscal getStatusNotaFiscalDesagregada(NotaFiscal notaFiscal) {
        // A null note is reported as not disaggregated without any query. Otherwise its items are
        // loaded by the note's id and passed along.
        if (notaFiscal == null) {
            return StatusDesagregacaoNotaFiscal.NAO_DESAGREGADO;
        }
        return NotaFiscalRN.getInstance().getStatusNotaFiscalDesagregada(notaFiscal, buscarItensParaReclassificacao(notaFiscal.getId()));
    }
}
