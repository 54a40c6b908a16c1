/*
 * Business rules for reversal records of financial events. Lookups by event id go straight to the
 * DAO. gravarLancamentoEstorno fills a new reversal from its arguments and inserts it through the
 * inherited incluir under the caller's session, returning what incluir returns.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import java.time.LocalDateTime;
import java.time.LocalDate;
import java.math.BigDecimal;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.financeiro.EventoFinanceiroEstorno;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.EventoFinanceiroEstornoDAO;

import java.util.List;

public class EventoFinanceiroEstornoRN extends AbstractRegraNegocio<EventoFinanceiroEstorno, EventoFinanceiroEstornoDAO> {

    public EventoFinanceiroEstornoRN() {
        super(new EventoFinanceiroEstornoDAO());
    }

    public List<EventoFinanceiroEstorno> buscarPorIdEventoFinanceiro(Long id) {
        // The id goes to the DAO unchanged; a null id is not filtered here.
        return getDao().buscarPorIdEventoFinanceiro(id);
    }

    public static EventoFinanceiroEstornoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroEstornoRN.class);
    }

    /** Registra o estorno da baixa de um documento do evento financeiro. */
    public Long gravarLancamentoEstorno(Sessao sessao, Long idEventoFinanceiro, LocalDateTime dataHora, LocalDate dataLancamento,
            String documento, BigDecimal valor, String historico) throws UnicoMensagemUsuarioException {
        // Every field is copied from the arguments with no checks, so null or negative values
        // reach incluir exactly as given.
        EventoFinanceiroEstorno estorno = new EventoFinanceiroEstorno();
        estorno.setIdEventoFinanceiro(idEventoFinanceiro);
        estorno.setDataHora(dataHora);
        estorno.setDataLancamento(dataLancamento);
        estorno.setDocumento(documento);
        estorno.setValor(valor);
        estorno.setHistorico(historico);
        // The Long returned is whatever incluir gives back for the new reversal, and a
        // UnicoMensagemUsuarioException raised by it reaches the caller unchanged.
        return incluir(estorno, sessao);
    }
}
