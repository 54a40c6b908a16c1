/*
 * Business rules for sales contract events. One method fetches the events of many contracts in one
 * query and groups them by contract. The other builds a grid bound to a single contract. Both
 * build Condicao and Ordem objects: the first runs them through getDao().buscarLista, and the
 * second hands them to a GridControler as its default filter and sort.
 */
package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.domain.regranegocio.ContratoVendaEventoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaEvento;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.XorStringDecoderB;

public class ContratoVendaEventoRN extends ContratoVendaEventoCommonRN {

    /**
     * Returns the shared instance held by PoolRegraNegocio instead of creating a new one.
     */
    public static ContratoVendaEventoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaEventoRN.class);
    }


    /** Eventos dos contratos no periodo (sem data inicial, todos ate a final), agrupados por contrato em ordem de data. */
    public Map<Long, List<ContratoVendaEvento>> buscarEventosContratosPorIdDataTipo(Long[] idsContrato, LocalDate dataInicial, LocalDate dataFinal) {
        Map<Long, List<ContratoVendaEvento>> mapa = new HashMap<>();
        // A null or empty id array returns an empty map without querying.
        if (idsContrato == null || idsContrato.length == 0) {
            return mapa;
        }
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsContrato));
        if (dataInicial != null) {
            // The start date is turned into midnight of that day, so the whole first day is
            // included.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial.atStartOfDay()));
        }
        if (dataFinal != null) {
            // The end limit is exclusive at midnight of the following day, so events at any time
            // on dataFinal are kept. For example, a dataFinal on the 31st becomes "less than 00:00
            // on the 1st of the next month".
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, dataFinal.plusDays(1).atStartOfDay()));
        }
        List<ContratoVendaEvento> eventos = getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
        for (ContratoVendaEvento evento : eventos) {
            // computeIfAbsent creates a contract's list on its first event. Because events arrive
            // in query order, each list keeps that order. Contracts with no events get no key in
            // the map.
            mapa.computeIfAbsent(evento.getIdContrato(), k -> new ArrayList<>()).add(evento);
        }
        return mapa;
    }

    /** Eventos (reajustes, faturamentos, alteracoes) do contrato de venda, dos mais novos para os mais antigos. */
    public GridControler getGridEventos(Sessao sessao, Long idContrato) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));

        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato));
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
