package br.telnerio.commons.modulo.financeiro.regranegocio;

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
        return getDao().buscarPorIdEventoFinanceiro(id);
    }

    public static EventoFinanceiroEstornoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroEstornoRN.class);
    }
}
