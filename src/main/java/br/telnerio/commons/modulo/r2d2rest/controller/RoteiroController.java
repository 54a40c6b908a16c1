/*
 * Builds a salesperson's visit agenda from their sales routes. gerarRoteiroVendaCheckin first
 * loads the existing agenda to learn which client and day pairs are taken and the highest order
 * used on each day. For every active item it asks getDatasVisita for the dates the item's visit
 * rule produces within the route period. It then keeps only dates from today onward and only pairs
 * not already taken, numbering each new visit after the last on its day, and saves all new entries
 * in one call. getChave supplies the client and day key used for de-duplication.
 */
package br.telnerio.commons.modulo.r2d2rest.controller;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.RoteiroVenda;
import br.telnerio.commons.domain.pojo.RoteiroVendaItem;
import br.telnerio.commons.domain.pojo.RoteiroVendaVendedor;
import br.telnerio.commons.domain.pojo.TipoRoteiroVenda;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.RoteiroVendaRN;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.RoteiroVendaVendedorRN;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Roteiros de visita dos vendedores: a partir dos roteiros (clientes e regra de visita de cada um) monta a agenda de
 * atendimento do vendedor, uma entrada por cliente e dia, onde o check-in da visita e registrado.
 */
public class RoteiroController {

    /**
     * Gera na agenda do vendedor as visitas dos roteiros, de hoje (ou do inicio do roteiro) ate o fim de cada roteiro;
     * visitas ja agendadas para o mesmo cliente e dia nao se repetem, e as novas entram no fim da ordem do dia.
     */
    public void gerarRoteiroVendaCheckin(Sessao sessao, Entidade vendedor, List roteiros) {
        // A null salesperson or an empty route list produces no writes at all.
        if (vendedor == null || Util.listNullOrEmpty(roteiros)) {
            return;
        }
        LocalDate hoje = DataHoraFactory.getData();

        // The existing agenda is read once. agendados holds every taken client and day pair.
        // ordemPorDia holds the highest order already used on each day, kept by merging with
        // Math::max.
        List<RoteiroVendaVendedor> agenda = RoteiroVendaVendedorRN.getInstance().buscarPorVendedor(vendedor.getId());
        Set<Map.Entry<Long, LocalDate>> agendados = new HashSet<>();
        Map<LocalDate, Integer> ordemPorDia = new HashMap<>();
        for (RoteiroVendaVendedor atendimento : agenda) {
            agendados.add(getChave(atendimento.getIdCliente(), atendimento.getDataAtendimento()));
            ordemPorDia.merge(atendimento.getDataAtendimento(), atendimento.getOrdem(), Math::max);
        }

        List<RoteiroVendaVendedor> novos = new ArrayList<>();
        // The list is raw, and every element is cast to RoteiroVenda.
        for (Object objeto : roteiros) {
            RoteiroVenda roteiro = (RoteiroVenda) objeto;
            // Routes without both dates, or already ended before today, are skipped.
            if (roteiro.getDataInicio() == null || roteiro.getDataFinal() == null || roteiro.getDataFinal().isBefore(hoje)) {
                continue;
            }
            // Only the lower bound is clamped to today. Dates are still generated from the route's
            // own start, so weekly and fortnightly cadences keep their anchor, and earlier dates
            // are dropped on the date check below.
            LocalDate inicio = roteiro.getDataInicio().isBefore(hoje) ? hoje : roteiro.getDataInicio();
            // Items attached to the route are used as they are; otherwise they are loaded by route
            // id.
            List<RoteiroVendaItem> itens = roteiro.getItens() != null ? roteiro.getItens() : RoteiroVendaRN.getInstance().buscarItens(roteiro.getId());
            for (RoteiroVendaItem item : itens) {
                if (item.isInativo() || item.getIdCliente() == null) {
                    continue;
                }
                // An item's own visit type overrides the route's type.
                TipoRoteiroVenda tipo = item.getTipoRoteiroVenda() != null ? item.getTipoRoteiroVenda() : roteiro.getTipoRoteiroVenda();
                for (LocalDate data : getDatasVisita(tipo, item, roteiro.getDataInicio(), roteiro.getDataFinal())) {
                    // add returns false for a pair already present, from the saved agenda or from
                    // an earlier route or item in this call. So each client gets at most one visit
                    // per day.
                    if (data.isBefore(inicio) || !agendados.add(getChave(item.getIdCliente(), data))) {
                        continue;
                    }
                    // merge returns the updated count. If a day already has orders up to 3, the
                    // new visit gets 4; a day with nothing saved starts at 1.
                    int ordem = ordemPorDia.merge(data, 1, Integer::sum);
                    RoteiroVendaVendedor atendimento = new RoteiroVendaVendedor();
                    atendimento.setIdVendedor(vendedor.getId());
                    atendimento.setIdCliente(item.getIdCliente());
                    atendimento.setDataAtendimento(data);
                    atendimento.setOrdem(ordem);
                    atendimento.setInativo(false);
                    novos.add(atendimento);
                }
            }
        }
        if (!novos.isEmpty()) {
            // Saves only when something new was generated, all in a single call.
            RoteiroVendaVendedorRN.getInstance().gravarLista(0, novos, sessao);
        }
    }

