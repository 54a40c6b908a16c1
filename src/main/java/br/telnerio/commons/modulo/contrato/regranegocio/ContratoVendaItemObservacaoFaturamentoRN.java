/*
 * Works out how many days of a contract item are billed partially for the month before a reference
 * date, together with the text describing that period. getObsFaturamento sets the window (first to
 * last day of the previous month) and, only when branch property 604 is on, hands it to
 * getObsFaturamentoContrato. That method builds billing periods from the item's events and sums
 * their days. When the item has no events, it screens the contract's last event or status and may
 * fall back to getObsFaturamentoContratoNormal, which counts days from inclusion and cancellation
 * dates alone. A null result means the item is not billed; teveBloqueioDesbloqueio is a separate
 * date-range check.
 */
package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaEvento;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItemObservacaoFaturamento;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItemPeriodoFaturamento;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.domain.pojo.vendas.StatusContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.TipoEventoContrato;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Holds no state besides the shared instance; each method works only from its arguments and
 * property lookups.
 */
public class ContratoVendaItemObservacaoFaturamentoRN {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ContratoVendaItemObservacaoFaturamentoRN instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ContratoVendaItemObservacaoFaturamentoRN getInstance() {
        if (instance == null) {
            instance = new ContratoVendaItemObservacaoFaturamentoRN();
        }
        return instance;
    }


