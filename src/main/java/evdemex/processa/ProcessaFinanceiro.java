/*
 * Turns one finished sale (operacao) into financial records. processar first loads the customer.
 * It then gives each TEF card payment a due date and a document number, adds any RPS amounts, and
 * replaces card payments financed by the establishment with one payment per installment. A second
 * pass routes every payment into one receivable EventoFinanceiro as cash, current-account,
 * receivable or devolution entries, and saves it after ProcessaRecebimento has seen it, followed
 * by a card-fee discount event. Pre-paid, contra-vale and vale-presente payments are set aside and
 * handed to their own processors only after that save. The helpers share cliente,
 * idEntidadeOperacao and the operation's payment list, which is changed in place.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ParcelamentoPosDebCred;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.FinalizadorContaCorrente;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraAdmCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorContaCorrenteRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds the inputs for one operation. The customer fields are only filled during processar, so the
 * private helpers that read them depend on carregarClienteOperacao having run at the start of
 * processar.
 */
public class ProcessaFinanceiro {

    private Sessao sessao;

    private Operacao operacao;

    /**
     * Optional payments from an RPS. When not null, they are added index by index into the
     * operation's payments (see somarPagamentoRps), so element i must match payment i.
     */
    private List<Pagamento> pagamentosRps;

    /**
     * Its id becomes the event type of the main receivable event built in processar.
     */
    private TipoEventoFinanceiro tipoEvento;

    /**
     * Null until carregarClienteOperacao runs, and still null when neither the client code nor the
     * consumer CPF/CNPJ finds an entity. throwExceptionSeEntidadeNull rejects that case for plain
     * receivables.
     */
    private Entidade cliente;

    /**
     * Id of the customer found for the operation, or null. It is the entity of the main event, the
     * PIX and current-account entries, and the fallback entity of each receivable.
     */
    private Long idEntidadeOperacao;

    public ProcessaFinanceiro(Sessao sessao, Operacao operacao, List<Pagamento> pagamentosRps, TipoEventoFinanceiro tipoEvento) {
        this.sessao = sessao;
        this.operacao = operacao;
        this.pagamentosRps = pagamentosRps;
        this.tipoEvento = tipoEvento;
    }

    /**
     * Order matters: the customer load comes first, then the TEF preparation, the RPS merge and
     * the installment split, then the routing pass, the save, and finally the special payment
     * types. A UnicoMensagemUsuarioException thrown in the routing pass stops the run before the
     * main event is saved, but payments already altered in the first pass stay altered.
     */
    public void processar() throws UnicoMensagemUsuarioException {

        // Must run first, because cliente and idEntidadeOperacao are read by the event
        // constructor, by getIdEntidadePagamento and by throwExceptionSeEntidadeNull.
        carregarClienteOperacao();
        // Read once per run from filial property 366. When true, the TEF and digital-wallet
        // branches below look up a fee rate and store a card fee on each receivable.
        boolean isFuturo = (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 366));

        // First pass. Only payments with a known finalizador that generates financial records, is
        // TEF and is not PIX get a due date and, when missing, a document number. Each one is then
        // saved.
        for (Pagamento pagamento : operacao.getPagamentos()) {
            
            final Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
            
            if(finalizador == null)
              continue;
            
            if (finalizador.getTipoRetaguarda() == TipoRetaguarda.NAO_GERAR_FINANCEIRO)
                continue;
            
            if (!finalizador.isTef()) {
                continue;
            }

            // PIX TEF payments need neither a card due date nor a document here. They are posted
            // to a current account in the second pass through isLancarContaCorrentePix.
            if(pagamento.getTefFormaPagamento().equals(TipoFormaPagamentoTef.PIX.getId()))
                continue;
            
            ValidaGeracaoFinanceiro.validarFinanceiroTef(pagamento);

            TipoFormaPagamentoTef tipoFormaPagamentoTef = EnumUtils.getPorId(TipoFormaPagamentoTef.class, pagamento.getTefFormaPagamento());
            int parcelas = pagamento.getTotalParcelas();
            AdministradoraCartao administradoraCartao = pagamento.getAdmCartao();
            BandeiraCartao bandeiraCartao = BandeiraCartaoRN.getInstance().buscarBandeiraPorCodigoOrNome(pagamento.getCodigoBandeira(), pagamento.getNomeBandeira());
            LocalDate emissao = operacao.getData();
            // The due date depends on the administradora, the flag, the TEF form and the
            // installment count. It is stored on the payment, and the receivable built later
            // copies it as vencimento.
            LocalDate vencimento = AdministradoraCartaoRN.getInstance().getDataVencimentoCartao(sessao, administradoraCartao, bandeiraCartao, emissao, tipoFormaPagamentoTef, parcelas);
            pagamento.setDataVencimento(vencimento);

            String documento = pagamento.getDocumento();

            // The generated document is the payment counter, then the finalizador code, then the
            // fiscal number chosen by document model: NFC-e, SAT CF-e, or otherwise the fiscal
            // coupon. For example, counter 2, code 5 and number 123 give "25123".
            if (Util.stringNullOrEmpty(documento)) {
                
                if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
                    documento = new StringBuilder().append(pagamento.getContador()).append(finalizador.getCodigo()).append(PagamentoRN.getInstance().getNumeroDocumentoNfce(operacao)).toString();
                } else if (operacao.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
                    documento = new StringBuilder().append(pagamento.getContador()).append(finalizador.getCodigo()).append(PagamentoRN.getInstance().getNumeroDocumentoCfe(operacao)).toString();
                } else {
                    documento = new StringBuilder().append(pagamento.getContador()).append(finalizador.getCodigo()).append(PagamentoRN.getInstance().getNumeroDocumentoCupomFiscal(operacao)).toString();
                }

                pagamento.setDocumento(documento);
            }