    /**
     * Dias de visita do item no periodo do roteiro: na data marcada; toda semana no dia da semana; todo mes no dia do
     * mes; uma vez por mes (no primeiro dia do periodo em cada mes); ou a cada quinze dias, a partir da semana do mes
     * informada, no dia da semana informado.
     */
    private List<LocalDate> getDatasVisita(TipoRoteiroVenda tipo, RoteiroVendaItem item, LocalDate dataInicio, LocalDate dataFinal) {
        // A null type yields an empty list. All bounds are inclusive on both ends.
        List<LocalDate> datas = new ArrayList<>();
        if (tipo == null) {
            return datas;
        }
        switch (tipo) {
            case DATA:
                // DATA: the single marked date, kept only when it falls inside the period.
                if (item.getDataVisitar() != null && !item.getDataVisitar().isBefore(dataInicio) && !item.getDataVisitar().isAfter(dataFinal)) {
                    datas.add(item.getDataVisitar());
                }
                break;
            case SEMANAL:
                // SEMANAL: the value is an ISO day of week, 1 Monday to 7 Sunday. For example, a
                // period starting on a Wednesday with value 1 yields the next Monday and then
                // every 7 days. Values outside 1 to 7 yield nothing.
                if (item.getTipoRoteiroValor() >= 1 && item.getTipoRoteiroValor() <= 7) {
                    LocalDate data = dataInicio.with(TemporalAdjusters.nextOrSame(DayOfWeek.of(item.getTipoRoteiroValor())));
                    for (; !data.isAfter(dataFinal); data = data.plusWeeks(1)) {
                        datas.add(data);
                    }
                }
                break;
            case MENSAL:
                // MENSAL: walks each month whose first day is not after the end. The day is
                // clamped into the month: value 31 in a 30-day month gives the 30th, and 0 gives
                // the 1st. A day before the start in the first month, such as the 5th when the
                // period starts on the 10th, is dropped.
                for (YearMonth mes = YearMonth.from(dataInicio); !mes.atDay(1).isAfter(dataFinal); mes = mes.plusMonths(1)) {
                    int dia = Math.min(Math.max(item.getTipoRoteiroValor(), 1), mes.lengthOfMonth());
                    LocalDate data = mes.atDay(dia);
                    if (!data.isBefore(dataInicio) && !data.isAfter(dataFinal)) {
                        datas.add(data);
                    }
                }
                break;
            case MENSAL_SEM_DIA:
                for (YearMonth mes = YearMonth.from(dataInicio); !mes.atDay(1).isAfter(dataFinal); mes = mes.plusMonths(1)) {
                    // MENSAL_SEM_DIA: the first of each month, except the first month, which uses
                    // the start date itself when the period does not start on the 1st.
                    LocalDate data = mes.atDay(1).isBefore(dataInicio) ? dataInicio : mes.atDay(1);
                    datas.add(data);
                }
                break;
            case QUINZENAL:
                Integer diaSemana = item.getTipoRoteiroSemana();
                // QUINZENAL: the week field is the day of week, 1 to 7, and the value is the week
                // of the month, at least 1. For value 2 and Tuesday, the first date is the second
                // Tuesday of the start month. It is moved forward in 2-week steps until it is not
                // before the start, then repeated every 14 days.
                if (diaSemana != null && diaSemana >= 1 && diaSemana <= 7 && item.getTipoRoteiroValor() >= 1) {
                    LocalDate primeira = dataInicio.with(TemporalAdjusters.firstInMonth(DayOfWeek.of(diaSemana)))
                            .plusWeeks(item.getTipoRoteiroValor() - 1L);
                    while (primeira.isBefore(dataInicio)) {
                        primeira = primeira.plusWeeks(2);
                    }
                    for (LocalDate data = primeira; !data.isAfter(dataFinal); data = data.plus(2, ChronoUnit.WEEKS)) {
                        datas.add(data);
                    }
                }
                break;
            // Any other visit type yields no dates.
            default:
                break;
        }
        return datas;
    }

    /**
     * The immutable entry compares and hashes by both client and day, which is what lets the
     * HashSet de-duplicate visits.
     */
    private static Map.Entry<Long, LocalDate> getChave(Long idCliente, LocalDate data) {
        return new AbstractMap.SimpleImmutableEntry<>(idCliente, data);
    }
}
