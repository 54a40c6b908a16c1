/*
 * Builds invoices (NotaFiscal) from a list of service orders and, when payment spans several
 * invoices, posts one combined receivable event. faturarParaNotaFiscal is the entry point and
 * reads the branch's ConfiguracaoOrdemServico. For NFE and CUPOM_NFSE it builds one unsaved
 * invoice through importarOrdemServico. For NFE_NFSE it groups items by product type
 * (separarItensPorTipo), builds one invoice per group (gerarNotaFiscal), and splits the cash
 * payments between them (rateioValoresAVista). It then saves each invoice and, when more than one
 * invoice carries financial integration, calls geraFinanceiroNotaFiscal. That method replaces the
 * invoices' open receivables with documents taken from the payment data and marks the replaced
 * ones SUBSTITUIDO.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoDadosFinanceiroFaturamento;
import br.telnerio.commons.domain.pojo.OrdemServicoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorNotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraAdmCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

public class FaturadorOrdemServico extends AbstractRegraNegocioSimplificada {

    /**
     * Single shared instance, created lazily by getInstance and reused by every later call,
     * including the internal call to geraFinanceiroNotaFiscal.
     */
    private static FaturadorOrdemServico instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FaturadorOrdemServico getInstance() {
        if (instance == null) instance = new FaturadorOrdemServico();
        return instance;
    }

    /**
     * Private so that instances can only be obtained through getInstance.
     */
    private FaturadorOrdemServico() {

    }

    /**
     * Bills the given service orders according to the branch configuration and returns the
     * invoices built. Only the NFE_NFSE branch saves the invoices, links them to the orders and
     * stores the invoice number here. The NFE/CUPOM_NFSE branch returns a single invoice that is
     * not yet saved. Any other generation type returns an empty list. numeroNotaFiscal is passed
     * on to the invoice builders and, when non-zero, stored in branch property 354.
     */
    public List<NotaFiscal> faturarParaNotaFiscal(Sessao sessao, List<OrdemServico> listOrdemServico, OrdemServicoDadosFinanceiroFaturamento ordemServicoFormaPagamento, Long numeroNotaFiscal) throws UnicoMensagemUsuarioException {
        List<NotaFiscal> listaRetorno = new ArrayList<>();

        // The billing mode comes from the branch configuration of the session, so the same call
        // can produce one invoice or several.
        ConfiguracaoOrdemServico configuracao = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao);
        TipoGeracaoFaturamentoOrdemServico tipoGeracaoFaturamentoOS = configuracao.getTipoGeracaoFaturamentoOS();
        // In these two modes all items go on one invoice; usarNfse is true only for CUPOM_NFSE,
        // which makes importarOrdemServico keep only service items and prefer the NFSe series.
        if (tipoGeracaoFaturamentoOS.in(TipoGeracaoFaturamentoOrdemServico.NFE, TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE)) {

            NotaFiscal notaFiscal = importarOrdemServico(sessao, listOrdemServico, numeroNotaFiscal, null, null,
                    TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE.equals(tipoGeracaoFaturamentoOS));

            // Origin map keyed by 6, holding the id of every billed order; the NFE_NFSE branch
            // later reads key 6 to link each saved invoice back to its orders.
            Map<Integer, List<Long>> mapOrigens = new HashMap<>();
            mapOrigens.put(6, listOrdemServico.stream().map(OrdemServico::getId).collect(Collectors.toList()));
            notaFiscal.setMapOrigens(mapOrigens);

            //neste cenário devemos usar o tipo de documento e condição de pagamento dos dados financeiros
            this.atribuirFinanceiroNotaFiscal(notaFiscal, ordemServicoFormaPagamento);

            listaRetorno.add(notaFiscal);
        } else if (TipoGeracaoFaturamentoOrdemServico.NFE_NFSE.equals(tipoGeracaoFaturamentoOS)) {

            // One entry per product type that actually has items, so a purely service order yields
            // only a SERVICO invoice.
            Map<TipoRegistroProduto, List<OrdemServicoItem>> mapItens = this.separarItensPorTipo(listOrdemServico);

            // One billing id shared by all invoices of this call, so that
            // gravarListaOsPorNotaFiscal groups them as one billing.
            Long idFaturamento = OrdemServicoFaturamentoRN.getInstance().buscarIdFaturamento();

            // Both ids stay null when no payment data is given, and gerarNotaFiscal then builds
            // the invoices without a payment condition or document type.
            Long idTipoDocumento = null;
            Long idCondicaoPagamento = null;
            if (ordemServicoFormaPagamento != null) {
                idTipoDocumento = ordemServicoFormaPagamento.getIdTipoDocumento();
                idCondicaoPagamento = ordemServicoFormaPagamento.getIdCondicaoPagamento();
            }

            NotaFiscal notaFiscal;
            // gerarNotaFiscal returns null when a group produced no invoice builder, so only real
            // invoices are collected.
            for (Map.Entry<TipoRegistroProduto, List<OrdemServicoItem>> entry : mapItens.entrySet()) {
                if ((notaFiscal = this.gerarNotaFiscal(sessao, configuracao, entry.getKey(), listOrdemServico, entry.getValue(), idCondicaoPagamento, idTipoDocumento, numeroNotaFiscal)) != null) {
                    listaRetorno.add(notaFiscal);
                }
            }
            // Collects the invoices whose CFOP resolves to an integration type other than NENHUM;
            // only these receive payment values and installments below.
            List<NotaFiscal> notasComIntegracaoFinanceiro = new ArrayList<>();
            for (NotaFiscal nota : listaRetorno) {
                Map<String, Object> naturezaOperacao;
                // When branch property 204 is set the check is made per item CFOP; otherwise only
                // the invoice's own CFOP is looked at.
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 204)) {
                    for (NotaFiscalItem notaFiscalItem : nota.getNotaFiscalItens()) {
                        // Invoice-level integration is reached as soon as one item qualifies; the
                        // break stops the scan so the same invoice is not added twice. A null
                        // lookup result or an unknown id (defaulting to NENHUM) leaves the item
                        // out.
                        if ((naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarValoresPorID(notaFiscalItem.getIdCfop(), XorStringDecoderB.decode(""))) != null && !EnumUtils.getPorId(TipoIntegracaoFinanceiro.class, naturezaOperacao.get(XorStringDecoderB.decode("")), TipoIntegracaoFinanceiro.NENHUM).equals(TipoIntegracaoFinanceiro.NENHUM)) {
                            notasComIntegracaoFinanceiro.add(nota);
                            break;
                        }
                    }
                } else {
                    // Same test as the per-item branch, applied once to the invoice's CFOP.
                    if ((naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarValoresPorID(nota.getIdCfop(), XorStringDecoderB.decode(""))) != null && !EnumUtils.getPorId(TipoIntegracaoFinanceiro.class, naturezaOperacao.get(XorStringDecoderB.decode("")), TipoIntegracaoFinanceiro.NENHUM).equals(TipoIntegracaoFinanceiro.NENHUM)) {
                        notasComIntegracaoFinanceiro.add(nota);
                    }
                }
            }

            // Exactly one integrated invoice gets the whole payment data as entered. With zero, or
            // with two or more, the values are apportioned below instead.
            if (notasComIntegracaoFinanceiro.size() == 1) {
                //neste cenário devemos usar o tipo de documento e condição de pagamento dos dados financeiros
                this.atribuirFinanceiroNotaFiscal(notasComIntegracaoFinanceiro.get(0), ordemServicoFormaPagamento);
            } else {
                // Looked up on the first invoice that has a term balance, then reused for every
                // later invoice in this loop.
                Long idTipoDocumentoReceber = null;
                // Each payment kind is split between products and services in proportion to their
                // net totals, giving one value map per type.
                Map<TipoRegistroProduto, Map<String, BigDecimal>> mapRateio = this.rateioValoresAVista(ordemServicoFormaPagamento, mapItens);
                for (NotaFiscal nota : notasComIntegracaoFinanceiro) {

                    // An invoice with a non-zero service total takes the SERVICO share; any other
                    // invoice takes the PRODUTO share.
                    boolean notaFiscalServico = !Util.bigDecimalNullOrZero(nota.getTotalServicos());
                    Map<String, BigDecimal> mapValores = mapRateio.get(notaFiscalServico ? TipoRegistroProduto.SERVICO : TipoRegistroProduto.PRODUTO);

                    // Financial total of the invoice items, computed by
                    // NotaFiscalDocumentoFinanceiroRN with the branch and the vendor value; the
                    // term balance is derived from it.
                    BigDecimal valorTotalFinanceiro = NotaFiscalDocumentoFinanceiroRN.getInstance().calcularValorTotalFinanceiro(nota.getNotaFiscalItens(), sessao.getFilial(), nota.getValorVendor());
                    // The cash total is the sum of six apportioned values from mapValores; a kind
                    // that was never apportioned counts as zero.
                    BigDecimal valorTotalAVista = mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                    valorTotalAVista = valorTotalAVista.add(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    valorTotalAVista = valorTotalAVista.add(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    valorTotalAVista = valorTotalAVista.add(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    valorTotalAVista = valorTotalAVista.add(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    valorTotalAVista = valorTotalAVista.add(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    // Besides the cash total, each payment kind is stored on its own field so the
                    // invoice shows how the cash part was paid.
                    nota.setAVista(valorTotalAVista);
                    nota.setDinheiro(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    nota.setDevolucao(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    nota.setOutros(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    nota.setCarteiraDigital(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    // Account and administrator ids are not apportioned; every integrated invoice
                    // receives the same ids from the payment data.
                    nota.setIdAdmCarteiraDigital(ordemServicoFormaPagamento.getIdAdmCarteiraDigital());
                    nota.setDeposito(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    nota.setIdContaCorrenteDeposito(ordemServicoFormaPagamento.getIdContaCorrenteDeposito());

                    nota.setPix(mapValores.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO));
                    nota.setIdContaCorrentePix(ordemServicoFormaPagamento.getIdContaCorrentePix());

                    // Term balance is whatever the cash part does not cover, for example financial
                    // total 150.00 minus cash 50.00 gives 100.00 in installments.
                    nota.setAPrazo(valorTotalFinanceiro.subtract(valorTotalAVista));

                    // A zero or null term balance clears installments and document type, so
                    // invoices fully paid in cash generate no receivables.
                    if (!Util.bigDecimalNullOrZero(nota.getAPrazo())) {
                        if (idTipoDocumentoReceber == null) {
                            TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscaTipoDocumentoFinanceiroPor(LocalUsoTipoDocumentoFinanceiro.RECEBER, null, TipoAcaoFinanceiro.RECEBER, XorStringDecoderB.decode(""));
                            // Without a RECEBER financial document type, term installments cannot
                            // be typed, so billing stops with a user message.
                            if(tipoDocumentoFinanceiro == null){
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                            }
                            idTipoDocumentoReceber = tipoDocumentoFinanceiro.getId();
                        }
                        // Installments are built from the invoice's payment condition and term
                        // balance. The invoice's ICMS substitution value is passed on with them.
                        nota.setListaDocumentoFinanceiro(NotaFiscalDocumentoFinanceiroRN.getInstance().gerarParcelas(
                                nota.getIdCondicaoPagto(), nota.getAPrazo(), true, nota.getIdEntidade(),
                                idTipoDocumentoReceber, null, nota.getEmissao(), 0, null, sessao.getFilial(), nota.getIcmsSubstituicao()));
                        nota.setIdTipoDocumento(idTipoDocumentoReceber);
                    } else {
                        nota.setListaDocumentoFinanceiro(null);
                        nota.setIdTipoDocumento(null);
                    }

                    // Stores the financial total used above so later steps see the same base the
                    // split was computed from.
                    nota.setTotalFinanceiroItens(valorTotalFinanceiro);

                    //Copia as datas de vencimento das OS para os documentos financeiros da nota fiscal
                    if (!Util.listNullOrEmpty(ordemServicoFormaPagamento.getDocumentosFinanceiro())
                            && !Util.listNullOrEmpty(nota.getListaDocumentoFinanceiro())
                            && ordemServicoFormaPagamento.getDocumentosFinanceiro().size() == nota.getListaDocumentoFinanceiro().size()) {
                        // Due dates are copied by position only when the order documents and the
                        // generated installments have the same count; otherwise the generated
                        // dates are kept.
                        for (int i = 0; i < ordemServicoFormaPagamento.getDocumentosFinanceiro().size(); i++) {
                            OrdemServicoDocumentoFinanceiro documentoOS = ordemServicoFormaPagamento.getDocumentosFinanceiro().get(i);
                            NotaFiscalDocumentoFinanceiro documentoNota = nota.getListaDocumentoFinanceiro().get(i);
                            documentoNota.setVencimento(documentoOS.getVencimento());
                        }
                    }
                }
            }

            // Each invoice is saved before it is linked, because gravarListaOsPorNotaFiscal needs
            // the id that saving assigns; the order ids come from origin key 6.
            for (NotaFiscal nota : listaRetorno) {
                NotaFiscalRN.getInstance().gravarNotaFiscal(0, nota, sessao);
                // Links the saved invoice to the shared billing id and to the orders recorded
                // under origin key 6.
                OrdemServicoFaturamentoRN.getInstance().gravarListaOsPorNotaFiscal(sessao, idFaturamento, nota.getId(), nota.getMapOrigens().get(6));
            }

            // Only a split payment (two or more integrated invoices) gets a combined financial
            // event, and the orders are flagged as having generated financials afterwards.
            if (notasComIntegracaoFinanceiro.size() > 1) {
                // Runs after all invoices are saved, because geraFinanceiroNotaFiscal looks up
                // each invoice's financial event by its id.
                getInstance().geraFinanceiroNotaFiscal(sessao, ordemServicoFormaPagamento, listaRetorno);
                OrdemServicoRN.getInstance().marcarOrdensServicoGerouFinanceiro(listOrdemServico);
            }

            // A zero or null number leaves branch property 354 unchanged.
            if (!Util.longNullOuZero(numeroNotaFiscal)) {
                PropriedadeRN.getInstance().setPropriedade(sessao, 354, numeroNotaFiscal);
            }
        }
        return listaRetorno;
    }


    // Rateia os valores à vista entre produtos e serviços, proporcionalmente ao total de cada tipo
    private Map<TipoRegistroProduto, Map<String, BigDecimal>> rateioValoresAVista(OrdemServicoDadosFinanceiroFaturamento ordemServicoFormaPagamento, Map<TipoRegistroProduto, List<OrdemServicoItem>> mapItens) {
        BigDecimal diferenca;

        // Both inner maps are created up front, so callers can read either type's map without a
        // null check, even for kinds never paid.
        Map<TipoRegistroProduto, Map<String, BigDecimal>> mapRateio = new HashMap<>();
        mapRateio.put(TipoRegistroProduto.PRODUTO, new HashMap<>());
        mapRateio.put(TipoRegistroProduto.SERVICO, new HashMap<>());

        // Gift items (brinde 1) and kit parent lines are left out of both totals, so only priced
        // lines weigh in the split.
        BigDecimal totalProduto = mapItens.getOrDefault(TipoRegistroProduto.PRODUTO, new ArrayList<>()).stream().filter(ordemServicoItem -> ordemServicoItem.getBrinde() != 1 && (ordemServicoItem.getTipoKit() != TipoKit.KIT_PAI.getId())).map(OrdemServicoItem::getTotalLiquido).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal totalServico = mapItens.getOrDefault(TipoRegistroProduto.SERVICO, new ArrayList<>()).stream().filter(ordemServicoItem -> ordemServicoItem.getBrinde() != 1 && (ordemServicoItem.getTipoKit() != TipoKit.KIT_PAI.getId())).map(OrdemServicoItem::getTotalLiquido).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal total = totalProduto.add(totalServico);

        // A null or zero amount of a kind is skipped, so that kind has no entry and the caller
        // reads it as zero.
        if (!Util.bigDecimalNullOrZero(ordemServicoFormaPagamento.getValorDinheiro())) {
            BigDecimal amountValue = ordemServicoFormaPagamento.getValorDinheiro().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalProduto).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal subtract = ordemServicoFormaPagamento.getValorDinheiro().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalServico).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            // a diferença de arredondamento fica com a maior parcela
            if ((diferenca = ordemServicoFormaPagamento.getValorDinheiro().subtract(amountValue.add(subtract))).compareTo(BigDecimal.ZERO) != 0) {
                if (amountValue.compareTo(subtract) > 0) {
                    amountValue = amountValue.add(diferenca);
                } else {
                    subtract = subtract.add(diferenca);
                }
            }
            mapRateio.get(TipoRegistroProduto.PRODUTO).put(XorStringDecoderB.decode(""), amountValue);
            mapRateio.get(TipoRegistroProduto.SERVICO).put(XorStringDecoderB.decode(""), subtract);
        }
        // Digital wallet amount, split and balanced the same way as cash.
        if (!Util.bigDecimalNullOrZero(ordemServicoFormaPagamento.getValorCarteiraDigital())) {
            BigDecimal bigDecimal = ordemServicoFormaPagamento.getValorCarteiraDigital().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalProduto).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal subtract = ordemServicoFormaPagamento.getValorCarteiraDigital().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalServico).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            if ((diferenca = ordemServicoFormaPagamento.getValorCarteiraDigital().subtract(bigDecimal.add(subtract))).compareTo(BigDecimal.ZERO) != 0) {
                if (bigDecimal.compareTo(subtract) > 0) {
                    bigDecimal = bigDecimal.add(diferenca);
                } else {
                    subtract = subtract.add(diferenca);
                }
            }
            mapRateio.get(TipoRegistroProduto.PRODUTO).put(XorStringDecoderB.decode(""), bigDecimal);
            mapRateio.get(TipoRegistroProduto.SERVICO).put(XorStringDecoderB.decode(""), subtract);
        }
        // Deposit amount, split and balanced the same way.
        if (!Util.bigDecimalNullOrZero(ordemServicoFormaPagamento.getValorDeposito())) {
            BigDecimal bigDecimal = ordemServicoFormaPagamento.getValorDeposito().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalProduto).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal subtract = ordemServicoFormaPagamento.getValorDeposito().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalServico).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            if ((diferenca = ordemServicoFormaPagamento.getValorDeposito().subtract(bigDecimal.add(subtract))).compareTo(BigDecimal.ZERO) != 0) {
                if (bigDecimal.compareTo(subtract) > 0) {
                    bigDecimal = bigDecimal.add(diferenca);
                } else {
                    subtract = subtract.add(diferenca);
                }
            }
            mapRateio.get(TipoRegistroProduto.PRODUTO).put(XorStringDecoderB.decode(""), bigDecimal);
            mapRateio.get(TipoRegistroProduto.SERVICO).put(XorStringDecoderB.decode(""), subtract);
        }
        // Pix amount, split and balanced the same way.
        if (!Util.bigDecimalNullOrZero(ordemServicoFormaPagamento.getValorPix())) {
            BigDecimal bigDecimal = ordemServicoFormaPagamento.getValorPix().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalProduto).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal subtract = ordemServicoFormaPagamento.getValorPix().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalServico).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            if ((diferenca = ordemServicoFormaPagamento.getValorPix().subtract(bigDecimal.add(subtract))).compareTo(BigDecimal.ZERO) != 0) {
                if (bigDecimal.compareTo(subtract) > 0) {
                    bigDecimal = bigDecimal.add(diferenca);
                } else {
                    subtract = subtract.add(diferenca);
                }
            }
            mapRateio.get(TipoRegistroProduto.PRODUTO).put(XorStringDecoderB.decode(""), bigDecimal);
            mapRateio.get(TipoRegistroProduto.SERVICO).put(XorStringDecoderB.decode(""), subtract);
        }
        // Return credit amount, split and balanced the same way.
        if (!Util.bigDecimalNullOrZero(ordemServicoFormaPagamento.getValorDevolucao())) {
            BigDecimal bigDecimal = ordemServicoFormaPagamento.getValorDevolucao().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalProduto).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal subtract = ordemServicoFormaPagamento.getValorDevolucao().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalServico).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            if ((diferenca = ordemServicoFormaPagamento.getValorDevolucao().subtract(bigDecimal.add(subtract))).compareTo(BigDecimal.ZERO) != 0) {
                if (bigDecimal.compareTo(subtract) > 0) {
                    bigDecimal = bigDecimal.add(diferenca);
                } else {
                    subtract = subtract.add(diferenca);
                }
            }
            mapRateio.get(TipoRegistroProduto.PRODUTO).put(XorStringDecoderB.decode(""), bigDecimal);
            mapRateio.get(TipoRegistroProduto.SERVICO).put(XorStringDecoderB.decode(""), subtract);
        }
        // Other payments amount, split and balanced the same way; this is the last kind handled.
        if (!Util.bigDecimalNullOrZero(ordemServicoFormaPagamento.getValorOutros())) {
            BigDecimal bigDecimal = ordemServicoFormaPagamento.getValorOutros().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalProduto).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal subtract = ordemServicoFormaPagamento.getValorOutros().divide(total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalServico).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            if ((diferenca = ordemServicoFormaPagamento.getValorOutros().subtract(bigDecimal.add(subtract))).compareTo(BigDecimal.ZERO) != 0) {
                if (bigDecimal.compareTo(subtract) > 0) {
                    bigDecimal = bigDecimal.add(diferenca);
                } else {
                    subtract = subtract.add(diferenca);
                }
            }
            mapRateio.get(TipoRegistroProduto.PRODUTO).put(XorStringDecoderB.decode(""), bigDecimal);
            mapRateio.get(TipoRegistroProduto.SERVICO).put(XorStringDecoderB.decode(""), subtract);
        }
        return mapRateio;
    }

    /**
     * Copies the payment data straight onto one invoice, with no apportioning: condition, document
     * type, every payment kind, cheque details and term amounts. A null payment object leaves the
     * invoice untouched. The document list is replaced by copies of the term, card-cash and
     * card-term documents in that order, and is empty when none exist.
     */
    private void atribuirFinanceiroNotaFiscal(NotaFiscal notaFiscal, OrdemServicoDadosFinanceiroFaturamento ordemServicoFormaPagamento) {
        if (ordemServicoFormaPagamento == null) return;
        notaFiscal.setIdCondicaoPagto(ordemServicoFormaPagamento.getIdCondicaoPagamento());
        notaFiscal.setIdTipoDocumento(ordemServicoFormaPagamento.getIdTipoDocumento());

        notaFiscal.setAVista(ordemServicoFormaPagamento.getValorAVista());
        notaFiscal.setDinheiro(ordemServicoFormaPagamento.getValorDinheiro());
        notaFiscal.setOutros(ordemServicoFormaPagamento.getValorOutros());
        notaFiscal.setPosAVista(ordemServicoFormaPagamento.getValorPOSAVista());
        notaFiscal.setDevolucao(ordemServicoFormaPagamento.getValorDevolucao());
        notaFiscal.setCarteiraDigital(ordemServicoFormaPagamento.getValorCarteiraDigital());
        notaFiscal.setIdAdmCarteiraDigital(ordemServicoFormaPagamento.getIdAdmCarteiraDigital());
        notaFiscal.setDeposito(ordemServicoFormaPagamento.getValorDeposito());
        notaFiscal.setIdContaCorrenteDeposito(ordemServicoFormaPagamento.getIdContaCorrenteDeposito());
        notaFiscal.setPix(ordemServicoFormaPagamento.getValorPix());
        notaFiscal.setCodigoAutorizacaoPix(ordemServicoFormaPagamento.getCodigoAutorizacaoPix());
        notaFiscal.setIdContaCorrentePix(ordemServicoFormaPagamento.getIdContaCorrentePix());
        notaFiscal.setCheque(ordemServicoFormaPagamento.getValorCheque());
        notaFiscal.setNumeroCheque(ordemServicoFormaPagamento.getNumeroCheque());
        notaFiscal.setVencimentoCheque(ordemServicoFormaPagamento.getVencimentoCheque());
        notaFiscal.setAgenciaBancoCheque(ordemServicoFormaPagamento.getAgenciaBancoCheque());
        notaFiscal.setNumeroContaCorrenteBancoCheque(ordemServicoFormaPagamento.getNumeroContaCorrenteBancoCheque());
        notaFiscal.setCpfCnpjEmitenteCheque(ordemServicoFormaPagamento.getCpfCnpjEmitenteCheque());
        notaFiscal.setNomeEmitenteCheque(ordemServicoFormaPagamento.getNomeEmitenteCheque());
        notaFiscal.setIdBancoCheque(ordemServicoFormaPagamento.getIdBancoCheque());
        notaFiscal.setAPrazo(ordemServicoFormaPagamento.getValorAPrazo());
        notaFiscal.setPosAPrazo(ordemServicoFormaPagamento.getValorPOSAPrazo());

        List<NotaFiscalDocumentoFinanceiro> listaDocumentos = new ArrayList<>();
        // Each source list is checked before calling criarListaDocumentos, which returns null for
        // an empty list; addAll on that null would throw.
        if (!Util.listNullOrEmpty(ordemServicoFormaPagamento.getDocumentosFinanceiro())) {
            listaDocumentos.addAll(this.criarListaDocumentos(ordemServicoFormaPagamento.getDocumentosFinanceiro()));
        }
        if (!Util.listNullOrEmpty(ordemServicoFormaPagamento.getDocumentosPOSAVista())) {
            listaDocumentos.addAll(this.criarListaDocumentos(ordemServicoFormaPagamento.getDocumentosPOSAVista()));
        }
        if (!Util.listNullOrEmpty(ordemServicoFormaPagamento.getDocumentosPOSAPrazo())) {
            listaDocumentos.addAll(this.criarListaDocumentos(ordemServicoFormaPagamento.getDocumentosPOSAPrazo()));
        }
        notaFiscal.setListaDocumentoFinanceiro(listaDocumentos);
    }

    /**
     * Builds one invoice per product-type group without saving them. A RECEBER document type is
     * looked up only when there are two or more groups, and billing fails if none exists. With a
     * single group the document type passed on is null. Groups that produce no builder are left
     * out.
     */
    public List<NotaFiscal> criarNotasFiscais(final Sessao sessao, ConfiguracaoOrdemServico configuracao, List<OrdemServico> listOrdemServico, Map<TipoRegistroProduto, List<OrdemServicoItem>> mapItens, Long numeroNotaFiscal, Long idCondicaoPagamento) throws UnicoMensagemUsuarioException {
        List<NotaFiscal> listaRetorno = new ArrayList<>();
        Long idTipoDocumentoReceber = null;
        if (mapItens.size() > 1) {
            TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscaTipoDocumentoFinanceiroPor(LocalUsoTipoDocumentoFinanceiro.RECEBER, null, TipoAcaoFinanceiro.RECEBER, XorStringDecoderB.decode(""));
            if(tipoDocumentoFinanceiro == null){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            idTipoDocumentoReceber = tipoDocumentoFinanceiro.getId();
        }

        for (Map.Entry<TipoRegistroProduto, List<OrdemServicoItem>> entry : mapItens.entrySet()) {
            NotaFiscal notaFiscal;
            if ((notaFiscal = this.gerarNotaFiscal(sessao, configuracao, entry.getKey(), listOrdemServico, entry.getValue(), idCondicaoPagamento, idTipoDocumentoReceber, numeroNotaFiscal)) != null) {
                listaRetorno.add(notaFiscal);
            }
        }

        return listaRetorno;
    }

    /**
     * Copies each order financial document into a new invoice financial document with
     * BeanUtil.copiarValores. Returns null, not an empty list, when the input is null or empty.
     */
    private List<NotaFiscalDocumentoFinanceiro> criarListaDocumentos(List<OrdemServicoDocumentoFinanceiro> documentosFinanceiro) {
        if (!Util.listNullOrEmpty(documentosFinanceiro)) {
            List<NotaFiscalDocumentoFinanceiro> lista = new ArrayList<>();
            for (final OrdemServicoDocumentoFinanceiro ordemServicoDocumentoFinanceiroEntry : documentosFinanceiro) {
                NotaFiscalDocumentoFinanceiro nfDocumentoFinanceiro = new NotaFiscalDocumentoFinanceiro();
                BeanUtil.copiarValores(ordemServicoDocumentoFinanceiroEntry, nfDocumentoFinanceiro, true, true, null);
                lista.add(nfDocumentoFinanceiro);
            }
            return lista;
        }
        return null;
    }

    /**
     * Builds one unsaved invoice for the items of one product type. Header data comes from the
     * first order in the list, and every item is added with its CFOP. Installments for the whole
     * financial total are generated on the condition given. Returns null when itens is empty,
     * because the builder is only created on the first item.
     */
    private NotaFiscal gerarNotaFiscal(Sessao sessao, ConfiguracaoOrdemServico configuracao, TipoRegistroProduto registroProduto, List<OrdemServico> listOrdemServico, List<OrdemServicoItem> itens, Long idCondicaoPagamento, Long idTipoDocumento, Long numeroNotaFiscal) throws UnicoMensagemUsuarioException {
        Serie serie = null;
        // Products always use the NFe series; services use it too when the branch bills everything
        // as NFE, and otherwise use the NFSe series.
        if (registroProduto.equals(TipoRegistroProduto.PRODUTO) || TipoGeracaoFaturamentoOrdemServico.NFE.equals(configuracao.getTipoGeracaoFaturamentoOS())) {
            serie = SerieRN.getInstance().buscarPorId(configuracao.getIdModeloNfe());
        } else if (registroProduto.equals(TipoRegistroProduto.SERVICO)) {
            serie = SerieRN.getInstance().buscarPorId(configuracao.getIdModeloNfse());
        }
        // A missing series stops billing; the message includes the lowercase type description so
        // the user knows which series to configure.
        if (serie == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + registroProduto.getDescricao().toLowerCase() + XorStringDecoderB.decode(""));
        }

        GeradorNotaFiscal notaFiscalGerada = null;

        StringBuilder infoCompPersonalizada = new StringBuilder();
        // With branch property 144 set, each order that has an observation adds its code and
        // observation text to the complementary info passed to the builder.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 144)) {
            for (OrdemServico os : listOrdemServico) {
                if (!Util.stringNullOrEmpty(os.getObservacao())) {
                    infoCompPersonalizada.append(XorStringDecoderB.decode("")).append(os.getCodigo()).append(XorStringDecoderB.decode("")).append(Util.newLine()).append(os.getObservacao()).append(Util.newLine());
                }
            }
        }

        // Same origin map as in faturarParaNotaFiscal; it is handed to the builder and set again
        // on the finished invoice.
        Map<Integer, List<Long>> mapOrigens = new HashMap<>();
        mapOrigens.put(6, listOrdemServico.stream().map(OrdemServico::getId).collect(Collectors.toList()));

        Entidade entidade = null;
        for (OrdemServicoItem ordemServicoItem : itens) {
            // Reset for every item, so only the item that creates the builder starts with the
            // order's price list; the others start at 0 unless per-item price lists are active.
            Long idPautaPreco = 0L;
            // The header customer, attendant, second representative, price list and stock location
            // always come from the first order in the list, even when several orders are billed.
            if (notaFiscalGerada == null) {
                OrdemServico ordemServico = listOrdemServico.get(0);
                entidade = EntidadeRN.getInstance().buscarPorId(ordemServico.getIdCliente());
                // A missing customer stops billing, since the invoice cannot be addressed.
                if (entidade == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                notaFiscalGerada = new GeradorNotaFiscal(entidade, idCondicaoPagamento, ordemServico.getIdAtendente(), ordemServico.getIdRepresentante2(), infoCompPersonalizada.toString(), TipoNotaFiscal.SAIDA, numeroNotaFiscal, 6, 6, 6, TipoEmissaoNotaFiscal.PROPRIA, sessao.getIdFilial(), serie, sessao.getIdUsuario(), null, null, null, null, idTipoDocumento, ordemServico.getPautaPreco(), mapOrigens);
                notaFiscalGerada.setLocalEstoque(ordemServico.getIdLocalEstoque());
                idPautaPreco = ordemServico.getPautaPreco();
            }
            if (notaFiscalGerada != null) {
                Produto produto = CacheSistema.getInstance().getProduto(ordemServicoItem.getIdProduto());

                Long idCfop = null;
                // An item's own CFOP takes precedence; when it is null or zero one is derived from
                // the product, the customer and whether the item is a gift.
                if (Util.longNullOuZero(ordemServicoItem.getIdCfop())) {
                    idCfop = NaturezaOperacaoRN.getInstance().buscarIdNaturezaOperacaoOrdemServico(sessao, produto, entidade, ordemServicoItem.getBrinde() == 1);
                } else {
                    idCfop = ordemServicoItem.getIdCfop();
                }

                // With the PAUTA_PRECO_ITEM feature active, each item's own price list replaces
                // the value set above.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM)) {
                    idPautaPreco = ordemServicoItem.getPautaPreco();
                }

                // After adding the item, the returned item also gets hour quantity, purchase order
                // numbers and the piece and dimension data, which the add call does not take.
                GeradorNotaFiscalItem i = notaFiscalGerada.adicionarItem(produto, ordemServicoItem.getQuantidade(), ordemServicoItem.getPreco(), ordemServicoItem.getDescontoPromocao(), ordemServicoItem.getIdPromocao(), ordemServicoItem.getIdUnidadeMedida(), ordemServicoItem.getIdEmbalagem(), ordemServicoItem.getDesconto(), ordemServicoItem.getPercentualDesconto(), ordemServicoItem.getDescontoSubTotal(), null, ordemServicoItem.getTotal(), ordemServicoItem.getTipoKit(), ordemServicoItem.getIdProdutoKit(), ordemServicoItem.getLotes(), ordemServicoItem.getFatorConversao(), null, ordemServicoItem.getInformacaoAdicional(), false, idPautaPreco, null, ordemServicoItem.getVariacoes(), ordemServicoItem.getBrinde() == 1, ordemServicoItem, ordemServicoItem.getListaNumeroSeries(), ordemServicoItem.getIdMotivoDesconto(), idCfop, null);
                i.getItem().setQuantidadeHora(ordemServicoItem.getQuantidadeHora());
                i.getItem().setNumeroPedidoCompra(ordemServicoItem.getNumeroPedidoCompra());
                i.getItem().setNumeroItemPedidoCompra(ordemServicoItem.getNumeroItemPedidoCompra());
                i.setDadosDimensao(ordemServicoItem.getQuantidadepeca(), ordemServicoItem.getAltura(), ordemServicoItem.getLargura(), ordemServicoItem.getComprimento());
            }
        }

        if (notaFiscalGerada != null) {
            // Builds the invoice, then overwrites its term amount with the full financial total,
            // since this path takes no cash part.
            NotaFiscal notaFiscal = notaFiscalGerada.getNotaFiscal(false, true);
            notaFiscal.setMapOrigens(mapOrigens);
            BigDecimal valorTotalFinanceiro = NotaFiscalDocumentoFinanceiroRN.getInstance().calcularValorTotalFinanceiro(notaFiscal.getNotaFiscalItens(), sessao.getFilial(), notaFiscal.getValorVendor());
            notaFiscal.setAPrazo(valorTotalFinanceiro.subtract(BigDecimal.ZERO));
            // Installments cover the full term amount on the invoice's payment condition and
            // document type, dated from the emission date.
            notaFiscal.setListaDocumentoFinanceiro(NotaFiscalDocumentoFinanceiroRN.getInstance().gerarParcelas(
                    notaFiscal.getIdCondicaoPagto(),
                    notaFiscal.getAPrazo(),
                    true,
                    notaFiscal.getIdEntidade(),
                    notaFiscal.getIdTipoDocumento(),
                    null,
                    notaFiscal.getEmissao(),
                    0,
                    null,
                    sessao.getFilial(),
                    null));
            notaFiscal.setTotalFinanceiroItens(valorTotalFinanceiro);

            // An invoice with no financial value keeps no payment condition or document type, so
            // no receivable is implied.
            if(Util.bigDecimalNullOrZero(valorTotalFinanceiro)) {
                notaFiscal.setIdCondicaoPagto(null);
                notaFiscal.setIdTipoDocumento(null);
            }

            return notaFiscal;
        }
        return null;
    }

    /**
     * Builds one unsaved invoice holding the items of every given order. The series is NFSe when
     * all orders are service-only or usarNfse is set, and otherwise NFe, which is also the
     * fallback. Header data comes from the first order. An empty item selection throws a user
     * message. A non-zero numeroNotaFiscal is stored in branch property 354 before the invoice is
     * built.
     */
    public NotaFiscal importarOrdemServico(Sessao sessao, List<OrdemServico> listOrdemServico, Long numeroNotaFiscal, Long idCfop, Long idCondicaoPagamento, boolean usarNfse) throws UnicoMensagemUsuarioException {
        GeradorNotaFiscal notaFiscalGerada = null;

        ConfiguracaoOrdemServico configuracao = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao);

        boolean isOsApenasServico = OrdemServicoRN.getInstance().isOsApenasServico(listOrdemServico);
        Serie serie = null;

        if (isOsApenasServico || usarNfse) {
            serie = SerieRN.getInstance().buscarPorId(configuracao.getIdModeloNfse());
        }

        if (serie == null) {
            serie = SerieRN.getInstance().buscarPorId(configuracao.getIdModeloNfe());
        }

        StringBuilder infoCompPersonalizada = new StringBuilder();
        Map<Integer, List<Long>> mapOrigens = new HashMap<>();
        mapOrigens.put(6, listOrdemServico.stream().map(OrdemServico::getId).collect(Collectors.toList()));
        Entidade entidade = null;

        // Turns true once any order has no user who cleared overdue documents, and then stays
        // true; the result is set on the invoice.
        boolean validarDocumentosEmAtraso = false;
        for (OrdemServico ordemServico : listOrdemServico) {
            if (!validarDocumentosEmAtraso)
                validarDocumentosEmAtraso = Util.longNullOuZero(ordemServico.getIdUsuarioLiberouAtraso());
            if (notaFiscalGerada == null) {
                entidade = EntidadeRN.getInstance().buscarPorId(ordemServico.getIdCliente());
                // The first order fixes the header; an order under warranty passes 7 instead of 6
                // as the first of those three numeric arguments. Here idCfop is the value passed
                // in by the caller, and it is given to the builder in the document-type argument
                // slot.
                notaFiscalGerada = new GeradorNotaFiscal(EntidadeRN.getInstance().buscarPorId(ordemServico.getIdCliente()), idCondicaoPagamento, ordemServico.getIdAtendente(), ordemServico.getIdRepresentante2(), null, TipoNotaFiscal.SAIDA, numeroNotaFiscal, ordemServico.getGarantia() ? 7 : 6, 6, 6, TipoEmissaoNotaFiscal.PROPRIA, sessao.getIdFilial(), serie, sessao.getIdUsuario(), null, null, null, null, idCfop, ordemServico.getPautaPreco(), mapOrigens);
                notaFiscalGerada.setLocalEstoque(ordemServico.getIdLocalEstoque());
            }
            // The observation text is gathered from every order when branch property 144 is set,
            // and it is attached to the invoice only after the builder finishes.
            if (!Util.stringNullOrEmpty(ordemServico.getObservacao()) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 144)) {
                infoCompPersonalizada.append(XorStringDecoderB.decode("")).append(ordemServico.getCodigo()).append(XorStringDecoderB.decode("")).append(Util.newLine()).append(ordemServico.getObservacao()).append(Util.newLine());
            }

        }

        if (notaFiscalGerada != null) {
            List<OrdemServicoItem> listOrdemServicoItem = new ArrayList<>();

            for (OrdemServico listOrdemServicioEntry : listOrdemServico) {
                // Items are loaded per order and keep products and non-gift services, the same
                // filter used by separarItensPorTipo.
                List<OrdemServicoItem> listEntry = OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(listOrdemServicioEntry.getId()).stream()
                        .filter(ordemServicoItem -> TipoRegistroProduto.PRODUTO.equals(ordemServicoItem.getTipoProduto()) || (TipoRegistroProduto.SERVICO.equals(ordemServicoItem.getTipoProduto()) && ordemServicoItem.getBrinde() != 1))
                        .collect(Collectors.toList());

                // In NFSe mode only the service items go on the invoice, so products in the same
                // orders are not billed here.
                if (usarNfse) {
                    listOrdemServicoItem.addAll(listEntry.stream().filter(ordemServicoItem -> TipoRegistroProduto.SERVICO.equals(ordemServicoItem.getTipoProduto())).collect(Collectors.toList()));
                } else {
                    listOrdemServicoItem.addAll(listEntry);
                }
            }
            // Nothing left to bill is a user error; the message differs between NFSe mode and full
            // mode.
            if (listOrdemServicoItem.isEmpty()) {
                if (usarNfse) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }

            Long idPautaPreco;
            for (OrdemServicoItem ordemServicoItem : listOrdemServicoItem) {
                Produto produto = CacheSistema.getInstance().getProduto(ordemServicoItem.getIdProduto());
                // The idCfop parameter is overwritten for each item, with the item's own CFOP or
                // one derived from product, customer and gift flag.
                if (Util.longNullOuZero(ordemServicoItem.getIdCfop())) {
                    idCfop = NaturezaOperacaoRN.getInstance().buscarIdNaturezaOperacaoOrdemServico(sessao, produto, entidade, ordemServicoItem.getBrinde() == 1);
                } else {
                    idCfop = ordemServicoItem.getIdCfop();
                }

                BigDecimal desconto = ordemServicoItem.getDesconto();
                BigDecimal percentualDesconto = ordemServicoItem.getPercentualDesconto();

                // Without the PAUTA_PRECO_ITEM feature the item price list is 0; with it,
                // getPautaPreco is unboxed through longValue, so the item must carry one.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM)) {
                    idPautaPreco = ordemServicoItem.getPautaPreco().longValue();
                } else {
                    idPautaPreco = 0L;
                }

                GeradorNotaFiscalItem i = notaFiscalGerada.adicionarItem(
                        produto,
                        ordemServicoItem.getQuantidade(),
                        ordemServicoItem.getPreco(),
                        ordemServicoItem.getDescontoPromocao(),
                        ordemServicoItem.getIdPromocao(),
                        ordemServicoItem.getIdUnidadeMedida(),
                        ordemServicoItem.getIdEmbalagem(),
                        desconto,
                        percentualDesconto,
                        ordemServicoItem.getDescontoSubTotal(),
                        null,
                        ordemServicoItem.getTotal(),
                        ordemServicoItem.getTipoKit(),
                        ordemServicoItem.getIdProdutoKit(),
                        ordemServicoItem.getLotes(),
                        ordemServicoItem.getFatorConversao(),
                        null,
                        ordemServicoItem.getInformacaoAdicional(),
                        false,
                        idPautaPreco,
                        null,
                        ordemServicoItem.getVariacoes(),
                        ordemServicoItem.getBrinde() == 1,
                        ordemServicoItem,
                        ordemServicoItem.getListaNumeroSeries(),
                        null,
                        idCfop,
                        null);
                i.getItem().setQuantidadeHora(ordemServicoItem.getQuantidadeHora());
                i.getItem().setNumeroPedidoCompra(ordemServicoItem.getNumeroPedidoCompra());
                i.getItem().setNumeroItemPedidoCompra(ordemServicoItem.getNumeroItemPedidoCompra());
                i.setDadosDimensao(ordemServicoItem.getQuantidadepeca(), ordemServicoItem.getAltura(), ordemServicoItem.getLargura(), ordemServicoItem.getComprimento());
            }

            // Stored here for the single-invoice path, because faturarParaNotaFiscal only stores
            // the number in its NFE_NFSE branch.
            if (!Util.longNullOuZero(numeroNotaFiscal)) {
                PropriedadeRN.getInstance().setPropriedade(sessao, 354, numeroNotaFiscal);
            }

            // Builds the invoice, then sets the gathered complementary info and the overdue-check
            // flag, which the builder was not given.
            NotaFiscal notaFiscal = notaFiscalGerada.getNotaFiscal();
            notaFiscal.setInfoCompPersonalizada(infoCompPersonalizada.toString());
            notaFiscal.setValidarDocumentosEmAtraso(validarDocumentosEmAtraso);
            return notaFiscal;
        }
        return null;

    }

    /**
     * Loads the items of each order, keeps products and non-gift services, and groups them by
     * product type. Because the filter admits only PRODUTO and SERVICO, the result never has a
     * null key and has at most those two keys, each only when it has at least one item.
     */
    private Map<TipoRegistroProduto, List<OrdemServicoItem>> separarItensPorTipo(List<OrdemServico> listOrdemServico) {
        Stream<List<OrdemServicoItem>> listStream = listOrdemServico.stream().map(ordemServico ->
                OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(ordemServico.getId()).stream()
                        .filter(ordemServicoItem -> TipoRegistroProduto.PRODUTO.equals(ordemServicoItem.getTipoProduto()) || (TipoRegistroProduto.SERVICO.equals(ordemServicoItem.getTipoProduto()) && ordemServicoItem.getBrinde() != 1))
                        .collect(Collectors.toList()));
        return listStream.flatMap(List::stream).collect(Collectors.groupingBy(OrdemServicoItem::getTipoProduto));
    }

    /**
     * Replaces the open receivables of the given saved invoices with one BAIXA event built from
     * the payment data. It adds typed term documents, card parcels per POS document and an
     * optional cheque. When branch property 366 is set it also records card fees as a discount
     * event. Afterwards every document of the saved event is marked SUBSTITUIDO. Returns without
     * changes when no invoice has an open receivable without a posting account.
     */
    public void geraFinanceiroNotaFiscal(Sessao sessao, OrdemServicoDadosFinanceiroFaturamento formaPagamento, List<NotaFiscal> notas) throws UnicoMensagemUsuarioException {
        List<FinanceiroDado> listaDestinos = new ArrayList<>();
        Long idTipoDocumento = formaPagamento.getIdTipoDocumento();
        Long idEntidade = null;
        Long idRepresentante = null;
        Long idRepresentante2 = null;
        LocalDate localDate = null;
        Long idFilial = null;
        Long centroCustoPadrao = null;
        StringBuilder stringBuilder = new StringBuilder();
        boolean nenhumLancamento = true;
        for (NotaFiscal notaFiscal : notas) {
            // Each invoice's own financial event is found by the invoice id with origin type 2;
            // invoices without such an event add nothing.
            EventoFinanceiro eventoFinanceiroDinamico = EventoFinanceiroCommonRN.getInstance().buscarPorIdOrigem(notaFiscal.getId(), 2);
            if (eventoFinanceiroDinamico != null) {
                List<FinanceiroDado> list = new ArrayList<>();
                for (FinanceiroDado financeiroDado : eventoFinanceiroDinamico.getListaDestinos()) {
                    // Only receivables without a posting account are taken over; the rest are left
                    // as they are.
                    if (!Util.longNullOuZero(financeiroDado.getIdContaCorrenteLancamento())) continue;
                    nenhumLancamento = false;
                    // The full value is recorded as the substituted amount before the receivable
                    // joins the replacement event.
                    financeiroDado.setValorSubstituido(financeiroDado.getValor());

                    // The first accounting code found among the taken receivables becomes the
                    // default for every new document created below.
                    if (centroCustoPadrao == null && !Util.longNullOuZero(financeiroDado.getIdCodigoContabil())) {
                        centroCustoPadrao = financeiroDado.getIdCodigoContabil();
                    }
                    list.add(financeiroDado);
                }
                listaDestinos.addAll(list);
                // Customer, branch, emission date and representatives come from the first invoice
                // that has an event. The invoice number, series and model of each such invoice are
                // appended to a reference reused in document numbers and histories.
                if (idEntidade == null) idEntidade = notaFiscal.getIdEntidade();
                if (idFilial == null) idFilial = notaFiscal.getIdFilial();
                if (localDate == null) localDate = notaFiscal.getEmissao();
                if (idRepresentante == null) idRepresentante = notaFiscal.getIdRepresentante();
                if (idRepresentante2 == null) idRepresentante2 = notaFiscal.getIdRepresentante2();
                if (stringBuilder.length() > 0) stringBuilder.append("");
                stringBuilder.append(notaFiscal.getNumeroNotaFiscal()).append(notaFiscal.getSerie()).append(notaFiscal.getModelo());
            }
        }

        if (nenhumLancamento) {
            return;
        }

        // Reached only when a receivable was taken, so an empty list here stops the operation with
        // a user message.
        if (Util.listNullOrEmpty(listaDestinos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Term documents need a document type; having documents without one is rejected before
        // anything is saved.
        if(!Util.listNullOrEmpty(formaPagamento.getDocumentosFinanceiro()) && Util.longNullOuZero(idTipoDocumento)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // The taken receivables go in as the event's documents. The new receivables are added as
        // destinations below, each with origin type -12.
        EventoFinanceiro eventoFinanceiro = new EventoFinanceiro();
        eventoFinanceiro.setListaDocumentos(listaDestinos);
        eventoFinanceiro.setLancamento(DataHoraFactory.getDataHora());
        eventoFinanceiro.setDataEvento(DataHoraFactory.getData());
        eventoFinanceiro.setHistorico(XorStringDecoderB.decode("") + stringBuilder.toString());
        eventoFinanceiro.setIdEntidade(idEntidade);
        eventoFinanceiro.setIdUsuario(sessao.getIdUsuario());
        eventoFinanceiro.setTipoOrigem(-12);
        eventoFinanceiro.setStatus(StatusEvento.NORMAL.getId());
        eventoFinanceiro.setTipo(XorStringDecoderB.decode(""));
        eventoFinanceiro.setTipoevento(TipoEventoFinanceiro.BAIXA.getId());

        // Same combined order as in atribuirFinanceiroNotaFiscal: term documents first, then
        // card-cash, then card-term. POS-typed entries are handled by the card loop further down.
        List<NotaFiscalDocumentoFinanceiro> listaDocumentoFinainceir = new ArrayList<>();
        if(!Util.listNullOrEmpty(formaPagamento.getDocumentosFinanceiro())){
            listaDocumentoFinainceir.addAll(this.criarListaDocumentos(formaPagamento.getDocumentosFinanceiro()));
        }
        if(!Util.listNullOrEmpty(formaPagamento.getDocumentosPOSAVista())){
            listaDocumentoFinainceir.addAll(this.criarListaDocumentos(formaPagamento.getDocumentosPOSAVista()));
        }
        if(!Util.listNullOrEmpty(formaPagamento.getDocumentosPOSAPrazo())){
            listaDocumentoFinainceir.addAll(this.criarListaDocumentos(formaPagamento.getDocumentosPOSAPrazo()));
        }

        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = null;
        // Typed term documents are created only when the payment document type exists in the
        // system cache; otherwise only card and cheque documents are added.
        if ((tipoDocumentoFinanceiro = CacheSistema.getInstance().getTipoDocumentoFinanceiro(idTipoDocumento)) != null) {

            // Total parcel count is the number of documents without a POS type.
            Integer contadorDocumento = ((List<NotaFiscalDocumentoFinanceiro>) listaDocumentoFinainceir.stream().filter(notaFiscalDocumentoFinanceiro -> notaFiscalDocumentoFinanceiro.getTipoPOS() == null).collect(Collectors.toList())).size();

            for (int i = 0; i < listaDocumentoFinainceir.size(); i++) {

                NotaFiscalDocumentoFinanceiro documento = listaDocumentoFinainceir.get(i);
                if(documento.getTipoPOS()!= null) continue;

                // Parcel number and document number use the position in the combined list plus
                // one, so a list with POS entries placed between term documents leaves gaps.
                String numero = stringBuilder.toString() + (i + 1);
                LocalDate vencimento = documento.getVencimento();
                BigDecimal amountValue = documento.getValor();

                FinanceiroDado financeiroDado = new FinanceiroDado();
                financeiroDado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
                financeiroDado.setParcela(i + 1);
                financeiroDado.setTotalParcelas(contadorDocumento);
                financeiroDado.setIdFilial(sessao.getIdFilial());
                financeiroDado.setIdEntidade(idEntidade);
                financeiroDado.setTipo(TipoIntegracaoFinanceiro.RECEBER.getTipoFinanceiro().getId());
                financeiroDado.setTipoOrigem(-12);
                financeiroDado.setTipoDocumento(tipoDocumentoFinanceiro);

                financeiroDado.setEmissao(localDate);
                financeiroDado.setEntrada(localDate);
                financeiroDado.setRegistro(DataHoraFactory.getDataHora());

                financeiroDado.setVencimento(vencimento);
                financeiroDado.setVencimentoOriginal(vencimento);
                financeiroDado.setValor(amountValue);
                financeiroDado.setSaldo(amountValue);
                financeiroDado.setHistorico(XorStringDecoderB.decode("") + stringBuilder.toString() + XorStringDecoderB.decode("") + (i + 1));
                financeiroDado.setIdUsuario(sessao.getIdUsuario());
                financeiroDado.setIdRepresentante(idRepresentante);
                financeiroDado.setIdRepresentante2(idRepresentante2);

                if (centroCustoPadrao != null) {
                    financeiroDado.setIdCodigoContabil(centroCustoPadrao);
                }

                // Cheque document types need a bank that exists, a cheque number and, when branch
                // property 396 is set, an agency. The cheque number also becomes the document
                // number.
                if (tipoDocumentoFinanceiro.getAcao().equals(TipoAcaoFinanceiro.CHEQUE) || tipoDocumentoFinanceiro.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO)) {
                    financeiroDado.setNumeroContaCorrente(documento.getNumeroContaCorrente());

                    Banco banco = BancoRN.getInstance().buscarPorCodigo(documento.getCodigoBanco());
                    if (banco == null)
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

                    financeiroDado.setIdBanco(banco.getId());
                    if (Util.stringNullOrEmpty(documento.getAgencia()) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 396)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }
                    if (Util.stringNullOrEmpty(documento.getNumeroCheque())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }
                    financeiroDado.setAgencia(documento.getAgencia());
                    financeiroDado.setNumeroCheque(documento.getNumeroCheque());
                    financeiroDado.setDocumento(documento.getNumeroCheque());
                    financeiroDado.setCnpjCpfEmitente(documento.getCpfCnpjEmitente());
                    financeiroDado.setEmitente(documento.getNomeEmitente());
                } else {
                    // Other document types use the invoice reference followed by the parcel
                    // position as the document number.
                    financeiroDado.setDocumento(numero);
                }
                eventoFinanceiro.addListaDestinos(financeiroDado);
            }
        }

        for (NotaFiscalDocumentoFinanceiro documentoPOS : listaDocumentoFinainceir) {

            if(documentoPOS.getTipoPOS()== null) continue;

            // Card parcels are owed by the card administrator, so the administrator must exist and
            // have an entity; the POS type must map to a finalizer that names a back-office
            // document type.
            AdministradoraCartao cartao = AdministradoraCartaoRN.getInstance().buscarPorId(documentoPOS.getIdAdministradoraPOS());
            if(cartao == null)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            if(Util.longNullOuZero(cartao.getIdEntidade())){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cartao.getNome());
            }
            Finalizador finalizador = FinalizadorRN.getInstance().buscarPorTipoDocumento(documentoPOS.getTipoPOS().getTipoDocumentoFinalizador());
            if (finalizador == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + documentoPOS.getTipoPagamentoPOS());
            }
            if (Util.stringNullOrEmpty(finalizador.getTipoDocumentoRetaguarda())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + finalizador.getNome());
            }
            Integer parcelas = documentoPOS.getParcelasPOS();
            // Parcels are rounded down to cents and the last parcel takes the remainder. Example:
            // 100.00 in 3 parcels gives 33.33, 33.33 and 33.34.
            BigDecimal valorBaseParcela = documentoPOS.getValor().divide(new BigDecimal(parcelas), 2, BigDecimal.ROUND_DOWN);
            BigDecimal ultimaParcela = valorBaseParcela.add(documentoPOS.getValor().subtract(valorBaseParcela.multiply(new BigDecimal(parcelas))));
            BigDecimal percentualTaxa = BigDecimal.ZERO;
            // With branch property 366 set, a card rate is looked up by brand and administrator
            // first. When that gives zero, the rate configured for the administrator's name, TEF
            // type and parcel count is used; the name is read from the administrator record if the
            // document has none.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 366)) {
                RelacionaBandeira relacionaBandeira = null;
                if (!Util.longNullOuZero(documentoPOS.getIdBandeiraPOS())) {
                    relacionaBandeira = RelacionaBandeiraRN.getInstance().getRelacionaBandeiraPorIdAdmIdBandeira(cartao.getId(), documentoPOS.getIdBandeiraPOS());
                }
                if (relacionaBandeira != null) {
                    percentualTaxa = BandeiraAdmCartaoTaxaRN.getInstance().buscarTaxaAdmCartao(relacionaBandeira.getId(), documentoPOS.getParcelasPOS(), documentoPOS.getTipoPOS(), sessao.getIdFilial());
                }
                if (percentualTaxa.compareTo(BigDecimal.ZERO) == 0) {
                    String nomeAdministradora = documentoPOS.getNomeAdministradoraPOS();
                    if (Util.stringNullOrEmpty(nomeAdministradora)) {
                        AdministradoraCartao administradoraCartao = AdministradoraCartaoRN.getInstance().buscarPorId(documentoPOS.getIdAdministradoraPOS());
                        if (administradoraCartao != null) {
                            nomeAdministradora = administradoraCartao.getNome();
                        }
                    }
                    percentualTaxa = AdministradoraCartaoTaxaRN.getInstance().getTaxaPorFilial(nomeAdministradora, documentoPOS.getTipoPOS().getTipoTef(), documentoPOS.getParcelasPOS(), sessao.getIdFilial());
                }
            }
            for (int i = 0; i < parcelas; i++) {
                FinanceiroDado financeiroDado = new FinanceiroDado();
                financeiroDado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
                financeiroDado.setParcela(i + 1);
                financeiroDado.setTotalParcelas(parcelas);
                financeiroDado.setIdFilial(sessao.getIdFilial());
                financeiroDado.setIdEntidade(cartao.getIdEntidade());
                financeiroDado.setTipo(TipoIntegracaoFinanceiro.RECEBER.getTipoFinanceiro().getId());
                financeiroDado.setTipoOrigem(-12);
                financeiroDado.setDocumento(documentoPOS.getAutorizacaoPOS() + "" + (i + 1));

                financeiroDado.setEmissao(localDate);
                financeiroDado.setEntrada(localDate);
                financeiroDado.setRegistro(DataHoraFactory.getDataHora());
                financeiroDado.setIdAdministradora(documentoPOS.getIdAdministradoraPOS());
                financeiroDado.setIdBandeira(documentoPOS.getIdBandeiraPOS());

                // Debit and credit use the administrator's debit or credit due term. With a term
                // above 1 day the parcel is due term times its number days after emission, for
                // example 30 days gives 30, 60, 90. With a term of 0 or 1, or other POS types,
                // parcel n falls due n-1 days after emission.
                int diaPadraoVencimento = 0;
                LocalDate dataVencimento;
                if (documentoPOS.getTipoPOS().equals(TipoPOS.DEBITO)) {
                    dataVencimento = localDate;
                    diaPadraoVencimento = cartao.getPrazoVencimentoDebito();
                } else if (documentoPOS.getTipoPOS().equals(TipoPOS.CREDITO)) {
                    dataVencimento = localDate;
                    diaPadraoVencimento = cartao.getPrazoVencimentoCredito();
                } else {
                    dataVencimento = localDate;
                }
                if (diaPadraoVencimento > 1) {
                    dataVencimento = dataVencimento.plusDays((long) diaPadraoVencimento * (i + 1));
                } else {
                    dataVencimento = dataVencimento.plusDays(i);
                }
                financeiroDado.setVencimento(dataVencimento);

                // A single parcel keeps the whole value, which skips the rounded split.
                if (parcelas.equals(1)) {
                    financeiroDado.setValor(documentoPOS.getValor());
                } else if (i == parcelas - 1) {
                    financeiroDado.setValor(ultimaParcela);
                } else {
                    financeiroDado.setValor(valorBaseParcela);
                }
                financeiroDado.setPercentualTaxaTransacao(percentualTaxa);
                // The fee is computed from this parcel's value and the rate at scale 2; with a
                // zero rate the fee is stored too.
                BigDecimal valorTaxa = Util.valorDesconto(financeiroDado.getValor(), percentualTaxa, 2);
                financeiroDado.setTaxaCartao(valorTaxa);
                financeiroDado.setHistorico(XorStringDecoderB.decode("") + stringBuilder.toString() + XorStringDecoderB.decode("") + documentoPOS.getTipoPOS() + " " + documentoPOS.getTipoPagamentoPOS());
                // The document type of card parcels comes from the finalizer, parsed as a numeric
                // id, not from the payment document type.
                financeiroDado.setTipoDocumento(CacheSistema.getInstance().getTipoDocumentoFinanceiro(Long.parseLong(finalizador.getTipoDocumentoRetaguarda())));
                financeiroDado.setIdUsuario(sessao.getIdUsuario());

                if (centroCustoPadrao != null) {
                    financeiroDado.setIdCodigoContabil(centroCustoPadrao);
                }

                eventoFinanceiro.addListaDestinos(financeiroDado);
            }
        }

        // A cheque in the cash part becomes one receivable owed by the customer, due on the cheque
        // date, with document type -2 and the cheque's bank details.
        if (!Util.bigDecimalNullOrZero(formaPagamento.getValorCheque())) {
            FinanceiroDado financeiroDado = new FinanceiroDado();
            financeiroDado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
            financeiroDado.setParcela(1);
            financeiroDado.setIdFilial(sessao.getIdFilial());
            financeiroDado.setIdEntidade(idEntidade);
            financeiroDado.setTipo(TipoIntegracaoFinanceiro.RECEBER.getTipoFinanceiro().getId());
            financeiroDado.setTipoOrigem(-12);
            financeiroDado.setDocumento(formaPagamento.getNumeroCheque());
            financeiroDado.setEmissao(localDate);
            financeiroDado.setEntrada(localDate);
            financeiroDado.setRegistro(DataHoraFactory.getDataHora());

            financeiroDado.setVencimento(formaPagamento.getVencimentoCheque());
            financeiroDado.setValor(formaPagamento.getValorCheque());
            financeiroDado.setHistorico(XorStringDecoderB.decode("") + stringBuilder.toString() + XorStringDecoderB.decode(""));
            financeiroDado.setTipoDocumento(CacheSistema.getInstance().getTipoDocumentoFinanceiro(-2L));
            financeiroDado.setNumeroContaCorrente(formaPagamento.getNumeroContaCorrenteBancoCheque());
            financeiroDado.setIdBanco(formaPagamento.getIdBancoCheque());
            financeiroDado.setAgencia(formaPagamento.getAgenciaBancoCheque());
            financeiroDado.setNumeroCheque(formaPagamento.getNumeroCheque());
            financeiroDado.setCnpjCpfEmitente(formaPagamento.getCpfCnpjEmitenteCheque());
            financeiroDado.setEmitente(formaPagamento.getNomeEmitenteCheque());
            financeiroDado.setIdUsuario(sessao.getIdUsuario());

            if (centroCustoPadrao != null) {
                financeiroDado.setIdCodigoContabil(centroCustoPadrao);
            }
            eventoFinanceiro.addListaDestinos(financeiroDado);
        }

        // Saves the event first; the fee discount and the SUBSTITUIDO marking below both rely on
        // it being stored.
        Long idEvento = EventoFinanceiroRN.getInstance().grava(eventoFinanceiro, false, sessao);
        EventoFinanceiro eventoFinanceiroTemp;

        // With the ADIANTAMENTO feature active and an ADIANTAMENTO_CLIENTE document type, the
        // customer's own new receivables are checked as advances. Card parcels, which belong to
        // the administrator's entity, are left out.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO) && tipoDocumentoFinanceiro != null && TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE.equals(tipoDocumentoFinanceiro.getAcao())) {
            final Long idEntidadeEvento = idEntidade;
            List<FinanceiroDado> listaDestinosTemp = eventoFinanceiro.getListaDestinos().stream().filter(financeiroDado -> financeiroDado.getIdEntidade().equals(idEntidadeEvento)).collect(Collectors.toList());
            FinanceiroDadoRN.getInstance().verificaDocumentoAdiantamento(sessao, idEntidade, -12, null, listaDestinosTemp, null, true);
        }

        //Gera evento de desconto caso o valor da taxa esteja preenchida

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 366)) {

            // The fee event starts as a clone of the saved event with empty destination and
            // document lists. It then receives the same FinanceiroDado objects that have a
            // positive fee, each with discount and paid amount equal to the fee.
            EventoFinanceiro eventoDescontoTaxaCartao = (EventoFinanceiro) eventoFinanceiro.clonar();
            BigDecimal valorTotalTaxa = BigDecimal.ZERO;
            eventoDescontoTaxaCartao.setListaDestinos(new ArrayList<>());
            eventoDescontoTaxaCartao.setListaDocumentos(new ArrayList<>());
            for (FinanceiroDado financeiroDado : eventoFinanceiro.getListaDestinos()) {
                BigDecimal valorTaxa;
                if ((valorTaxa = financeiroDado.getTaxaCartao()) != null && valorTaxa.compareTo(BigDecimal.ZERO) > 0) {
                    financeiroDado.setDesconto(valorTaxa);
                    financeiroDado.setValorPagoRecebido(valorTaxa);
                    eventoDescontoTaxaCartao.addDocumento(financeiroDado);
                    valorTotalTaxa = valorTotalTaxa.add(valorTaxa);
                }
            }

            // The discount event is saved only when the fees add up to more than zero.
            if (valorTotalTaxa.compareTo(BigDecimal.ZERO) > 0) {
                eventoDescontoTaxaCartao.setTipoevento(TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId());
                eventoDescontoTaxaCartao.setValor(valorTotalTaxa);
                eventoDescontoTaxaCartao.setHistorico(XorStringDecoderB.decode(""));

                // The discount chart account comes from branch property 503, falling back to 440.
                // If that account requires a cost center, property 446 must be set. The whole fee
                // is then assigned to that one cost center at Util.CEM percent.
                Long idPlanoContasDesconto = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 503);
                List<CentroCustoRateio> listaRateiosDesconto = null;

                if (Util.longNullOuZero(idPlanoContasDesconto)) {
                    idPlanoContasDesconto = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 440);
                }

                if (!Util.longNullOuZero(idPlanoContasDesconto)) {
                    HierarquiaPlanoContas planoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContasDesconto);
                    if (planoContas != null && planoContas.isCentroCustoObrigatorio()) {
                        Long idCentroCusto = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 446);
                        if (Util.longNullOuZero(idCentroCusto)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        }
                        listaRateiosDesconto = new ArrayList<>();
                        CentroCustoRateio centroCustoRateio = new CentroCustoRateio();
                        centroCustoRateio.setIdCentroCusto(idCentroCusto);
                        centroCustoRateio.setIdEmpresa(sessao.getFilial().getIdEmpresa());
                        centroCustoRateio.setOrigem(OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO);
                        centroCustoRateio.setPercentual(Util.CEM);
                        centroCustoRateio.setValor(valorTotalTaxa);
                        listaRateiosDesconto.add(centroCustoRateio);
                    }
                }
                eventoDescontoTaxaCartao.setIdPlanoContasDesconto(idPlanoContasDesconto);
                eventoDescontoTaxaCartao.setRateiosDesconto(listaRateiosDesconto);
                EventoFinanceiroRN.getInstance().grava(eventoDescontoTaxaCartao, true, sessao);
            }
        }

        // The saved event is read back by its id, and each document not yet SUBSTITUIDO is marked
        // so and saved. These are the receivables taken from the invoices, which now count as
        // replaced.
        eventoFinanceiroTemp = EventoFinanceiroCommonRN.getInstance().buscarPorId(idEvento);
        for (FinanceiroDado documento : eventoFinanceiroTemp.getListaDocumentos()) {
            if (!StatusDocumentoFinanceiro.SUBSTITUIDO.getId().equals(documento.getStatus())) {
                documento.setStatus(StatusDocumentoFinanceiro.SUBSTITUIDO.getId());
                FinanceiroDadoRN.getInstance().alterar(documento, sessao);
            }
        }

    }

}