            // Saving here keeps the new due date and document. gerarParcelasTEF later builds the
            // installment documents from this document.
            PagamentoRN.getInstance().alterar(pagamento, sessao);
        }

        // The RPS amounts are merged before the split, so any installments that gerarParcelasTEF
        // creates divide the combined total.
        if (pagamentosRps != null) {
            somarPagamentoRps();
        }

        // Must run before the routing loop, which iterates the payment list that this call
        // rewrites. Each establishment-financed TEF payment is replaced by its installments there.
        gerarParcelasTEF();

        // The main receivable event starts with value zero. Its entity is idEntidadeOperacao,
        // which may be null, and it is linked to the operation id.
        EventoFinanceiro eventoFinanceiro = new EventoFinanceiro(DataHoraFactory.getDataHora(), operacao.getData(), "", 1, BigDecimal.ZERO, idEntidadeOperacao, StatusEvento.NORMAL.getId(), operacao.getId(), sessao.getIdUsuario(), TipoFinanceiro.RECEBER.getId(), tipoEvento.getId());
        // The discount plan account comes from property 503. Property 440 is used instead when 503
        // is null or zero.
        Long idPlanoContasFinanceiro = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 503);

        if (Util.longNullOuZero(idPlanoContasFinanceiro)) {
            idPlanoContasFinanceiro = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 440);
        }

        eventoFinanceiro.setIdPlanoContasDesconto(idPlanoContasFinanceiro);
        Long idRepresentante = null;
        Long idRepresentante2 = null;

        // Item-based representatives, used only when the commission module is off, because the
        // commission block below overwrites both ids.
        if (!Util.listNullOrEmpty(operacao.getItens())) {
            String codigoVendedor = "";
            String codigoVendedor2 = "";
            // The filter keeps items that have at least one seller code, and reduce((a, b) -> b)
            // keeps the last of them. For items A (vendedor "10"), B (no codes) and C (only
            // vendedor2 "7"), C is chosen, so vendedor is C's possibly empty code and vendedor2 is
            // "7".
            Optional<Item> optionalItem = operacao.getItens().stream().filter((item) -> !(Util.stringNullOrEmpty(item.getVendedor()) && Util.stringNullOrEmpty(item.getVendedor2()))).reduce((item1, item2) -> item2);

            if (optionalItem.isPresent()) {
                codigoVendedor = optionalItem.get().getVendedor();
                codigoVendedor2 = optionalItem.get().getVendedor2();
            }

            // A code that matches no entity leaves the matching representative null. This includes
            // the empty code set when no item qualified.
            Entidade vendedor = EntidadeRN.getInstance().buscarPorCodigo(codigoVendedor);

            if (vendedor != null) {
                idRepresentante = vendedor.getId();
            }

            Entidade vendedor2 = EntidadeRN.getInstance().buscarPorCodigo(codigoVendedor2);

            if (vendedor2 != null) {
                idRepresentante2 = vendedor2.getId();
            }
        }

        BigDecimal percentualComissaoQuitacao = BigDecimal.ZERO;
        BigDecimal valorComissaoQuitacao = BigDecimal.ZERO;
        BigDecimal percentualComissaoQuitacao2 = BigDecimal.ZERO;
        BigDecimal valorComissaoQuitacao2 = BigDecimal.ZERO;

        // With the commission module active, item commissions are recalculated and the operation
        // commission is generated before the payment-time values are read. The six values taken
        // from the returned map replace both representatives and the zero defaults.
        if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
            List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());
            ItemRN.getInstance().atualizaComissaoItensOperacao(itens, sessao, sessao.getFilial(), false);
            ComissaoVendedorRN.getInstance().verificaGeraComissaoOperacao(sessao, operacao.getId());
            HashMap<String, Object> valoresComissao = ComissaoVendedorRN.getInstance().buscarValorComissaoQuitacaoOperacao(sessao, operacao.getId(), new CacheLocal());
            idRepresentante = (Long) valoresComissao.get(XorStringDecoderB.decryptWithFixedKey(""));
            percentualComissaoQuitacao = (BigDecimal) valoresComissao.get(XorStringDecoderB.decryptWithFixedKey(""));
            valorComissaoQuitacao = (BigDecimal) valoresComissao.get(XorStringDecoderB.decryptWithFixedKey(""));
            idRepresentante2 = (Long) valoresComissao.get(XorStringDecoderB.decryptWithFixedKey(""));
            percentualComissaoQuitacao2 = (BigDecimal) valoresComissao.get(XorStringDecoderB.decryptWithFixedKey(""));
            valorComissaoQuitacao2 = (BigDecimal) valoresComissao.get(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // contadorRateio counts receivable payments one by one. calcularValorRateioComissao
        // returns the unassigned remainder when the counter equals indexRateio. The rateado totals
        // keep what has been assigned so far, for both representatives.
        int contadorRateio = 0;
        int indexRateio = 0;
        BigDecimal rateadoComissao = BigDecimal.ZERO;
        BigDecimal rateadoComissao2 = BigDecimal.ZERO;

        // These three payment types produce no entry in the main event. They are collected here
        // and processed after the event is saved.
        List<Pagamento> pagamentosPrePago = new ArrayList<>();
        List<Pagamento> pagamentosContraVale = new ArrayList<>();
        List<Pagamento> pagamentosValePresente = new ArrayList<>();

        Iterator<Pagamento> pagamentoIterator;

        // The history starts with a fixed prefix and the NFC-e number, or the COO when the
        // operation is not an NFC-e. It is shared by every receivable in this run.
        String historico = XorStringDecoderB.decryptWithFixedKey("") + (operacao.isNfce() ? operacao.getNumeroNfce() : operacao.getCoo().toString());
        String tipoDavNumero = null;
        // The loop breaks at the first item with a DAV number even when its DAV type is unknown.
        // In that case no DAV text is added and later items are not tried.
        for (Item item : operacao.getItens()) {
            if (Util.stringNullOrEmpty(item.getNumeroDav())) {
                continue;
            }

            // Só o primeiro item com DAV é considerado
            TipoDocumentoDAV tipoDocumentoDAV = EnumUtils.getPorId(TipoDocumentoDAV.class, item.getTipoDav());
            if (tipoDocumentoDAV != null) {
                tipoDavNumero = new StringBuilder().append(tipoDocumentoDAV.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey("")).append(item.getNumeroDav()).toString();
            }
            break;
        }

        if (tipoDavNumero != null) {
            historico = new StringBuilder().append(historico).append(" ").append(tipoDavNumero).toString();
        }

        // A VendaNfce record for this operation is what enables the direct cash posting below.
        VendaNfce vendaNfce = VendaNfceRN.getInstance().buscarPorIdNfce(operacao.getId());
        pagamentoIterator = operacao.getPagamentos().iterator();

        // Second pass. It iterates the list already expanded into installments, so a split TEF
        // payment yields one receivable per installment.
        while (pagamentoIterator.hasNext()) {
            Pagamento pagamento = pagamentoIterator.next();
            final Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());

            if(finalizador == null)
                  continue;

            TipoDocumentoFinalizador tipoDocumentoFinalizador = finalizador.getTipoDocumento();
            Long idCodigoContabil = null;

            if (tipoDocumentoFinalizador == TipoDocumentoFinalizador.PRE_PAGO) {
                pagamentosPrePago.add(pagamento);
                continue;
            } else if (tipoDocumentoFinalizador == TipoDocumentoFinalizador.CONTRA_VALE) {
                pagamentosContraVale.add(pagamento);
                continue;
            } else if (tipoDocumentoFinalizador == TipoDocumentoFinalizador.VALE_PRESENTE) {
                pagamentosValePresente.add(pagamento);
                continue;
            }

            // The default accounting code comes from the natureza de operação lookup. The
            // finalizador's own plan account replaces it when that account is non-zero.
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorCodigo("");

            if (naturezaOperacao != null) {
                idCodigoContabil = naturezaOperacao.getIdplanocontas();
            }

            if (!Util.longNullOuZero(finalizador.getIdPlanoConta())) {
                idCodigoContabil = finalizador.getIdPlanoConta();
            }

            // Cash posting needs a VendaNfce, plus either a DINHEIRO finalizador or finalizador
            // code 1. It creates an entry in the default cash account that is already paid, and
            // then skips every other branch.
            boolean lancarCaixa = (vendaNfce != null && (tipoDocumentoFinalizador == TipoDocumentoFinalizador.DINHEIRO || finalizador.getCodigo().equals(1)));

            if (lancarCaixa) {
                FinanceiroDado financeiroDado = getLancamentoCaixa(finalizador, pagamento.getValorTotal());
                eventoFinanceiro.addListaDestinos(financeiroDado);
                continue;
            }

            // PIX and current-account payments add a received entry. When the fee rate and the
            // computed fee are both positive, they also add a paid fee entry.
            if (isLancarContaCorrentePix(finalizador, pagamento)) {
                FinanceiroDado contaCorrente = getLancamentoContaCorrente(finalizador, pagamento);
                eventoFinanceiro.addListaDestinos(contaCorrente);

                BigDecimal taxaPagamento = getTaxaPix(finalizador, sessao);
                FinanceiroDado taxaPix = getTaxaPagamentoPix(taxaPagamento, finalizador, pagamento);

                if (taxaPix != null) {
                    eventoFinanceiro.addListaDestinos(taxaPix);
                }

                continue;

            } else 
              if (finalizador.getTipoRetaguarda() == TipoRetaguarda.GERAR_CONTAS_RECEBER) {

                contadorRateio += 1;
                TipoDocumentoFinanceiro tipoDocumentoFinanceiro = getTipoDocumentoFinanceiro(pagamento, finalizador);
                // The commission share is proportional to this payment's installment value over
                // the operation's net value, and it is computed separately for each
                // representative.
                BigDecimal rateioComissao = calcularValorRateioComissao(contadorRateio, indexRateio, valorComissaoQuitacao, rateadoComissao, pagamento.getValorParcela());
                rateadoComissao = rateadoComissao.add(rateioComissao);
                BigDecimal rateioComissao2 = calcularValorRateioComissao(contadorRateio, indexRateio, valorComissaoQuitacao2, rateadoComissao2, pagamento.getValorParcela());
                rateadoComissao2 = rateadoComissao2.add(rateioComissao2);

                FinanceiroDado financeiroItem = new FinanceiroDado();
                financeiroItem.setStatus(StatusFinanceiro.ABERTO.getId());
                financeiroItem.setIdCodigoContabil(idCodigoContabil);
                financeiroItem.setParcela(pagamento.getNumeroParcela());
                financeiroItem.setIdOrigem(operacao.getId());
                financeiroItem.setIdFilial(sessao.getIdFilial());
                // A client code on the payment itself takes precedence over the operation's
                // customer. The TEF and digital-wallet branches below overwrite this entity.
                financeiroItem.setIdEntidade(getIdEntidadePagamento(pagamento));
                financeiroItem.setTipo(TipoFinanceiro.RECEBER.getId());
                financeiroItem.setTipoOrigem(1);
                financeiroItem.setDocumento(pagamento.getDocumento());
                financeiroItem.setTipoDocumento(tipoDocumentoFinanceiro);
                financeiroItem.setEmissao(operacao.getData());
                financeiroItem.setEntrada(operacao.getData());
                financeiroItem.setRegistro(DataHoraFactory.getDataHora());
                financeiroItem.setVencimento(pagamento.getDataVencimento());
                financeiroItem.setValor(pagamento.getValorParcela());
                financeiroItem.setHistorico(historico);
                financeiroItem.setIdRepresentante(idRepresentante);
                financeiroItem.setPercentualComissaoQuitacao(percentualComissaoQuitacao);
                financeiroItem.setValorOriginalComissao(rateioComissao);
                financeiroItem.setSaldoComissao(rateioComissao);
                financeiroItem.setIdRepresentante2(idRepresentante2);
                financeiroItem.setPercentualComissaoQuitacao2(percentualComissaoQuitacao2);
                financeiroItem.setValorOriginalComissao2(rateioComissao2);
                financeiroItem.setSaldoComissao2(rateioComissao2);                
                financeiroItem.setIdDependente(operacao.getIdDependente());
                financeiroItem.setTotalParcelas(pagamento.getTotalParcelas());
                financeiroItem.setIdPagamento(pagamento.getId());

                // For TEF cards the debtor is the acquirer or administradora, not the customer, so
                // the dependent is cleared and the administradora id is stored.
                if (finalizador.isTef()) {

                    AdministradoraCartao administradoraCartao = pagamento.getAdmCartao();
                    BandeiraCartao bandeiraCartao = BandeiraCartaoRN.getInstance().buscarBandeiraPorCodigoOrNome(pagamento.getCodigoBandeira(), pagamento.getNomeBandeira());
                    // Usa a taxa da bandeira; sem ela, a taxa da administradora
                    if (isFuturo) {
                        BigDecimal taxa = null;

                        if (bandeiraCartao != null) {
                            taxa = BandeiraAdmCartaoTaxaRN.getInstance().getTaxaBandeira(administradoraCartao.getId(), bandeiraCartao.getId(), sessao.getIdFilial(), pagamento.getTotalParcelas(), pagamento.getTefFormaPagamento());
                        }

                        if (taxa == null) {
                            taxa = AdministradoraCartaoRN.getInstance().getTaxaAdministradora(administradoraCartao.getId(), sessao.getIdFilial(), pagamento.getTotalParcelas(), pagamento.getTefFormaPagamento());
                        }

                        // A missing or zero rate is refused unless the administradora allows a
                        // zero fee. The message names the installment count, the administradora
                        // and, when known, the flag.
                        if (!administradoraCartao.isPermiteTaxaZero() && Util.bigDecimalNullOrZero(taxa)) {
                            String msg = new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(pagamento.getTotalParcelas()).append(XorStringDecoderB.decryptWithFixedKey("")).append(administradoraCartao.getNome()).toString();

                            if (bandeiraCartao != null) {
                                msg = new StringBuilder().append(msg).append(XorStringDecoderB.decryptWithFixedKey("")).append(bandeiraCartao.getNome()).toString();
                            }

                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), msg);
                        }

                        // The fee amount comes from the installment value and the rate through
                        // Util.valorDesconto with two decimals. A positive fee later becomes a
                        // discount in gerarDescontoTaxaAdmCartao.
                        financeiroItem.setTaxaCartao(Util.valorDesconto(pagamento.getValorParcela(), taxa, 2));
                        financeiroItem.setPercentualTaxaTransacao(taxa);
                    }

                    // getIdAdmBandeira prefers the flag's acquirer entity and falls back to the
                    // administradora's entity.
                    financeiroItem.setIdEntidade(getIdAdmBandeira(administradoraCartao, bandeiraCartao));
                    financeiroItem.setIdDependente(null);
                    financeiroItem.setIdAdministradora(administradoraCartao.getId());
                    financeiroItem.setTipoDocumento(tipoDocumentoFinanceiro);
                    financeiroItem.setValor(pagamento.getValorParcela());

                    if (bandeiraCartao != null) {
                        financeiroItem.setIdBandeira(bandeiraCartao.getId());
                    }

                } else if (tipoDocumentoFinalizador == TipoDocumentoFinalizador.CARTEIRA_DIGITAL) {
                    // The digital-wallet administradora is found by the wallet name on the
                    // payment. A missing administradora, or an administradora without an entity,
                    // aborts the whole run.
                    AdministradoraCartao administradora = AdministradoraCartaoRN.getInstance().getAdministradoraCartao(null, pagamento.getCarteiraDigital(), null, null);

                    if (administradora == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(pagamento.getCarteiraDigital()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                    }

                    Entidade entidadeAdministradora = EntidadeRN.getInstance().buscarPorId(administradora.getIdEntidade());

                    if (entidadeAdministradora == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(pagamento.getCarteiraDigital()).toString());
                    }

                    if (isFuturo) {
                        BigDecimal taxa = AdministradoraCartaoRN.getInstance().getTaxaAdministradora(administradora.getId(), sessao.getIdFilial(), pagamento.getTotalParcelas(), pagamento.getTefFormaPagamento());

                        if (!administradora.isPermiteTaxaZero() && Util.bigDecimalNullOrZero(taxa)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(administradora.getNome()).toString());
                        }

                        financeiroItem.setTaxaCartao(Util.valorDesconto(pagamento.getValorParcela(), taxa, 2));
                        financeiroItem.setPercentualTaxaTransacao(taxa);
                    }

                    financeiroItem.setIdAdministradora(administradora.getId());
                    financeiroItem.setIdEntidade(entidadeAdministradora.getId());
                    // This replaces the document and history set above with the fiscal document
                    // number and the finalizador name.
                    setDocumento(financeiroItem, finalizador);
                } else {
                    // Every other receivable is charged to a customer, so a sale without a
                    // resolved customer is rejected here with the consumer's formatted CPF/CNPJ.
                    this.throwExceptionSeEntidadeNull();

                    if (tipoDocumentoFinalizador == TipoDocumentoFinalizador.CHEQUE) {
                        Long idBanco = null;
                        // An unknown bank code leaves idBanco null. The other cheque fields are
                        // still copied from the payment.
                        Banco banco = BancoRN.getInstance().buscarPorCodigo(pagamento.getBanco());

                        if (banco != null) {
                            idBanco = banco.getId();
                        }

                        financeiroItem.setDocumento(pagamento.getDocumento());
                        financeiroItem.setIdBanco(idBanco);
                        financeiroItem.setAgencia(pagamento.getAgencia());
                        financeiroItem.setNumeroContaCorrente(pagamento.getContaCorrente());
                        financeiroItem.setEmitente(pagamento.getEmitente());
                        financeiroItem.setCnpjCpfEmitente(pagamento.getCpfCnpj());
                    }
                }

                eventoFinanceiro.addListaDestinos(financeiroItem);
            } else if (finalizador.getTipoRetaguarda() == TipoRetaguarda.GERAR_CONTAS_PAGAR) {
                // GERAR_CONTAS_PAGAR finalizadores use up a devolution credit and add nothing to
                // the main event.
                processaDevolucao(pagamento);
            } else if (operacao.isWeb() && isDinheiroWeb(finalizador)) {
                new ProcessaDinheiroWeb().processar(operacao, pagamento, sessao, eventoFinanceiro);
            }
        }

        // ProcessaRecebimento receives the same event and customer before the save, so whatever it
        // adds is saved together with the entries above.
        ProcessaRecebimento processaRecebimento = new ProcessaRecebimento(sessao, operacao, cliente, eventoFinanceiro);
        processaRecebimento.processar();

        // The event is saved only when it has destinations or documents. The fee discount must
        // come after the save, because it reloads each entry by its id.
        if (!Util.collectionNullOrEmpty(eventoFinanceiro.getListaDestinos()) || !Util.collectionNullOrEmpty(eventoFinanceiro.getListaDocumentos())) {
            EventoFinanceiroRN.getInstance().grava(eventoFinanceiro, true, sessao);
            this.gerarDescontoTaxaAdmCartao(eventoFinanceiro);
        }

        // The special payment types are processed only after the main event is saved. Each
        // processor receives only the payments of its own type.
        if (!pagamentosPrePago.isEmpty()) {
            new ProcessaPrePago().baixarComPrePago(sessao, idEntidadeOperacao, operacao.getId(), sessao.getIdUsuario(), pagamentosPrePago, operacao.getData());
        }

        if (!pagamentosContraVale.isEmpty()) {
            ProcessaPagamentoContraVale processaPagamentoContraVale = new ProcessaPagamentoContraVale(sessao, operacao, pagamentosContraVale);
            processaPagamentoContraVale.processar();
        }

        if (!pagamentosValePresente.isEmpty()) {
            ProcessaPagamentoValePresente processaPagamentoValePresente = new ProcessaPagamentoValePresente(sessao, operacao, pagamentosValePresente);
            processaPagamentoValePresente.processar();
        }
    }

    /**
     * The share is parcelaValor / valorLiquido, kept to 10 decimals with HALF_EVEN, times the
     * commission and rounded to 2 decimals. For commission 30.00, net 300.00 and installment
     * 100.00, this gives 0.3333333333 × 30 = 9.999999999, which rounds to 10.00. When itemContador
     * equals indexRateio, the method instead returns the commission minus what was already
     * assigned. A zero net value makes divide throw ArithmeticException.
     */
    private BigDecimal calcularValorRateioComissao(int itemContador, int indexRateio, BigDecimal valorComissao, BigDecimal rateadoComissao, BigDecimal parcelaValor) {
        if (itemContador == indexRateio) {
            return valorComissao.subtract(rateadoComissao);
        }

        BigDecimal percentualDividido = parcelaValor.divide(operacao.getValorLiquido(), 10, RoundingMode.HALF_EVEN);
        return valorComissao.multiply(percentualDividido).setScale(2, RoundingMode.HALF_EVEN);
    }

    /**
     * TEF and TEF digital-wallet PIX finalizadores are resolved by payment form. A plain digital
     * wallet uses the fixed common type -16. Everything else parses the finalizador's back-office
     * type id. Only this non-TEF path throws when the lookup returns null.
     */
    private TipoDocumentoFinanceiro getTipoDocumentoFinanceiro(Pagamento pagamento, Finalizador finalizador) throws UnicoMensagemUsuarioException {
        if(finalizador.getTipoDocumento() == TipoDocumentoFinalizador.TEF
                        || finalizador.getTipoDocumento() == TipoDocumentoFinalizador.TEF_CARTEIRA_DIGITAL_PIX
        ) {
            return getTipoDocumentoFinanceiroTef(pagamento,finalizador);
        }
        else {
            TipoDocumentoFinanceiro tipoDocumentoFinanceiro;

            if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CARTEIRA_DIGITAL) {
                tipoDocumentoFinanceiro = TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-16L);
            } else {
                tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(Util.string2Long(finalizador.getTipoDocumentoRetaguarda()));
            }

            if (tipoDocumentoFinanceiro == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(pagamento.getFinalizador()).toString());
            }

            return tipoDocumentoFinanceiro;
        }
    }

    /**
     * Credit requires the finalizador's base type. Debit goes through
     * getTipoDocumentoFinanceiroDebito. A TEF digital wallet uses type -16. Voucher uses its own
     * configured type, or falls back to the debit rule. Any other form returns the base type,
     * which can be null.
     */
    private TipoDocumentoFinanceiro getTipoDocumentoFinanceiroTef(Pagamento pagamento, Finalizador finalizador) throws UnicoMensagemUsuarioException {
        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(Util.string2Long(finalizador.getTipoDocumentoRetaguarda()));

        if (pagamento.getTefFormaPagamento().equals(TipoFormaPagamentoTef.CREDITO.getId())) {
            if (tipoDocumentoFinanceiro == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(finalizador.getCodigo()).toString());
            }

            return tipoDocumentoFinanceiro;
        } else if (pagamento.getTefFormaPagamento().equals(TipoFormaPagamentoTef.DEBITO.getId())) {
            return getTipoDocumentoFinanceiroDebito(tipoDocumentoFinanceiro, finalizador);
        } else if (pagamento.getTefFormaPagamento().equals(TipoFormaPagamentoTef.CARTEIRA_DIGITAL.getId())) {

            TipoDocumentoFinanceiro tipoDocumentoCartao = TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-16L);
            return tipoDocumentoCartao;

        } 
        else if (pagamento.getTefFormaPagamento().equals(TipoFormaPagamentoTef.VOUCHER.getId())) {

            if (!Util.longNullOuZero(finalizador.getIdTipoDocumentoVoucher())) {
                TipoDocumentoFinanceiro tipoDocumentoVoucher = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(finalizador.getIdTipoDocumentoVoucher());

                if (tipoDocumentoVoucher == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(finalizador.getCodigo()).toString());
                }

                return tipoDocumentoVoucher;
            } else {
                return getTipoDocumentoFinanceiroDebito(tipoDocumentoFinanceiro, finalizador);
            }
        }

        return tipoDocumentoFinanceiro;
    }

    /**
     * An explicitly configured debit type wins. Otherwise the type with the default type's id plus
     * one is used, for example default 8 leads to a lookup of 9. That path reads the default
     * type's id, so the default must not be null there.
     */
    private TipoDocumentoFinanceiro getTipoDocumentoFinanceiroDebito(TipoDocumentoFinanceiro tipoDocumentoFinanceiroPadrao, Finalizador finalizador) throws UnicoMensagemUsuarioException {
        if (!Util.longNullOuZero(finalizador.getIdTipoDocumentoDebito())) {
            TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(finalizador.getIdTipoDocumentoDebito());

            if (tipoDocumentoFinanceiro == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(finalizador.getCodigo()).toString());
            }

            return tipoDocumentoFinanceiro;
        } else {
            TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(tipoDocumentoFinanceiroPadrao.getId() + 1L);

            if (tipoDocumentoFinanceiro == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(finalizador.getCodigo()).toString());
            }

            return tipoDocumentoFinanceiro;
        }
    }

    /**
     * Called only for receivables other than TEF or digital wallet, where the customer becomes the
     * debtor.
     */
    private void throwExceptionSeEntidadeNull() throws UnicoMensagemUsuarioException {
        if (cliente == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataCpfCnpj(operacao.getConsumidorCpfCnpj())).toString());
        }
    }

    /**
     * The fee configured on the link between finalizador and filial is used when it is non-zero.
     * Otherwise the finalizador's general fee is returned.
     */
    private BigDecimal getTaxaPix(Finalizador finalizador, Sessao sessao) {
        FinalizadorContaCorrente vinculoContaCorrente = FinalizadorContaCorrenteRN.getInstace().buscarPorFinalizadorFilial(finalizador.getId(), sessao.getIdFilial());

        if (vinculoContaCorrente != null && !Util.bigDecimalNullOrZero(vinculoContaCorrente.getTaxa())) {
            return vinculoContaCorrente.getTaxa();
        }

        return finalizador.getTaxa();
    }

    /**
     * The rate is a percentage of the payment total, rounded to 2 decimals with HALF_EVEN. For
     * example, 250.00 × 0.99 / 100 = 2.475, which rounds to 2.48. A rate, or a resulting fee, of
     * zero or less produces no entry (null). The entry is a payable that is already paid on the
     * operation date from the payment's current account.
     */
    private FinanceiroDado getTaxaPagamentoPix(BigDecimal taxaPix, Finalizador finalizador, Pagamento pagamento) {
        if (taxaPix.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }

        taxaPix = pagamento.getValorTotal().multiply(taxaPix).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);

        if (taxaPix.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }

        FinanceiroDado financeiroPagamentoTaxaPix = new FinanceiroDado();

        financeiroPagamentoTaxaPix.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
        financeiroPagamentoTaxaPix.setParcela(1);
        financeiroPagamentoTaxaPix.setIdOrigem(operacao.getId());
        financeiroPagamentoTaxaPix.setIdFilial(sessao.getIdFilial());
        financeiroPagamentoTaxaPix.setIdEntidade(idEntidadeOperacao);
        financeiroPagamentoTaxaPix.setTipo(TipoFinanceiro.PAGAR.getId());
        financeiroPagamentoTaxaPix.setTipoOrigem(1);
        financeiroPagamentoTaxaPix.setEmissao(operacao.getData());
        financeiroPagamentoTaxaPix.setEntrada(operacao.getData());
        financeiroPagamentoTaxaPix.setRegistro(DataHoraFactory.getDataHora());
        financeiroPagamentoTaxaPix.setVencimento(operacao.getData());
        financeiroPagamentoTaxaPix.setValor(taxaPix);
        financeiroPagamentoTaxaPix.setValorPago(taxaPix);
        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-14L);
        financeiroPagamentoTaxaPix.setTipoDocumento(tipoDocumentoFinanceiro);
        financeiroPagamentoTaxaPix.setPagamento(financeiroPagamentoTaxaPix.getEmissao());
        financeiroPagamentoTaxaPix.setIdContaCorrenteOrigemDestino(pagamento.getIdContaCorrente());
        financeiroPagamentoTaxaPix.setIdUsuario(sessao.getIdUsuario());
        financeiroPagamentoTaxaPix.setIdCodigoContabil(finalizador.getIdPlanoConta());
        setDocumento(financeiroPagamentoTaxaPix, finalizador);
        // This must follow setDocumento, which sets the history this suffix is appended to.
        financeiroPagamentoTaxaPix.setHistorico(financeiroPagamentoTaxaPix.getHistorico() + XorStringDecoderB.decryptWithFixedKey(""));
        financeiroPagamentoTaxaPix.setPercentualTaxaTransacao(finalizador.getTaxa());

        return financeiroPagamentoTaxaPix;
    }

    /**
     * The payment's current account must exist. The entry records the full payment total as
     * received on the operation date into that account, with fixed type -14.
     */
    private FinanceiroDado getLancamentoContaCorrente(Finalizador finalizador, Pagamento pagamento) throws UnicoMensagemUsuarioException {

        ContaCorrente contaCorrente = (ContaCorrente) ContaCorrenteRN.getInstance().buscarPorId(pagamento.getIdContaCorrente());

        if (contaCorrente == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(getNomePagamentoContaCorrente(finalizador)).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }

        FinanceiroDado lancamentoPagamento = new FinanceiroDado();
        lancamentoPagamento.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
        lancamentoPagamento.setParcela(1);
        lancamentoPagamento.setIdOrigem(operacao.getId());
        lancamentoPagamento.setIdFilial(sessao.getIdFilial());
        lancamentoPagamento.setIdEntidade(idEntidadeOperacao);
        lancamentoPagamento.setTipo(TipoFinanceiro.RECEBER.getId());
        lancamentoPagamento.setTipoOrigem(1);
        lancamentoPagamento.setEmissao(operacao.getData());
        lancamentoPagamento.setEntrada(operacao.getData());
        lancamentoPagamento.setRegistro(DataHoraFactory.getDataHora());
        lancamentoPagamento.setVencimento(operacao.getData());
        lancamentoPagamento.setValor(pagamento.getValorTotal());
        lancamentoPagamento.setValorPago(pagamento.getValorTotal());
        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-14L);
        lancamentoPagamento.setTipoDocumento(tipoDocumentoFinanceiro);
        lancamentoPagamento.setPagamento(lancamentoPagamento.getEmissao());
        lancamentoPagamento.setIdContaCorrenteOrigemDestino(pagamento.getIdContaCorrente());
        lancamentoPagamento.setIdUsuario(sessao.getIdUsuario());
        lancamentoPagamento.setIdCodigoContabil(finalizador.getIdPlanoConta());
        lancamentoPagamento.setIdPagamento(pagamento.getId());
        setDocumento(lancamentoPagamento, finalizador);

        return lancamentoPagamento;
    }

    /**
     * The document joins series and number for NFC-e, SAT series and number for SAT, or PDV and
     * COO otherwise. For example, series "1" and number "345" give "1345". The history is replaced
     * by a prefix plus that document, and the finalizador name is appended after it.
     */
    private void setDocumento(FinanceiroDado financeiroDado, Finalizador finalizador) {
        String documento;

        if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            documento = new StringBuilder().append(operacao.getSerieNfce()).append("").append(operacao.getNumeroNfce()).toString();
            financeiroDado.setHistorico(XorStringDecoderB.decryptWithFixedKey("") + documento);
            financeiroDado.setDocumento(documento);
        } else if (operacao.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            documento = new StringBuilder().append(operacao.getSatSerie()).append("").append(operacao.getNumeroNfce()).toString();
            financeiroDado.setHistorico(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(documento).toString());
            financeiroDado.setDocumento(documento);
        } else {
            documento = new StringBuilder().append(operacao.getPdv()).append("").append(operacao.getCoo()).toString();
            financeiroDado.setHistorico(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(documento).toString());
            financeiroDado.setDocumento(documento);
        }

        financeiroDado.setHistorico(new StringBuilder().append(financeiroDado.getHistorico()).append(XorStringDecoderB.decryptWithFixedKey("")).append(finalizador.getNome()).toString());
    }

    /**
     * With the controlled-balance feature off, the devolution is written off directly, using the
     * payment document parsed as a number. With it on, the matching payable FinanceiroDado is
     * settled in its own BAIXA event before the devolution is written off by its code. When no
     * payable matches, only a system error event is recorded and processing continues.
     */
    private void processaDevolucao(Pagamento pagamento) throws UnicoMensagemUsuarioException {
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
            DevolucaoRN.getInstance().baixarDevolucao(sessao, operacao.getId(), Util.string2Long(pagamento.getDocumento()), pagamento.getValorTotal(), operacao.getHoraFinal());
        } else {
            FinanceiroDado financeiroDado = FinanceiroDadoRN.getInstance().getDevolucao(sessao.getIdFilial(), pagamento.getDocumento());

            if (financeiroDado != null) {
                final EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), operacao.getData(), "", 1, BigDecimal.ZERO, financeiroDado.getIdEntidade(), StatusEvento.NORMAL.getId(), operacao.getId(), sessao.getIdUsuario(), TipoFinanceiro.PAGAR.getId(), TipoEventoFinanceiro.BAIXA.getId());

                // Faz a baixa do item do contas a pagar e insere no evento
                financeiroDado.setDevolucao(pagamento.getValorTotal());
                financeiroDado.setPagamento(operacao.getData());
                FinanceiroDado devolucao = (FinanceiroDado) financeiroDado.clonar();
                devolucao.setValor(pagamento.getValorTotal());
                devolucao.setEvento(null);
                devolucao.setHistorico(null);

                evento.addDocumento(financeiroDado);
                EventoFinanceiroRN.getInstance().grava(evento, true, sessao);

                Devolucao notificadoRetorno = DevolucaoRN.getInstance().buscarPorIdNotaFiscal(financeiroDado.getIdOrigem());
                DevolucaoRN.getInstance().baixarDevolucao(sessao, operacao.getId(), notificadoRetorno.getCodigo(), pagamento.getValorTotal(), operacao.getHoraFinal());
            } else {
                EventoSistemaRN.getInstance().gravaEvento(sessao, false, CategoriaEventoSistema.ERRO_PROCESSAMENTO_OPERACAO, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(pagamento.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).append(pagamento.getId()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
            }
        }
    }

    /**
     * Each TEF receivable with installments financed by the establishment is removed and replaced
     * by one cloned payment per installment. Each clone gets the document plus a two-digit
     * installment number and a two-digit total, a chained due date and an equal value. For
     * example, 100.00 in 3 gives 33.33 each, and the 0.01 difference goes to the earliest entry,
     * which becomes 33.34. Document "25123" gets installment 1 of 3 as "251230103".
     */
    private void gerarParcelasTEF() {
        List<Pagamento> novosPagamentos = new ArrayList<>();
        Iterator<Pagamento> it = operacao.getPagamentos().iterator();

        while (it.hasNext()) {
            Pagamento pagamento = it.next();
            Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());

            boolean lancarParcelas = finalizador.isTef()
                    && finalizador.getTipoRetaguarda() == TipoRetaguarda.GERAR_CONTAS_RECEBER
                    && pagamento.getTefParcelamento().equals(ParcelamentoPosDebCred.ESTABELECIMENTO.getId());

            String documento = pagamento.getDocumento();

            if (lancarParcelas) {
                // The original is removed through the iterator, and the clones are added only
                // after the loop. Changing the list directly while iterating it would throw
                // ConcurrentModificationException.
                it.remove();

                BigDecimal parcela = new BigDecimal(pagamento.getTotalParcelas());
                BigDecimal valorParcela = pagamento.getValorTotal().divide(parcela, 2, RoundingMode.HALF_EVEN);
                // The difference is what rounding left unassigned. It is positive when the rounded
                // installments sum below the total, and negative when they sum above it.
                BigDecimal parcelaDiferenca = pagamento.getValorTotal().subtract(valorParcela.multiply(parcela));
                LocalDate ultimoVencimento = operacao.getData();

                AdministradoraCartao administradoraCartao = pagamento.getAdmCartao();
                BandeiraCartao bandeiraCartao = BandeiraCartaoRN.getInstance().buscarBandeiraPorCodigoOrNome(pagamento.getCodigoBandeira(), pagamento.getNomeBandeira());
                TipoFormaPagamentoTef tipoFormaPagamentoTef = EnumUtils.getPorId(TipoFormaPagamentoTef.class, pagamento.getTefFormaPagamento());
                int parcelas = pagamento.getTotalParcelas();

                int diasVencimento = AdministradoraCartaoRN.getDiasVencimentoCartao(sessao, administradoraCartao, bandeiraCartao, tipoFormaPagamentoTef, parcelas);
                Pagamento novoPagamento = null;

                for (int i = 1; i <= pagamento.getTotalParcelas(); i++) {
                    novoPagamento = (Pagamento) pagamento.clonar();
                    String documentoParcela = new StringBuilder().append(documento).append("").append(Util.zeroEsquerda(String.valueOf(i), 2)).append("").append(Util.zeroEsquerda(String.valueOf(pagamento.getTotalParcelas()), 2)).toString();
                    // Each due date counts diasVencimento from the previous adjusted date, so a
                    // weekend or holiday shift carries into every later installment.
                    LocalDate novoVencimento = ultimoVencimento.plusDays(diasVencimento);
                    novoVencimento = FinanceiroDadoRN.getInstance().ajustarParaProximoDiaUtil(novoVencimento, sessao);
                    ultimoVencimento = novoVencimento;
                    novoPagamento.setDocumento(documentoParcela);
                    novoPagamento.setDataVencimento(novoVencimento);
                    novoPagamento.setValorParcela(valorParcela);
                    novosPagamentos.add(novoPagamento);
                }

                // The list, which holds the clones of every split payment so far, is sorted by due
                // date. The earliest entry then takes a positive difference and the latest takes a
                // negative one.
                novosPagamentos.sort((o1, o2) -> o1.getDataVencimento().compareTo(o2.getDataVencimento()));

                if (parcelaDiferenca.compareTo(BigDecimal.ZERO) > 0) {
                    novoPagamento = novosPagamentos.get(0);
                } else if (parcelaDiferenca.compareTo(BigDecimal.ZERO) < 0) {
                    novoPagamento = novosPagamentos.get(novosPagamentos.size() - 1);
                }

                if (parcelaDiferenca.compareTo(BigDecimal.ZERO) != 0 && novoPagamento != null) {
                    novoPagamento.setValorParcela(novoPagamento.getValorParcela().add(parcelaDiferenca));
                }
            }
        }

        // After this, the routing loop in processar sees the installments in place of the original
        // payments.
        operacao.getPagamentos().addAll(novosPagamentos);
    }

    /**
     * Only entries with a positive card fee are used. Each is reloaded by id and given the fee as
     * its discount, with interest, fine, paid value and surcharge set to zero. All go into one
     * DESCONTO_TAXA_CARTAO event with entity 0, whose value is the sum of the fees; for example,
     * fees 2.50 and 1.20 give an event of 3.70.
     */
    private void gerarDescontoTaxaAdmCartao(EventoFinanceiro eventoFinanceiro) throws UnicoMensagemUsuarioException {
        List<FinanceiroDado> destinos = eventoFinanceiro.getListaDestinos().stream().filter(fd -> (fd.getTaxaCartao() != null && fd.getTaxaCartao().compareTo(BigDecimal.ZERO) > 0)).collect(Collectors.toList());
        if (destinos.isEmpty()) {
            return;
        }

        EventoFinanceiro eventoFinanceiroDesconto = new EventoFinanceiro(DataHoraFactory.getDataHora(), operacao.getData(), "", 1, BigDecimal.ZERO, (long) 0, StatusEvento.NORMAL.getId(), operacao.getId(), sessao.getIdUsuario(), TipoFinanceiro.RECEBER.getId(), TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId());
        BigDecimal valorEvento = BigDecimal.ZERO;

        for (FinanceiroDado fd : destinos) {
            FinanceiroDado financeiro = FinanceiroDadoRN.getInstance().buscarPorId(fd.getId());
            financeiro.setDesconto(fd.getTaxaCartao());
            financeiro.setJuros(BigDecimal.ZERO);
            financeiro.setMulta(BigDecimal.ZERO);
            financeiro.setValorPago(BigDecimal.ZERO);
            financeiro.setAcrescimo(BigDecimal.ZERO);
            valorEvento = valorEvento.add(fd.getTaxaCartao());
            eventoFinanceiroDesconto.addDocumento(financeiro);
        }
        eventoFinanceiroDesconto.setValor(valorEvento);
        EventoFinanceiroRN.getInstance().grava(eventoFinanceiroDesconto, true, sessao);
    }

    /**
     * The pairing is by position. Payment i receives total, installment value and change from RPS
     * payment i, so the RPS list must have at least as many elements as the operation's payments.
     */
    private void somarPagamentoRps() {
        for (int i = 0; i < operacao.getPagamentos().size(); i++) {
            Pagamento pagamento = operacao.getPagamentos().get(i);
            Pagamento pagtoRPS = pagamentosRps.get(i);
            pagamento.setValorTotal(pagamento.getValorTotal().add(pagtoRPS.getValorTotal()));
            pagamento.setValorParcela(pagamento.getValorParcela().add(pagtoRPS.getValorParcela()));
            pagamento.setTroco(pagamento.getTroco().add(pagtoRPS.getTroco()));
        }
    }

    /**
     * The entry goes to the filial's default cash account and is already paid on the operation
     * date, with document type -1. Its document and history are the same text: a prefix, the NFC-e
     * series and number, a separator and the finalizador abbreviation. The accounting code comes
     * from the natureza of the filial's NFC-e/SAT sale CFOP, so that natureza must exist.
     */
    private FinanceiroDado getLancamentoCaixa(Finalizador finalizador, BigDecimal valor) {

        Long idCaixa = ContaCorrenteRN.getInstance().getIDCaixaPadraoLancamentoFilial(sessao.getIdFilial());
        String documento;
        String serie;
        String historico;
        Long codigoOperacao;

        serie = operacao.getSerieNfce();
        documento = new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(serie).append("").append(operacao.getNumeroNfce()).append(XorStringDecoderB.decryptWithFixedKey("")).append(finalizador.getAbreviacao()).toString();
        historico = documento;

        codigoOperacao = sessao.getFilial().getParametroNfceSat().getCfopVendaNfce();
        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(codigoOperacao);
        FinanceiroDado lancamentoCaixa = new FinanceiroDado();
        lancamentoCaixa.setStatus(StatusFinanceiro.ABERTO.getId());
        lancamentoCaixa.setIdOrigem(operacao.getId());
        lancamentoCaixa.setIdFilial(sessao.getIdFilial());
        lancamentoCaixa.setIdUsuario(sessao.getIdUsuario());
        lancamentoCaixa.setTipo(TipoFinanceiro.RECEBER.getId());
        lancamentoCaixa.setTipoOrigem(1);
        lancamentoCaixa.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId(-1L));
        lancamentoCaixa.setEmissao(operacao.getData());
        lancamentoCaixa.setEntrada(operacao.getData());
        lancamentoCaixa.setVencimento(operacao.getData());
        lancamentoCaixa.setPagamento(operacao.getData());
        lancamentoCaixa.setRegistro(DataHoraFactory.getDataHora());
        lancamentoCaixa.setValor(valor);
        lancamentoCaixa.setValorPago(valor);
        lancamentoCaixa.setHistorico(historico);
        lancamentoCaixa.setIdContaCorrenteOrigemDestino(idCaixa);
        lancamentoCaixa.setIdCodigoContabil(naturezaOperacao.getIdplanocontas());

        return lancamentoCaixa;
    }

    /**
     * This requires both a cash or no-document finalizador and a web system. processar checks
     * operacao.isWeb() separately before calling it.
     */
    private boolean isDinheiroWeb(Finalizador finalizador) {
        if ((finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.DINHEIRO) || finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.SEM_DOCUMENTO)) && UnicoSistema.isWeb()) {
            return true;
        }

        return false;
    }

    /**
     * It is true in three cases: a LANCAR_CONTA_CORRENTE finalizador; a TEF or TEF digital-wallet
     * PIX finalizador paid by PIX; or an integration PIX finalizador whose wallet name matches one
     * of two fixed values, ignoring case.
     */
    private boolean isLancarContaCorrentePix(Finalizador finalizador, Pagamento pagamento) {
        boolean lancarContaCorrentePIX = (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.TEF || finalizador.getTipoDocumento() == TipoDocumentoFinalizador.TEF_CARTEIRA_DIGITAL_PIX) && pagamento.getTefFormaPagamento().equals(TipoFormaPagamentoTef.PIX.getId());
        boolean lancarContaCorrente = finalizador.getTipoRetaguarda() == TipoRetaguarda.LANCAR_CONTA_CORRENTE;
        boolean lancarConCorrentePixIntegrado = finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO && (pagamento.getCarteiraDigital().equalsIgnoreCase("") || pagamento.getCarteiraDigital().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")));

        if (lancarContaCorrente || lancarConCorrentePixIntegrado || lancarContaCorrentePIX) {
            return true;
        }

        return false;
    }

    /**
     * Used only in the missing-current-account message. TEF and integration PIX finalizadores get
     * a fixed suffix after the name.
     */
    private String getNomePagamentoContaCorrente(Finalizador finalizador) {
        if (finalizador.isTef() || finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO) {
            return new StringBuilder().append(finalizador.getNome()).append(XorStringDecoderB.decryptWithFixedKey("")).toString();

        } else {
            return finalizador.getNome();
        }

    }

    /**
     * When the operation's client code is the empty string, the customer is looked up by consumer
     * CPF/CNPJ among CLIENTE entities. Otherwise it is looked up by code. The id and the
     * last-purchase update happen only when a customer is found.
     */
    private void carregarClienteOperacao() throws UnicoMensagemUsuarioException {

        if (operacao.getCliente().equals("")) {
            cliente = EntidadeRN.getInstance().buscarPorCpfCnpj(operacao.getConsumidorCpfCnpj(), new TipoEntidade[]{TipoEntidade.CLIENTE});
        } else {
            cliente = EntidadeRN.getInstance().buscarPorCodigo(operacao.getCliente());
        }

        if (cliente != null) {
            idEntidadeOperacao = cliente.getId();
            alterarDataUltimaCompraEntidade();
        }
    }

    /**
     * This writes the customer's code back into the operation, which matters when it was found by
     * CPF/CNPJ. For sales, the last purchase date moves forward only, for example from a stored
     * 10th to a sale on the 12th. A sale dated earlier than the stored date changes nothing.
     */
    private void alterarDataUltimaCompraEntidade() throws UnicoMensagemUsuarioException {

        operacao.setCliente(cliente.getCodigo());

        if (operacao.getTipo() == TipoOperacao.VENDA) {
            if (cliente.getDataUltCompra() == null || cliente.getDataUltCompra().compareTo(operacao.getData()) < 0) {
                cliente.setDataUltCompra(operacao.getData());
                EntidadeRN.getInstance().alterar(cliente, sessao);
            }
        }
    }

    /**
     * The payment's own client code wins when it resolves to an entity. An empty or unknown code
     * falls back to the operation's customer id, which may be null.
     */
    private Long getIdEntidadePagamento(Pagamento pagamento) {

        Entidade entidadeLivre;

        if (!Util.stringNullOrEmpty(pagamento.getCliente())) {
            entidadeLivre = EntidadeRN.getInstance().buscarPorCodigo(pagamento.getCliente());

            if (entidadeLivre != null) {
                return entidadeLivre.getId();
            }
        }

        return idEntidadeOperacao;
    }

    /**
     * A flag with a non-zero acquirer entity makes that acquirer the debtor. A null flag or
     * acquirer id falls back to the administradora's entity.
     */
    private Long getIdAdmBandeira(AdministradoraCartao administradoraCartao, BandeiraCartao bandeiraCartao) {

        if (bandeiraCartao != null && !Util.longNullOuZero(bandeiraCartao.getIdEntidadeAdquirente())) {
            return bandeiraCartao.getIdEntidadeAdquirente();
        }

        return administradoraCartao.getIdEntidade();
    }
}
