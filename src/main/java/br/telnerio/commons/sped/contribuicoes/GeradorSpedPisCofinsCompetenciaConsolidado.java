/*
 * Builds the consolidated, competence-basis part of the PIS/COFINS SPED output from registers the
 * model already holds. For each branch, it walks outgoing goods notes (C100 with C170/C175 items),
 * service notes (A100/A170), transport documents (D200), ECF reductions (C405) and consumer-sale
 * summaries (C380). Their values are added into F550 or F560 summaries held by that branch's F010,
 * and into Registro1900 entries kept in the model's map. Cancelled ECF and consumer-sale
 * operations are found by database queries over the model's date range and produce zero-value 1900
 * entries. Validation errors from every register visited go to the model's exception list instead
 * of stopping the run.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1900;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA100;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA170;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC175;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC380;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC400Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC405Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC481;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD200;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD201;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF550;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF560;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroFCompetenciaConsolidado;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * All generation runs inside the constructor, so creating an instance fills the model's 1900 map
 * and each F010's summaries; nothing else has to be called afterwards.
 */
public class GeradorSpedPisCofinsCompetenciaConsolidado extends AbstractRemota {

    /**
     * Shared source and sink: branch registers, date range, parameters, the 1900 map and the
     * exception list all come from here.
     */
    private GeradorPisCofinsModel model;
    /**
     * Built lazily by its getter; nothing in this class reads it.
     */
    private GeradorSpedFiscal geradorSpedFiscal;
    /**
     * Used only to resolve the ECF accounting account when the model asks for account codes.
     */
    private GeradorSpedPisCofins gerador;

    /**
     * Every summary routine receives the branch's F010, so totals stay per branch; the 1900
     * entries are kept apart by the CNPJ that leads their key.
     */
    public GeradorSpedPisCofinsCompetenciaConsolidado(GeradorPisCofinsModel model, GeradorSpedPisCofins gerador) throws SpedException {
        this.model = model;
        this.gerador = gerador;

        // The order of calls within a branch does not change the sums, but all of them write to
        // the same F010 and 1900 map.
        for (RegistroFilial registroFilial : getModel().getFiliaisRegistros()) {
            buscaDadosNotasSaida(registroFilial.getRegistroC010().getRegistroC100(), registroFilial.getRegistroF010());
            buscaDadosNotasServicoSaida(new ArrayList<>(registroFilial.getRegistroA010().getRegistroA100().values()), registroFilial.getRegistroF010());
            buscaDadosConhecimentoSaida(registroFilial.getRegistroD010(), registroFilial.getRegistroF010());

            // Each C400 holds its C405 reductions in a map; they are copied into a list because
            // the cupom routine takes a List.
            for (RegistroC400Contribuicoes r400 : registroFilial.getRegistroC010().getRegistroC400().values()) {
                buscaDadosCupomFiscal(new ArrayList<>(r400.getRegistroC405().values()), registroFilial.getRegistroF010());
            }
            // The cancelled-operation query runs once for cupom fiscal and once more for
            // consumer-sale notes; the model argument selects which operation types the query
            // filters on.
            buscaDadosOperacaoCancelada(registroFilial.getFilial().getCodigo(), registroFilial.getRegistroF010(), ModeloNotaFiscal.CUPOM_FISCAL);
            buscaDadosVendaAConsumidor(registroFilial.getRegistroC010().getRegistroC380(), registroFilial.getRegistroF010());
            buscaDadosOperacaoCancelada(registroFilial.getFilial().getCodigo(), registroFilial.getRegistroF010(), ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR);
            // This uses the branch id, while the cancelled-operation query above filters by branch
            // code.
            buscaDadosNotaFiscalVendaConsumidorCancelada(registroFilial.getFilial().getId(), registroFilial.getRegistroF010());
        }
    }

