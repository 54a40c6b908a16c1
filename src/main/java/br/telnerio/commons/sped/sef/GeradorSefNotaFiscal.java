/*
 * Builds the document-level records of a SEF fiscal file for one branch and period, taking the
 * period bounds and branch from the GeradorSefModel reached through GeradorSef. It reads invoices,
 * consumer sales, transport documents, NFC-e rows and voided number ranges, and appends
 * RegistroE020, E050, E100 and E120 objects, plus SefException entries, to the model's lists and
 * maps. Participants, CFOP codes and complementary information are registered through GeradorSef,
 * and each CFOP is turned into a COP code. Document totals are split into partial records (E025,
 * E055, E105) keyed by CFOP plus ICMS rate, and ICMS and IPI amounts are classed as exempt/untaxed
 * or other by CST and the branch's tax regime. Lookups of operation natures, COP codes, city IBGE
 * codes and series are cached in maps that live as long as the instance.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;
import br.telnerio.commons.domain.regranegocio.InutilizacaoNfeCommonRN;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.SerieCommonRN;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.sef.bloco0.Registro0150;
import br.telnerio.commons.sped.sef.bloco0.Registro0400;
import br.telnerio.commons.sped.sef.bloco0.Registro0450;
import br.telnerio.commons.sped.sef.blocoe.RegistroE020;
import br.telnerio.commons.sped.sef.blocoe.RegistroE025;
import br.telnerio.commons.sped.sef.blocoe.RegistroE050;
import br.telnerio.commons.sped.sef.blocoe.RegistroE055;
import br.telnerio.commons.sped.sef.blocoe.RegistroE100;
import br.telnerio.commons.sped.sef.blocoe.RegistroE105;
import br.telnerio.commons.sped.sef.blocoe.RegistroE120;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Generator for the E-block documents of the SEF file. It keeps no output of its own: every record
 * and every exception goes into the model owned by the GeradorSef passed to the constructor.
 */
public class GeradorSefNotaFiscal extends AbstractRemota {

    /**
     * Owner of the shared model. It supplies the period, the branch and the output collections,
     * and it registers participants (0150), CFOPs (0400) and complementary information on request.
     */
    private final GeradorSef geradorSef;
    /**
     * Operation natures keyed by id. buscarNaturezaOperacaoCache and buscaCFOPCabecalhoNota both
     * fill it, so header and item CFOP lookups share one set of queries.
     */
    private final HashMap<Long, NaturezaOperacao> cacheCFOP= new HashMap<Long, NaturezaOperacao>();
    /**
     * COP code for each CFOP text. Because an unknown CFOP is stored here with the fallback class,
     * its exception is recorded only on the first lookup of that CFOP.
     */
    private final HashMap<String, String> cacheCodigosCop = new HashMap<String, String>();
    /**
     * IBGE city codes keyed by city id. An entry is added only when the city is found.
     */
    private final HashMap<Long, Long> cacheCidadeCodigoIBGE = new HashMap<Long, Long>();
    /**
     * Series keyed by id. A lookup that finds nothing is stored as well, so isNotaServicoSaida
     * does not query that id again.
     */
    private final HashMap<Long, Serie> cacheSerie = new HashMap<Long, Serie>();
    
    /**
     * The model lists below are built lazily by their getters on first use and never change
     * afterwards.
     */
    private List<ModeloNotaFiscal> modelosE020;
    private List<ModeloNotaFiscal> modelosE050;
    private List<ModeloNotaFiscal> modelosE100;
    private List<StatusNotaFiscal> statusValidos;
    /**
     * Decimal places of the ICMS rate column, read once from the data dictionary by
     * getCasasDecimaisAliquotaIcms.
     */
    private Integer casasDecimaisAliquotaIcms;

    /**
     * Nothing is queried here; all work starts in gerar.
     */
    public GeradorSefNotaFiscal(GeradorSef geradorSef) {
        this.geradorSef = geradorSef;
    }

    /**
     * Runs the seven passes in a fixed order. Each pass appends to the model: issued invoices go
     * before voided NF-e numbers in getNotasFiscais, and transport documents go before voided CT-e
     * numbers in getConhecimentosTransporte. The consumer-sale pass and the E050 branch of
     * geraNotasFiscais both write into the same getNotasFiscaisConsumidor map.
     */
    public void gerar() {
        geraNotasFiscais();
        geraNotasFiscaisVendaConsumidorPDV();
        geraConhecimentosTransporteSaida();
        geraConhecimentosTransporteEntrada();
        geraNotasFiscaisInutilizadas();
        geraConhecimentosSaidaInutilizados();
        gerarNFCes();
    }

