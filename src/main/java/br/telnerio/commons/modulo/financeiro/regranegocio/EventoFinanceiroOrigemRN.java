package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class EventoFinanceiroOrigemRN extends EventoFinanceiroOrigemCommonRN {

    public EventoFinanceiroOrigem buscarPorIdFinanceiroLancamento(Long idFinanceiroLancamento) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiroLancamento));
    }

    public static EventoFinanceiroOrigemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroOrigemRN.class);
    }
}