    /**
     * Returns the default zero-day result, or, when property 604 is on, whatever
     * getObsFaturamentoContrato gives, including null. eventosItem drives the period build;
     * eventosContrato is read only when eventosItem is null or empty.
     */
    public ContratoVendaItemObservacaoFaturamento getObsFaturamento(Sessao sessao, ContratoVenda contratoVenda, ContratoVendaItem contratoVendaItem, LocalDate dataReferencia, List<ContratoVendaEvento> eventosItem, List<ContratoVendaEvento> eventosContrato) throws UnicoMensagemUsuarioException {
        LocalDate dataOriginal = dataReferencia;
        // For a reference on the 15th of month M, this gives day 1 of M-1 and the next line gives
        // the last day of M-1, so the window is the whole previous month.
        dataReferencia = DataHoraFactory.of(dataOriginal.getYear(), dataOriginal.getMonthValue(), 1).minusMonths(1);
        LocalDate dataReferenciaAnteriorFim = dataOriginal.minusMonths(1).with(TemporalAdjusters.lastDayOfMonth());
        ContratoVendaItemObservacaoFaturamento obsFaturamento = new ContratoVendaItemObservacaoFaturamento();
        // Zero days with only the window end in the text is what callers get when property 604 is
        // off.
        obsFaturamento.setQuantidadeDiasFaturarParcialmente(0);
        obsFaturamento.setObservacaoPeriodo(XorStringDecoderB.decode("") + Util.formataDataHora(dataReferenciaAnteriorFim, XorStringDecoderB.decode("")));
        LocalDate dataInclusao = contratoVendaItem.getDataInclusao();
        // Items without their own inclusion date count from the contract's start date.
        if (dataInclusao == null) dataInclusao = contratoVenda.getDataInicial();


        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 604)) {

            obsFaturamento = getObsFaturamentoContrato(sessao, contratoVenda, contratoVendaItem, dataInclusao, dataReferencia,
                    dataReferenciaAnteriorFim, eventosItem, eventosContrato);
        }

        return obsFaturamento;
    }

    /**
     * Counts billable days from dates alone and ignores events; reached only from
     * getObsFaturamentoContrato after its contract-level screening. The result keeps zero days and
     * the window-end text when no partial case applies.
     */
    private ContratoVendaItemObservacaoFaturamento getObsFaturamentoContratoNormal(Sessao sessao,
                                                                                   ContratoVenda contratoVenda,
                                                                                   ContratoVendaItem contratoVendaItem,
                                                                                   LocalDate dataInclusao,
                                                                                   LocalDate dataReferencia,
                                                                                   LocalDate dataReferenciaAnteriorFim) {
        DecimalFormat df = new DecimalFormat("");
        ContratoVendaItemObservacaoFaturamento obsFaturamento = new ContratoVendaItemObservacaoFaturamento();
        obsFaturamento.setQuantidadeDiasFaturarParcialmente(0);
        obsFaturamento.setObservacaoPeriodo(XorStringDecoderB.decode("") + Util.formataDataHora(dataReferenciaAnteriorFim, XorStringDecoderB.decode("")));

        // Items with status EXCLUIDO, DEGUSTACAO or DEGUSTACAO_ENCERRADA yield null whatever their
        // dates.
        if (StatusContratoVendaItem.EXCLUIDO.equals(contratoVendaItem.getStatus()) || StatusContratoVendaItem.DEGUSTACAO.equals(contratoVendaItem.getStatus()) || StatusContratoVendaItem.DEGUSTACAO_ENCERRADA.equals(contratoVendaItem.getStatus())) {
            return null;
        } else if (StatusContratoVendaItem.CANCELADO.equals(contratoVendaItem.getStatus())) {
            // Inclusive day count from inclusion to cancellation: a difference of 6 days gives 7.
            // If that count is at or below the limit in property 494, the item yields null.
            if ((Util.getDiferencaEmDias(dataInclusao, contratoVendaItem.getDataCancelamento()) + 1) <= PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 494)) {
                return null;
            }
            LocalDate dataInicioUltimoFaturamento = null;
            if (contratoVenda.getDataUltimoFaturamento() != null) {
                // Truncated to day 1, so a cancellation anywhere inside the last billed month
                // still passes the next check.
                dataInicioUltimoFaturamento = DataHoraFactory.of(contratoVenda.getDataUltimoFaturamento().getYear(), contratoVenda.getDataUltimoFaturamento().getMonthValue(), 1);
            }

            if (dataInicioUltimoFaturamento != null) {

                // Cancelled before the month of the last billing, so nothing is left to bill.
                if (contratoVendaItem.getDataCancelamento().compareTo(dataInicioUltimoFaturamento) < 0) {
                    return null;
                }
            }

            // Cancelled after the window ends means the item was active through the whole window.
            // Only a late inclusion shortens it; otherwise the count stays at zero days.
            if (contratoVendaItem.getDataCancelamento().compareTo(dataReferenciaAnteriorFim) > 0) {
                if (dataInclusao.compareTo(dataReferencia) > 0) {

                    // Inclusion on the 10th of a 30-day month with a difference of 20 days gives
                    // 21 days, ending at the window end.
                    obsFaturamento.setQuantidadeDiasFaturarParcialmente(Util.getDiferencaEmDias(dataInclusao, dataReferenciaAnteriorFim) + 1);
                    obsFaturamento.setObservacaoPeriodo(obsFaturamento.getQuantidadeDiasFaturarParcialmente() + XorStringDecoderB.decode("") + Util.formataDataHora(dataInclusao, XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + Util.formataDataHora(dataReferenciaAnteriorFim, XorStringDecoderB.decode("")));
                }
            } else {
                // Cancellation on or before the window end with no earlier billing: days run from
                // inclusion to cancellation, inclusive.
                if (obsFaturamento.getQuantidadeDiasFaturarParcialmente() <= 31 && contratoVenda.getDataUltimoFaturamento() == null) {
                    obsFaturamento.setQuantidadeDiasFaturarParcialmente(Util.getDiferencaEmDias(dataInclusao, contratoVendaItem.getDataCancelamento()) + 1);
                    obsFaturamento.setObservacaoPeriodo(obsFaturamento.getQuantidadeDiasFaturarParcialmente() + XorStringDecoderB.decode("") + Util.formataDataHora(dataInclusao, XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + Util.formataDataHora(contratoVendaItem.getDataCancelamento(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
                } else {
                    // With an earlier billing, days run from day 1 of the cancellation month, so
                    // the day-of-month is the count; a cancellation on the 12th gives 12.
                    obsFaturamento.setQuantidadeDiasFaturarParcialmente(contratoVendaItem.getDataCancelamento().getDayOfMonth());
                    obsFaturamento.setObservacaoPeriodo(obsFaturamento.getQuantidadeDiasFaturarParcialmente() + XorStringDecoderB.decode("") + Util.formataDataHora(dataReferenciaAnteriorFim, XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + Util.formataDataHora(contratoVendaItem.getDataCancelamento(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
                }
            }
        } else {
            // For any other status, only an inclusion on or after the window start gives a partial
            // count; earlier or null inclusions keep zero days.
            if (dataInclusao != null && dataInclusao.compareTo(dataReferencia) >= 0) {
                LocalDate dataLancamentoFaturamento = dataReferenciaAnteriorFim;
                obsFaturamento.setQuantidadeDiasFaturarParcialmente(Util.getDiferencaEmDias(dataInclusao, dataLancamentoFaturamento) + 1);
                obsFaturamento.setObservacaoPeriodo(obsFaturamento.getQuantidadeDiasFaturarParcialmente() + XorStringDecoderB.decode("") + Util.formataDataHora(dataInclusao, XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + Util.formataDataHora(dataLancamentoFaturamento, XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
                // A count above the month's last day falls back to zero days and the plain
                // window-end text.
                if (obsFaturamento.getQuantidadeDiasFaturarParcialmente() > dataLancamentoFaturamento.getDayOfMonth()) {
                    obsFaturamento.setQuantidadeDiasFaturarParcialmente(0);
                    obsFaturamento.setObservacaoPeriodo(XorStringDecoderB.decode("") + Util.formataDataHora(dataLancamentoFaturamento, XorStringDecoderB.decode("")));
                }
            }
        }
        return obsFaturamento;
    }

    /**
     * True when the contract's block date or release date falls between dataInicio and dataFim,
     * with both ends inclusive; null dates never match. Block is checked first, but either one
     * alone is enough.
     */
    public boolean teveBloqueioDesbloqueio(ContratoVenda contrato, LocalDate dataInicio, LocalDate dataFim) {
        if (this.teveBloqueio(contrato, dataInicio, dataFim)) {
            return true;
        }
        if (this.teveDesbloqueio(contrato, dataInicio, dataFim)) {
            return true;
        }
        return false;
    }

    private boolean teveBloqueio(ContratoVenda contrato, LocalDate dataInicio, LocalDate dataFim) {
        boolean retorno = false;
        if (contrato.getDataBloqueio() != null) {
            if (contrato.getDataBloqueio().compareTo(dataInicio) >= 0 && contrato.getDataBloqueio().compareTo(dataFim) <= 0) {
                retorno = true;
            }
        }
        return retorno;
    }

    private boolean teveDesbloqueio(ContratoVenda contrato, LocalDate dataInicio, LocalDate dataFim) {
        boolean retorno = false;
        if (contrato.getDataLiberacao() != null) {
            if (contrato.getDataLiberacao().compareTo(dataInicio) >= 0 && contrato.getDataLiberacao().compareTo(dataFim) <= 0) {
                retorno = true;
            }
        }
        return retorno;
    }

    /**
     * With item events, the result is the sum of the periods built from them. Without item events,
     * the contract's last event or status decides between null and the date-only count. Returns
     * null whenever nothing is to be billed.
     */
    private ContratoVendaItemObservacaoFaturamento getObsFaturamentoContrato(Sessao sessao,
                                                                             ContratoVenda contratoVenda,
                                                                             ContratoVendaItem contratoVendaItem,
                                                                             LocalDate dataInclusao,
                                                                             LocalDate dataReferencia,
                                                                             LocalDate dataReferenciaAnteriorFim,
                                                                             List<ContratoVendaEvento> eventosItem,
                                                                             List<ContratoVendaEvento> eventosContrato
    ) {
        ContratoVendaItemObservacaoFaturamento obsFaturamento = new ContratoVendaItemObservacaoFaturamento();

        LocalDate dataInicialFaturamento = dataReferencia;

        // An inclusion strictly inside the window moves the billing start to it. An inclusion on
        // the first or last day, or outside the window, keeps the window start.
        if (dataInclusao.compareTo(dataReferencia) > 0 && dataInclusao.compareTo(dataReferenciaAnteriorFim) < 0) {
            dataInicialFaturamento = dataInclusao;
        }

        boolean canceladoNoPeriodo = false;

        if (StatusContratoVendaItem.CANCELADO.equals(contratoVendaItem.getStatus())) {
            // Same short-cancellation rule as the date-only count, using the limit in property
            // 494.
            if ((Util.getDiferencaEmDias(dataInclusao, contratoVendaItem.getDataCancelamento()) + 1) <= PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 494)) {
                return null;
            }
            // Item cancelado antes do mês do último faturamento: nada a faturar.
            LocalDate dataInicioUltimoFaturamento = null;
            if (contratoVenda.getDataUltimoFaturamento() != null) {
                dataInicioUltimoFaturamento = DataHoraFactory.of(contratoVenda.getDataUltimoFaturamento().getYear(), contratoVenda.getDataUltimoFaturamento().getMonthValue(), 1);
            }
            if (dataInicioUltimoFaturamento != null) {
                if (contratoVendaItem.getDataCancelamento().compareTo(dataInicioUltimoFaturamento) < 0) {
                    return null;
                }
            }

            // Cancellation inside the window, both ends inclusive; this flag later overrides the
            // rule that drops blocked periods.
            if (contratoVendaItem.getDataCancelamento().compareTo(dataReferencia) >= 0 && contratoVendaItem.getDataCancelamento().compareTo(dataReferenciaAnteriorFim) <= 0) {
                canceladoNoPeriodo = true;
            }
        }

        List<ContratoVendaItemPeriodoFaturamento> periodos = new ArrayList<>();
        // t is the period being assembled: it is created lazily and reset to null after each
        // stored period. Events are walked in list order, so periods come out in that order.
        ContratoVendaItemPeriodoFaturamento t = null;

        if (!Util.listNullOrEmpty(eventosItem)) {
            for (ContratoVendaEvento contratoVendaEvento : eventosItem) {

                if (t == null) {
                    t = new ContratoVendaItemPeriodoFaturamento();
                }

                // A BLOQUEIO or DESBLOQUEIO seen while building the current period flags it. A
                // flagged period that reaches the summing loop ends the calculation with zero
                // days, unless the item was cancelled in the window.
                if (!t.isIgnoraPeriodoInicialFinal() && contratoVendaEvento.getTipoEvento().in(TipoEventoContrato.BLOQUEIO, TipoEventoContrato.DESBLOQUEIO)) {
                    t.setIgnoraPeriodoInicialFinal(true);
                }

                // BLOQUEIO, ENCERRAMENTO and MIGRACAO close the current period at the event date.
                if (contratoVendaEvento.getTipoEvento().in(TipoEventoContrato.BLOQUEIO, TipoEventoContrato.ENCERRAMENTO, TipoEventoContrato.MIGRACAO)) {
                    // The period closes normally when the item is not cancelled, has no
                    // cancellation date, or was cancelled after the event date.
                    if (!StatusContratoVendaItem.CANCELADO.equals(contratoVendaItem.getStatus()) || contratoVendaItem.getDataCancelamento() == null ||
                            contratoVendaItem.getDataCancelamento().compareTo(contratoVendaEvento.getDataHora().toLocalDate()) > 0) {

                        t.setDataFinal(contratoVendaEvento.getDataHora().toLocalDate());

                        // ENCERRAMENTO clears the flag and starts the period at the billing start,
                        // so a blocked-then-closed item is still counted.
                        if (contratoVendaEvento.getTipoEvento().equals(TipoEventoContrato.ENCERRAMENTO) && t.isIgnoraPeriodoInicialFinal()) {
                            t.setIgnoraPeriodoInicialFinal(false);
                            t.setDataInicial(dataInicialFaturamento);
                        }

                        periodos.add(t);
                        t = null;
                    } else {
                        // cancelado antes do evento: o período termina no cancelamento e os demais eventos são ignorados
                        t.setDataFinal(contratoVendaItem.getDataCancelamento());
                        break;
                    }
                } else {
                    // DESBLOQUEIO, PRORROGACAO and REATIVACAO open a period at the event date;
                    // other event types only reach the completeness check below.
                    if (contratoVendaEvento.getTipoEvento().equals(TipoEventoContrato.DESBLOQUEIO) ||
                            contratoVendaEvento.getTipoEvento().equals(TipoEventoContrato.PRORROGACAO) ||
                            contratoVendaEvento.getTipoEvento().equals(TipoEventoContrato.REATIVACAO)) {
                        // For an item cancelled on or before this event, the reopened period
                        // starts at the billing start instead of the event date.
                        if (StatusContratoVendaItem.CANCELADO.equals(contratoVendaItem.getStatus()) && contratoVendaItem.getDataCancelamento() != null &&
                                contratoVendaItem.getDataCancelamento().compareTo(contratoVendaEvento.getDataHora().toLocalDate()) <= 0) {
                            t.setDataInicial(dataInicialFaturamento);
                        } else {
                            t.setDataInicial(contratoVendaEvento.getDataHora().toLocalDate());
                        }

                    }
                    // A period is stored here only once both its ends are known.
                    if (t.getDataInicial() != null && t.getDataFinal() != null) {
                        periodos.add(t);
                        t = null;
                    }
                }
            }

            // Stores the period still open after the loop, including one cut short at cancellation
            // by the break.
            if (t != null) {
                periodos.add(t);
            }

            StringBuilder builderObs = new StringBuilder();

            for (ContratoVendaItemPeriodoFaturamento periodo : periodos) {

                if (builderObs.length() > 0) {
                    builderObs.append(XorStringDecoderB.decode(""));
                }

                // Missing ends default to the billing start and the window end. A lone REATIVACAO
                // on the 5th gives the 5th to the window end; a lone ENCERRAMENTO on the 20th
                // gives the billing start to the 20th.
                if (periodo.getDataInicial() == null) periodo.setDataInicial(dataInicialFaturamento);
                if (periodo.getDataFinal() == null) periodo.setDataFinal(dataReferenciaAnteriorFim);

                // A single-day period is skipped unless property 647 is on, in which case it is
                // widened to start at the billing start.
                if (periodo.getDataInicial().compareTo(periodo.getDataFinal()) == 0) {

                    if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 647)) {
                        continue;
                    }
                    periodo.setDataInicial(dataInicialFaturamento);
                }

                /*Se o período for de um contrato bloqueado que não terá reparcela,
                 * então o faturamento não será gerado*/
                if (periodo.isIgnoraPeriodoInicialFinal() && !canceladoNoPeriodo) {
                    // Days already added by earlier periods are discarded here. The text uses
                    // dataReferencia rather than the window end.
                    obsFaturamento.setQuantidadeDiasFaturarParcialmente(0);
                    obsFaturamento.setObservacaoPeriodo(XorStringDecoderB.decode("") + Util.formataDataHora(dataReferencia, XorStringDecoderB.decode("")));
                    return obsFaturamento;
                }

                //somar dias
                if (periodo.getDataInicial() != null && periodo.getDataFinal() != null) {
                    // Adds each period's inclusive day count. Periods from the 1st to the 10th and
                    // from the 20th to the 30th add 10 + 11 = 21 when getDiferencaEmDias returns 9
                    // and 10.
                    obsFaturamento.somaQuantidadeDiasPeriodo(Util.getDiferencaEmDias(periodo.getDataInicial(), periodo.getDataFinal()) + 1);
                    builderObs.append(Util.formataDataHora(periodo.getDataInicial(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + Util.formataDataHora(periodo.getDataFinal(), XorStringDecoderB.decode("")));
                }
            }

            // Overlapping periods can sum past the month length; a total of 35 in a 30-day month
            // is capped at 30.
            if (obsFaturamento.getQuantidadeDiasFaturarParcialmente() > dataReferenciaAnteriorFim.getDayOfMonth()) {
                obsFaturamento.setQuantidadeDiasFaturarParcialmente(dataReferenciaAnteriorFim.getDayOfMonth());
            }

            // No counted period (all skipped, or no events producing days) means the item is not
            // billed.
            if (obsFaturamento.getQuantidadeDiasFaturarParcialmente() == 0) {
                return null;
            }

            obsFaturamento.setObservacaoPeriodo(obsFaturamento.getQuantidadeDiasFaturarParcialmente() + XorStringDecoderB.decode("") + builderObs.toString() + XorStringDecoderB.decode(""));
            return obsFaturamento;
        }


        //descobrir qual foi o ultimo evento que aconteceu
        //se for ENCERRAMENTO ou MIGRACAO retorna null
        //se for diferente de BLOQUEIO busca a data de referencia pela antiga forma
        //se for BLOQUEIO e a propriedade estiver desligada retorna null
        //se for BLOQUEIO e a propriedade estiver ligada busca a data de referencia pela antiga forma

        //descobrir qual foi o status atual do contrato
        //se for ENCERRADO e a data de encerramento for menor que a data de referencia retorna null
        //se for BLOQUEADO e a data de bloqueio for menor que a data de referencia e a propriedade estiver desligada retorna null

        //se  passar dos filtros por cima, usa a antiga forma

        TipoEventoContrato ultimoEvento = null;
        // The last element is taken as the contract's latest event, so this depends on the list
        // being in chronological order.
        if (!Util.listNullOrEmpty(eventosContrato)) {
            ContratoVendaEvento evento = eventosContrato.get(eventosContrato.size() - 1);
            ultimoEvento = evento.getTipoEvento();
        }

        if (ultimoEvento != null) {
            if (!TipoEventoContrato.BLOQUEIO.equals(ultimoEvento) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 647)) {
                if (!ultimoEvento.in(TipoEventoContrato.ENCERRAMENTO, TipoEventoContrato.MIGRACAO)) {

                    return getObsFaturamentoContratoNormal(sessao, contratoVenda, contratoVendaItem, dataInclusao, dataReferencia, dataReferenciaAnteriorFim);
                } else {
                    return null;
                }

            } else {
                return null;
            }
        } else {

            if (StatusContrato.ENCERRADO.equals(contratoVenda.getStatus())) {
                // An encerramento date on or after the window start, or a null date, lets the item
                // through to the date-only count.
                if (contratoVenda.getDataEncerramento() != null && contratoVenda.getDataEncerramento().compareTo(dataReferencia) < 0) {

                    return null;
                }
            }

            if (StatusContrato.BLOQUEADO.equals(contratoVenda.getStatus())) {
                // Blocking on or after the window start, or a null block date, does not stop the
                // count, whatever property 647 says.
                if (contratoVenda.getDataBloqueio() != null && contratoVenda.getDataBloqueio().compareTo(dataReferencia) < 0) {
                    if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 647)) {

                        return null;
                    }
                }
            }

            // Contracts that are neither closed nor blocked, or that were closed or blocked too
            // late to be screened out, fall back to the date-only count.
            return getObsFaturamentoContratoNormal(sessao, contratoVenda, contratoVendaItem, dataInclusao, dataReferencia, dataReferenciaAnteriorFim);
        }
    }

}