    /**
     * Emits one exit E120 per voided CT-e number, walking each inclusive range from
     * getNumeroInicial to getNumeroFinal. For example, a range from 10 to 12 yields three records
     * numbered "10", "11" and "12". No CFOP or COP is derived from a document; both come from a
     * fixed value.
     */
    private void geraConhecimentosSaidaInutilizados() {
        List<InutilizacaoCte> inutilizaveis = InutilizacaoCteCommonRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getId());
        for (Iterator<InutilizacaoCte> iterator = inutilizaveis.iterator(); iterator.hasNext();) {
            InutilizacaoCte inutilizacao = iterator.next();
            // Inclusive bounds: a range whose start equals its end still produces exactly one
            // record.
            for(long num = inutilizacao.getNumeroInicial(); num <= inutilizacao.getNumeroFinal(); num++) {
                RegistroE120 registroE120 = new RegistroE120();
                registroE120.setTipoOperacao(TipoOperacao.SAIDA);
                registroE120.setCodigoCFOP(XorStringDecoderB.decryptWithFixedKey(""));
                registroE120.setCodigoCOP(getCodigoCop(XorStringDecoderB.decryptWithFixedKey("")));
                // The participant is the branch itself, looked up by the branch id with the flag
                // set to true. This is the same flag value that invoice passes send when
                // isTransferencia is set.
                registroE120.setCodigoParticipante(getGeradorSef().processarEntidade(getModel().getFilial().getId(), true).getCodigo());
                registroE120.setSituacao(SituacaoDocumento.INUTILIZADA);
                registroE120.setTipoEmitente(TipoEmitente.PROPRIO);
                registroE120.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
                registroE120.setSerie(inutilizacao.getSerie());
                // The counter is converted to text, because document numbers are stored as
                // strings.
                registroE120.setNumeroDocumento(num + "");
                // Only the date part of the voiding timestamp is kept.
                registroE120.setDataDocumento(inutilizacao.getDataInutilizacao().toLocalDate());
                getModel().getConhecimentosTransporte().add(registroE120);
            }
        }
    }

    /**
     * Emits one exit E020 per voided NF-e sequence number, over the inclusive range from
     * getSequenciaInicial to getSequenciaFinal. Every record is added, even when the branch has no
     * entity to act as participant.
     */
    private void geraNotasFiscaisInutilizadas() {
        List<InutilizacaoNfe> inutilizacoes = InutilizacaoNfeCommonRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getId());
        for (Iterator<InutilizacaoNfe> iterator = inutilizacoes.iterator(); iterator.hasNext();) {
            InutilizacaoNfe inutilizacao = iterator.next();
            for (int num = inutilizacao.getSequenciaInicial(); num <= inutilizacao.getSequenciaFinal(); num++) {
                RegistroE020 registroE020 = new RegistroE020();
                registroE020.setTipoOperacao(TipoOperacao.SAIDA);
                registroE020.setTipoEmitente(TipoEmitente.PROPRIO);
                registroE020.setModelo(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
                registroE020.setSituacao(SituacaoDocumento.INUTILIZADA);
                registroE020.setSerie(inutilizacao.getSerie());
                registroE020.setNumeroDocumento(num + "");
                // The CFOP is left blank, and the COP for that blank CFOP goes through
                // getCodigoCop. So the first voided record can add an unknown-CFOP exception, and
                // the cache stops it from repeating.
                registroE020.setCodigoCFOP("");
                registroE020.setCodigoCOP(getCodigoCop(""));
                Long idEntidadeFilial = getModel().getFilial().getIdEntidade();
                // When Util.longNullOuZero reports the branch entity id as missing, the record is
                // still added, but without a participant, and an exception is logged for each
                // voided number.
                if (!Util.longNullOuZero(idEntidadeFilial)) {
                    Registro0150 registro0150 = getGeradorSef().processarEntidade(idEntidadeFilial, false);
                    registroE020.setCodigoParticipante(registro0150.getCodigo());
                } else {
                    getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decryptWithFixedKey(""), RegistroE020.class, XorStringDecoderB.decryptWithFixedKey("")));
                }
                registroE020.setDataDocumento(inutilizacao.getData().toLocalDate());
                // Each voided record gets exactly one E025 partial with the record's CFOP and a
                // zero ICMS rate, so it still carries a partial entry.
                registroE020.getValoresParciais().put("", new RegistroE025(registroE020.getCodigoCFOP(), BigDecimal.ZERO, "", ""));
                getModel().getNotasFiscais().add(registroE020);
            }
        }
    }

    /**
     * Routes each invoice of the period to E020, E050 or E100 by its model. Invoices whose status
     * is null or outside getStatusValidos are not emitted, and an exception is recorded for them
     * instead.
     */
    private void geraNotasFiscais() {
        List<NotaFiscal > notasFiscais = NotaFiscalCommonRN.getInstance().buscaNotasFiscaisParaSef(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getId());
        
        for (Iterator<NotaFiscal> iterator = notasFiscais.iterator(); iterator.hasNext(); ) {
            NotaFiscal notaFiscal = iterator.next();
            StatusNotaFiscal status = notaFiscal.getStatus();
            if (status != null && getStatusValidos().contains(status)) {
                // The model id is read from getSerie, while the series written to records comes
                // from getModelo. This pairing is kept throughout the class.
                String modeloSerie = notaFiscal.getSerie();
                ModeloNotaFiscal modelo = EnumUtils.getPorId(ModeloNotaFiscal.class, modeloSerie);
                // The lists are checked in the order E020, E050, E100. An unknown model (null) or
                // a model found in no list is skipped silently, with no exception.
                if (modelo != null && getModelosE020().contains(modelo)) {
                    geraRegistroE020(notaFiscal, modelo);
                } else if (modelo != null && getModelosE050().contains(modelo)) {
                    geraRegistroE050NotaFiscal(notaFiscal);
                } else if (modelo != null && getModelosE100().contains(modelo)) {
                    geraRegistroE100(notaFiscal, modelo);
                }
            } else {
                // The exception text includes the invoice number and whether it is an entry or an
                // exit.
                getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decryptWithFixedKey(""), RegistroE020.class, XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decryptWithFixedKey("") + (notaFiscal.isNotaEntrada() ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("")));
            }
        }
    }

    /**
     * Builds an E100 for the utility and communication models listed in getModelosE100. The
     * service municipality is always the branch's IBGE code, not the participant's.
     */
    private void geraRegistroE100(NotaFiscal notaFiscal, ModeloNotaFiscal modelo) {
        RegistroE100 registroE100 = new RegistroE100();

        registroE100.setTipoOperacao(notaFiscal.isNotaEntrada() ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA);
        registroE100.setTipoEmitente(notaFiscal.isEmissaoPropria() ? TipoEmitente.PROPRIO : TipoEmitente.TERCEIROS);
        // processarEntidade registers the participant as a 0150 record and returns it. Only its
        // code is kept here.
        registroE100.setCodigoParticipante(getGeradorSef().processarEntidade(notaFiscal.getIdEntidade(), notaFiscal.isTransferencia()).getCodigo());
        registroE100.setCodigoIBGEMunServico(getModel().getCodigoFilialIBGE());
        registroE100.setModelo(modelo);
        // The status is already one of getStatusValidos, and getSituacaoPorStatus maps each of
        // those to a non-null situation.
        registroE100.setSituacao(getSituacaoPorStatus(notaFiscal.getStatus(), notaFiscal.getModelo()));
        registroE100.setSerie(notaFiscal.getModelo());
        registroE100.setNumeroDocumento(notaFiscal.getNumeroNotaFiscal());
        registroE100.setDataEmissao(notaFiscal.getEntradaSaida());
        registroE100.setDataDocumento(notaFiscal.getEmissao());
        // The header COP comes from the CFOP of the invoice's header operation nature, resolved
        // for the invoice's state and direction.
        registroE100.setCodigoCOP(getCodigoCop(buscaCFOPItem(UtilSped.getIdCfopPorNotaFiscal(notaFiscal), notaFiscal.getEstado(), notaFiscal.isNotaEntrada() ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA)));
        registroE100.setValorDocumento(notaFiscal.getValorTotalNota());
        registroE100.setValorOperacaoTributadoIss(notaFiscal.getBaseIss());
        registroE100.setValorBaseIcms(notaFiscal.getBaseIcms());
        registroE100.setValorIcms(notaFiscal.getIcms());
        registroE100.setValorIcmsST(notaFiscal.getIcmsSubstituicao());
        // Generated and custom complementary information are joined with a single space and
        // registered as an observation. The returned code links the record to it.
        registroE100.setCodigoObservacao(getGeradorSef().processarInformacoesComplementares(notaFiscal.getId(), notaFiscal.getInfoCompGerada() + " " + notaFiscal.getInfoCompPersonalizada()));

        // Kit parent items are removed first, so header exempt/other totals and partials are
        // computed over the same item set.
        List<NotaFiscalItem> itens = buscarItensNotaFiscal(notaFiscal.getId());
        // Sets, and does not add to, the header exempt/untaxed and other ICMS values from the
        // items, because an E100 is not an E050.
        buscarValoresICMS(registroE100, itens);
        buscarValoresParciaisE105(notaFiscal, registroE100, itens);
        getModel().getOutrasNotasFiscais().add(registroE100);
    }

    /**
     * Groups items into E105 partials keyed by item CFOP followed by the rate rounded to two
     * places HALF_EVEN. For example, CFOP "5102" with rate 18 or 18.000 gives key "510218.00", and
     * 18.005 also rounds to 18.00 and joins it. A new partial keeps the unrounded rate of the
     * first item that created it.
     */
    private void buscarValoresParciaisE105(NotaFiscal notaFiscal, RegistroE100 registro, List<NotaFiscalItem> itens) {
        for (Iterator<NotaFiscalItem> iterator = itens.iterator(); iterator.hasNext();) {
            NotaFiscalItem item = iterator.next();
            String cfop = buscaCFOPItem(item.getIdCfop(), notaFiscal.getEstado(), registro.getTipoOperacao());
            // The rate must be non-null, because setScale is called on it.
            BigDecimal aliquota = item.getPercentualIcms();
            String chave = cfop + "" + aliquota.setScale(2, RoundingMode.HALF_EVEN);
            RegistroE105 valorParcialE055 = registro.getValoresParciais().get(chave);
            if (valorParcialE055 == null) {
                valorParcialE055 = new RegistroE105(cfop, aliquota, "");
                registro.getValoresParciais().put(chave, valorParcialE055);
            }
            valorParcialE055.somaBaseIcms(item.getBaseIcms());
            valorParcialE055.somaValorContabil(item.getTotal());
            valorParcialE055.somaValorIcms(item.getIcms());
            valorParcialE055.somaValorIcmsST(item.getIcmsSubstituicao());
            // The exempt/untaxed and other amounts use the same CST rules as the header totals, so
            // the partials add up to the header values.
            valorParcialE055.somaValorIsentoNaoTributadoIcms(getValorIcmsIsentoNaoTributado(registro, item));
            valorParcialE055.somaValorOutrasIcms(getValorIcmsOutras(registro, item));
            valorParcialE055.somaValorTributadoIss(item.getBaseIss());
        }
    }

    /**
     * Aggregates point-of-sale operations into E050 consumer-sale records. Operations with the
     * same date, manual series and sale COP share one record. Cancelled operations only raise the
     * cancelled count. Other operations add their net value and per-item ICMS figures to the
     * record and to its per-CFOP E055 partials.
     */
    private void geraNotasFiscaisVendaConsumidorPDV() {
        // Busca as vendas agrupadas por série (O mesmo modelo de nota no mesmo dia)
        String cfopVendas = UtilSped.getCfopECF(false, getModel().getFilial());
        String cfopDevolucao = UtilSped.getCfopECF(true, getModel().getFilial());
        List<Operacao> operacoes = OperacaoCommonRN.getInstance().buscarOperacoesNotaFiscalConsumidorSef(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getCodigo());
        for (Operacao operacao : operacoes) {
            // The same CFOP is used for every operation, so after the first call the cache returns
            // the COP without a scan.
            String codigoCop = getCodigoCop(cfopVendas);
            // The key is the date text followed by the series and the COP, with no separators. An
            // invoice handled by geraRegistroE050NotaFiscal with the same concatenated text lands
            // in this same record.
            String chave = operacao.getData() + operacao.getManualSerie() + codigoCop;
            RegistroE050 notaFiscalVendaConsumidor = getModel().getNotasFiscaisConsumidor().get(chave);
            if (notaFiscalVendaConsumidor == null) {
                notaFiscalVendaConsumidor = new RegistroE050();
                notaFiscalVendaConsumidor.setSerie(operacao.getManualSerie());
                notaFiscalVendaConsumidor.setSubserie(operacao.getManualSubSerie());
                notaFiscalVendaConsumidor.setCodigoCOP(codigoCop);
                notaFiscalVendaConsumidor.setDataDocumento(operacao.getData());
                notaFiscalVendaConsumidor.setTipoOperacao(TipoOperacao.SAIDA);
                notaFiscalVendaConsumidor.setModelo(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR);
                getModel().getNotasFiscaisConsumidor().put(chave, notaFiscalVendaConsumidor);
            }
            Integer numeroPedido;
            try {
                // A null or non-numeric manual order makes Integer.valueOf throw
                // NumberFormatException, and the number falls back to 1. For example, "A12"
                // becomes 1.
                numeroPedido = Integer.valueOf(operacao.getManualOrdem());
            } catch (NumberFormatException e) {
                numeroPedido = 1;
            }
            // Both the initial and the final number receive this operation's number. RegistroE050
            // alone decides how successive calls form the range.
            notaFiscalVendaConsumidor.setNumeroInicial(numeroPedido);
            notaFiscalVendaConsumidor.setNumeroFinal(numeroPedido);
            // Cancelled operations add nothing to the values or the partials.
            if (operacao.isCancelado()) {
                notaFiscalVendaConsumidor.setQuantidadeCancelada( notaFiscalVendaConsumidor.getQuantidadeCancelada() + 1);
            } else {
                notaFiscalVendaConsumidor.somaValorDocumento(operacao.getValorLiquido());
                
                
                // These four running sums cover the non-cancelled items of this operation only.
                // They are added to the record after the item loop.
                BigDecimal somaBaseICMS = BigDecimal.ZERO;
                BigDecimal somaValorICMS = BigDecimal.ZERO;
                BigDecimal somaISentoNaoTributado = BigDecimal.ZERO;
                BigDecimal somaOutras = BigDecimal.ZERO;
                List<Item> itens = ItemCommonRN.getInstance().buscarListaPorIdOperacao(operacao.getId());
                for (Iterator<Item> iterator2 = itens.iterator(); iterator2.hasNext();) {
                    Item item = iterator2.next();
                    // apenas item não cancelado
                    if (!item.isCancelado()) {
                        BigDecimal baseICMS = BigDecimal.ZERO;
                        BigDecimal aliquota = BigDecimal.ZERO;
                        // The first character of the item's tax code selects the branch below. The
                        // code must be non-empty; on the taxed branch it must also have at least
                        // five characters for the rate slice.
                        String tributacao = item.getTributacao().substring(0, 1);
                        BigDecimal valorICMS = BigDecimal.ZERO;
                        BigDecimal valorIsentoNaoTributado = BigDecimal.ZERO;
                        BigDecimal valorOutras = BigDecimal.ZERO;
                        String cfop = cfopVendas;
                        if (tributacao.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                            baseICMS = baseICMS.add(item.getPrecoLiquido());
                            // The four characters after the first are parsed as a number and
                            // divided by Util.CEM to give the rate. The same constant then scales
                            // price times rate into the ICMS value, rounded to two places
                            // HALF_EVEN.
                            aliquota = new BigDecimal(item.getTributacao().substring(1, 5)).divide(Util.CEM);
                            valorICMS = valorICMS.add(item.getPrecoLiquido().multiply(aliquota).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
                        } else if (tributacao.equals(XorStringDecoderB.decryptWithFixedKey("")) || tributacao.equals("")) {
                            // Exempt and untaxed codes put the whole net price into the
                            // exempt/untaxed bucket, with no base and a zero rate.
                            valorIsentoNaoTributado = item.getPrecoLiquido();
                        } else if (tributacao.equals("")) {
                            // This code moves the item onto the return CFOP and counts its price
                            // as other. Its partial is then keyed by that CFOP, while the record
                            // stays under the sale COP.
                            cfop = cfopDevolucao;
                            valorOutras = item.getPrecoLiquido();
                        } else {
                            // Any unrecognised code counts the full net price as other, so no item
                            // value is left out of the buckets.
                            valorOutras = item.getPrecoLiquido();
                        }
                        // Each item feeds a partial keyed by its CFOP and rate, whichever branch
                        // was chosen, with the net price as the accounting value.
                        buscarValoresParciaisE055(notaFiscalVendaConsumidor, cfop, aliquota, baseICMS, item.getPrecoLiquido(), valorICMS, valorIsentoNaoTributado, valorOutras);
                        somaBaseICMS = somaBaseICMS.add(baseICMS);
                        somaValorICMS = somaValorICMS.add(valorICMS);
                        somaISentoNaoTributado = somaISentoNaoTributado.add(valorIsentoNaoTributado);
                        somaOutras = somaOutras.add(valorOutras);
                    }
                } 
                // Header values are added, not set, because the record can already hold sums from
                // earlier operations or invoices with the same key.
                notaFiscalVendaConsumidor.somaValorIsentoNaoTributadoIcms(somaISentoNaoTributado);
                notaFiscalVendaConsumidor.somaValorOutrasIcms(somaOutras);
                notaFiscalVendaConsumidor.somaValorBaseIcms(somaBaseICMS);
                notaFiscalVendaConsumidor.somaValorIcms(somaValorICMS);
            }
        }
    }

    /**
     * Builds and runs one query for the branch's authorized NFC-e sales in the period, then emits
     * E020 records through processarNfce. A row can carry two documents: its own NFC-e and a
     * collector NFC-e. The second is handled only when the collector number or key is present.
     */
    private void gerarNFCes() {
        // This subquery is added as a column of the main query. It is correlated to the outer row
        // by the external-reference condition, ordered, and cut to one row so that it yields a
        // single value.
        USelect selectIp = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        selectIp.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectIp.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectIp.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
        selectIp.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        selectIp.setLimit(1);

        selectIp.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(selectIp));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));

        // The filters are the branch id, a yes flag, the date range with both ends inclusive, the
        // NFC-e model, and the operation types sale, pre-sale discharge and loyalty-card
        // redemption.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, getModel().getFilial().getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA.getId(),
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.DESCARGA_PREVENDAS.getId(),
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));

        Sql sql = new Sql(select);
        // The result is read row by row. processarNfce reads further columns from the current row,
        // so it must run before sql.next moves on.
        sql.executaQuery();

        while (sql.next()) {
            String numeroDocumento = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String chaveAcesso = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String serie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // A status id that matches no StatusNfce gives null, which processarNfce treats as
            // REJEITADA.
            StatusNfce statusAutorizacao = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));

            processarNfce(sql, numeroDocumento, serie, chaveAcesso, statusAutorizacao);

            // NFC-e do coletor, quando houver
            String serieColetor = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String numeroDocumentoColetor = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String chaveColetor = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            StatusNfce statusAutorizacaoColetor = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // The collector document is skipped only when both its number and its key are null or
            // empty. Either one alone is enough to process it.
            boolean processaNFCeColetor = !(Util.stringNullOrEmpty(numeroDocumentoColetor) && Util.stringNullOrEmpty(chaveColetor));
            StatusNfce.NUMERACAO_INUTILIZADA.equals(statusAutorizacaoColetor);

            if (processaNFCeColetor) {
                // The collector document reuses the row's entity id, date, CFOP and value columns,
                // which processarNfce reads again from the same row.
                processarNfce(sql, numeroDocumentoColetor, serieColetor, chaveColetor, statusAutorizacaoColetor);
            }
        }
        sql.close();
    }

    /**
     * Turns one NFC-e from the current row into an E020. Documents with the same number, date,
     * series and COP are merged into one record. Statuses that fail isValidaSef are logged and
     * skipped. Cancelled documents get a zero partial, and all others add their value and item
     * figures.
     */
    private void processarNfce(Sql sql, String numeroDocumento, String serie, String chaveAcesso, StatusNfce statusAutorizacao) {
        Long idEntidade = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
        LocalDate data = sql.getDate("");
        String codigoCop = getCodigoCop(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        String chaveNFCe = numeroDocumento + data + serie + codigoCop;
        // A missing status is treated as rejected, so the document then passes or fails
        // isValidaSef like any rejected one.
        if (statusAutorizacao == null) {
            statusAutorizacao = StatusNfce.REJEITADA;
        }

        // The exception names the document number and the status description, and nothing is added
        // to the model for this document.
        if (!statusAutorizacao.isValidaSef()) {
            String descricao = XorStringDecoderB.decryptWithFixedKey("") + numeroDocumento + XorStringDecoderB.decryptWithFixedKey("") + statusAutorizacao.getDescricao() + XorStringDecoderB.decryptWithFixedKey("");
            getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decryptWithFixedKey(""), RegistroE020.class, descricao));
            return;
        }
        // An existing record with the same key is reused, and the values below are added to it
        // again.
        RegistroE020 registroE020 = getModel().getNfces().get(chaveNFCe);
        if (registroE020 == null) {
            registroE020 = new RegistroE020();
            registroE020.setSerie(serie);
            registroE020.setCodigoCOP(codigoCop);
            registroE020.setDataDocumento(data);
            registroE020.setTipoOperacao(TipoOperacao.SAIDA);
            registroE020.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
            registroE020.setTipoEmitente(TipoEmitente.PROPRIO);
            registroE020.setChaveAcesso(chaveAcesso);
            registroE020.setNumeroDocumento( numeroDocumento );
            // The situation comes from the NFC-e mapping in getSituacaoNFCEPorStatus, not from the
            // invoice mapping.
            registroE020.setSituacao(getSituacaoNFCEPorStatus(statusAutorizacao, XorStringDecoderB.decryptWithFixedKey("")));
            registroE020.setCodigoParticipante("");
            
            // One 0450 observation is kept per series and NFC-e model. It is created on first use
            // and shared by every NFC-e of that series, and its code becomes the record's
            // observation code.
            String codigoChaveBloco0450 = serie + "" + ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId();
            
            Registro0450 registro0450 = getModel().getRegistros0450().get(codigoChaveBloco0450);
            if (registro0450 == null) {
                registro0450 = new Registro0450( codigoChaveBloco0450, XorStringDecoderB.decryptWithFixedKey("") + serie);
                getModel().getRegistros0450().put( codigoChaveBloco0450, registro0450 );
            }
            
            registroE020.setCodigoObservacao(codigoChaveBloco0450);

            getModel().getNfces().put(chaveNFCe, registroE020);
        }
        
        // A cancelled NFC-e gets a single all-zero partial, and no document value or item figures
        // are added.
        if( statusAutorizacao.isCanceladaSef() ){
            buscarValoresParciaisE025NFCe(registroE020, "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        } else {
            registroE020.somaValorDocumento( sql.getBigDecimal( XorStringDecoderB.decryptWithFixedKey(""))) ;

            // Items are fetched by the entity id read from the row, and their sums are added to
            // the record.
            gerarItensNFCe(idEntidade, registroE020);
        }
    }

    /**
     * Reads the items of one NFC-e by entity id. Rows with a yes flag are excluded, and only items
     * without a kit or kit components are kept, so kit parents are left out. Each item's ICMS is
     * classed as other or exempt/untaxed, its partial is updated, and the totals are added to the
     * record.
     */
    private void gerarItensNFCe(Long idEntidade, RegistroE020 registroE020) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add( new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add( new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") ));
        select.add( new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") ));
        
        select.add( new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue() ));
        select.add( new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEntidade ));
        select.add( new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId() ));

        BigDecimal valorNormalICMS = BigDecimal.ZERO;
        BigDecimal valorBaseICMS = BigDecimal.ZERO;
        BigDecimal valorIcmsOutras = BigDecimal.ZERO;
        BigDecimal valorIcmsIsentoNaoTributado = BigDecimal.ZERO;

        // The query runs once per NFC-e, so a period with many documents runs many item queries.
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            String situacaoTributaria = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String situacaoTributariaCsosn = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String tipoTributacao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal percentualReducaoIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal totalTributavel = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal baseIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal aliquotaIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            String cfop = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

            // The string-based overloads apply the same CST rules as for invoice items, using the
            // CSTs, tax type and amounts read from the row.
            BigDecimal valorICMSOutras = getValorIcmsOutras(registroE020, situacaoTributaria, situacaoTributariaCsosn, tipoTributacao, valorIcms, valorTotal);
            BigDecimal valorICMSIsentoNaoTributado = getValorIcmsIsentoNaoTributado(registroE020, situacaoTributaria, situacaoTributariaCsosn, tipoTributacao, valorTotal, percentualReducaoIcms, totalTributavel, valorIcms);
            valorIcmsOutras = valorIcmsOutras.add(valorICMSOutras);
            valorIcmsIsentoNaoTributado = valorIcmsIsentoNaoTributado.add(valorICMSIsentoNaoTributado);
            valorNormalICMS = valorNormalICMS.add(valorIcms);
            valorBaseICMS = valorBaseICMS.add(baseIcms);
            // Each item updates the partial keyed by its CFOP and its ICMS rate rounded to two
            // places.
            buscarValoresParciaisE025NFCe(registroE020, cfop, aliquotaIcms, baseIcms, valorTotal, valorIcms, valorICMSIsentoNaoTributado, valorICMSOutras);
        }
        sql.close();

        // The totals are added rather than set, because a merged record can receive items from
        // more than one NFC-e.
        registroE020.somaValorIsentoNaoTributadoIcms(valorIcmsIsentoNaoTributado);
        registroE020.somaValorOutrasIcms(valorIcmsOutras);
        registroE020.somaValorBaseIcms(valorBaseICMS);
        registroE020.somaValorIcms(valorNormalICMS);
    }

    /**
     * Folds an invoice of the consumer-sale model into the shared E050 map. Its key is the
     * emission date, the series (taken from getModelo) and the COP of the header CFOP. Cancelled
     * invoices only raise the cancelled count. Other invoices add their header totals, their
     * exempt/other sums and their per-CFOP partials.
     */
    private void geraRegistroE050NotaFiscal(NotaFiscal notaFiscal) {
        String cfop = buscaCFOPItem(UtilSped.getIdCfopPorNotaFiscal(notaFiscal), notaFiscal.getEstado(), notaFiscal.isNotaEntrada() ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA);
        String codigoCop = getCodigoCop(cfop);
        String chave = notaFiscal.getEmissao() + notaFiscal.getModelo() + codigoCop;
        RegistroE050 notaFiscalConsumidor = getModel().getNotasFiscaisConsumidor().get(chave);
        if (notaFiscalConsumidor == null) {
            notaFiscalConsumidor = new RegistroE050();
            notaFiscalConsumidor.setSerie(notaFiscal.getModelo());
            notaFiscalConsumidor.setCodigoCOP(codigoCop);
            notaFiscalConsumidor.setDataDocumento(notaFiscal.getEmissao());
            notaFiscalConsumidor.setTipoOperacao(notaFiscal.isNotaEntrada() ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA);
            notaFiscalConsumidor.setModelo(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR);
            getModel().getNotasFiscaisConsumidor().put(chave, notaFiscalConsumidor);
        }
        Integer numeroPedido;
        try {
            // A null or non-numeric invoice number gives 1, the same fallback the point-of-sale
            // pass uses.
            numeroPedido = Integer.valueOf(notaFiscal.getNumeroNotaFiscal());
        } catch (NumberFormatException e) {
            numeroPedido = 1;
        }
        notaFiscalConsumidor.setNumeroInicial(numeroPedido);
        notaFiscalConsumidor.setNumeroFinal(numeroPedido);

        // The status is known to be non-null here, because geraNotasFiscais only routes statuses
        // found in getStatusValidos.
        if (notaFiscal.getStatus().equals(StatusNotaFiscal.CANCELADA)) {
            notaFiscalConsumidor.setQuantidadeCancelada(notaFiscalConsumidor.getQuantidadeCancelada() + 1);
        } else {
            // Header value, base and ICMS come straight from the invoice. Only the exempt and
            // other amounts are derived from the items.
            notaFiscalConsumidor.somaValorDocumento(notaFiscal.getValorTotalNota());
            notaFiscalConsumidor.somaValorBaseIcms(notaFiscal.getBaseIcms());
            notaFiscalConsumidor.somaValorIcms(notaFiscal.getIcms());

            List<NotaFiscalItem> itens = buscarItensNotaFiscal(notaFiscal.getId());
            // For an E050 this adds to the record, so several invoices under one key accumulate.
            buscarValoresICMS(notaFiscalConsumidor, itens);

            buscarValoresParciaisE055(notaFiscal, notaFiscalConsumidor, itens);
        }
    }

    /**
     * Resolves each item's CFOP for the invoice's state and the record's direction, then delegates
     * to the shared E055 accumulator with the item's figures and its classified exempt and other
     * amounts.
     */
    private void buscarValoresParciaisE055(NotaFiscal notaFiscal, RegistroE050 registro, List<NotaFiscalItem> itens) {
        for (Iterator<NotaFiscalItem> iterator = itens.iterator(); iterator.hasNext();) {
            NotaFiscalItem item = iterator.next();
            String cfop = buscaCFOPItem(item.getIdCfop(), notaFiscal.getEstado(), registro.getTipoOperacao());
            BigDecimal aliquota = item.getPercentualIcms();
            buscarValoresParciaisE055(registro, cfop, aliquota, item.getBaseIcms(), item.getTotal(), item.getIcms(), getValorIcmsIsentoNaoTributado(registro, item), getValorIcmsOutras(registro, item));
        }
    }

    /**
     * Finds or creates the E055 partial keyed by CFOP plus the rate at two places HALF_EVEN, then
     * adds the figures. For example, CFOP "5405" and rate 0 give key "54050.00". The rate must be
     * non-null.
     */
    private void buscarValoresParciaisE055(RegistroE050 registro,  String cfop, BigDecimal aliquotaIcms, BigDecimal baseIcms, BigDecimal total, BigDecimal icms, BigDecimal isentoNaoTributado, BigDecimal outras) {
        String chave = cfop + "" + aliquotaIcms.setScale(2, RoundingMode.HALF_EVEN);
        RegistroE055 valorParcialE055 = registro.getValoresParciais().get(chave);
        if (valorParcialE055 == null) {
            valorParcialE055 = new RegistroE055(cfop, aliquotaIcms, "");
            registro.getValoresParciais().put(chave, valorParcialE055);
        }
        valorParcialE055.somaBaseIcms(baseIcms);
        valorParcialE055.somaValorContabil(total);
        valorParcialE055.somaValorIcms(icms);
        valorParcialE055.somaValorIsentoNaoTributadoIcms(isentoNaoTributado);
        valorParcialE055.somaValorOutrasIcms(outras);
    }

    /**
     * The NFC-e counterpart of the E055 accumulator, using the same key format. A partial created
     * here has its ICMS-ST and IPI fields set to null, while E025 partials built for invoices keep
     * them.
     */
    private void buscarValoresParciaisE025NFCe(RegistroE020 registro, String cfop, BigDecimal aliquotaIcmsConsumidor, BigDecimal baseIcms, BigDecimal valorTotalProduto, BigDecimal aliquotaIcmsProduto, BigDecimal isentoNaoTributado, BigDecimal outras) {
        String chave = cfop + "" + aliquotaIcmsConsumidor.setScale(2, RoundingMode.HALF_EVEN);
        RegistroE025 valorParcialE025 = registro.getValoresParciais().get(chave);
        if (valorParcialE025 == null) {
            valorParcialE025 = new RegistroE025(cfop, aliquotaIcmsConsumidor, "", "");
            registro.getValoresParciais().put(chave, valorParcialE025);
            valorParcialE025.setValorBaseIcmsST(null);
            valorParcialE025.setValorIcmsST(null);
            valorParcialE025.setValorBaseIpi(null);
            valorParcialE025.setValorIpi(null);
            valorParcialE025.setValorIsentoNaoTributadoIpi(null);
            valorParcialE025.setValorOutrasIpi(null);
        }
        valorParcialE025.somaBaseIcms(baseIcms);
        valorParcialE025.somaValorContabil(valorTotalProduto);
        valorParcialE025.somaValorIcms(aliquotaIcmsProduto);
        valorParcialE025.somaValorIsentoNaoTributadoIcms(isentoNaoTributado);
        valorParcialE025.somaValorOutrasIcms(outras);
    }

    /**
     * Builds an E020 for the invoice models in getModelosE020. When the situation says values
     * count, the header amounts, the exempt/other ICMS sums and the IPI sums are filled. Partials
     * are generated in every case, but with zeros when values do not count.
     */
    private void geraRegistroE020(NotaFiscal notaFiscal, ModeloNotaFiscal modelo) {
        RegistroE020 registroE020 = new RegistroE020();
        registroE020.setTipoOperacao(notaFiscal.isNotaEntrada() ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA);
        // Unlike the E100 path, which uses isEmissaoPropria, the emitter type here comes from the
        // emission type.
        registroE020.setTipoEmitente(notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA) ? TipoEmitente.PROPRIO : TipoEmitente.TERCEIROS);
        registroE020.setCodigoParticipante(getGeradorSef().processarEntidade(notaFiscal.getIdEntidade(), notaFiscal.isTransferencia()).getCodigo());
        registroE020.setModelo(modelo);
        registroE020.setSituacao(getSituacaoPorStatus(notaFiscal.getStatus(), notaFiscal.getModelo()));
        registroE020.setSerie(notaFiscal.getModelo());
        registroE020.setNumeroDocumento(notaFiscal.getNumeroNotaFiscal());
        registroE020.setChaveAcesso(notaFiscal.getChaveNfe());
        // The entry/exit date is filled only for entry invoices, and exit invoices leave it null.
        registroE020.setDataEmissao(notaFiscal.isNotaEntrada() ? notaFiscal.getEntradaSaida() : null);  // somente se for nota de entrada
        registroE020.setDataDocumento(notaFiscal.getEmissao());
        // The header CFOP is registered as a 0400 record. Its id becomes the CFOP and its code the
        // COP.
        Registro0400 registro0400 = buscaCFOPCabecalhoNota(UtilSped.getIdCfopPorNotaFiscal(notaFiscal), notaFiscal.getEstado(), registroE020.getTipoOperacao());
        registroE020.setCodigoCFOP(registro0400.getId());
        registroE020.setCodigoCOP(registro0400.getCodigo());
        List<NotaFiscalItem> itens = buscarItensNotaFiscal(notaFiscal.getId());

        // A null situation also counts values. Through geraNotasFiscais the situation is never
        // null, so the decision rests on isConsiderarValores.
        boolean considerarValores = registroE020.getSituacao() == null || registroE020.getSituacao().isConsiderarValores();
        if (considerarValores) {
            registroE020.setTipoPagamento(buscaTipoPagamento(notaFiscal));
            registroE020.setValorDocumento(notaFiscal.getValorTotalNota());
            registroE020.setValorOperacaoTributadoIss(notaFiscal.getBaseIss());
            registroE020.setValorBaseIcms(notaFiscal.getBaseIcms());
            registroE020.setValorIcms(notaFiscal.getIcms());
            registroE020.setValorIcmsST(notaFiscal.getIcmsSubstituicao());

            // ICMS-ST on entry and the advance payment are always zero here, and ICMS-ST on exit
            // is filled only for exit invoices.
            registroE020.setValorIcmsSTEntrada(BigDecimal.ZERO);
            registroE020.setValorIcmsSTSaida(notaFiscal.isNotaSaida() ? notaFiscal.getIcmsSubstituicao() : BigDecimal.ZERO);
            registroE020.setValorIcmsAntecipacao(BigDecimal.ZERO);
            // IPI is written only when the branch's SEF parameters say its operations are subject
            // to IPI.
            if (getModel().getFilial().getParametroSef().isOperacaoSujeitaIpi()) {
                registroE020.setValorIpi(notaFiscal.getIpi());
            }
            registroE020.setCodigoObservacao(getGeradorSef().processarInformacoesComplementares(notaFiscal.getId(), notaFiscal.getInfoCompGerada() + " " + notaFiscal.getInfoCompPersonalizada()));

            buscarValoresICMS(registroE020, itens);
            // The rural producer model never gets IPI totals, whatever the branch parameter says.
            if (!ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL.equals(modelo)) {
                buscarValoresIPI(registroE020, itens);
            }
        }

        buscarValoresParciaisE025(notaFiscal, registroE020, itens, considerarValores, modelo);
        getModel().getNotasFiscais().add(registroE020);
    }

    /**
     * Gera os valores parciais do documento E025
     *
     * @param notaFiscal Nota
     * @param registro documento
     * @param itens itens da nota
     * @param considerarValores indicador se deve considerar os valores dos itens, ou gerar zeros
     * @param modelo modelo da nota
     */
    private void buscarValoresParciaisE025(NotaFiscal notaFiscal, RegistroE020 registro, List<NotaFiscalItem> itens, boolean considerarValores, ModeloNotaFiscal modelo) {
        // When values count, each item goes to the partial for its CFOP and own rate. Otherwise
        // the rate is zero at the data dictionary's scale, so all items with the same CFOP fall
        // into one zero partial keyed CFOP plus "0.00".
        for (NotaFiscalItem item : itens) {
            String cfop = buscaCFOPItem(item.getIdCfop(), notaFiscal.getEstado(), registro.getTipoOperacao());
            BigDecimal aliquota = considerarValores ? item.getPercentualIcms() : BigDecimal.ZERO.setScale(getCasasDecimaisAliquotaIcms(), RoundingMode.HALF_EVEN);
            String chave = cfop + "" + aliquota.setScale(2, RoundingMode.HALF_EVEN);
            RegistroE025 valorParcialE025 = registro.getValoresParciais().get(chave);
            if (valorParcialE025 == null) {
                valorParcialE025 = new RegistroE025(cfop, aliquota, "", "");
                registro.getValoresParciais().put(chave, valorParcialE025);
            }
            if (considerarValores) {
                valorParcialE025.somaBaseIcms(item.getBaseIcms());
                valorParcialE025.somaValorBaseIcmsST(item.getBaseIcmsSubstituicao());
                valorParcialE025.somaValorContabil(item.getTotal());
                valorParcialE025.somaValorIcms(item.getIcms());
                valorParcialE025.somaValorIcmsST(item.getIcmsSubstituicao());
                valorParcialE025.somaValorIsentoNaoTributadoIcms(getValorIcmsIsentoNaoTributado(registro, item));
                valorParcialE025.somaValorOutrasIcms(getValorIcmsOutras(registro, item));
                valorParcialE025.somaValorTributadoIss(item.getBaseIss());
                // IPI partial figures follow the same two conditions as the header: not the rural
                // producer model, and the branch is subject to IPI.
                if (!ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL.equals(modelo) && getModel().getFilial().getParametroSef().isOperacaoSujeitaIpi()) {
                    valorParcialE025.somaValorIpi(item.getIpi());
                    valorParcialE025.somaValorOutrasIpi(getValorIpiOutras(item));
                    valorParcialE025.somaValorBaseIpi(item.getBaseIpi());
                    valorParcialE025.somaValorIsentoNaoTributadoIpi(getValorIpiIsentoNaoTributado(item));
                }
            }
        }
    }

    /**
     * Sums the exempt/untaxed and other ICMS amounts over all items. An E050 adds them to what
     * earlier invoices under the same key contributed, while every other record type has them
     * replaced.
     */
    private void buscarValoresICMS(RegistroSefDocumentoFiscal registro, List<NotaFiscalItem> itens) {
        BigDecimal valorICMSOutras = BigDecimal.ZERO;
        BigDecimal valorICMSIsentoNaoTributado = BigDecimal.ZERO;
        for (NotaFiscalItem item : itens) {
            valorICMSOutras = valorICMSOutras.add(getValorIcmsOutras(registro, item));
            valorICMSIsentoNaoTributado = valorICMSIsentoNaoTributado.add(getValorIcmsIsentoNaoTributado(registro, item));
        }
        if (registro instanceof RegistroE050) {
            ((RegistroE050) registro).somaValorIsentoNaoTributadoIcms(valorICMSIsentoNaoTributado);
            ((RegistroE050) registro).somaValorOutrasIcms(valorICMSOutras);
        } else {
            registro.setValorIsentoNaoTributadoIcms(valorICMSIsentoNaoTributado);
            registro.setValorOutrasIcms(valorICMSOutras);
        }
    }

    /**
     * Unpacks the item fields into the string-based overload, passing total, reduction percentage,
     * taxable total and ICMS.
     */
    private BigDecimal getValorIcmsIsentoNaoTributado(RegistroSefDocumentoFiscal registro, NotaFiscalItem item) {
        return getValorIcmsIsentoNaoTributado(registro, item.getSituacaotributaria(), item.getSituacaotributariaSN(), item.getTipo(), item.getTotal(), item.getPercentualReducaoIcms(), item.getTotalTributavel(), item.getIcms());
    }

    /**
     * Returns the exempt/untaxed ICMS amount for one item. Presumed and real profit branches, and
     * any item whose Simples CST does not resolve, use the regular CST table. All other cases use
     * the Simples table. A CST longer than two characters keeps its second and third characters,
     * so "040" becomes "40". Unmatched cases return zero.
     */
    private BigDecimal getValorIcmsIsentoNaoTributado(RegistroSefDocumentoFiscal registro, String cst, String cstSn, String tipo, BigDecimal total, BigDecimal percentualReducaoIcms, BigDecimal totalTributavel, BigDecimal icms) {
        if (cst.length() > 2) {
            cst = cst.substring(1, 3);
        }
        CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, cst);
        CstSNICMS cstsn = EnumUtils.getPorId(CstSNICMS.class, cstSn);

        if (TipoEnquadramentoFilial.LUCROPRESUMIDO.equals(getEnquadramentoEmpresa()) || TipoEnquadramentoFilial.LUCROREAL.equals(getEnquadramentoEmpresa()) || cstsn == null) {
            // An unrecognised regular CST is reported only when a record is given and the type
            // matches a fixed value. In that case the result is zero.
            if (registro != null && cstICMS == null && tipo.equals("")) { 
                getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decryptWithFixedKey(""), RegistroE020.class, XorStringDecoderB.decryptWithFixedKey("") + registro.descricaoNotaFiscal()));
            }
            if (cstICMS != null) {
                if (cstICMS.equals(CstICMS.ISENTO_COM_SUBSTITUICAO_TRIBUTARIA) || cstICMS.equals(CstICMS.ISENTA) || cstICMS.equals(CstICMS.NAO_TRIBUTADO)) {
                    // Exempt, untaxed, and exempt-with-ST CSTs return the whole item total.
                    return total;
                } else if (cstICMS.equals(CstICMS.REDUCAO_BASE_CALCULO) || cstICMS.equals(CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA) || (cstICMS.equals(CstICMS.OUTROS) && percentualReducaoIcms.compareTo(BigDecimal.ZERO) > 0)) {
                    if (percentualReducaoIcms.compareTo(BigDecimal.ZERO) > 0) {
                        return Util.valorDesconto(totalTributavel, percentualReducaoIcms, 2);
                    }
                }
            }
        } else {
            if (cstsn.equals(CstSNICMS.ISENTO_ICMS_SIMPLES_FAIXA_RECEITA_BRUTA) || cstsn.equals(CstSNICMS.ISENTO_ICMS_SIMPLES_FAIXA_RECEITA_BRUTA_COM_SUBSTITUICAO_TRIBUTARIA) || cstsn.equals(CstSNICMS.NAO_TRIBUTADO_SIMPLES)) {
                return total;
            } else if (cstsn.equals(CstSNICMS.OUTROS) && icms.compareTo(BigDecimal.ZERO) > 0 && percentualReducaoIcms.compareTo(BigDecimal.ZERO) > 0) {
                return Util.valorDesconto(totalTributavel, percentualReducaoIcms, 2);
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Unpacks the item fields into the string-based overload, passing ICMS and total.
     */
    private BigDecimal getValorIcmsOutras(RegistroSefDocumentoFiscal registro, NotaFiscalItem item) {
        return getValorIcmsOutras(registro, item.getSituacaotributaria(), item.getSituacaotributariaSN(), item.getTipo(), item.getIcms(), item.getTotal());
    }

    /**
     * Returns the item total as other ICMS for OUTROS with zero ICMS and for ST, deferral or
     * suspension CSTs under the regular table. Under the Simples table it does so for the listed
     * taxed, immune, prior-ST and zero-ICMS OUTROS codes. The regime choice and the CST trimming
     * are the same as in the exempt/untaxed method. Anything else returns zero.
     */
    private BigDecimal getValorIcmsOutras(RegistroSefDocumentoFiscal registro, String cst, String cstSn, String tipo, BigDecimal icms, BigDecimal total) {
        if (cst.length() > 2) {
            cst = cst.substring(1, 3);
        }
        CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, cst);
        CstSNICMS cstsn = EnumUtils.getPorId(CstSNICMS.class, cstSn);

        if (TipoEnquadramentoFilial.LUCROPRESUMIDO.equals(getEnquadramentoEmpresa()) || TipoEnquadramentoFilial.LUCROREAL.equals(getEnquadramentoEmpresa()) || cstsn == null) {
            if (registro != null && cstICMS == null && tipo.equals("")) { 
                getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decryptWithFixedKey(""), RegistroE020.class, XorStringDecoderB.decryptWithFixedKey("") + registro.descricaoNotaFiscal()));
            }
            if (cstICMS != null) {
                // OUTROS counts as other only when ICMS is zero. With ICMS present it can be
                // counted as exempt instead, when a reduction applies.
                if ((cstICMS.equals(CstICMS.OUTROS) && icms.compareTo(BigDecimal.ZERO) == 0) || cstICMS.equals(CstICMS.SUBSTITUICAO_TRIBUTARIA) || cstICMS.equals(CstICMS.DIFERIMENTO) || cstICMS.equals(CstICMS.SUSPENSAO)) {
                    return total;
                }
            }
        } else {
            if (cstsn.equals(CstSNICMS.TRIBUTADO_COM_PERMISSAO_CREDITO) || cstsn.equals(CstSNICMS.TRIBUTADO_SEM_PERMISSAO_CREDITO) || cstsn.equals(CstSNICMS.TRIBUTADO_SIMPLES_COM_PERMISSAO_CREDITO_COM_SUBSTITUICAO_TRIBUTARIA) || cstsn.equals(CstSNICMS.TRIBUTADO_SIMPLES_SEM_PERMISSAO_CREDITO_COM_SUBSTITUICAO_TRIBUTARIA) || cstsn.equals(CstSNICMS.IMUNE) || cstsn.equals(CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA) || (cstsn.equals(CstSNICMS.OUTROS) && icms.compareTo(BigDecimal.ZERO) == 0)) {
                return total;
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Sums the IPI base, exempt/untaxed and other amounts over the items. They are computed in
     * every case but written to the record only when the branch is subject to IPI.
     */
    private void buscarValoresIPI(RegistroSefDocumentoFiscal registro, List<NotaFiscalItem> itens) {
        BigDecimal valorBaseIpi = BigDecimal.ZERO;
        BigDecimal valorOutrasIpi = BigDecimal.ZERO;
        BigDecimal valorIsentoNaoTributadoIpi = BigDecimal.ZERO;
        for (NotaFiscalItem item : itens) {
            valorBaseIpi = valorBaseIpi.add(item.getBaseIpi());
            valorIsentoNaoTributadoIpi = valorIsentoNaoTributadoIpi.add(getValorIpiIsentoNaoTributado(item));
            valorOutrasIpi = valorOutrasIpi.add(getValorIpiOutras(item));
        }
        if (getModel().getFilial().getParametroSef().isOperacaoSujeitaIpi()) {
            registro.setValorBaseIpi(valorBaseIpi);
            registro.setValorOutrasIpi(valorOutrasIpi);
            registro.setValorIsentoNaoTributadoIpi(valorIsentoNaoTributadoIpi);
        }
    }

    /**
     * An item with zero IPI and one of the four exempt or untaxed IPI CSTs counts its whole total
     * here. Its IPI must be non-null.
     */
    private BigDecimal getValorIpiIsentoNaoTributado(NotaFiscalItem item) {
        if (item.getIpi().compareTo(BigDecimal.ZERO) == 0 && isIpiIsentoNaoTributado(item.getSituacaoTributariaIPI())) {
            return item.getTotal();
        }
        return BigDecimal.ZERO;
    }

    /**
     * The complement of the previous rule: with zero IPI, every item that is not exempt or
     * untaxed, including one with a null CST, counts as other. Each zero-IPI item therefore lands
     * in exactly one of the two buckets, and an item with IPI in neither.
     */
    private BigDecimal getValorIpiOutras(NotaFiscalItem item) {
        if (item.getIpi().compareTo(BigDecimal.ZERO) == 0 && !isIpiIsentoNaoTributado(item.getSituacaoTributariaIPI())) {
            return item.getTotal();
        }
        return BigDecimal.ZERO;
    }

    /**
     * True only for the entry and exit exempt or untaxed IPI CSTs. A null CST gives false.
     */
    private boolean isIpiIsentoNaoTributado(CstIPI cstIPI) {
        if (CstIPI.ENTRADA_ISENTA.equals(cstIPI) || CstIPI.ENTRADA_NAO_TRIBUTADA.equals(cstIPI) || CstIPI.SAIDA_ISENTA.equals(cstIPI) || CstIPI.SAIDA_NAO_TRIBUTADA.equals(cstIPI)) {
            return true;
        }
        return false;
    }

    /**
     * Only invoices whose series is a service series get a payment type. A positive deferred
     * amount wins over a positive cash amount: for example, 50 deferred and 30 cash gives A_PRAZO.
     * Both zero gives NAO_ONEROSA. The deferred and cash amounts must be non-null.
     */
    private TipoPagamento buscaTipoPagamento(NotaFiscal notaFiscal) {
        if (isNotaServicoSaida(notaFiscal.getIdSerie())) {
            if (notaFiscal.getAPrazo().compareTo(BigDecimal.ZERO) > 0) {
                return TipoPagamento.A_PRAZO;
            } else if (notaFiscal.getAVista().compareTo(BigDecimal.ZERO) > 0) {
                return TipoPagamento.A_VISTA;
            } else {
                return TipoPagamento.NAO_ONEROSA;
            }
        } else {
            // Informado apenas nas notas de servico
            return null;
        }
    }

    /**
     * Resolves the CFOP through GeradorSef from the cached operation nature, the counterpart's
     * state, the direction and the branch.
     */
    private String buscaCFOPItem(Long idNaturezaOperacao, String estadoClienteFornecedor, TipoOperacao tipoOperacao) {
        return getGeradorSef().getCfop(buscarNaturezaOperacaoCache(idNaturezaOperacao), estadoClienteFornecedor, tipoOperacao, getModel().getFilial());
    }

    /**
     * Reads through cacheCFOP and queries the operation nature on a miss. A null result is stored
     * too, but get still returns null for it, so the query runs again next time.
     */
    private NaturezaOperacao buscarNaturezaOperacaoCache(Long idNaturezaOperacao) {
        NaturezaOperacao naturezaOperacao = cacheCFOP.get(idNaturezaOperacao);
        if (naturezaOperacao == null) {
            naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(idNaturezaOperacao);
            cacheCFOP.put(idNaturezaOperacao, naturezaOperacao);
        }
        return naturezaOperacao;
    }

    /**
     * Resolves the header CFOP like buscaCFOPItem, then registers it as a 0400 with the nature's
     * description and its COP. The description is empty when the nature is not found.
     */
    private Registro0400 buscaCFOPCabecalhoNota(Long idNaturezaOperacao, String estadoClienteFornecedor, TipoOperacao tipoOperacao) {
        NaturezaOperacao naturezaOperacao = cacheCFOP.get(idNaturezaOperacao);
        if (naturezaOperacao == null) {
            naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(idNaturezaOperacao);
            cacheCFOP.put(idNaturezaOperacao, naturezaOperacao);
        }
        String codigoCfop = getGeradorSef().getCfop(naturezaOperacao, estadoClienteFornecedor, tipoOperacao, getModel().getFilial());
        String descricao = "";
        if (naturezaOperacao != null) {
            descricao = naturezaOperacao.getDescricao();
        }
        return getGeradorSef().processarCfop(descricao, codigoCfop, getCodigoCop(codigoCfop));
    }

    /**
     * Maps a CFOP to the id of the first ClasseOperacaoPrestacao whose CFOP list contains it, in
     * declaration order. A CFOP found in no class gets OP00 and an exception naming the CFOP.
     * Either result is cached.
     */
    private String getCodigoCop(String cfop) {
        String ret = cacheCodigosCop.get(cfop);
        if (ret != null) {
            return ret;
        }
        ClasseOperacaoPrestacao classe = null;
        for (ClasseOperacaoPrestacao aux : ClasseOperacaoPrestacao.values()) {
            if (aux.getCfops().contains(cfop)) {
                classe = aux;
                break;
            }
        }
        if (classe == null) {
            classe = ClasseOperacaoPrestacao.OP00;
            getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decryptWithFixedKey(""), RegistroE020.class, XorStringDecoderB.decryptWithFixedKey("") + cfop + XorStringDecoderB.decryptWithFixedKey("")));
        }
        cacheCodigosCop.put(cfop, classe.getId());
        return classe.getId();
    }

    /**
     * Maps an invoice status to a SEF situation. An authorized NF-e counts as SCAN contingency
     * when modeloNotaFiscal parses to 900 through 999: "900" gives CONTINGENCIA_SCAN, "1" gives
     * NORMAL, and non-numeric text becomes 0, giving NORMAL. Statuses outside this list give null.
     * The status must be non-null.
     */
    private SituacaoDocumento getSituacaoPorStatus(StatusNotaFiscal status, String modeloNotaFiscal) {
        if (status.equals(StatusNotaFiscal.NORMAL)) {
            return SituacaoDocumento.NORMAL;
        }
        if (status.equals(StatusNotaFiscal.CANCELADA)) {
            return SituacaoDocumento.CANCELADA;
        }
        if (status.equals(StatusNotaFiscal.NFE_AUTORIZADA)) {
            Long modelo;
            try {
                modelo = Long.valueOf(modeloNotaFiscal);
            } catch (NumberFormatException e) {
                modelo = 0L;
            }
            if (modelo >= 900L && modelo <= 999L) {
                return SituacaoDocumento.CONTINGENCIA_SCAN;
            }
            return SituacaoDocumento.NORMAL;
        }
        if (status.equals(StatusNotaFiscal.NFE_NEGADA)) {
            return SituacaoDocumento.DENEGADA;
        }
        if (status.equals(StatusNotaFiscal.NFSE_AUTORIZADA)) {
            return SituacaoDocumento.NORMAL;
        }
        return null;
    }

    /**
     * Maps an NFC-e status to a SEF situation. Negated and rejected both become DENEGADA, and
     * authorized with pending issues counts as NORMAL. Any other status gives null. The status
     * must be non-null.
     */
    private SituacaoDocumento getSituacaoNFCEPorStatus(StatusNfce status, String modeloNotaFiscal) {
        if (status.equals(StatusNfce.AUTORIZADA)) {
            return SituacaoDocumento.NORMAL;
        }
        if (status.equals(StatusNfce.CANCELADA)) {
            return SituacaoDocumento.CANCELADA;
        }
        if (status.equals(StatusNfce.NEGADA) || status.equals(StatusNfce.REJEITADA)) {
            return SituacaoDocumento.DENEGADA;
        }
        if (status.equals(StatusNfce.NUMERACAO_INUTILIZADA)) {
            return SituacaoDocumento.INUTILIZADA;
        }
        if (status.equals(StatusNfce.AUTORIZADA_COM_PENDENCIA)) {
            return SituacaoDocumento.NORMAL;
            
        }
        return null;
    }
    
    /**
     * geraNotasFiscais checks this list first, so a model added here and to another list would be
     * emitted as E020.
     */
    private List<ModeloNotaFiscal> getModelosE020() {
        if (modelosE020 == null) {
            modelosE020 = new ArrayList<ModeloNotaFiscal>();
            modelosE020.add(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01);
            modelosE020.add(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1);
            modelosE020.add(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A);
            modelosE020.add(ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL);
            modelosE020.add(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
        }
        return modelosE020;
    }

    /**
     * Utility and communication invoice models emitted as E100.
     */
    private List<ModeloNotaFiscal> getModelosE100() {
        if (modelosE100 == null) {
            modelosE100 = new ArrayList<ModeloNotaFiscal>();
            modelosE100.add(ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA);
            modelosE100.add(ModeloNotaFiscal.NOTA_FISCAL_SERVICO_COMUNICACAO);
            modelosE100.add(ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TELECOMUNICACAO);
            modelosE100.add(ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_GAS);
            modelosE100.add(ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_AGUA);
        }
        return modelosE100;
    }

    /**
     * The consumer-sale invoice model, folded into the shared E050 map.
     */
    private List<ModeloNotaFiscal> getModelosE050() {
        if (modelosE050 == null) {
            modelosE050 = new ArrayList<ModeloNotaFiscal>();
            modelosE050.add(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR);
        }
        return modelosE050;
    }

    /**
     * Statuses accepted by geraNotasFiscais. Each one maps to a non-null situation in
     * getSituacaoPorStatus, so adding a status here also requires a mapping there.
     */
    private List<StatusNotaFiscal> getStatusValidos() {
        if (statusValidos == null) {
            statusValidos = new ArrayList<StatusNotaFiscal>();
            statusValidos.add(StatusNotaFiscal.NORMAL);
            statusValidos.add(StatusNotaFiscal.CANCELADA);
            statusValidos.add(StatusNotaFiscal.NFE_AUTORIZADA);
            statusValidos.add(StatusNotaFiscal.NFE_NEGADA);
            statusValidos.add(StatusNotaFiscal.NFSE_AUTORIZADA);
        }
        return statusValidos;
    }

    /**
     * Emits an entry E120 from third parties for each incoming transport document stored as an
     * invoice, always with NORMAL situation. The service municipality is the participant's city.
     * ICMS is classed at document level: with no ICMS, the whole total is other when either CST is
     * OUTROS and exempt otherwise. With ICMS and a reduction CST, total minus base is exempt: for
     * example, a total of 1000 and a base of 800 gives 200.
     */
    private void geraConhecimentosTransporteEntrada() {
        List<NotaFiscal> notasFiscais = NotaFiscalCommonRN.getInstance().buscaConhecimentoEntradaParaSef(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getId());
        for (Iterator<NotaFiscal> iterator = notasFiscais.iterator(); iterator.hasNext();) {
            NotaFiscal notaFiscal = iterator.next();
            Registro0150 registro0150 = getGeradorSef().processarEntidade(notaFiscal.getIdEntidade(), false);
            RegistroE120 registro = new RegistroE120();
            registro.setTipoOperacao(TipoOperacao.ENTRADA);
            registro.setTipoEmitente(TipoEmitente.TERCEIROS);
            registro.setCodigoParticipante(registro0150.getCodigo());
            registro.setCodigoIBGEMunServico(registro0150.getCodigoIBGECidade());
            registro.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, notaFiscal.getSerie()));
            registro.setSerie(notaFiscal.getModelo());
            registro.setNumeroDocumento(notaFiscal.getNumeroNotaFiscal());
            registro.setChaveAcesso(notaFiscal.getChaveNfe());
            registro.setDataEmissao(notaFiscal.getEntradaSaida());
            registro.setDataDocumento(notaFiscal.getEmissao());
            // Without a CT-e CFOP the code is blank, and getCodigoCop then reports it once as
            // unknown.
            registro.setCodigoCFOP(notaFiscal.getCfopConhecimentoTransporte() != null ? notaFiscal.getCfopConhecimentoTransporte().getCodigo() : "");
            registro.setCodigoCOP(getCodigoCop(registro.getCodigoCFOP()));
            registro.setValorDocumento(notaFiscal.getValorTotalNota());
            registro.setValorBaseIcms(notaFiscal.getBaseIcms());
            registro.setValorIcms(notaFiscal.getIcms());
            registro.setAliquotaIcms(notaFiscal.getAliquotaIcms());
            registro.setSituacao(SituacaoDocumento.NORMAL);

            CstICMS cstICMS = notaFiscal.getCstIcmsConhecimento();
            CstSNICMS cstIcmsSn = notaFiscal.getCstIcmsSnConhecimento();
            BigDecimal isentoNaoTributado = BigDecimal.ZERO;
            BigDecimal outras = BigDecimal.ZERO;
            BigDecimal totalNota = notaFiscal.getValorTotalNota();
            // Util.bigDecimalNullOrZero treats a null ICMS like a zero one, so the document goes
            // to the no-ICMS branch.
            if (Util.bigDecimalNullOrZero(notaFiscal.getIcms())) {
                boolean nlct = CstICMS.OUTROS.equals(cstICMS) || CstSNICMS.OUTROS.equals(cstIcmsSn);
                if (nlct) {
                    outras = totalNota;
                } else {
                    isentoNaoTributado = totalNota;
                }
            } else {
                boolean possuiReducao = (cstICMS != null && cstICMS.isPossuiReducaoBaseIcms()) || (cstIcmsSn != null && cstIcmsSn.isPossuiReducaoBaseIcms());
                if (possuiReducao) {
                    BigDecimal reducao = totalNota.subtract(notaFiscal.getBaseIcms());
                    // A base equal to or above the total leaves the exempt value at zero instead
                    // of going negative.
                    if (reducao.compareTo(BigDecimal.ZERO) > 0) {
                        isentoNaoTributado = reducao;
                    }
                }
            }
            registro.setValorIsentoNaoTributadoIcms(isentoNaoTributado);
            registro.setValorOutrasIcms(outras);
            getModel().getConhecimentosTransporte().add(registro);
        }
    }

    /**
     * Emits an exit E120 for each CT-e issued by the branch. The participant is chosen by the
     * service taker, and the CFOP is the operation nature's code cut to four characters. Amounts
     * are filled only when the situation counts values or is null.
     */
    private void geraConhecimentosTransporteSaida() {
        List<ConhecimentoTransporte> conhecimentos = ConhecimentoTransporteCommonRN.getInstance().buscarConhecimentoPorPeriodo(getModel().getDataInicial(), getModel().getDataFinal(), getModel().getFilial().getId(), null, null);
        for (Iterator<ConhecimentoTransporte> iterator = conhecimentos.iterator(); iterator.hasNext();) {
            ConhecimentoTransporte conhecimento = iterator.next();
            RegistroE120 registro = new RegistroE120();
            registro.setTipoOperacao(TipoOperacao.SAIDA);
            registro.setTipoEmitente(TipoEmitente.PROPRIO);
            registro.setModelo(conhecimento.getModelo());
            registro.setSerie(conhecimento.getSerie());
            registro.setNumeroDocumento(conhecimento.getNumeroConhecimento());
            registro.setChaveAcesso(conhecimento.getChaveAcesso());
            registro.setDataDocumento(conhecimento.getDataHoraEmissao().toLocalDate());
            registro.setSituacao(getSituacaoConhecimentoTransporteSaida(conhecimento));
            registro.setCodigoParticipante(getGeradorSef().processarEntidade(getIdTomadorServicoCteSaida(conhecimento), false).getCodigo());
            registro.setCodigoCFOP(buscarCodigoNaturezaOperacao(conhecimento.getIdNaturezaOperacao()));
            registro.setCodigoCOP(getCodigoCop(registro.getCodigoCFOP()));
            if (registro.getSituacao() == null || registro.getSituacao().isConsiderarValores()) {
                registro.setCodigoIBGEMunServico(getCodigoIBGECidade(conhecimento.getIdCidadeOrigem()));
                registro.setTipoPagamento(buscarTipoPagamentoConhecimentoSaida(conhecimento));
                registro.setValorDocumento(conhecimento.getValorTotalPrestacaoServicos());
                registro.setValorBaseIcms(conhecimento.getValorBaseCalculoIcms());
                registro.setValorIcms(conhecimento.getValorIcms());
                registro.setAliquotaIcms(conhecimento.getAliquotaIcms());
                registro.setCodigoObservacao(getGeradorSef().processarInformacoesComplementares(conhecimento.getId(), conhecimento.getObservacaoGeral()));
                BigDecimal isentoNaoTributado = BigDecimal.ZERO;
                BigDecimal outras = BigDecimal.ZERO;
                // A non-zero base reduction adds total minus base to exempt. A CST that is exempt
                // or untaxed then adds the full total as well. For example, a total of 1000 with a
                // base of 600 and an exempt CST gives 400 plus 1000 = 1400 exempt.
                if (!Util.bigDecimalNullOrZero(conhecimento.getPercentualReducaoBaseCalculo())) {
                    isentoNaoTributado = isentoNaoTributado.add(conhecimento.getValorTotalPrestacaoServicos().subtract(conhecimento.getValorBaseCalculoIcms()));
                }
                if (CstICMS.ISENTA.equals(conhecimento.getCstIcms()) || CstICMS.NAO_TRIBUTADO.equals(conhecimento.getCstIcms())) {
                    isentoNaoTributado = isentoNaoTributado.add(conhecimento.getValorTotalPrestacaoServicos());
                } else if (CstICMS.DIFERIMENTO.equals(conhecimento.getCstIcms()) || CstICMS.SUBSTITUICAO_TRIBUTARIA.equals(conhecimento.getCstIcms()) || CstICMS.OUTROS.equals(conhecimento.getCstIcms())) {
                    outras = outras.add(conhecimento.getValorTotalPrestacaoServicos());
                }
                registro.setValorIsentoNaoTributadoIcms(isentoNaoTributado);
                registro.setValorOutrasIcms(outras);
            }
            getModel().getConhecimentosTransporte().add(registro);
        }
    }

    /**
     * Cancelled gives CANCELADA. Authorized gives COMPLEMENTO for value-complement CT-e and NORMAL
     * otherwise, and denied gives DENEGADA. Any other status gives null plus an exception naming
     * the number and series. A null situation still lets the caller fill values.
     */
    private SituacaoDocumento getSituacaoConhecimentoTransporteSaida(ConhecimentoTransporte conhecimento) {
        SituacaoDocumento situacao = null;
        if (StatusConhecimento.CANCELADA.equals(conhecimento.getStatus())) {
            situacao = SituacaoDocumento.CANCELADA;
        } else if (StatusConhecimento.CTE_AUTORIZADA.equals(conhecimento.getStatus())) {
            if (conhecimento.getTipoCte().equals(TipoCte.COMPLEMENTO_VALORES)) {
                situacao = SituacaoDocumento.COMPLEMENTO;
            } else {
                situacao = SituacaoDocumento.NORMAL;
            }
        } else if (StatusConhecimento.CTE_NEGADA.equals(conhecimento.getStatus())) {
            situacao = SituacaoDocumento.DENEGADA;
        }
        if (situacao == null) {
            String chave = XorStringDecoderB.decryptWithFixedKey("") + conhecimento.getNumeroConhecimento() + XorStringDecoderB.decryptWithFixedKey("") + conhecimento.getSerie() + XorStringDecoderB.decryptWithFixedKey("");
            getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decryptWithFixedKey(""), RegistroE120.class, XorStringDecoderB.decryptWithFixedKey("") + chave));
        }
        return situacao;
    }

    private TipoPagamento buscarTipoPagamentoConhecimentoSaida(ConhecimentoTransporte conhecimento) {
        return null;
    }

    /**
     * Returns the operation nature's code, trimmed to its first four characters: for example,
     * "510201" becomes "5102". A missing nature gives an empty code.
     */
    private String buscarCodigoNaturezaOperacao(Long idNaturezaOperacao) {
        NaturezaOperacao naturezaOperacao = buscarNaturezaOperacaoCache(idNaturezaOperacao);
        String ret = "";
        if (naturezaOperacao != null) {
            ret = naturezaOperacao.getCodigo();
            if (ret.length() > 4) {
                ret = ret.substring(0, 4);
            }
        }
        return ret;
    }

    /**
     * Picks the entity id of whichever party is the service taker: recipient, sender, receiver or
     * shipper. Any other taker yields null and an exception naming the CT-e. The null id is still
     * passed on to processarEntidade by the caller.
     */
    private Long getIdTomadorServicoCteSaida(ConhecimentoTransporte conhecimento) {
        Long idEntidade = null;
        if (TomadorServico.DESTINATARIO.equals(conhecimento.getTomadorServico())) {
            idEntidade = conhecimento.getIdDestinatario();
        } else if (TomadorServico.REMETENTE.equals(conhecimento.getTomadorServico())) {
            idEntidade = conhecimento.getIdRemetente();
        } else if (TomadorServico.RECEBEDOR.equals(conhecimento.getTomadorServico())) {
            idEntidade = conhecimento.getIdRecebedor();
        } else if (TomadorServico.EXPEDIDOR.equals(conhecimento.getTomadorServico())) {
            idEntidade = conhecimento.getIdExpedidor();
        }
        String chave = XorStringDecoderB.decryptWithFixedKey("") + conhecimento.getNumeroConhecimento() + XorStringDecoderB.decryptWithFixedKey("") + conhecimento.getSerie() + XorStringDecoderB.decryptWithFixedKey("");
        if (idEntidade == null) {
            getModel().getExcecoesArquivo().add(new SefException(XorStringDecoderB.decryptWithFixedKey(""), RegistroE120.class, XorStringDecoderB.decryptWithFixedKey("") + chave));
        }
        return idEntidade;
    }

    /**
     * Cities that are not found are not cached. Each later call queries them again and returns
     * null.
     */
    private Long getCodigoIBGECidade(Long idCidade) {
        Long codigoIBGE = cacheCidadeCodigoIBGE.get(idCidade);
        if (codigoIBGE == null) {
            Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(idCidade);
            if (cidade != null) {
                codigoIBGE = cidade.getCodigoIBGE();
                cacheCidadeCodigoIBGE.put(idCidade, codigoIBGE);
            }
        }
        return codigoIBGE;
    }

    /**
     * The model is fetched from GeradorSef on every call instead of being stored, so it always
     * reflects the generator's current model.
     */
    private GeradorSefModel getModel() {
        return getGeradorSef().getModel();
    }

    private GeradorSef getGeradorSef() {
        return geradorSef;
    }

    /**
     * The branch's tax regime decides whether the regular or the Simples CST table applies in the
     * ICMS classifiers.
     */
    private TipoEnquadramentoFilial getEnquadramentoEmpresa() {
        return getModel().getFilial().getTipoEnquadramento();
    }

    /**
     * A series that is missing, or is not a service series, yields false. That makes
     * buscaTipoPagamento return null.
     */
    private boolean isNotaServicoSaida(Long idSerie) {
        boolean isServico = false;
        Serie serie = cacheSerie.get(idSerie);
        if (serie == null) {
            serie = SerieCommonRN.getInstance().buscarPorId(idSerie);
            cacheSerie.put(idSerie, serie);
        }
        if (serie != null) {
            isServico = serie.isNotaFiscalServico();
        }
        return isServico;
    }

    /**
     * Loads an invoice's items and drops the kit parents, keeping items with no kit and kit
     * components. This matches the kit filter used for NFC-e items. Every invoice path reads its
     * items through this method.
     */
    private List<NotaFiscalItem> buscarItensNotaFiscal(Long idNotaFiscal) {

        List<NotaFiscalItem> itensNotaFiscal = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal);
        List<NotaFiscalItem> itensPais = new ArrayList<>();
        
        for (Iterator<NotaFiscalItem> iterator = itensNotaFiscal.iterator(); iterator.hasNext();) {
            NotaFiscalItem notaFiscalItem = iterator.next();
            if (notaFiscalItem.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                itensPais.add(notaFiscalItem);
            }
        }
        itensNotaFiscal.removeAll(itensPais);
        return itensNotaFiscal;
    }

    /**
     * Read on first call from a column definition in the data dictionary, then reused. It sets the
     * scale of the zero rate used for partials of invoices whose values do not count.
     */
    public Integer getCasasDecimaisAliquotaIcms() {
        if (casasDecimaisAliquotaIcms == null) {
            casasDecimaisAliquotaIcms = DicionarioDados.getInstance().getTabela(XorStringDecoderB.decryptWithFixedKey("")).getColuna(XorStringDecoderB.decryptWithFixedKey("")).getDecimal();
        }
        return casasDecimaisAliquotaIcms;
    }

}