    /**
     * C380 entries carry pre-computed consolidated lines; each line goes to F560 or F550 according
     * to its PIS CST, and also into a 1900 entry with an empty series.
     */
    private void buscaDadosVendaAConsumidor(List<RegistroC380> registrosC380, RegistroF010 registroF010) throws SpedException {
        for (RegistroC380 c380 : registrosC380) {
            for (RegistroFCompetenciaConsolidado apuracao : c380.getApuracaoCompetenciaConsolidado()) {
                // CSTs taxed per unit of quantity go to F560, which sums quantities and uses rates
                // in reais; every other CST goes to F550, which sums monetary bases with
                // percentage rates.
                if (CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.getId().equals(apuracao.getCstPis())) {
                    geraRegistroF560(registroF010, apuracao.getCstPis(), apuracao.getAliquotaPis(), apuracao.getAliquotaCofins(), apuracao.getModeloDocumento(),
                            apuracao.getCfop(), apuracao.getValorReceita(), apuracao.getBasePis(),
                            apuracao.getValorPis(), apuracao.getValorCofins());
                } else {
                    geraRegistroF550(registroF010, apuracao.getCstPis(), apuracao.getAliquotaPis(), apuracao.getAliquotaCofins(), apuracao.getModeloDocumento(),
                            apuracao.getCfop(), apuracao.getValorReceita(), apuracao.getBasePis(),
                            apuracao.getValorPis(), apuracao.getValorCofins(), apuracao.getConta());
                }
                geraRegistro1900(registroF010, apuracao.getModeloDocumento(), "", XorStringDecoderB.decode(""), apuracao.getValorReceita(), apuracao.getCstPis(), apuracao.getCstCofins(), apuracao.getCfop(), apuracao.getConta());
            }
            // Validation runs after the values are added, so a C380 with errors still contributes
            // to the totals.
            validaRegistro(c380);
            validaRegistro(c380.getRegistroC381().values());
            validaRegistro(c380.getRegistroC385().values());
        }
    }

    /**
     * Looks for cancelled outgoing invoices of the branch in the model's period and, if at least
     * one exists, records the consumer-sale model in the 1900 map with a zero value.
     */
    private void buscaDadosNotaFiscalVendaConsumidorCancelada(Long filialId, RegistroF010 registroF010) throws SpedException {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The conditions filter on outgoing type, cancelled status, the period bounds and the
        // branch id.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filialId));
        // The parenthesised OR group accepts a row whose flag is either NAO or null, so rows that
        // never had the flag set are still counted.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        Sql sqlVendaConsumidorCancelada = new Sql(select);
        sqlVendaConsumidorCancelada.executaQuery();
        // Only existence matters: a single row and a hundred rows both add one zero-value
        // contribution to the same 1900 key.
        if (sqlVendaConsumidorCancelada.next()) {
            //valor base de calculo pis e cofins informado como zero devido cancelada
            geraRegistro1900(registroF010, ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR.getModeloSpedFiscal(), "", "", BigDecimal.ZERO, "", "", "", "");
        }
        // The query is closed only when nothing above throws; an exception from geraRegistro1900
        // would leave it open.
        sqlVendaConsumidorCancelada.close();
    }

    /**
     * Same existence check as above, applied to operations flagged SIM in the period for the
     * branch code; the found model gets a zero-value 1900 entry, with the ECF account when
     * accounts are requested.
     */
    private void buscaDadosOperacaoCancelada(String filialCodigo, RegistroF010 registroF010, ModeloNotaFiscal modeloNotaFiscal) throws SpedException {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        // Cupom fiscal counts both regular sales and pre-sale downloads through CONTIDO_EM; any
        // other model counts only manual sales.
        if (modeloNotaFiscal.equals(ModeloNotaFiscal.CUPOM_FISCAL)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId()));
        } else {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
        }
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao("", Operador.IGUAL, filialCodigo));
        Sql sqlECFCancelado = new Sql(select);
        sqlECFCancelado.executaQuery();
        if (sqlECFCancelado.next()) {
            String conta = "";
            // The account comes from the company's SPED PIS/COFINS parameters, so every
            // cancelled-operation entry of a branch shares the same ECF account.
            if (getModel().isInformarContaContabil()) {
                conta = this.getGerador().processarContaContabil(this.getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilEcf());
            }
            //valor base de calculo pis e cofins informado como zero devido cancelada
            geraRegistro1900(registroF010, modeloNotaFiscal.getModeloSpedFiscal(), "", "", BigDecimal.ZERO, "", "", "", conta);
        }
        sqlECFCancelado.close();
    }

    /**
     * For each reduction, the account used for all of its lines comes from one C481. A reduction
     * without C481 uses an empty account.
     */
    private void buscaDadosCupomFiscal(List<RegistroC405Contribuicoes> registro405, RegistroF010 registroF010) throws SpedException {
        for (RegistroC405Contribuicoes r405 : registro405) {
            String contaEcf = "";
            // The isEmpty guard is needed because findFirst().get() would throw
            // NoSuchElementException on an empty map; when there are several C481, only the first
            // in the map's iteration order is used.
            if (!r405.getRegistroC481().isEmpty()) {
                RegistroC481 r = r405.getRegistroC481().values().stream().findFirst().get();
                contaEcf = r.getCodigoConta();
            }
            // The routing matches the C380 routine, except that F550 and 1900 receive the C481
            // account instead of the line's own account.
            for (RegistroFCompetenciaConsolidado apuracao : r405.getApuracaoCompetenciaConsolidado()) {
                if (CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.getId().equals(apuracao.getCstPis())) {
                    geraRegistroF560(registroF010, apuracao.getCstPis(), apuracao.getAliquotaPis(), apuracao.getAliquotaCofins(), apuracao.getModeloDocumento(),
                            apuracao.getCfop(), apuracao.getValorReceita(), apuracao.getBasePis(),
                            apuracao.getValorPis(), apuracao.getValorCofins());
                } else {
                    geraRegistroF550(registroF010, apuracao.getCstPis(), apuracao.getAliquotaPis(), apuracao.getAliquotaCofins(), apuracao.getModeloDocumento(),
                            apuracao.getCfop(), apuracao.getValorReceita(), apuracao.getBasePis(),
                            apuracao.getValorPis(), apuracao.getValorCofins(), contaEcf);
                }
                geraRegistro1900(registroF010, apuracao.getModeloDocumento(), "", XorStringDecoderB.decode(""), apuracao.getValorReceita(), apuracao.getCstPis(), apuracao.getCstCofins(), apuracao.getCfop(), contaEcf);
            }
            validaRegistro(r405);
            validaRegistro(r405.getRegistroC481().values());
            validaRegistro(r405.getRegistroC485().values());
        }
    }

    /**
     * Taxed D200 documents feed F550 only; they never reach F560, whatever their CST. Non-taxed
     * transport documents feed only zero-value 1900 entries.
     */
    private void buscaDadosConhecimentoSaida(RegistroD010 registroD010, RegistroF010 registroF010) throws SpedException {
        for (RegistroD200 registroD200 : registroD010.getRegistroD200()) {
            String conta = "";
            if (!registroD200.getRegistroD201().isEmpty()) {
                RegistroD201 r = registroD200.getRegistroD201().values().stream().findFirst().get();
                conta = r.getCodigoConta();
            }
            // The D200 and its children are validated even when it is not taxed.
            if (registroD200.getSituacaoDocumentoFiscal().isTributa()) {
                for (RegistroFCompetenciaConsolidado apuracao : registroD200.getApuracaoCompetenciaConsolidado()) {
                    geraRegistroF550(registroF010, apuracao.getCstPis(), apuracao.getAliquotaPis(), apuracao.getAliquotaCofins(), apuracao.getModeloDocumento(),
                            apuracao.getCfop(), apuracao.getValorReceita(), apuracao.getBasePis(),
                            apuracao.getValorPis(), apuracao.getValorCofins(), conta);
                    // The 1900 entry takes its model, series and CFOP from the D200 itself, but
                    // its CST from each consolidated line, so one D200 may touch several 1900
                    // keys.
                    geraRegistro1900(registroF010, registroD200.getModeloNotaFiscal().getModeloSpedFiscal(), registroD200.getNumeroSerie(), XorStringDecoderB.decode(""), apuracao.getValorReceita(), apuracao.getCstPis(), apuracao.getCstCofins(), registroD200.getCfop(), conta);
                }
            }
            validaRegistro(registroD200);
            validaRegistro(registroD200.getRegistroD201().values());
            validaRegistro(registroD200.getRegistroD205().values());
        }
        // Cancelled documents get one situation value and the others a different one, so cancelled
        // and other non-taxed documents with the same model and series land in separate 1900
        // entries.
        for (ConhecimentoTransporte conhecimentoTransporte : registroD010.getConhecimentosNaoTributados()) {
            String situacao = StatusConhecimento.CANCELADA.equals(conhecimentoTransporte.getStatus()) ? "" : XorStringDecoderB.decode("");
            geraRegistro1900(registroF010, conhecimentoTransporte.getModelo().getModeloSpedFiscal(), conhecimentoTransporte.getSerie(), situacao, BigDecimal.ZERO, "", "", "", "");
        }
    }

    /**
     * Only outgoing service notes count. Taxed ones add each A170 item to F550 and 1900, and
     * others add a single zero-value 1900 entry per note.
     */
    private void buscaDadosNotasServicoSaida(ArrayList<RegistroA100> notasA100, RegistroF010 registroF010) throws SpedException {
        for (RegistroA100 notaA : notasA100) {
            if (notaA.isSaida()) {
                validaRegistro(notaA);
                if (notaA.getSituacaoDocumentoFiscal().isTributa()) {
                    for (RegistroA170 a170 : notaA.getItens()) {
                        validaRegistro(a170);
                        // A null PIS CST becomes an empty string, so such items form their own
                        // F550 summary group.
                        String cstPis = a170.getCstPis() != null ? a170.getCstPis().getId() : "";
                        BigDecimal basePis = a170.getValorBaseCalculoPis();
                        geraRegistroF550(registroF010, cstPis, a170.getAliquotaPis(), a170.getAliquotaCofins(), XorStringDecoderB.decode(""), a170.getCfop(), a170.getValorTotal(), basePis, a170.getValorPis(), a170.getValorCofins(), a170.getCodigoConta());
                        geraRegistro1900(registroF010, XorStringDecoderB.decode(""), notaA.getSerie(), XorStringDecoderB.decode(""), a170.getValorTotal(), a170.getCstPis().getId(), a170.getCstCofins().getId(), a170.getCfop(), a170.getCodigoConta());
                    }
                } else {
                    // As with transport documents, the situation value separates cancelled notes
                    // from other non-taxed ones in the 1900 key.
                    String situacao = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO.equals(notaA.getSituacaoDocumentoFiscal()) ? "" : XorStringDecoderB.decode("");
                    geraRegistro1900(registroF010, XorStringDecoderB.decode(""), notaA.getSerie(), situacao, BigDecimal.ZERO, "", "", "", "");
                }
            }
        }

    }

    /**
     * Gerar valores de PIS e COFINS referente ao registro C100
     *
     * @param registroF010
     * @throws SpedException
     */
    private void buscaDadosNotasSaida(List<RegistroC100Contribuicoes> notasC100, RegistroF010 registroF010) throws SpedException {
        // Only outgoing notes are read. A note whose situation is null is validated but adds
        // nothing to F550, F560 or 1900.
        for (RegistroC100Contribuicoes notaC : notasC100) {
            if (notaC.isSaida()) {
                validaRegistro(notaC);
                // Taxed notes contribute both their C170 items and their C175 summaries.
                if (notaC.getSituacaoDocumento() != null) {
                    if (notaC.getSituacaoDocumento().isTributa()) {
                        gerarAPartirC170(notaC, registroF010);
                        gerarAPartirC175(notaC, registroF010);
                    } else {
                        // Non-taxed notes add one zero-value 1900 entry per C170 item, keyed by
                        // the item's CFOP and account, so a cancelled note with two different
                        // CFOPs touches two entries.
                        String situacao = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO.equals(notaC.getSituacaoDocumento()) ? "" : XorStringDecoderB.decode("");
                        for (RegistroC170 c170 : notaC.getRegistroC170()) {
                            geraRegistro1900(registroF010, notaC.getModelo().getId(), notaC.getSerieDocumento(), situacao, BigDecimal.ZERO, "", "", c170.getCodigoCfop(), c170.getCodigoContaContabil());
                        }
                    }
                }
            }
        }
    }

    private void gerarAPartirC175(RegistroC100Contribuicoes notaC, RegistroF010 registroF010) throws SpedException {
        // The C175 set used is the one prepared for block M, read from the note's map values.
        Collection<RegistroC175> registrosC175 = notaC.getRegistroC175ParaBlocoM().values();
        if (registrosC175 != null) {
            for (RegistroC175 c175 : registrosC175) {
                validaRegistro(c175);
                //Gerar bloco F
                String cstPisVo = c175.getCstPisPasep() != null ? c175.getCstPisPasep().getId() : "";
                // Per-unit CST goes to F560 with the quantity base and rates in reais; otherwise
                // F550 receives the monetary base, percentage rates and the analytic account.
                if (CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.equals(c175.getCstPisPasep())) {
                    geraRegistroF560(registroF010, cstPisVo, c175.getAliquotaPisPasepReais(), c175.getAliquotaCofinsReais(), notaC.getModelo().getId(), c175.getCfop(), c175.getValorOperacao(), c175.getQuantidadeBasePisPasep(), c175.getValorPisPasep(), c175.getValorCofins());
                } else {
                    geraRegistroF550(registroF010, cstPisVo, c175.getAliquotaPisPasep(), c175.getAliquotaCofins(), notaC.getModelo().getId(), c175.getCfop(), c175.getValorOperacao(), c175.getValorBasePisPasep(), c175.getValorPisPasep(), c175.getValorCofins(), c175.getCodigoContaAnalitica());
                }
                // The COFINS CST is null-guarded the same way as the PIS CST, becoming an empty
                // string.
                geraRegistro1900(registroF010, notaC.getModelo().getId(), notaC.getSerieDocumento(), XorStringDecoderB.decode(""), c175.getValorOperacao(), cstPisVo, c175.getCstCofins() != null ? c175.getCstCofins().getId() : "", c175.getCfop(), c175.getCodigoContaAnalitica());
            }
        }
    }

    /**
     * Each item is validated before its values are added. The 1900 key uses the note's model and
     * series with the item's CSTs, CFOP and account.
     */
    private void gerarAPartirC170(RegistroC100Contribuicoes notaC, RegistroF010 registroF010) throws SpedException {
        for (RegistroC170 c170 : notaC.getRegistroC170()) {
            validaRegistro(c170);
            // The empty-string fallback only protects the F550/F560 grouping key; the 1900 call
            // below reads getCstPis() again directly.
            String cstPisVo = c170.getCstPis() != null ? c170.getCstPis().getId() : "";
            //Gerar bloco F
            if (CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.equals(c170.getCstPis())) {
                geraRegistroF560(registroF010, cstPisVo, c170.getAliquotaPISReais(), c170.getAliquotaCofinsReais(), notaC.getModelo().getId(), c170.getCodigoCfop(), c170.getValorTotalItem(), c170.getQuantidadeBasePIS(), c170.getValorPIS(), c170.getValorCofins());
            } else {
                geraRegistroF550(registroF010, cstPisVo, c170.getAliquotaPISPercentual(), c170.getAliquotaCofinsPercentual(), notaC.getModelo().getId(), c170.getCodigoCfop(), c170.getValorTotalItem(), c170.getValorBasePIS(), c170.getValorPIS(), c170.getValorCofins(), c170.getCodigoContaContabil());
            }
            // Two items of the same note with equal CSTs, CFOP and account, worth 100 and 50,
            // build the same key, so both values go to one Registro1900's somaValorReceita.
            geraRegistro1900(registroF010, notaC.getModelo().getId(), notaC.getSerieDocumento(), XorStringDecoderB.decode(""), c170.getValorTotalItem(), c170.getCstPis().getId(), c170.getCstCofins().getId(), c170.getCodigoCfop(), c170.getCodigoContaContabil());
        }
    }

    /**
     * Finds or creates the Registro1900 for this combination of fields in the model's map, then
     * passes the value to it; entries of all branches share that map.
     */
    private void geraRegistro1900(RegistroF010 registroF010, String modelo, String serie, String situacao, BigDecimal valor, String cstPis, String cstCofins, String cfop, String conta) {
        // StringBuilder.append(null) writes the text "null", so without this a null account would
        // create a separate key from an empty one and pass null into Registro1900.
        if (conta == null) {
            conta = "";
        }
        // The key joins CNPJ, model, series, situation, PIS CST, COFINS CST, CFOP and account in
        // that order; two calls share an entry only when all eight match.
        String strKey = new StringBuilder().insert(0, registroF010.getCnpj()).append("")
                .append(modelo).append("").append(serie)
                .append("").append(situacao).append("")
                .append(cstPis).append("").append(cstCofins)
                .append("").append(cfop).append("")
                .append(conta).toString();

        // The first call for a key creates the entry with the fields as given; later calls with
        // the same key only add value.
        Registro1900 r1900 = getModel().getRegistros1900().get(strKey);
        if (r1900 == null) {
            r1900 = new Registro1900(registroF010.getCnpj(), modelo, serie, "", situacao, cstPis, cstCofins, cfop, conta);
            getModel().getRegistros1900().put(strKey, r1900);
        }

        // Zero-value calls still create the entry, so cancelled or non-taxed documents appear in
        // 1900 even though they add no receipts.
        r1900.somaValorReceita(valor);

    }

    /**
     * Realiza a verificação de existência de um resumo de registro F550. Neste
     * método também é somado os valores de PIS e COFINS.
     *
     * @param registroF010
     * @param cstPisVo
     * @param aliquotaPISPercentual
     * @param aliquotaCofinsPercentual
     * @param id
     * @param codigoCfop
     * @param valorTotalItem
     * @param valorBasePIS
     * @param valorPIS
     * @param valorCofins
     * @param valor
     */
    private void geraRegistroF550(RegistroF010 registroF010, String cstPisVo, BigDecimal aliquotaPISPercentual, BigDecimal aliquotaCofinsPercentual, String id, String codigoCfop, BigDecimal valorTotalItem, BigDecimal valorBasePIS, BigDecimal valorPIS, BigDecimal valorCofins, String valor) {
        // The summary is fetched from the F010 by CST, both rates, document model and CFOP. Lines
        // sharing these five values add into one F550, and the account is not part of that lookup.
        RegistroF550 apurRegistroF550 = registroF010.getResumoF550(cstPisVo, aliquotaPISPercentual, aliquotaCofinsPercentual, id, codigoCfop);
        // Receipts, bases and tax amounts are summed, while CST, rates, model, CFOP and account
        // are overwritten by each call; for the account, the last line added to the group decides.
        apurRegistroF550.somaValorReceita(valorTotalItem);
        apurRegistroF550.setCstPis(cstPisVo);
        apurRegistroF550.somaValorBasePis(valorBasePIS);
        apurRegistroF550.setAliquotaPis(aliquotaPISPercentual);
        apurRegistroF550.somaValorPis(valorPIS);
        apurRegistroF550.setCstCofins(cstPisVo);
        apurRegistroF550.somaValorBaseCofins(valorBasePIS);
        apurRegistroF550.setAliquotaCofins(aliquotaCofinsPercentual);
        apurRegistroF550.somaValorCofins(valorCofins);
        apurRegistroF550.setModeloDocumento(id);
        apurRegistroF550.setCfop(codigoCfop);
        apurRegistroF550.setConta(valor);
    }

    /**
     * Realiza a verificação de existência de um resumo de registro F560. Neste
     * método também é somado os valores de PIS e COFINS.
     *
     * @param registroF010
     * @param cstPisVo
     * @param aliquotaPISReais
     * @param aliquotaCofinsReais
     * @param id
     * @param codigoCfop
     * @param valorTotalItem
     * @param quantidadeBasePIS
     * @param valorPIS
     * @param valorCofins
     */
    private void geraRegistroF560(RegistroF010 registroF010, String cstPisVo, BigDecimal aliquotaPISReais, BigDecimal aliquotaCofinsReais, String id, String codigoCfop, BigDecimal valorTotalItem, BigDecimal quantidadeBasePIS, BigDecimal valorPIS, BigDecimal valorCofins) {
        // Same lookup as F550, by CST, rates in reais, model and CFOP, but the summed base is a
        // quantity rather than an amount.
        RegistroF560 apurRegistroF560 = registroF010.getResumoF560(cstPisVo, aliquotaPISReais, aliquotaCofinsReais, id, codigoCfop);
        apurRegistroF560.somaValorReceita(valorTotalItem);
        apurRegistroF560.setCstPis(cstPisVo);
        // The PIS quantity base is also summed as the COFINS quantity base.
        apurRegistroF560.somaQuantidadeBasePis(quantidadeBasePIS);
        apurRegistroF560.setAliquotaPis(aliquotaPISReais);
        apurRegistroF560.somaValorPis(valorPIS);
        apurRegistroF560.setCstCofins(cstPisVo);
        apurRegistroF560.somaQuantidadeBaseCofins(quantidadeBasePIS);
        apurRegistroF560.setAliquotaCofins(aliquotaCofinsReais);
        apurRegistroF560.somaValorCofins(valorCofins);
        apurRegistroF560.setModeloDocumento(id);
        apurRegistroF560.setCfop(codigoCfop);
    }

    /**
     * @return the model
     */
    public GeradorPisCofinsModel getModel() {
        // Returns the model given to the constructor or to setModel.
        return model;
    }

    /**
     * Replacing the model after construction does not move values already added to the previous
     * model.
     */
    public void setModel(GeradorPisCofinsModel model) {
        this.model = model;
    }

    /**
     * @return the geradorSpedFiscal
     */
    public GeradorSpedFiscal getGeradorSpedFiscal() {
        // Created on first request from the current model and then reused.
        if (geradorSpedFiscal == null) {
            geradorSpedFiscal = new GeradorSpedFiscal(getModel(), 2);
        }
        return geradorSpedFiscal;
    }

    /**
     * Returns the generator passed to the constructor, used here to resolve accounting accounts.
     */
    public GeradorSpedPisCofins getGerador() {
        return gerador;
    }

    /**
     * Realiza a validação dos registros Sped.
     *
     * @param registros
     * @throws SpedException
     */
    private void validaRegistro(Collection<? extends RegistroSped> registros) throws SpedException {
        // A null collection is skipped; each element goes through the single-register validation
        // below.
        if (registros != null) {
            for (RegistroSped reg : registros) {
                validaRegistro(reg);
            }
        }
    }

    /**
     * Null registers are skipped, and validation errors are stored rather than thrown.
     */
    private void validaRegistro(RegistroSped registroSped) throws SpedException {
        if (registroSped != null) {
            // A null list means no errors; each returned exception is appended to the model's
            // exception list, so errors from every branch and register accumulate there.
            List<SpedException> erros = registroSped.validarRegistro();
            if (erros != null) {
                for (SpedException ex : erros) {
                    getModel().getExcecoesArquivo().add(ex);
                }
            }
        }
    }
}
