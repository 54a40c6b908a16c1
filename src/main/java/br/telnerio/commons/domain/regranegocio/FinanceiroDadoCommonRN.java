/*
 * Applies business rules to financial documents (FinanceiroDado) on top of a DAO-backed base
 * class. It covers registration through cadastro events with recurring installments and attached
 * files, validation of document numbers and dates, and settlement (baixa), which writes a
 * FinanceiroLancamento and recomputes balance and status. It also turns card administration fees
 * into discount events, computes late charges and present values, and builds data for printing and
 * e-commerce deletion records. Collaborating rule classes are reached through their getInstance
 * singletons, and behaviour is switched by licensed features, modules and per-branch properties
 * read by numeric key. Most methods mutate the documents and events passed in; the object itself
 * holds only a 30-day constant.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.VariavelImpressaoDuplicata;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.uboleto.bancos.asaas.Asaas;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.util.UtilBoleto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Extenso;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.pojo.FinanceiroImagem;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.PagamentoRecorrente;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.ecommerce.FinanceiroExcluidoEcommerce;
import br.telnerio.commons.domain.pojo.entidade.Adiantamento;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ParcelamentoPosDebCred;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.domain.pojo.financeiro.ColunaValorFinanceiroLancamento;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoGeracaoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraBandeiraDocumento;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.FinanceiroExcluidoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.CobrancaEscrituralRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.RemessaCobrancaEscritural;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.AcaoCobrancaBancoOnline;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConciliacaoRecebimentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ParametroCobrancaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraAdmCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class FinanceiroDadoCommonRN extends AbstractRegraNegocio<FinanceiroDado, FinanceiroDadoCommonDAO> {

    /**
     * Divisor that turns a monthly percentage into a daily one in calcularEncargosFinanceiros; for
     * example 3% a month becomes 0.1000 per day at scale 4.
     */
    private final BigDecimal DIAS_MES = new BigDecimal(30);

    /**
     * Builds its own DAO; the other constructor lets a caller supply one.
     */
    public FinanceiroDadoCommonRN() {
        super(new br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO());
    }

    public FinanceiroDadoCommonRN(FinanceiroDadoCommonDAO dao) {
        super(dao);
    }

    /**
     * Delegates to the DAO; the varargs restrict the sum to the given document type ids.
     */
    public BigDecimal buscaValorAPagar(TipoFinanceiro tipoFinanceiro, Long idEntidade, boolean quitadosParcialmente, Long... tiposDocumentos) {
        return getDao().buscaValorAPagar(tipoFinanceiro, idEntidade, quitadosParcialmente, tiposDocumentos);
    }

    /**
     * Records the boleto that was printed for a document: bank, generating account, carteira,
     * nosso número and collection instruction. The document is also marked as printed. Nothing
     * happens when the id finds no document.
     */
    public void gravarDadosImpressaoBoleto(Sessao sessao, Long idFinanceiro, String nossoNumero,
            String digitoNossoNumero, Long idBanco, Long idContaGeraBoleto, Long idCarteira, Integer instrucaoCobranca,
            Integer dias, String observacaoBoleto) throws UnicoMensagemUsuarioException {
        FinanceiroDado financeiroDado = buscarPorId(idFinanceiro);
        if (financeiroDado != null) {
            // The clone taken before any setter runs is the "before" image for the audit record
            // written after the update.
            FinanceiroDado auditoria = (FinanceiroDado) financeiroDado.clonar();
            financeiroDado.setIdContaGeraBoleto(idContaGeraBoleto);
            financeiroDado.setInstrucaoCobrancaBoleto(instrucaoCobranca);
            financeiroDado.setDiasInstrucaoCobrancaBoleto(dias);
            financeiroDado.setIdCarteiraGeradaUBoleto(idCarteira);
            financeiroDado.setNossoNumero(nossoNumero);
            financeiroDado.setDvNossoNumero(digitoNossoNumero);
            financeiroDado.setBoletoImpresso(true);
            financeiroDado.setIdBanco(idBanco);
            // Turns off the entry-date and document-number checks so that a boleto update is not
            // rejected by validation meant for user edits.
            financeiroDado.setVerificaDataEntrada(false);
            financeiroDado.setVerificaNumeroDocumento(false);
            // An empty observation keeps the stored one, unlike gravarDadosRemessa, which always
            // overwrites it.
            if (!Util.stringNullOrEmpty(observacaoBoleto)) {
                financeiroDado.setObservacaoBoleto(observacaoBoleto);
            }
            // Goes through this class's alterar, so a changed due date would also reset the
            // encargos due date.
            alterar(financeiroDado, sessao);

            if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                GravarAuditoriaUsuario.getInstance().gravar(sessao, getTabela(), 1, auditoria,
                        financeiroDado);
            }
        }
    }

    /**
     * Shared instance kept by PoolRegraNegocio; other methods here call getInstance() on sibling
     * rule classes the same way.
     */
    public static FinanceiroDadoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FinanceiroDadoCommonRN.class);
    }

    public Map<Long, ParametroCalculoEncargo> getParametrosCalculoEncargo() {
        return getDao().getParametrosCalculoEncargo();
    }

    public List<FinanceiroDado> buscaDocumentosPorTipoPeriodo(String tipoFiltro, LocalDate dataInicial,
            LocalDate dataFinal) {
        return getDao().buscaDocumentosPorTipoPeriodo(tipoFiltro, dataInicial, dataFinal);
    }

    /**
     * Convenience overload that computes charges for an overdue date only, with calculaAntecipado
     * false.
     */
    public EncargoFinanceiro calcularEncargosFinanceiros(LocalDate dataCalculo, BigDecimal valor, LocalDate vencimento,
            ParametroCalculoEncargo parametro, boolean naoCobrarMulta) {
        return calcularEncargosFinanceiros(dataCalculo, valor, vencimento, parametro, false, naoCobrarMulta);
    }

    /**
     * Computes interest, fine and early-payment discount for a value at a calculation date.
     * Returns null without parameters, and an all-zero result when vencimento is null. Interest
     * uses simple or compound daily rates derived from the monthly percentage. The fine is a flat
     * percentage of the value. The discount is the value minus its present value when paid early
     * enough.
     */
    public EncargoFinanceiro calcularEncargosFinanceiros(LocalDate dataCalculo, BigDecimal valor, LocalDate vencimento,
            ParametroCalculoEncargo parametro, boolean calculaAntecipado, boolean naoCobrarMulta) {
        if (parametro == null) {
            return null;
        }

        EncargoFinanceiro retorno = new EncargoFinanceiro();

        BigDecimal calculoJuros = BigDecimal.ZERO;
        BigDecimal calculoMulta = BigDecimal.ZERO;

        BigDecimal juros = BigDecimal.ZERO;
        BigDecimal multa = BigDecimal.ZERO;
        BigDecimal desconto = BigDecimal.ZERO;

        // Kept so that a due date shifted past a weekend can be restored when the payment is late
        // anyway.
        LocalDate copiaVencimento = vencimento;
        if (vencimento != null) {

            // A Saturday due date becomes Sunday, and the next check may move it to Monday. With
            // both flags set, a Saturday due date is treated as Monday.
            if ((vencimento.getDayOfWeek() == DayOfWeek.SATURDAY) && parametro.isDesconsideraSabado()) {
                vencimento = vencimento.plusDays(1);
            }
            if ((vencimento.getDayOfWeek() == DayOfWeek.SUNDAY) && parametro.isDesconsideraDomingo()) {
                vencimento = vencimento.plusDays(1);
            }

            // The weekend grace only applies when paying on or before the shifted date. Example:
            // due Saturday, shifted to Monday; calculating on Monday gives 0 days, while
            // calculating on Tuesday reverts to Saturday and counts 3 days.
            if (dataCalculo.compareTo(vencimento) > 0) {
                vencimento = copiaVencimento;
            }

            // Positive when dataCalculo is after the due date and negative when before. The int
            // conversion assumes the span fits an int.
            Long diasCalculo = ChronoUnit.DAYS.between(vencimento, dataCalculo);

            int dias = diasCalculo.intValue();

            // Flipping the sign makes days before the due date count as positive for the interest
            // and fine branches, and days after it count as negative for the discount branch.
            if (calculaAntecipado) {
                dias = dias * -1;
            }

            // Interest starts only after the grace days in getDiasJuros. With a grace of 5, a
            // document 5 days late pays no interest and one 6 days late pays for all 6 days.
            if (dias > 0 && dias > parametro.getDiasJuros()) {
                if (parametro.getFormaCalculoJuros() == 0) {
                    // Simple interest: percentual/30 at scale 4, times value, times days, then
                    // divided by 100. Example: 3%, value 1000, 10 days gives 0.1000 × 1000 × 10 =
                    // 1000, which becomes 10.00.
                    calculoJuros = parametro.getPercentualJuros()
                            .divide(DIAS_MES, 4, BigDecimal.ROUND_HALF_DOWN)
                            .multiply(valor)
                            .multiply(new BigDecimal(dias))
                            .movePointLeft(2)
                            .setScale(2, BigDecimal.ROUND_HALF_DOWN);
                } else { // juros composto
                    calculoJuros = calculaJuroComposto(dias, valor, parametro.getPercentualJuros());
                }
                // The rate applied over the period, not a money amount: (percentual/30 ×
                // days)/100. The same 3% over 10 days gives 1.0000, which becomes 0.01 after
                // movePointLeft(2) and scale 2.
                juros = parametro.getPercentualJuros()
                        .divide(DIAS_MES, 4, BigDecimal.ROUND_HALF_DOWN)
                        .multiply(new BigDecimal(dias))
                        .movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_DOWN);
            }
            // The fine is also withheld by naoCobrarMulta. Example: value 1000 at 2% gives 2000
            // moved two places, which is 20.00. multa stores the raw percentage.
            if (dias > 0 && dias > parametro.getDiasMulta() && !naoCobrarMulta) {
                calculoMulta = valor.multiply(parametro.getPercentualMulta())
                        .movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_DOWN);
                multa = parametro.getPercentualMulta();
            }
            BigDecimal percentualDesconto = parametro.getPercentualDescontoAntecipacao();
            // The discount needs a negative day count, a positive discount window and a positive
            // percentage. The day count must exceed the window, so with a window of 5 the payment
            // has to be at least 6 days early.
            if ((dias < 0) && (parametro.getDiasDescontoAntecipado() > 0)
                    && (percentualDesconto.compareTo(BigDecimal.ZERO) > 0)) {
                dias = dias * (-1);
                if (dias > parametro.getDiasDescontoAntecipado()) {
                    // Discount is value minus its present value at the discount rate. Example: 3%
                    // over 30 days discounts 1000 to about 970.87, a discount of about 29.13.
                    desconto = valor.subtract(calculaValorPresente(dias, valor, percentualDesconto));
                }
            }

        }

        retorno.setValorJuros(calculoJuros);
        retorno.setValorMulta(calculoMulta);
        retorno.setDesconto(desconto);
        retorno.setJuros(juros);
        retorno.setMulta(multa);

        return retorno;
    }

    /**
     * Settles part or all of a document from a financial event. It writes one FinanceiroLancamento
     * with the movement values carried on fnc, splits interest, fine, discount and surcharge
     * across cost centres, and recomputes balance, status and the encargos due date. It may also
     * reduce commission balances, persists through baixar, then updates a linked transaction and
     * writes an audit record. Returns the new lancamento id, or null when there was nothing to
     * post.
     */
    public Long baixaFinanceiroDado(Sessao sessao, EventoFinanceiro evento, FinanceiroDado fnc,
            boolean verificarQuitacaoTotal, boolean limparHistorico) throws UnicoMensagemUsuarioException {
        
        FinanceiroDado auditoria = (FinanceiroDado) fnc.clonar();
        
        // When every movement value is null or zero there is nothing to post. The payment dates
        // are cleared and the method returns null, except for a PRORROGACAO event, which still
        // writes a lancamento to record the new due date.
        if(Util.bigDecimalNullOrZero(fnc.getValorPago())
                && Util.bigDecimalNullOrZero(fnc.getValorBaixado())
                && Util.bigDecimalNullOrZero(fnc.getValorSubstituido())
                && Util.bigDecimalNullOrZero(fnc.getDevolucao())
                && Util.bigDecimalNullOrZero(fnc.getJuros())
                && Util.bigDecimalNullOrZero(fnc.getMulta())
                && Util.bigDecimalNullOrZero(fnc.getDesconto())
                && Util.bigDecimalNullOrZero(fnc.getAcrescimo())) {
            fnc.setPagamento(null);
            fnc.setBaixa(null);
            fnc.setBaixa2(null);

            if (!TipoEventoFinanceiro.PRORROGACAO.getId().equals(evento.getTipoevento())) {
                return null;
            }
        }

        // Discount, card-fee discount and surcharge events take the event date as the lancamento's
        // baixa2 instead of the document's own.
        boolean baixaDescontoAcrescimo = (TipoEventoFinanceiro.ACRESCIMO.getId().equals(evento.getTipoevento())
                || TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().equals(evento.getTipoevento())
                || TipoEventoFinanceiro.DESCONTO.getId().equals(evento.getTipoevento()));
        
        FinanceiroLancamento lancamento = new FinanceiroLancamento();
        lancamento.setPagamento(fnc.getPagamento());
        lancamento.setBaixa2(baixaDescontoAcrescimo ? evento.getDataEvento() : fnc.getBaixa2());
        lancamento.setBaixa(DataHoraFactory.getDataHora());
        lancamento.setIdfinanceiro(fnc.getId());
        // Records the balance before this movement, so the lancamento keeps both the previous
        // value and the amounts applied.
        lancamento.setValoranterior(fnc.getSaldo());
        lancamento.setJuros(fnc.getJuros());
        lancamento.setMulta(fnc.getMulta());
        lancamento.setAcrescimo(fnc.getAcrescimo());
        lancamento.setDesconto(fnc.getDesconto());
        lancamento.setValorDevolucao(fnc.getDevolucao());
        lancamento.setValor(fnc.getValorPago());
        lancamento.setPercentualTaxaTransacao(fnc.getPercentualTaxaTransacao());
        lancamento.setValorBaixa(fnc.getValorBaixado());
        lancamento.setValorSubstituido(fnc.getValorSubstituido());
        lancamento.setEvento(evento.getId());
        lancamento.setAutomatico(evento.isLancamentoAutomatico());

        // With limparHistorico the event history is replaced by a fixed text chosen by whether the
        // document is payable or receivable.
        if (limparHistorico) {
            if (fnc.getTipo().equals(TipoFinanceiro.PAGAR.getId())) {
                lancamento.setHistorico(XorStringDecoderB.decode(""));
            } else {
                lancamento.setHistorico(XorStringDecoderB.decode(""));
            }
        } else {
            lancamento.setHistorico(evento.getHistorico());
        }
        lancamento.setObservacao(evento.getObservacaoRecibo());

        // Saves the current encargos due date before a PRORROGACAO overwrites it with the
        // document's due date.
        lancamento.setDataVencimentoAnterior(fnc.getVencimentoCalculoEncargos());

        if (TipoEventoFinanceiro.PRORROGACAO.getId().equals(evento.getTipoevento())) {
            fnc.setVencimentoCalculoEncargos(fnc.getVencimento());
        }

        lancamento.setIdPortadorAnterior(!Util.longNullOuZero(fnc.getIdPortador()) ? fnc.getIdPortador() : null);
        lancamento.setIdTipoCobrancaAnterior(fnc.getIdTipoCobranca());

        // Chart-of-accounts ids are copied only with the feature active; zero ids are stored as
        // null.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            lancamento.setIdPlanoContasJuros((Util.longNullOuZero(evento.getIdPlanoContasJuros()) ? null : evento.getIdPlanoContasJuros()));
            lancamento.setIdPlanoContasMulta((Util.longNullOuZero(evento.getIdPlanoContasMulta()) ? null : evento.getIdPlanoContasMulta()));
            lancamento.setIdPlanoContasDesconto((Util.longNullOuZero(evento.getIdPlanoContasDesconto()) ? null : evento.getIdPlanoContasDesconto()));
            lancamento.setIdPlanoContasAcrescimo((Util.longNullOuZero(evento.getIdPlanoContasAcrescimo()) ? null : evento.getIdPlanoContasAcrescimo()));
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            lancamento.setTipoRateioCentroCustoJuros(evento.getTipoRateioJuros());
            lancamento.setTipoRateioCentroCustoMulta(evento.getTipoRateioMulta());
            lancamento.setTipoRateioCentroCustoDesconto(evento.getTipoRateioDesconto());
            lancamento.setTipoRateioCentroCustoAcrescimo(evento.getTipoRateioAcrescimo());
        }

        // The lancamento is inserted first because its id is the owner key for the cost-centre
        // apportionments written below.
        Long idLancamento = FinanceiroLancamentoCommonRN.getInstance().incluir(lancamento, sessao);

        // The event can move the document to another portador or collection type; the previous
        // ones were already saved on the lancamento.
        if (!Util.longNullOuZero(evento.getIdNovoPortador())) {
            fnc.setIdPortador(evento.getIdNovoPortador());
        }

        if (!Util.longNullOuZero(evento.getIdNovoTipoCobranca())) {
            fnc.setIdTipoCobranca(evento.getIdNovoTipoCobranca());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            // Each charge type is apportioned only when it is non-zero and the event carries
            // apportionment rules for it. getRateioDoRateioCentroCusto spreads the amount over
            // those rules before saving.
            if (!Util.bigDecimalNullOrZero(fnc.getJuros()) && !Util.listNullOrEmpty(evento.getRateiosJuros())) {
                List<CentroCustoRateio> rateiosJuros = CentroCustoRateioRN.getInstance()
                        .getRateioDoRateioCentroCusto(fnc.getJuros(), evento.getRateiosJuros());

                CentroCustoRateioRN.getInstance().gravarRateios(sessao, rateiosJuros,
                        OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_JUROS, idLancamento);
            }

            if (!Util.bigDecimalNullOrZero(fnc.getMulta()) && !Util.listNullOrEmpty(evento.getRateiosMulta())) {
                List<CentroCustoRateio> rateiosMulta = CentroCustoRateioRN.getInstance()
                        .getRateioDoRateioCentroCusto(fnc.getMulta(), evento.getRateiosMulta());

                CentroCustoRateioRN.getInstance().gravarRateios(sessao, rateiosMulta,
                        OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_MULTA, idLancamento);
            }

            if (!Util.bigDecimalNullOrZero(fnc.getDesconto()) && !Util.listNullOrEmpty(evento.getRateiosDesconto())) {
                List<CentroCustoRateio> rateiosDesconto = CentroCustoRateioRN.getInstance()
                        .getRateioDoRateioCentroCusto(fnc.getDesconto(), evento.getRateiosDesconto());

                CentroCustoRateioRN.getInstance().gravarRateios(sessao, rateiosDesconto,
                        OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO, idLancamento);
            }

            if (!Util.bigDecimalNullOrZero(fnc.getAcrescimo()) && !Util.listNullOrEmpty(evento.getRateiosAcrescimo())) {
                List<CentroCustoRateio> rateiosAcrescimo = CentroCustoRateioRN.getInstance()
                        .getRateioDoRateioCentroCusto(fnc.getAcrescimo(), evento.getRateiosAcrescimo());

                CentroCustoRateioRN.getInstance().gravarRateios(sessao, rateiosAcrescimo,
                        OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_ACRESCIMO, idLancamento);
            }
        }
        // New balance = saldo + encargos + acréscimo − (pago + substituído + baixado + desconto +
        // devolução). Example: saldo 100, encargos 5, pago 105 gives 0. The arithmetic expects
        // every one of these fields to be non-null here.
        BigDecimal saldo = fnc.getSaldo().add(fnc.getValorEncargos()).add(fnc.getAcrescimo())
                .subtract(fnc.getValorPago().add(fnc.getValorSubstituido().add(fnc.getValorBaixado()))
                        .add(fnc.getDesconto()).add(fnc.getDevolucao()));

        // An overpayment is accepted only on advance-payment document types, where the balance is
        // clamped to zero. Any other document type with a negative balance raises a user error
        // naming the document and the balance.
        if (saldo.compareTo(BigDecimal.ZERO) < 0) {
            if (TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE.equals(fnc.getTipoDocumento().getAcao())
                    || TipoAcaoFinanceiro.ADIANTAMENTO_FORNECEDOR
                            .equals(fnc.getTipoDocumento().getAcao())) {
                saldo = BigDecimal.ZERO;
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + fnc.getDocumento()
                                + XorStringDecoderB.decode("") + saldo + XorStringDecoderB.decode(""));
            }
        }

        // Running total of money received or paid, increased by this lancamento's payment value.
        BigDecimal valorPagoRecebidoNovo = fnc.getValorPagoRecebido().add(lancamento.getValor());
        fnc.setSaldo(saldo);
        fnc.setValorPagoRecebido(valorPagoRecebidoNovo);

        // A zero balance means closed. It is SUBSTITUIDO if this or any earlier lancamento
        // substituted value, BAIXADO if verificarQuitacaoTotal is set and no lancamento carries
        // real payment without a write-off, and QUITADO otherwise. Any non-zero balance reopens
        // the document as ABERTO.
        if (fnc.getSaldo().compareTo(BigDecimal.ZERO) == 0) {
            boolean encontrouSubstituicao = !Util.bigDecimalNullOrZero(fnc.getValorSubstituido());

            if (!encontrouSubstituicao) {
                BigDecimal valorSubstituido = FinanceiroLancamentoRN.getInstance()
                        .buscarValorPorDocumentoEColunaValor(ColunaValorFinanceiroLancamento.VALOR_SUBSTITUIDO,
                                fnc.getId());

                encontrouSubstituicao = !Util.bigDecimalNullOrZero(valorSubstituido);
            }

            if (encontrouSubstituicao) {
                fnc.setStatus(StatusDocumentoFinanceiro.SUBSTITUIDO.getId());
            } else if (verificarQuitacaoTotal && this.isDocumentoTodoBaixado(fnc.getId())) {
                fnc.setStatus(StatusDocumentoFinanceiro.BAIXADO.getId());
            } else {
                fnc.setStatus(StatusDocumentoFinanceiro.QUITADO.getId());
            }
        } else {
            fnc.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
        }

        // A partial payment made after the due date moves the encargos due date to that payment
        // date, so later charges run from it.
        if (fnc.getPagamento() != null && fnc.getPagamento().compareTo(fnc.getVencimento()) > 0
                && fnc.getSaldo().compareTo(BigDecimal.ZERO) > 0) {
            fnc.setVencimentoCalculoEncargos(fnc.getPagamento());
        }

        // Commission is reduced only with the commission module on, for a manual discount or
        // card-fee discount event, and when branch property 370 is true.
        if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)
                && (TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().equals(evento.getTipoevento())
                        || TipoEventoFinanceiro.DESCONTO.getId().equals(evento.getTipoevento()))
                && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 370)
                && evento.isLancamentoManualDesconto()) {

            //Executar Somente se o documento TEM Comissão Gerada...
            if (!Util.longNullOuZero(fnc.getIdRepresentante())
                    && !Util.bigDecimalNullOrZero(fnc.getValorOriginalComissao())) {

                // The commission share of the document value, at scale 20. Example: commission 50
                // on value 1000 is 0.05, so a discount of 20 removes 1.00 of commission.
                // fnc.getValor() must be non-zero here or divide throws ArithmeticException.
                BigDecimal percentualComissao = fnc.getValorOriginalComissao()
                        .divide(fnc.getValor(), 20, RoundingMode.HALF_EVEN);
                BigDecimal valorAbaterComissao = lancamento
                        .getDesconto()
                        .multiply(percentualComissao)
                        .setScale(2, RoundingMode.HALF_EVEN);

                DevolucaoComissaoFinanceiroCommonRN.getInstance().incluirValorParaAbaterDaComissao(sessao, fnc.getIdRepresentante(), fnc.getId(),
                        evento.getId(), valorAbaterComissao);

                fnc.setSaldoComissao(fnc.getSaldoComissao().subtract(valorAbaterComissao));
            }

            // The same reduction applied independently to the second representative's commission
            // balance.
            if (!Util.longNullOuZero(fnc.getIdRepresentante2())
                    && !Util.bigDecimalNullOrZero(fnc.getValorOriginalComissao2())) {

                BigDecimal percentualComissao = fnc.getValorOriginalComissao2()
                        .divide(fnc.getValor(), 20, RoundingMode.HALF_EVEN);
                BigDecimal valorAbaterComissao = lancamento
                        .getDesconto()
                        .multiply(percentualComissao)
                        .setScale(2, RoundingMode.HALF_EVEN);

                DevolucaoComissaoFinanceiroCommonRN.getInstance().incluirValorParaAbaterDaComissao(sessao, fnc.getIdRepresentante2(), fnc.getId(),
                        evento.getId(), valorAbaterComissao);

                fnc.setSaldoComissao2(fnc.getSaldoComissao2().subtract(valorAbaterComissao));
            }
        }

        // Persists the document only after balance, status, dates and commission balances are all
        // set.
        super.baixar(fnc, sessao);

        // A settled document created from a transaction's cadastro event updates that transaction
        // with this event's id.
        if (StatusDocumentoFinanceiro.QUITADO.getId().equals(fnc.getStatus())
                && !Util.longNullOuZero(fnc.getEvento())) {
            TransacaoFinanceira transacaoFinanceira = TransacaoFinanceiraRN.getInstance()
                    .buscarPorIdEventoFinanceiroCadastro(fnc.getEvento());

            if (transacaoFinanceira != null) {
                TransacaoFinanceiraRN.getInstance().atualizaTransacaoFinanceira(evento.getId(), transacaoFinanceira,
                        sessao);
            }
        }
        
        if (evento.isGerarRegistroAuditoriaLancamentos() 
                && AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
            GravarAuditoriaUsuario.getInstance().gravar(sessao, getTabela(), 
                    1, auditoria, fnc);
        }

        return idLancamento;
    }

    /**
     * True when no lancamento pays, returns or substitutes value without also carrying a write-off
     * (valorBaixa). Also true when the document has no lancamentos at all.
     */
    private boolean isDocumentoTodoBaixado(Long idFinanceiroDado) {
        List<FinanceiroLancamento> listaLancamentos = FinanceiroLancamentoCommonRN.getInstance()
                .buscarPorIdFinanceiro(idFinanceiroDado, false);

        if (Util.listNullOrEmpty(listaLancamentos)) {
            return true;
        }

        for (FinanceiroLancamento lancamento : listaLancamentos) {
            if (Util.bigDecimalNullOrZero(lancamento.getValorBaixa())
                    && (!Util.bigDecimalNullOrZero(lancamento.getValor())
                            || !Util.bigDecimalNullOrZero(lancamento.getValorDevolucao())
                            || !Util.bigDecimalNullOrZero(lancamento.getValorSubstituido()))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compound interest with a 30-day month: daily factor (1 + p/100)^(1/30) raised to the number
     * of days, times value, minus value. Example: 3% over 30 days on 1000 gives about 30.00. It
     * runs in double arithmetic and is rounded to 2 decimals half-even.
     */
    public BigDecimal calculaJuroComposto(Integer nrDias, BigDecimal valor, BigDecimal percentual) {
        BigDecimal juros;
        // 1/30 at scale 6 (0.033333), so 30 days give an exponent just under 1.
        BigDecimal DIA_COMERCIAL = BigDecimal.ONE.divide(new BigDecimal(30), 6, BigDecimal.ROUND_HALF_DOWN);
        double percentualAux = percentual.movePointLeft(2).add(BigDecimal.ONE).doubleValue();
        percentualAux = Math.pow(percentualAux, DIA_COMERCIAL.doubleValue());
        double valorAux = valor.doubleValue();
        valorAux = (valorAux * Math.pow(percentualAux, nrDias)) - valor.doubleValue();
        juros = new BigDecimal(valorAux).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        return juros;
    }

    /**
     * Present value of a value between two dates at the monthly rate in branch property 23. A null
     * date returns zero, not the value. Zero or negative days return the value unchanged.
     */
    public BigDecimal calculaValorPresente(Sessao sessao, LocalDate inicioJuros, LocalDate fim, BigDecimal valor) {
        BigDecimal valorPresente = BigDecimal.ZERO;

        if ((inicioJuros == null) || (fim == null)) {
            return valorPresente;
        }

        Long nrDias = ChronoUnit.DAYS.between(inicioJuros, fim);

        int dias = nrDias.intValue();

        if (dias <= 0) {
            return valor;
        }

        BigDecimal juros = PropriedadeRN.getInstance().getPropriedadeBigDecimal(sessao.getFilial(), 23);

        valorPresente = calculaValorPresente(dias, valor, juros);

        return valorPresente;
    }

    /**
     * Discounts a value by the same daily factor used for compound interest: value / ((1 +
     * juros/100)^(1/30))^dias. Example: 1000 at 3% for 30 days gives about 970.87.
     */
    public BigDecimal calculaValorPresente(Integer dias, BigDecimal valor, BigDecimal juros) {
        BigDecimal valorPresente;
        BigDecimal DIA_COMERCIAL = BigDecimal.ONE.divide(new BigDecimal(30), 6, BigDecimal.ROUND_HALF_DOWN);
        double percentualAux = juros.movePointLeft(2).add(BigDecimal.ONE).doubleValue();
        percentualAux = Math.pow(percentualAux, DIA_COMERCIAL.doubleValue());
        double valorAux = valor.doubleValue();

        valorAux = valorAux / Math.pow(percentualAux, dias);
        valorPresente = new BigDecimal(valorAux).setScale(2, BigDecimal.ROUND_HALF_EVEN);

        return valorPresente;
    }

    public LocalDate buscaDataDocumentoAtraso(Long idEntidade) {
        return getDao().buscaDataDocumentoAtraso(idEntidade);
    }

    public Map<Long, LocalDate> buscaDataDocumentoAtraso(List<Long> idsEntidades) {
        return getDao().buscaDataDocumentoAtraso(idsEntidades);
    }

    public boolean existeLancamento(FinanceiroDado documento) {
        return getDao().existeLancamento(documento);
    }

    /**
     * Walks back from a document through the substitution events that created it. Each origin
     * lancamento with substituted value points to an earlier document. Documents with tipoOrigem
     * above zero are collected, and the others are searched further back recursively. Results
     * accumulate in the list passed in, which is also returned.
     */
    public List<FinanceiroDado> buscarDocumentosSubstituidosPorDocumento(List<FinanceiroDado> substitutos,
            FinanceiroDado documento) {

        List<EventoFinanceiroOrigem> relacoesSubstituicao = EventoFinanceiroOrigemCommonRN.getInstance()
                .buscarPorIdEventoFinanceiro(documento.getEvento());

        if (!Util.listNullOrEmpty(relacoesSubstituicao)) {
            for (EventoFinanceiroOrigem relacao : relacoesSubstituicao) {
                FinanceiroLancamento lancamento = FinanceiroLancamentoCommonRN.getInstance()
                        .buscarPorId(relacao.getIdBaixaFinanceiroLancamento());

                if (lancamento != null && lancamento.getValorSubstituido().compareTo(BigDecimal.ZERO) > 0) {
                    FinanceiroDado documentoSubstituido = getInstance().buscarPorId(lancamento.getIdfinanceiro());

                    if (documentoSubstituido != null && documentoSubstituido.getTipoOrigem() > 0) {
                        substitutos.add(documentoSubstituido);
                    } else if (documentoSubstituido != null) {
                        buscarDocumentosSubstituidosPorDocumento(substitutos, documentoSubstituido);
                    }
                }
            }
        }

        return substitutos;
    }

    /**
     * Saves a document for the given operation code. Code 0 creates a cadastro event with its
     * destination documents and files. Code 1 recomputes balance and commission balances, updates
     * the document and refreshes card fees. Card-fee and reversal checks run for codes 0 to 2
     * depending on branch property 366. Returns the new event id for code 0 and null otherwise.
     */
    @Override
    public Long gravar(int operacao, FinanceiroDado fnc, Sessao sessao) throws UnicoMensagemUsuarioException {
        EventoFinanceiro evento;

        Long idEventoFinanceiro = null;

        boolean fiscal = false;

        // Origin -31 marks the document as fiscal. It gets event origin -31, is flagged as sent
        // for reconciliation and goes through the reconciliation update at the end.
        if (!Util.intNullOuZero(fnc.getOrigem()) && fnc.getOrigem() == -31) {
            fiscal = true;
        }

        BigDecimal taxaCartao = BigDecimal.ZERO;
        // On codes 0 and 1, a card document with property 366 on gets its fee from the bandeira or
        // branch rate table. taxaCartao starts at zero so that lookup is actually performed.
        if ((operacao == 0 || operacao == 1) && !Util.longNullOuZero(fnc.getIdAdministradora())
                && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 366)) {

            taxaCartao = buscarTaxaAdministradoraCartao(fnc, taxaCartao);
            fnc.setTaxaCartao(Util.valorDesconto(fnc.getValor(), taxaCartao, 2));
            fnc.setPercentualTaxaTransacao(taxaCartao);
        }

        // Before an update under the fee rule, every event already on the document must be
        // reversible by podeEstornarDocumento. One that is not aborts the save with a user error.
        if ((operacao == 1 || operacao == 2)
                && !Util.longNullOuZero(fnc.getIdAdministradora())
                && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 366)) {

            List<EventoFinanceiro> eventos = EventoFinanceiroRN.getInstance()
                    .buscaEventosFinanceirosPorDocumento(fnc.getId(), false);

            if (!Util.listNullOrEmpty(eventos)) {
                for (EventoFinanceiro ev : eventos) {
                    if (!EventoFinanceiroCommonRN.getInstance()
                            .podeEstornarDocumento(ev, true, sessao)) {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                }
            }
        }

        if (operacao == 0) {
            // Only an enterprise licence with an explicit branch keeps the document's own branch;
            // otherwise the session branch is used.
            if (!LicencaManager.getInstance().isEnterprise() || Util.longNullOuZero(fnc.getIdFilial())) {
                fnc.setIdFilial(sessao.getFilial().getId());
            }
            fnc.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
            fnc.setTipoOrigem(fnc.getTipoOrigem() != null ? fnc.getTipoOrigem() : 0);
            fnc.setParcela(1);
            Long idEntidade = fnc.getIdEntidade();

            Integer origem = 0;

            // Advance-payment types get event origin 25; the fiscal check after it overrides that
            // with -31.
            if (TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE.equals(fnc.getTipoDocumento().getAcao())
                    || TipoAcaoFinanceiro.ADIANTAMENTO_FORNECEDOR.equals(fnc.getTipoDocumento().getAcao())) {
                origem = 25;
            }

            if (fiscal) {
                origem = -31;
                fnc.setEnviadoParaConciliacao(EnumSimNao.SIM);
            }

            evento = new EventoFinanceiro(DataHoraFactory.getDataHora(),
                    fnc.getEntrada(), fnc.getHistorico(), origem,
                    BigDecimal.ZERO, idEntidade, StatusEvento.NORMAL.getId(),
                    0L, sessao.getUsuario().getId(), fnc.getTipo(),
                    TipoEventoFinanceiro.CADASTRO.getId());

            // Fills the event's destinations, either the installments or fnc itself, before the
            // event is saved, because grava persists them together.
            geraParcelamentoAoGravar(sessao, fnc, evento);

            idEventoFinanceiro = EventoFinanceiroCommonRN.getInstance().grava(evento,
                    false, sessao);

            // Files can only be attached after grava, because their target ids come from the
            // event's saved destinations.
            gravarArquivoNoDocumento(sessao, fnc, idEventoFinanceiro, 0);
        } else if (operacao == 1) {
            BigDecimal valor = fnc.getValor();
            // The balance is rebuilt from the stored lancamentos against the possibly edited
            // value, so raising or lowering the value shifts the balance by the same amount.
            BigDecimal saldo = getSaldoDocumento(fnc.getId(), valor);
            if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                BigDecimal valorComissao = fnc.getValorOriginalComissao();
                BigDecimal valorComissao2 = fnc.getValorOriginalComissao2();
                BigDecimal valorComissaoGerada = BigDecimal.ZERO;
                if (!Util.longNullOuZero(fnc.getIdRepresentante())) {
                    valorComissaoGerada = ComissaoVendedorCommonRN.getInstance().
                            buscarValorComissaoJaGeradaPorDocumento(fnc.getId(), fnc
                                    .getIdRepresentante());
                }
                BigDecimal valorComissaoGerada2 = BigDecimal.ZERO;
                if (!Util.longNullOuZero(fnc.getIdRepresentante2())) {
                    valorComissaoGerada2 = ComissaoVendedorCommonRN.getInstance().
                            buscarValorComissaoJaGeradaPorDocumento(fnc.getId(), fnc
                                    .getIdRepresentante2());
                }
                // Commission still to be generated is the original commission minus what was
                // already generated for each representative. A negative result means the value was
                // cut below commission already paid out, and the save is refused.
                BigDecimal saldoComissao = valorComissao.subtract(valorComissaoGerada);
                BigDecimal saldoComissao2 = valorComissao2.subtract(valorComissaoGerada2);
                fnc.setSaldoComissao(saldoComissao);
                fnc.setSaldoComissao2(saldoComissao2);

                if (saldoComissao.compareTo(BigDecimal.ZERO) < 0 || saldoComissao2.compareTo(BigDecimal.ZERO) < 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }

            // An edit that leaves less value than was already settled is refused.
            if (saldo.compareTo(BigDecimal.ZERO) < 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            fnc.setSaldo(saldo);
            alterar(fnc, sessao);

            gravarArquivoNoDocumento(sessao, fnc, fnc.getEvento(), 1);

            if (!Util.longNullOuZero(fnc.getIdAdministradora())
                    && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 366)) {

                evento = EventoFinanceiroCommonRN.getInstance().buscarPorId(fnc.getEvento());

                if (evento != null && !Util.listNullOrEmpty(evento.getListaDestinos())) {

                    // Only destinations tied to a card administrator get their fee recomputed.
                    List<FinanceiroDado> listaDestinos = evento.getListaDestinos().stream().filter(d -> {
                        if (!Util.longNullOuZero(d.getIdAdministradora())) {
                            return true;
                        }
                        return false;
                    }).collect(Collectors.toList());

                    for (FinanceiroDado dado : listaDestinos) {

                        BigDecimal taxaDestino = taxaCartao;

                        // Documents with origin 0 reuse the rate computed for fnc above. Others
                        // look up their own rate, since each may have different installments or
                        // bandeira.
                        if (fnc.getTipoOrigem() != 0) {
                            taxaDestino = buscarTaxaAdministradoraCartao(dado, BigDecimal.ZERO);
                        }

                        dado.setTaxaCartao(Util.valorDesconto(dado.getValor(), taxaDestino, 2));
                        dado.setPercentualTaxaTransacao(taxaDestino);
                    }

                    // The discount event is built from the destinations' new fees and saved
                    // against the configured discount account.
                    criarEventoDescontoTaxaCartao(sessao, evento, getPlanoContasDescontoTaxaCartao(sessao));
                }
            }
        }

        if (fiscal) {
            ConciliacaoRecebimentoRN.getInstance().verificaAtualizaConciliacaoAoGravarDocumento(sessao, fnc);
        }

        return idEventoFinanceiro;
    }

    /**
     * Attaches fnc's files. With code 1 and gravarArquivosTodosDocumentos, files matching the
     * principal's original paths are removed from every destination of the event, then fnc's files
     * are written to all of them. Without the flag only this document's files are replaced. Any
     * other code writes to all destinations or to the lowest id only.
     */
    private void gravarArquivoNoDocumento(Sessao sessao, FinanceiroDado fnc, Long idEventoFinanceiro, int operacao)
            throws UnicoMensagemUsuarioException {

        if (operacao == 1) {
            if (!Util.longNullOuZero(fnc.getId())) {

                if (fnc.isGravarArquivosTodosDocumentos()) {

                    // Target ids are the getIdFinanceiroLancamento values of the event's
                    // destination links.
                    List<Long> idsDocumentosUpdate = EventoFinanceiroDestinoRN.getInstance()
                            .buscarPorIdEventoFinanceiro(idEventoFinanceiro).stream()
                            .map(EventoFinanceiroDestino::getIdFinanceiroLancamento).collect(Collectors.toList());

                    List<FinanceiroImagem> arquivosDocumentoPrincipal = FinanceiroImagemCommonRN.getInstance().buscarListaPorIdFinanceiro(fnc.getId());

                    for (Long idLancamento : idsDocumentosUpdate) {
                        for (FinanceiroImagem arquivo : arquivosDocumentoPrincipal) {
                            // Removing by original path before rewriting keeps files from being
                            // duplicated on each destination.
                            FinanceiroImagemCommonRN.getInstance().excluirPorIdFinanceiroEcaminhoOriginal(sessao, idLancamento, arquivo.getCaminhoOriginal().trim());
                        }
                    }

                    FinanceiroImagemCommonRN.getInstance().gravarArquivosPorIdFinanceiro(sessao, fnc.getArquivos(), idsDocumentosUpdate);

                } else {
                    FinanceiroImagemCommonRN.getInstance().excluirPorIdFinanceiro(sessao, fnc.getId());
                    FinanceiroImagemCommonRN.getInstance().gravarArquivosPorIdFinanceiro(sessao, fnc.getArquivos(), Collections.singletonList(fnc.getId()));
                }
            }
        } else if (!Util.longNullOuZero(idEventoFinanceiro)) {

            // Sorted ascending, so the single-target case below takes the smallest id.
            List<Long> idsDocumentosGerados = EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(idEventoFinanceiro).stream()
                    .map(EventoFinanceiroDestino::getIdFinanceiroLancamento).sorted(Comparator.comparing(id -> id)).collect(Collectors.toList());

            if (fnc.isGravarArquivosTodosDocumentos()) {
                FinanceiroImagemCommonRN.getInstance().gravarArquivosPorIdFinanceiro(sessao, fnc.getArquivos(), idsDocumentosGerados);
            } else {
                FinanceiroImagemCommonRN.getInstance().gravarArquivosPorIdFinanceiro(sessao, fnc.getArquivos(), idsDocumentosGerados.stream().limit(1).collect(Collectors.toList()));
            }
        }
    }

    /**
     * Adds destinations to the cadastro event. With repetitions, a supplied recurrence list is
     * used if it has at least that many entries, otherwise one is generated. Each entry is
     * converted from a fresh clone of fnc, so installments never share one object. Without
     * repetitions fnc is the only destination. The event is mutated and returned.
     */
    private EventoFinanceiro geraParcelamentoAoGravar(Sessao sessao, FinanceiroDado fnc,
            EventoFinanceiro evento) throws UnicoMensagemUsuarioException {
        if (fnc.getRepeticoes() > 0) {

            List<PagamentoRecorrente> listaRecorrente;

            if (!Util.listNullOrEmpty(fnc.getListaPagamentoRecorrente())
                    && (fnc.getRepeticoes() <= fnc.getListaPagamentoRecorrente().size())) {
                listaRecorrente = fnc.getListaPagamentoRecorrente();
            } else {
                listaRecorrente = FinanceiroDadoRN.getInstance().multiplicaDocumentoRecorrente(fnc, fnc.getRepeticoes(),
                        sessao.getFilial());
            }

            if (!Util.listNullOrEmpty(listaRecorrente)) {
                for (PagamentoRecorrente recorrente : listaRecorrente) {
                    FinanceiroDado fncRep = (FinanceiroDado) fnc.clonar();

                    FinanceiroDado destino = FinanceiroDadoRN.getInstance()
                            .convertePagamentoRecorrenteParaFinanceiroDado(recorrente, fncRep);

                    evento.addListaDestinos(destino);
                }
            }
        } else {
            evento.addListaDestinos(fnc);
        }

        return evento;
    }

    /**
     * Installment count when the administrator controls installments. The event's payment id and
     * value-origin code are read from it. Code 1 takes getTotalParcelas from the first Pagamento
     * whose document is contained in fnc's document. Code 2 takes getParcelasPOS from the first
     * invoice entry whose POS authorisation it contains. The default is 1.
     */
    private Integer defineParcelaAdministradora(FinanceiroDado fnc) {
        Integer parcela = 1;
        Map<String, Object> map = EventoFinanceiroRN.getInstance().buscarValoresPorID(fnc.getEvento(),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        if (map != null) {
            long idPagamento = (Long) map.get(XorStringDecoderB.decode(""));
            int origemValorNota = (Integer) map.get(XorStringDecoderB.decode(""));
            if (!Util.longNullOuZero(idPagamento) && (1 == origemValorNota)) {
                List<Pagamento> listaPagamento = PagamentoRN.getInstance().buscarListaPorOperacao(idPagamento);
                for (Pagamento pagamento : listaPagamento) {
                    if (fnc.getDocumento().contains(pagamento.getDocumento())) {
                        parcela = pagamento.getTotalParcelas();
                        break;
                    }
                }
            } else if (!Util.longNullOuZero(idPagamento) && (2 == origemValorNota)) {
                List<NotaFiscalDocumentoFinanceiro> listaNotaFiscal = NotaFiscalDocumentoFinanceiroRN.getInstance()
                        .buscarListaPorIdNotaFiscal(idPagamento);
                for (NotaFiscalDocumentoFinanceiro nf : listaNotaFiscal) {
                    if (fnc.getDocumento().contains(nf.getAutorizacaoPOS())) {
                        parcela = nf.getParcelasPOS();
                        break;
                    }
                }
            }
        }

        return parcela;
    }

    /**
     * Installment count when the merchant controls installments: the number of card documents on
     * the event sharing this document's sale number. Example: three documents with the same sale
     * number give 3. The default is 1 when the document is not among them.
     */
    private Integer defineParcelaEstabelecimento(FinanceiroDado fnc) {
        Integer parcela = 1;
        List<AdministradoraBandeiraDocumento> documentos = FinanceiroDadoRN.getInstance()
                .separaVendasPorCartoes(fnc.getEvento());

        AdministradoraBandeiraDocumento vendas = documentos.stream()
                .filter(d -> d.getFinanceiroDado().getId().equals(fnc.getId())).findFirst().orElse(null);

        if (vendas != null)
            parcela = (int) documentos.stream()
                    .filter(d -> d.getNumeroVenda().equals(vendas.getNumeroVenda())).count();

        return parcela;
    }

    /**
     * Chooses the installment count used for fee lookup. An explicit non-zero total wins. Origin 0
     * uses the number of event destinations, raised to the repetitions count if larger. Other
     * origins with an origin id defer to the administrator's installment mode, and the rest use
     * repetitions. A null origin leaves 1, and Math.max keeps the result at least 1.
     */
    private Integer getParcela(FinanceiroDado financeiroDado, AdministradoraCartao administradoraCartao) {
        Integer parcela = 1;
        if (!Util.intNullOuZero(financeiroDado.getTotalParcelas())) {
            parcela = financeiroDado.getTotalParcelas();
        } else if (financeiroDado.getTipoOrigem() != null) {
            if (financeiroDado.getTipoOrigem() == 0) {
                EventoFinanceiro evento;
                if (!Util.longNullOuZero(financeiroDado.getEvento())) {
                    evento = EventoFinanceiroCommonRN.getInstance().buscarPorId(financeiroDado.getEvento());

                    if (evento != null) {
                        parcela = evento.sizeListaDestinos() > 1 ? evento.sizeListaDestinos() : 1;
                    }
                }
                if ((financeiroDado.getRepeticoes() > parcela)) {
                    parcela = financeiroDado.getRepeticoes();
                }
            } else if (!Util.longNullOuZero(financeiroDado.getIdOrigem())) {
                if (ParcelamentoPosDebCred.ADMINISTRADORA.equals(administradoraCartao.getParcelamentoPosCred())) {
                    parcela = defineParcelaAdministradora(financeiroDado);
                } else {
                    parcela = defineParcelaEstabelecimento(financeiroDado);
                }
            } else {
                if ((financeiroDado.getRepeticoes() > parcela)) {
                    parcela = financeiroDado.getRepeticoes();
                }
            }
        }
        return Math.max(parcela, 1);
    }

    /**
     * Finds the card fee percentage for a document. It first looks up the rate for the
     * administrator's bandeira, choosing credit for RECEBER_CARTAO_CREDITO and debit otherwise. A
     * zero result falls back to the branch rate by administrator name. A caller's non-zero
     * taxaCartao is returned untouched when no bandeira relation is found.
     */
    public BigDecimal buscarTaxaAdministradoraCartao(FinanceiroDado financeiroDado, BigDecimal taxaCartao)
            throws UnicoMensagemUsuarioException {
        AdministradoraCartao administradoraCartao = AdministradoraCartaoRN.getInstance()
                .buscarPorId(financeiroDado.getIdAdministradora());

        Integer parcela = getParcela(financeiroDado, administradoraCartao);

        RelacionaBandeira relacionaBandeira = null;
        if (!Util.longNullOuZero(financeiroDado.getIdBandeira())) {
            relacionaBandeira = RelacionaBandeiraRN.getInstance()
                    .getRelacionaBandeiraPorIdAdmIdBandeira(financeiroDado.getIdAdministradora(),
                            financeiroDado.getIdBandeira());
        }

        if (relacionaBandeira != null) {
            taxaCartao = BandeiraAdmCartaoTaxaRN.getInstance().buscarTaxaAdmCartao(relacionaBandeira.getId(), parcela,
                    (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(financeiroDado.getTipoDocumento().getAcao())
                            ? TipoPOS.CREDITO : TipoPOS.DEBITO),
                    financeiroDado.getIdFilial());
        }

        if (taxaCartao.compareTo(BigDecimal.ZERO) == 0) {
            String administradora = null;
            if (administradoraCartao != null) {
                administradora = administradoraCartao.getNome();
            }
            taxaCartao = AdministradoraCartaoTaxaRN.getInstance().getTaxaPorFilial(administradora,
                    (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(financeiroDado.getTipoDocumento().getAcao())
                            ? TipoPOS.CREDITO.getTipoTef() : TipoPOS.DEBITO.getTipoTef()),
                    parcela, financeiroDado.getIdFilial());
        }

        return taxaCartao;
    }

    /**
     * A due-date change resets the encargos due date, so charges are recalculated from the new due
     * date rather than from an earlier extension.
     */
    @Override
    public void alterar(FinanceiroDado fnc, Sessao sessao) throws UnicoMensagemUsuarioException {
        FinanceiroDado base = buscarPorId(fnc.getId());

        if (base != null && base.getVencimento().compareTo(fnc.getVencimento()) != 0) {
            fnc.setVencimentoCalculoEncargos(fnc.getVencimento());
        }

        super.alterar(fnc, sessao);
    }

    /**
     * Deletes a document together with its commission reversals, event links and lancamentos.
     * Links and commissions go before super.excluir, and lancamentos after it. Transaction-origin
     * documents (32) release their transaction unless it belongs to an intermediary shop. The
     * deletion is then recorded for e-commerce sync.
     */
    @Override
    public void excluir(FinanceiroDado fnc, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
            ComissaoVendedorCommonRN.getInstance().estornarBaixaComissoes(sessao, fnc.getId());
        }
        EventoFinanceiroDestinoCommonRN.getInstance().excluirPorIdFinanceiro(sessao, fnc.getId());
        super.excluir(fnc, sessao);
        FinanceiroLancamentoCommonRN.getInstance().excluirPorIdFinanceiro(sessao, fnc.getId());

        if (fnc.getTipoOrigem() == 32) {
            TransacaoFinanceira transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(fnc.getIdOrigem());
            if (transacaoFinanceira != null && !TransacaoFinanceiraRN.getInstance().isIntermediadorShop(transacaoFinanceira)) {
                transacaoFinanceira.setIdEventoFinanceiroCadastro(null);
                TransacaoFinanceiraRN.getInstance().alterar(transacaoFinanceira, sessao);
            }
        }

        gravarFinanceiroExcluidoEcommerce(sessao, fnc);
    }

    /**
     * Validates a document before it is saved. Codes 0 and 1 require number, emission and due
     * date. They limit the year span through property 315 and check entry dates when the feature
     * is on. Qualifying cheques have their number composed, duplicate numbers are resolved, the
     * original due date is defaulted and receivables can be blocked for clients in arrears. Code 2
     * on transaction documents is refused while an invoice or active order uses the transaction.
     */
    @Override
    public void validarObjeto(int operacao, FinanceiroDado fnc, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (operacao == 0 || operacao == 1) {
            if (Util.stringNullOrEmpty(fnc.getDocumento())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            if (fnc.getEmissao() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + fnc.getDocumento() + XorStringDecoderB.decode(""));
            }

            if (fnc.getVencimento() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + fnc.getDocumento() + XorStringDecoderB.decode(""));
            }

            int anoEmissao = fnc.getEmissao().getYear();
            int anoVencimento = fnc.getVencimento().getYear();

            // Only calendar years are compared: emission in year Y and due in Y+3 is rejected when
            // property 315 is 2, regardless of months.
            int qtdAnos = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 315);

            if (anoVencimento - anoEmissao > qtdAnos) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                        + qtdAnos + XorStringDecoderB.decode(""));
            }

            if (fnc.isVerificaDataEntrada() && FuncionalidadeManager.getInstance()
                    .isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)) {

                if (fnc.getEntrada() == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                if (fnc.getEntrada().compareTo(fnc.getEmissao()) < 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                // Tolerance in days from property 450, compared with Util.getDiferencaEmDias
                // between entry date and registration date.
                int diasTolerancia = PropriedadeRN
                        .getInstance().getPropriedadeInt(sessao.getFilial(), 450);
                int diferencaEmDias = Util.getDiferencaEmDias(fnc.getEntrada(), fnc.getRegistro().toLocalDate());

                // The tolerance only applies to documents without an origin id. New ones are
                // always checked, while existing ones are checked only when their entry date was
                // changed.
                if (Util.longNullOuZero(fnc.getIdOrigem())) {
                    int bloqueio = 0;
                    if (operacao == 0) {

                        if (diferencaEmDias > diasTolerancia) {
                            bloqueio = 1;
                        }
                    } else if (operacao == 1 && !Util.longNullOuZero(fnc.getId())) {
                        FinanceiroDado dadoBase = getInstance().buscarPorId(fnc.getId());

                        if (dadoBase != null && !dadoBase.getEntrada().equals(fnc.getEntrada())
                                && diferencaEmDias > diasTolerancia) {
                            bloqueio = 1;
                        }
                    }

                    if (bloqueio == 1) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    }
                }

                // The entry date also may not fall after the date of an event already on the
                // document.
                if (EventoFinanceiroRN.getInstance().isDocumentoPossuiEventoComDataMenor(fnc.getId(), fnc.getEntrada())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
        }

        boolean cheque = false;

        // Because && binds before ||, this reads (code 0 without repetitions, or code 1 whose
        // cadastro event has no repetitions) and a cheque document type. Repeated cheques keep
        // their per-installment numbers.
        if ((operacao == 0 && fnc.getRepeticoes() == 0 || operacao == 1
                && !EventoFinanceiroRN.getInstance().isEventoCadastroComRepeticoes(fnc.getEvento()))
                && (TipoAcaoFinanceiro.CHEQUE.equals(fnc.getTipoDocumento().getAcao())
                || TipoAcaoFinanceiro.CHEQUE_TERCEIRO.equals(fnc.getTipoDocumento().getAcao()))) {

            concatenaNumeroCheque(fnc);
            cheque = true;
        }

        if (fnc.isVerificaNumeroDocumento()) {
            validaNumeroDocumento(operacao, fnc, cheque);
        }

        // The first due date seen is kept as the original, so later extensions do not overwrite
        // it.
        if (fnc.getVencimentoOriginal() == null) {
            fnc.setVencimentoOriginal(fnc.getVencimento());
        }

        // Credit blocking applies to receivables on codes 0 and 1 whose origin type is neither 0
        // nor 1, only before a remittance exists and when the document asks for it.
        if (((operacao == 0) || (operacao == 1))
                && (fnc.getTipoOrigem() != 1)
                && (fnc.getTipoOrigem() != 0)
                && (fnc.getTipo().equals(TipoFinanceiro.RECEBER.getId()))
                && !fnc.isRemessaGerada() && fnc.isVerificaFinanceiroCliente()) {
            verificaFinanceiroCliente(sessao, fnc);
        }

        if ((fnc.getTipoOrigem() == 32) && (operacao == 2)) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorIdTransacaoFinanceira(fnc.getIdOrigem());

            if (notaFiscal != null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
            }

            Pedido pedido = PedidoRN.getInstance().buscarAtivoPorTransacaoFinanceira(fnc.getIdOrigem());

            if (pedido != null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + pedido.getCodigo() + XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Rebuilds a cheque's number from its first piece, passed through Util.zeroEsquerda with width
     * 6, followed by account, agency and bank code when each is present. Own payable cheques take
     * these from the company account whose id is in idBanco. Other cheques use the document's own
     * account and agency fields and the bank with that id.
     */
    public void concatenaNumeroCheque(FinanceiroDado fnc) {
        TipoAcaoFinanceiro acao = fnc.getTipoDocumento().getAcao();

        String parteInteira = fnc.getDocumento().split("")[0];
        String novoNumero = Util.zeroEsquerda(parteInteira, 6);
        String numeroConta = "";
        String agencia = "";
        String codigoBanco = "";

        if ((TipoAcaoFinanceiro.CHEQUE.equals(acao)) && (fnc.getTipo().equals(TipoFinanceiro.PAGAR.getId()))) {
            ContaCorrente conta = ContaCorrenteCommonRN.getInstance().buscarPorId(fnc.getIdBanco());
            if (conta != null) {
                numeroConta = conta.getNumeroConta();
                agencia = conta.getAgencia();

                Banco banco = BancoCommonRN.getInstance().buscarPorId(conta.getIdbanco());

                if (banco != null) {
                    codigoBanco = banco.getCodigo();
                }
            }
        } else {
            numeroConta = fnc.getNumeroContaCorrente();
            agencia = fnc.getAgencia();

            Banco banco = BancoCommonRN.getInstance().buscarPorId(fnc.getIdBanco());

            if (banco != null) {
                codigoBanco = banco.getCodigo();
            }
        }

        fnc.setDocumento(null);

        if (!Util.stringNullOrEmpty(numeroConta)) {
            novoNumero += "" + numeroConta;
        }

        if (!Util.stringNullOrEmpty(agencia)) {
            novoNumero += "" + agencia;
        }

        if (!Util.stringNullOrEmpty(codigoBanco)) {
            novoNumero += "" + codigoBanco;
        }

        fnc.setDocumento(novoNumero);
    }

    /**
     * Keeps the document number unique. A clash on an origin-0 document is a user error. Other
     * documents get a base-36 counter appended to the original number, trying 1 to 9, then a, b
     * and so on, until a free number is found. Example: NF100 becomes NF1001, then NF1002. Once
     * the candidate exceeds 35 characters a UnicoException is thrown.
     */
    public void validaNumeroDocumento(int operacao, FinanceiroDado fnc, boolean cheque)
            throws UnicoMensagemUsuarioException {
        int contador = 0;

        String documento = fnc.getDocumento() + "";
        boolean achou;

        do {
            contador++;

            achou = verificaSeDocumentoExiste(operacao, fnc, cheque);

            if (achou && (fnc.getTipoOrigem() == 0)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + fnc.getDocumento()
                        + XorStringDecoderB.decode(""));
            }

            if (!achou) {
                return;
            }

            // The suffix is appended to the saved original each time, so candidates replace the
            // previous suffix instead of stacking.
            fnc.setDocumento(documento + Integer.toString(contador, 36));

        } while (fnc.getDocumento().length() <= 35);

        throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + fnc.getDocumento() + XorStringDecoderB.decode(""));
    }

    /**
     * Code 0 counts any document with the same number. Code 1 ignores the document's own row and
     * counts only others. Other codes report no clash.
     */
    public Boolean verificaSeDocumentoExiste(int operacao, FinanceiroDado fnc, boolean cheque) {
        if (operacao == 0) {
            List<FinanceiroDado> documentos = getDao().buscarPorDocumentoIgual(fnc, cheque);

            if (!Util.listNullOrEmpty(documentos)) {
                return true;
            }
        } else if (operacao == 1 && fnc != null) {
            List<FinanceiroDado> documentos = getDao().buscarPorDocumentoIgual(fnc, cheque);

            if (!Util.listNullOrEmpty(documentos)) {
                for (FinanceiroDado dado : documentos) {
                    if (!dado.getId().equals(fnc.getId())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Blocks a receivable due after today for a client with restricted credit, or one blocked for
     * arrears without the release, but only when a relevant field differs from the stored copy.
     * Nothing happens when the entity is not found.
     */
    public void verificaFinanceiroCliente(Sessao sessao, FinanceiroDado fnc)
            throws UnicoMensagemUsuarioException {
        LocalDate hoje = DataHoraFactory.getData();

        Entidade cliente = EntidadeCommonRN.getInstance().buscarPorId(fnc.getIdEntidade());

        if (cliente != null) {
            boolean emAtraso = cliente.getCreditoRestrito() == 1;
            boolean clienteBloqueadoAtraso = !EntidadeCommonRN.getInstance()
                    .isLiberaVendaClienteAtrasado(fnc.getIdEntidade())
                    && EntidadeCommonRN.getInstance().isEntidadeBloqueadaPorAtraso(sessao, fnc.getIdEntidade());

            boolean count = isAlterouInformacaoRelevante(fnc);

            if (fnc.getVencimento().compareTo(hoje) > 0 && (emAtraso || clienteBloqueadoAtraso) && count) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cliente + XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Compares the stored copy with the incoming one on value, dates, due date and entity; the
     * reference date counts only when both sides have one. When no stored row is found it reports
     * no change, so verificaFinanceiroCliente does not block.
     */
    public boolean isAlterouInformacaoRelevante(FinanceiroDado fnc) {
        boolean distinto = false;
        FinanceiroDado financeiroDadoAntigo = getDao().buscarPorId(fnc.getId());

        if (financeiroDadoAntigo != null) {
            if (financeiroDadoAntigo.getValor().compareTo(fnc.getValor()) != 0
                    || financeiroDadoAntigo.getData().compareTo(fnc.getData()) != 0
                    || financeiroDadoAntigo.getEmissao().compareTo(fnc.getEmissao()) != 0
                    || financeiroDadoAntigo.getEntrada().compareTo(fnc.getEntrada()) != 0
                    || financeiroDadoAntigo.getDataReferencia() != null && fnc.getDataReferencia() != null
                    && financeiroDadoAntigo.getDataReferencia().compareTo(fnc.getDataReferencia()) != 0
                    || financeiroDadoAntigo.getVencimento().compareTo(fnc.getVencimento()) != 0
                    || financeiroDadoAntigo.getIdEntidade().compareTo(fnc.getIdEntidade()) != 0) {
                distinto = true;
            }
        }

        return distinto;
    }

    /**
     * Builds nrVezes monthly installments. The count is capped at property 315 × 12, so with 2 the
     * limit is 24 and 25 is refused. Each installment gets the reference date, the weekend-checked
     * due date, a numbered document and its installment index. Reference and due dates advance one
     * month per installment.
     */
    public List<PagamentoRecorrente> multiplicaDocumentoRecorrente(FinanceiroDado financeiro, int nrVezes,
            Filial filial) throws UnicoMensagemUsuarioException {
        List<PagamentoRecorrente> lista = new ArrayList<>();
        BigDecimal qtdAnos = PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 315);
        int numeroMaximo = qtdAnos.multiply(BigDecimal.valueOf(12L)).setScale(0,
                BigDecimal.ROUND_HALF_EVEN).intValue();

        if (nrVezes > numeroMaximo) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                    + numeroMaximo + XorStringDecoderB.decode(""));
        }

        LocalDate entrada = financeiro.getEntrada();
        LocalDate emissao = financeiro.getEmissao();
        LocalDate vencimento = financeiro.getVencimento();
        String documento = financeiro.getDocumento();
        // Side effect on the caller's document: the entry-date check is turned off for the
        // installments that follow.
        financeiro.setVerificaDataEntrada(false);
        LocalDate refencia = financeiro.getDataReferencia();
        // Without a reference date, several installments start from emission and a single one from
        // the due date.
        if (refencia == null) {
            if (nrVezes > 1) {
                refencia = financeiro.getEmissao();
            } else if (nrVezes == 1) {
                refencia = financeiro.getVencimento();
            }
        }

        for (int i = 1; i <= nrVezes; i++) {
            PagamentoRecorrente novo = new PagamentoRecorrente();
            novo.setDataReferencia(refencia);
            novo.setEmissao(emissao);
            novo.setEntrada(entrada);
            // Weekend checking runs on the unshifted base, and the base advances by plusMonths. An
            // adjusted date does not carry into the next month, but a day clamped at month end
            // does: a due day of 31 becomes 28 or 29 in February and stays there afterwards.
            novo.setVencimento(FinanceiroDadoRN.getInstance().validaFinalDeSemana(vencimento, filial));
            novo.setDocumento(documento + XorStringDecoderB.decode("") + i + "" + nrVezes
                    + XorStringDecoderB.decode(""));
            novo.setParcela(i);
            novo.setIdFinanceiroDado(financeiro.getId());

            lista.add(novo);

            refencia = refencia.plusMonths(1);
            vencimento = vencimento.plusMonths(1);

            // Checked after the installment is already in the list, so an over-long number aborts
            // the whole batch.
            if (novo.getDocumento().length() > 35) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                        + novo.getDocumento() + XorStringDecoderB.decode(""));
            }

        }

        return lista;
    }

    /**
     * Without a result row the balance is just the value passed in.
     */
    public BigDecimal getSaldoDocumento(Long idFinanceiroDado, BigDecimal valor) {
        BigDecimal deducao1, deducao2, deducao3, deducao4, deducao5, adicao1, adicao2, adicao3, adicao4;
        Sql sql;
        BigDecimal saldo = valor;
        sql = getDao().getValoresBaixa(idFinanceiroDado);

        if (sql.next()) {
            // colunas que reduzem (deducao) ou aumentam (adicao) o saldo do documento
            deducao1 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            deducao2 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            adicao1 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            adicao2 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            adicao3 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            deducao3 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            adicao4 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            deducao4 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            deducao5 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            saldo = saldo.subtract(deducao1)
                    .subtract(deducao2)
                    .subtract(deducao4)
                    .add(adicao1)
                    .subtract(deducao3)
                    .subtract(deducao5)
                    .add(adicao2)
                    .add(adicao3)
                    .add(adicao4);
        }
        sql.close();

        return saldo;
    }

    /**
     * Records remittance data on a document (bank, generating account, carteira, nosso número,
     * return action, observation) and marks the remittance as generated. An account with online
     * integration moves a document with no online status to PENDENTE; an existing status is kept.
     * Unknown ids do nothing.
     */
    public void gravarDadosRemessa(Sessao sessao, Long idFinanceiro, Long idBanco, Long idContaGeraBoleto,
            String nossoNumero, String digitoNossoNumero, Long idCarteira, String retorno, String observacaoBoleto)
            throws UnicoMensagemUsuarioException {
        FinanceiroDado financeiroDado = buscarPorId(idFinanceiro);
        if (financeiroDado != null) {
            FinanceiroDado auditoria = (FinanceiroDado) financeiroDado.clonar();
            financeiroDado.setIdBanco(idBanco);
            financeiroDado.setIdContaGeraBoleto(idContaGeraBoleto);
            financeiroDado.setIdCarteiraGeradaUBoleto(idCarteira);
            financeiroDado.setNossoNumero(nossoNumero);
            financeiroDado.setDvNossoNumero(digitoNossoNumero);
            financeiroDado.setRemessaGerada(true);
            if (financeiroDado.getStatusCobrancaOnline() == null
                    && ContaCorrenteRN.getInstance().possuiIntegracaoOnline(idContaGeraBoleto)) {

                financeiroDado.setStatusCobrancaOnline(StatusCobrancaOnline.PENDENTE);
            }

            financeiroDado.setAcaoProcessamentoRetorno(retorno);
            financeiroDado.setObservacaoBoleto(observacaoBoleto);
            financeiroDado.setVerificaDataEntrada(false);
            alterar(financeiroDado, sessao);

            if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                GravarAuditoriaUsuario.getInstance().gravar(sessao, getTabela(), 1, auditoria, financeiroDado);
            }
        }
    }

    public FinanceiroDado buscaDocumentoAdiantamentoPorEvento(Long idEvento) {
        return getDao().buscarDocumentoAdiantamentoPorEvento(idEvento);
    }

    /**
     * Creates an advance-payment document and its cadastro event. A CREDITO movement produces a
     * payable of document type -12, and anything else a receivable of type -21. The due date is
     * the advance date plus the days in property 281. A missing document type aborts. Origin 1
     * saves the event as automatic. Returns the event id, or 0 when no advance is given.
     */
    public Long geraFinanceiroAdiantamento(Sessao sessao, Adiantamento adiantamento, Long idFilial)
            throws UnicoMensagemUsuarioException {
        Long idEventoFinanceiro = 0L;

        if (adiantamento != null) {
            boolean lancamentoAutomatico = adiantamento.getOrigem().equals(1);
            Entidade cliente = EntidadeCommonRN.getInstance().buscarPorId(adiantamento.getIdEntidade());
            FinanceiroDado financeiroAdiantamento = new FinanceiroDado();

            if (cliente != null) {
                String documento = cliente.getCodigo() + "" +
                        Util.localDateTime2String(DataHoraFactory.getDataHora(), XorStringDecoderB.decode(""));
                final int dias = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 281);

                LocalDate vencimentoAdiantamento = adiantamento.getDataHoraAdiantamento().plusDays(dias);

                TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance()
                        .buscarPorId(TipoMovimentoContabil.CREDITO.equals(adiantamento.getTipoMovimento())
                                ? -12L
                                : -21L);

                if (tipoDocumento == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                financeiroAdiantamento.setIdFilial(idFilial != null ? idFilial : sessao.getFilial().getId());
                financeiroAdiantamento.setDocumento(documento);
                financeiroAdiantamento.setTipoDocumento(tipoDocumento);
                financeiroAdiantamento.setEntrada(adiantamento.getDataHoraAdiantamento());
                financeiroAdiantamento.setEmissao(adiantamento.getDataHoraAdiantamento());
                financeiroAdiantamento.setRegistro(DataHoraFactory.getDataHora());
                financeiroAdiantamento.setVencimento(vencimentoAdiantamento);
                financeiroAdiantamento.setIdEntidade(cliente.getId());
                financeiroAdiantamento.setValor(adiantamento.getValorAdiantamento());
                financeiroAdiantamento.setIdCodigoContabil(adiantamento.getIdPlanoContas());
                financeiroAdiantamento.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
                financeiroAdiantamento.setTipo(TipoMovimentoContabil.CREDITO.equals(adiantamento.getTipoMovimento())
                        ? TipoFinanceiro.PAGAR.getId()
                        : TipoFinanceiro.RECEBER.getId());
                financeiroAdiantamento.setTipoOrigem(adiantamento.getOrigem());
                financeiroAdiantamento.setIdOrigem(adiantamento.getIdOrigem());
                financeiroAdiantamento.setHistorico(adiantamento.getObs());

                EntidadeCommonRN.getInstance().alterar(cliente, sessao);
            }
            EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(),
                    adiantamento.getDataHoraAdiantamento(), "",
                    adiantamento.getOrigem(),
                    BigDecimal.ZERO,
                    cliente != null ? cliente.getId() : null,
                    StatusEvento.NORMAL.getId(),
                    adiantamento.getIdOrigem(), sessao.getUsuario().getId(),
                    financeiroAdiantamento.getTipo(), TipoEventoFinanceiro.CADASTRO.getId());

            evento.addListaDestinos(financeiroAdiantamento);
            idEventoFinanceiro = EventoFinanceiroCommonRN.getInstance().grava(evento, lancamentoAutomatico, sessao);
        }

        return idEventoFinanceiro;
    }

    /**
     * Collects the given documents and, recursively, the documents that substituted each of them.
     * Each document is added once, judged by equals. The caller's list is filled and returned.
     */
    public List<FinanceiroDado> buscarDocumentosPorVendaComDocumentosSubstitutos(List<FinanceiroDado> documentos,
            List<FinanceiroDado> documentosParaSeremBaixados) {

        if (!Util.collectionNullOrEmpty(documentosParaSeremBaixados)) {
            for (FinanceiroDado documento : documentosParaSeremBaixados) {

                if (!documentos.contains(documento)) {
                    documentos.add(documento);
                }

                List<FinanceiroDado> documentosSubstitutos = buscaDocumentosSubstitutosPorDocumento(documento.getId());

                buscarDocumentosPorVendaComDocumentosSubstitutos(documentos, documentosSubstitutos);
            }
        }

        return documentos;
    }

    /**
     * Finds the events where the document was an origin and keeps the destinations with a
     * receivable, digital wallet, card or cheque action. The result is an empty list when nothing
     * matches.
     */
    public List<FinanceiroDado> buscaDocumentosSubstitutosPorDocumento(Long idDocumento) {
        List<FinanceiroDado> substitutos = new ArrayList<>();

        List<EventoFinanceiroOrigem> tmpOrigens = EventoFinanceiroOrigemCommonRN.getInstance()
                .buscarPorIdFinanceiro(idDocumento);

        if (tmpOrigens != null) {
            for (EventoFinanceiroOrigem origem : tmpOrigens) {
                EventoFinanceiro evento = EventoFinanceiroCommonRN.getInstance()
                        .buscarPorId(origem.getIdEventoFinanceiro());

                if (evento != null) {
                    List<FinanceiroDado> destinos = evento.getListaDestinos();

                    if (destinos != null) {
                        for (FinanceiroDado destino : destinos) {

                            if (destino.getTipoDocumento() != null && (TipoAcaoFinanceiro.RECEBER.equals(destino.getTipoDocumento().getAcao())
                                    || TipoAcaoFinanceiro.CARTEIRA_DIGITAL.equals(destino.getTipoDocumento().getAcao())
                                    || TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.equals(destino.getTipoDocumento().getAcao())
                                    || TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(destino.getTipoDocumento().getAcao())
                                    || TipoAcaoFinanceiro.CHEQUE.equals(destino.getTipoDocumento().getAcao())
                                    || TipoAcaoFinanceiro.CHEQUE_TERCEIRO.equals(destino.getTipoDocumento().getAcao()))) {

                                substitutos.add(destino);
                            }
                        }
                    }
                }
            }
        }

        return substitutos;
    }

    public List<FinanceiroDado> buscarListaPorIdOrigemTipoOrigem(int tipoOrigem, Long idOrigem) {
        return getDao().buscarListaPorIdOrigemTipoOrigem(tipoOrigem, idOrigem);
    }

    public List<FinanceiroDado> buscaPorIdOrigemIdEntidade(int tipoOrigem, Long idOrigem, Long idEntidade) {
        return getDao().buscaPorIdOrigemIdEntidade(tipoOrigem, idOrigem, idEntidade);

    }

    public List<FinanceiroDado> buscarListaPorIdOrigemTipoOrigemEvento(int tipoOrigem, Long idOrigem, Long idEvento) {
        return getDao().buscarListaPorIdOrigemTipoOrigemEvento(tipoOrigem, idOrigem, idEvento);
    }

    /**
     * Builds one variable map per found document for duplicate printing: branch, client, number,
     * dates, amount, amount in words, charges and invoice data. Ids with no document are skipped.
     * layout must not be null.
     */
    public List<Map<String, ?>> buscarDadosImpressaoDuplicata(List<Long> idsFinanceiro, Sessao sessao, Layout layout) {
        List<Map<String, ?>> lista = new ArrayList<>();

        for (Long id : idsFinanceiro) {
            FinanceiroDado dado = buscarPorId(id);

            if (dado != null) {
                String encargos = "";
                Map<String, Object> variaveis = new HashMap<>();

                if (layout.isImprimirEncargos()) {
                    encargos = buscaEncargosImpressaoDuplicata(dado, sessao);

                }

                Filial filial = FilialCommonRN.getInstance().buscarPorId(dado.getIdFilial());

                if (filial != null) {
                    variaveis.put(VariavelImpressaoDuplicata.NOME_FILIAL.getId(), filial.getNome());
                    variaveis.put(VariavelImpressaoDuplicata.RAZAO_SOCIAL_FILIAL.getId(), filial.getRazaoSocialCompleta());
                    variaveis.put(VariavelImpressaoDuplicata.ENDERECO_FILIAL.getId(), filial.getEndereco());
                    variaveis.put(VariavelImpressaoDuplicata.NUMERO_FILIAL.getId(), filial.getNumero());
                    variaveis.put(VariavelImpressaoDuplicata.COMPLEMENTO_FILIAL.getId(), filial.getComplemento());
                    variaveis.put(VariavelImpressaoDuplicata.BAIRRO_FILIAL.getId(), filial.getBairro());
                    variaveis.put(VariavelImpressaoDuplicata.CIDADE_FILIAL.getId(), filial.getCidade());
                    variaveis.put(VariavelImpressaoDuplicata.UF_FILIAL.getId(), filial.getEstado());
                    variaveis.put(VariavelImpressaoDuplicata.CEP_FILIAL.getId(), filial.getCep());
                    variaveis.put(VariavelImpressaoDuplicata.CNPJ_FILIAL.getId(), filial.getCnpj());
                    variaveis.put(VariavelImpressaoDuplicata.IE_FILIAL.getId(), filial.getInscricaoEstadual());
                    variaveis.put(VariavelImpressaoDuplicata.FONE_FILIAL.getId(), filial.getTelefone());
                }

                Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(dado.getIdEntidade());
                if (entidade != null) {

                    variaveis.put(VariavelImpressaoDuplicata.NOME_CLIENTE.getId(), entidade.getNome());
                    variaveis.put(VariavelImpressaoDuplicata.RAZAO_SOCIAL_CLIENTE.getId(), entidade.getRazaoSocial());
                    variaveis.put(VariavelImpressaoDuplicata.ENDERECO_CLIENTE.getId(), entidade.getEndereco().getEndereco());
                    variaveis.put(VariavelImpressaoDuplicata.NUMERO_CLIENTE.getId(), entidade.getEndereco().getNumero());
                    variaveis.put(VariavelImpressaoDuplicata.COMPLEMENTO_CLIENTE.getId(), entidade.getEndereco().getComplemento());
                    variaveis.put(VariavelImpressaoDuplicata.BAIRRO_CLIENTE.getId(), entidade.getEndereco().getBairro());

                    Cidade cidadeCliente = CidadeCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade());
                    if (cidadeCliente != null) {
                        variaveis.put(VariavelImpressaoDuplicata.CIDADE_CLIENTE.getId(), cidadeCliente.getNome());
                    }

                    Estado estadoCliente = EstadoCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
                    if (estadoCliente != null) {
                        variaveis.put(VariavelImpressaoDuplicata.UF_CLIENTE.getId(), estadoCliente.getCodigo());
                    }

                    variaveis.put(VariavelImpressaoDuplicata.CEP_CLIENTE.getId(), entidade.getEndereco().getCep());
                    variaveis.put(VariavelImpressaoDuplicata.CNPJ_CLIENTE.getId(), entidade.getCnpjCpf());
                    variaveis.put(VariavelImpressaoDuplicata.IE_CLIENTE.getId(), entidade.getInscricaoEstadual());
                    variaveis.put(VariavelImpressaoDuplicata.FONE_CLIENTE.getId(), entidade.getTelefone());
                    variaveis.put(VariavelImpressaoDuplicata.CELULAR_CLIENTE.getId(), entidade.getCelular());
                }

                variaveis.put(VariavelImpressaoDuplicata.NUMERO_DUPLICATA.getId(), dado.getDocumento());
                variaveis.put(VariavelImpressaoDuplicata.EMISSAO.getId(), dado.getEmissao() != null ? Util.formataDataHora(dado.getEmissao(), "") : null);
                variaveis.put(VariavelImpressaoDuplicata.VENCIMENTO.getId(), dado.getVencimento() != null ? Util.formataDataHora(dado.getVencimento(), "") : null);
                // A paid-off or unbalanced document (null or zero saldo) prints its original
                // value; otherwise the open balance is printed.
                variaveis.put(VariavelImpressaoDuplicata.VALOR.getId(), Util.bigDecimalNullOrZero(dado.getSaldo()) ? dado.getValor() : dado.getSaldo());
                variaveis.put(VariavelImpressaoDuplicata.OBSERVACAO.getId(), dado.getHistorico());
                variaveis.put(XorStringDecoderB.decode(""), new Extenso(Util.bigDecimalNullOrZero(dado.getSaldo()) ? dado.getValor() : dado.getSaldo()).toString());
                variaveis.put(VariavelImpressaoDuplicata.ENCARGOS.getId(), encargos);

                // Origin 2 takes invoice number and total from the nota fiscal, and origin 1 takes
                // the COO and PDV of the operation with its net value.
                if (dado.getTipoOrigem().equals(2)) {
                    NotaFiscal nota = NotaFiscalCommonRN.getInstance().buscarPorId(dado.getIdOrigem());

                    if (nota != null) {
                        variaveis.put(VariavelImpressaoDuplicata.NUMERO_FATURA.getId(), nota.getNumeroNotaFiscal());
                        variaveis.put(VariavelImpressaoDuplicata.VALOR_FATURA.getId(), nota.getValorTotalNota());
                    }
                } else if (dado.getTipoOrigem().equals(1)) {
                    Operacao operacao = OperacaoCommonRN.getInstance().buscarPorId(dado.getIdOrigem());

                    variaveis.put(VariavelImpressaoDuplicata.NUMERO_FATURA.getId(), operacao.getCoo() + "" + operacao.getPdv());
                    variaveis.put(VariavelImpressaoDuplicata.VALOR_FATURA.getId(), operacao.getValorLiquido());
                }

                lista.add(variaveis);
            }
        }

        return lista;
    }

    public List<FinanceiroDado> buscarDocumentosPorEvento(Long idEvento) {
        return ((FinanceiroDadoCommonDAO) getDao()).buscarDocumentosPorEvento(idEvento);
    }

    /**
     * Runs a fixed sequence of native updates, then two per document type found for each
     * advance-payment action. Each loop repeats while the lookup still returns a type, so it ends
     * only when its two updates change what getTipoDocumentoPorAcao finds.
     */
    public void unificaOrigemFinanceiro() {
        SqlNativo sql;

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.executaUpdate();
        sql.close();

        TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().getTipoDocumentoPorAcao(TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE);

        while (tipoDocumento != null) {
            sql = new SqlNativo(XorStringDecoderB.decode("") + tipoDocumento.getId());

            sql.executaUpdate();
            sql.close();

            sql = new SqlNativo(XorStringDecoderB.decode("") + tipoDocumento.getId());

            sql.executaUpdate();
            sql.close();

            tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance()
                    .getTipoDocumentoPorAcao(TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE);
        }

        tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance()
                .getTipoDocumentoPorAcao(TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_CLIENTE);
        
        while (tipoDocumento != null) {
            sql = new SqlNativo(XorStringDecoderB.decode("") + tipoDocumento.getId());
            sql.executaUpdate();
            sql.close();

            sql = new SqlNativo(XorStringDecoderB.decode("") + tipoDocumento.getId());
            sql.executaUpdate();
            sql.close();

            tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance()
                    .getTipoDocumentoPorAcao(TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_CLIENTE);
        }
    }

    /**
     * Creates an open payable tied to a future-delivery sale. It is due tomorrow, uses document
     * type -12 and takes the operation's net value as value and balance. Its chart-of-accounts id
     * comes from property 498. With cost centres on, a single 100% apportionment to the centre in
     * property 499 carries the operation's gross value. It is saved through a cadastro event with
     * origin 1.
     */
    public void registraContaPagarVendaEntregaFutura(Sessao sessao, Operacao operacao, Pedido pedido)
            throws UnicoMensagemUsuarioException {
        EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), DataHoraFactory.getData(),
                XorStringDecoderB.decode("") + operacao.getFilial() + "" +
                pedido.getCodigo(), 1, operacao.getValorLiquido(),
                pedido.getIdCliente(), StatusEvento.NORMAL.getId(), operacao.getId(), sessao.getIdUsuario(),
                TipoFinanceiro.PAGAR.getId(), TipoEventoFinanceiro.CADASTRO.getId());

        FinanceiroDado financeiroDado = new FinanceiroDado();
        financeiroDado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
        financeiroDado.setParcela(1);
        financeiroDado.setIdOrigem(operacao.getId());
        financeiroDado.setIdFilial(sessao.getIdFilial());
        financeiroDado.setIdEntidade(pedido.getIdCliente());
        financeiroDado.setTipo(TipoFinanceiro.PAGAR.getId());
        financeiroDado.setTipoOrigem(1);
        financeiroDado.setEntrada(DataHoraFactory.getData());
        financeiroDado.setEmissao(DataHoraFactory.getData());
        financeiroDado.setRegistro(DataHoraFactory.getDataHora());
        financeiroDado.setSaldo(operacao.getValorLiquido());
        financeiroDado.setHistorico("");
        financeiroDado.setIdUsuario(sessao.getIdUsuario());
        financeiroDado.setDocumento(XorStringDecoderB.decode("") + operacao.getFilial() + "" + pedido.getCodigo());
        financeiroDado.setVencimento(DataHoraFactory.getData().plusDays(1));
        financeiroDado.setValor(operacao.getValorLiquido());
        financeiroDado.setValorPagoRecebido(BigDecimal.ZERO);

        TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(-12L);
        financeiroDado.setTipoDocumento(tipoDocumentoFinanceiro);

        Long idPlanoContas = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 498);

        financeiroDado.setIdCodigoContabil(idPlanoContas);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {

            financeiroDado.setTipoRateioCentroCusto(TipoRateioCentroCusto.VALOR);

            Long idCentroCusto = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 499);

            financeiroDado.setRateiosCentroCusto(Collections
                    .singletonList(new CentroCustoRateio(idCentroCusto,
                            operacao.getValorBruto(), Util.CEM, OrigemRateioCentroCusto.FINANCEIRO)));
        }

        evento.addListaDestinos(financeiroDado);

        EventoFinanceiroRN.getInstance().grava(evento, false, sessao);
    }

    public BigDecimal buscaSaldoAdiantamentoPorEntidade(Long idEntidade) {
        return getDao().buscaSaldoAdiantamentoPorEntidade(idEntidade);
    }

    public BigDecimal buscaSaldoPorEntidade(Long idEntidade, boolean desconsiderarSaldosNegativos) {
        return getDao().buscaSaldoPorEntidade(idEntidade, desconsiderarSaldosNegativos);
    }

    /**
     * Clones the event and keeps only destinations with a positive card fee, setting each one's
     * discount to that fee. Example: fees of 2.50 and 1.50 give a 4.00 discount event. Nothing is
     * saved when no fee is positive. Destination objects of the original event get their discount
     * set as a side effect.
     */
    public void criarEventoDescontoTaxaCartao(Sessao sessao, EventoFinanceiro evento, HierarquiaPlanoContas planoContasDesconto)
            throws UnicoMensagemUsuarioException {
        EventoFinanceiro descontoTaxa = (EventoFinanceiro) evento.clonar();
        BigDecimal totalTaxa = BigDecimal.ZERO;

        descontoTaxa.setListaDestinos(new ArrayList<>());
        descontoTaxa.setListaDocumentos(new ArrayList<>());

        for (FinanceiroDado dado : evento.getListaDestinos()) {
            BigDecimal taxaCartao = dado.getTaxaCartao();

            if (taxaCartao != null && taxaCartao.compareTo(BigDecimal.ZERO) > 0) {
                dado.setDesconto(taxaCartao);
                descontoTaxa.addDocumento(dado);

                totalTaxa = totalTaxa.add(taxaCartao);
            }
        }

        if (totalTaxa.compareTo(BigDecimal.ZERO) > 0) {
            descontoTaxa.setTipoevento(TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId());
            descontoTaxa.setValor(totalTaxa);
            
            // Origin 32 uses a history built from the first destination's document number. Origin
            // -31 keeps the cloned history, and any other origin gets a fixed text.
            if (32 == evento.getOrigem()) {
                String documento = "";
                if (!Util.listNullOrEmpty(evento.getListaDestinos())) {
                    documento = XorStringDecoderB.decode("") + evento.getListaDestinos().get(0).getDocumento();
                }
                
                descontoTaxa.setHistorico(XorStringDecoderB.decode("") 
                                        + documento);
            } else if (-31 != evento.getOrigem()){
                descontoTaxa.setHistorico(XorStringDecoderB.decode(""));
            }

            List<CentroCustoRateio> rateios = null;

            // A discount account that requires a cost centre needs the centre in property 446;
            // without it the event is refused. The whole fee is then apportioned 100% to that
            // centre.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)
                    && (planoContasDesconto != null) && (planoContasDesconto.isCentroCustoObrigatorio())) {

                Long idCentroCusto = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 446);

                if (Util.longNullOuZero(idCentroCusto)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); 
                }

                rateios = new ArrayList<>();

                CentroCustoRateio rateio = new CentroCustoRateio();
                rateio.setIdCentroCusto(idCentroCusto);
                rateio.setIdEmpresa(sessao.getFilial().getIdEmpresa());
                rateio.setOrigem(OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO);
                rateio.setPercentual(Util.CEM);
                rateio.setValor(totalTaxa);

                rateios.add(rateio);
            }

            descontoTaxa.setIdPlanoContasDesconto(planoContasDesconto != null ? planoContasDesconto.getId() : null);
            descontoTaxa.setRateiosDesconto(rateios);

            // Saved with the automatic flag, unlike the manual cadastro events.
            EventoFinanceiroRN.getInstance().grava(descontoTaxa, true, sessao);

        }
    }

    /**
     * Re-runs gravar with code 1 on each document, which recomputes card fees and discount events.
     * Returns false only for a null or empty list.
     */
    public boolean atualizaTaxaCartao(List<FinanceiroDado> documentos, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(documentos)) {
            for (FinanceiroDado documento : documentos) {
                gravar(1, documento, sessao);
            }
            return true;
        }
        return false;
    }

    /**
     * Sums this document's discount over its discount and card-fee discount events. Zero comes
     * back for a null or zero id or when there are no events.
     */
    public BigDecimal buscaValorDescontoDocumento(Long idFinanceiro) {
        BigDecimal totalDesconto = BigDecimal.ZERO;

        if (Util.longNullOuZero(idFinanceiro)) {
            return totalDesconto;
        }

        List<EventoFinanceiro> eventosFinanceiros = EventoFinanceiroCommonRN.getInstance()
                .buscaEventosFinanceirosPorDocumento(idFinanceiro, true);

        if (Util.listNullOrEmpty(eventosFinanceiros)) {
            return totalDesconto;
        }

        for (EventoFinanceiro eventoFinanceiro : eventosFinanceiros) {
            if (!TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().equals(eventoFinanceiro.getTipoevento())
                    && !TipoEventoFinanceiro.DESCONTO.getId().equals(eventoFinanceiro.getTipoevento())) {
                continue;
            }
            for (FinanceiroDado dado : eventoFinanceiro.getListaDocumentos()) {
                if (dado.getId().equals(idFinanceiro)) {
                    totalDesconto = totalDesconto.add(dado.getDesconto());
                }
            }
        }

        return totalDesconto;
    }

    public FinanceiroDado buscarPorReferenciaParceiro(String referencia) {
        return getDao().buscarPorReferenciaParceiro(referencia);
    }

    /**
     * Registers a receivable with the online banking partner. It runs only with the banking
     * feature on, a generating account with online integration, an existing remittance, and a bank
     * for which BancoDisponivel.isAsaas is true. A web remittance with INCLUIR is generated for
     * the document, and its boletos are then sent through IntegracaoBancoOnline.
     */
    public void atualizarCobrancaParceiro(FinanceiroDado financeiroDado,
                                          Sessao sessao, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)
                && financeiroDado.getTipo().equals(TipoFinanceiro.RECEBER.getId())
                && financeiroDado.getIdContaGeraBoleto() != null
                && financeiroDado.isRemessaGerada()) {
            ContaCorrente contaCorrente = ContaCorrenteRN.getInstance()
                    .buscarPorId(financeiroDado.getIdContaGeraBoleto());
            if (contaCorrente != null && ContaCorrenteRN.getInstance().possuiIntegracaoOnline(contaCorrente)) {
                List<DocumentoCobranca> documentos = FinanceiroDadoRN.getInstance()
                        .buscarDocumentosParaRemessa(sessao, Collections.singletonList(financeiroDado.getId()));
                Banco banco = BancoCommonRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
                if (BancoDisponivel.isAsaas(banco.getCodigo()) && !Util.listNullOrEmpty(documentos)) {
                    ContaCorrenteAcaoGeracaoRemessa acaoGeracaoRemessa = new ContaCorrenteAcaoGeracaoRemessa();
                    acaoGeracaoRemessa.setAcaoCobrancaAPI(AcaoCobrancaBancoOnline.INCLUIR);
                    ContaCorrenteCarteira carteira = Asaas.getContaCarteira(contaCorrente.getId());

                    RemessaCobrancaEscritural remessaCobrancaEscritural = CobrancaEscrituralRN
                            .getInstance().gerarRemessaWeb(sessao, documentos, contaCorrente,
                                    carteira, banco, false, null, acaoGeracaoRemessa,
                                    TipoImpressaoUBoleto.PADRAO, BigDecimal.ZERO,
                                    InstrucaoCobranca.SEM_INSTRUCAO, 0, "");

                    IntegracaoBancoOnline integracaoBancoOnline = new IntegracaoBancoOnline(sessao, contaCorrente, conversorImagem);
                    integracaoBancoOnline.processar(AcaoCobrancaBancoOnline.INCLUIR, remessaCobrancaEscritural.getBoletos());
                }
            }
        }
    }

    public BigDecimal buscaSaldoAReceberDaEntidade(Long idEntidade, boolean considerarTitulosEmAtraso) {
        return getDao().buscaSaldoAReceberDaEntidade(idEntidade, considerarTitulosEmAtraso);
    }

    /**
     * Records a deleted e-commerce document once per e-commerce code and configuration, so
     * repeated calls add no duplicates. Documents without a code or configuration are ignored. The
     * client comes from the e-commerce order for origins 2 and 32 and from the entity for origin
     * 0. Integrations of type MERCOS also store the client's getIdMercos value.
     */
    public void gravarFinanceiroExcluidoEcommerce(Sessao sessao, FinanceiroDado financeiroDado)
            throws UnicoMensagemUsuarioException {
        if (financeiroDado == null || Util.stringNullOrEmpty(financeiroDado.getCodigoEcommerce())
                || Util.longNullOuZero(financeiroDado.getIdConfiguracaoEcommerce())) {
            return;
        }

        FinanceiroExcluidoEcommerce financeiroExcluidoEcommerce = FinanceiroExcluidoEcommerceRN.getInstance()
                .buscarPorCodigoTituloEcommerceDocumentoFinanceiroIdConfiguracaoEcommerce(financeiroDado.getCodigoEcommerce(), financeiroDado.getIdConfiguracaoEcommerce());

        if (financeiroExcluidoEcommerce == null) {
            financeiroExcluidoEcommerce = new FinanceiroExcluidoEcommerce();
            financeiroExcluidoEcommerce.setIdConfiguracaoEcommerce(financeiroDado.getIdConfiguracaoEcommerce());
            financeiroExcluidoEcommerce.setIdFinanceiro(financeiroDado.getId());
            financeiroExcluidoEcommerce.setCodigoTituloEcommerce(financeiroDado.getCodigoEcommerce());
            financeiroExcluidoEcommerce.setDocumento(financeiroDado.getDocumento());
            financeiroExcluidoEcommerce.setValor(financeiroDado.getValor());
            financeiroExcluidoEcommerce.setParcela(financeiroDado.getParcela());
            financeiroExcluidoEcommerce.setEmissao(financeiroDado.getEmissao());
            financeiroExcluidoEcommerce.setVencimento(financeiroDado.getVencimento());
            financeiroExcluidoEcommerce.setPagamento(financeiroDado.getPagamento());

            Long idCliente = null;
            Entidade cliente = null;

            if (financeiroDado.getTipoOrigem() == 2
                    || financeiroDado.getTipoOrigem() == 32) {
                Pedido pedido = PedidoRN.getInstance().buscaPorCodigoECommerce(financeiroDado.getCodigoPedidoEcommerce(),
                        financeiroDado.getIdConfiguracaoEcommerce());

                if (pedido != null) {
                    idCliente = pedido.getIdCliente();
                }
            } else if (financeiroDado.getTipoOrigem() == 0) {
                idCliente = financeiroDado.getIdEntidade();
            }

            financeiroExcluidoEcommerce.setCodigoPedidoEcommerce(financeiroDado.getCodigoPedidoEcommerce());

            if (!Util.longNullOuZero(idCliente)) {
                cliente = EntidadeRN.getInstance().buscarPorId(idCliente);
            }

            String codigoClienteEcommerce = null;
            if (cliente != null) {
                financeiroExcluidoEcommerce.setIdCliente(cliente.getId());
                ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance()
                        .buscarPorIdLazy(financeiroDado.getIdConfiguracaoEcommerce());

                if (configuracaoEcommerce != null && TipoIntegracaoEcommerce.MERCOS.in(configuracaoEcommerce
                        .getTipoIntegracao())) {
                    codigoClienteEcommerce = (!Util.longNullOuZero(cliente.getIdMercos())
                            ? cliente.getIdMercos().toString()
                            : null);
                }
            }

            if (!Util.stringNullOrEmpty(codigoClienteEcommerce)) {
                financeiroExcluidoEcommerce.setCodigoClienteEcommerce(codigoClienteEcommerce);
            }

            FinanceiroExcluidoEcommerceRN.getInstance().incluir(financeiroExcluidoEcommerce, sessao);
        }
    }

    /**
     * Discount account for card fees: property 503, then property 440 when the first is empty.
     * Null when neither holds an id.
     */
    public HierarquiaPlanoContas getPlanoContasDescontoTaxaCartao(Sessao sessao) {
        Long idPlanoContas = PropriedadeRN.getInstance()
                .getPropriedadeLong(sessao.getFilial(), 503);

        if (Util.longNullOuZero(idPlanoContas)) {
            idPlanoContas = PropriedadeRN.getInstance()
                    .getPropriedadeLong(sessao.getFilial(), 440);
        }

        HierarquiaPlanoContas planoContasDesconto = null;

        if (!Util.longNullOuZero(idPlanoContas)) {
            planoContasDesconto = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContas);
        }
        return planoContasDesconto;
    }

    /**
     * Describes the late charges printed on a duplicate. Parameters are taken from the document
     * type, branch and generating account, falling back to the current account. Interest is given
     * as a daily value from the start date, and the fine as a value or a percentage according to
     * the collection parameter. Returns null without document or parameters.
     */
    public EncargoFinanceiro buscaEncargoFinanceiro(FinanceiroDado documento, Sessao sessao) {
        if (documento == null) {
            return null;
        }
        Long idCarteira = documento.getIdContaGeraBoleto() != null ? documento.getIdContaGeraBoleto()
                : documento.getIdContaCorrente();
        Long idTipoDocumeto = documento.getTipoDocumento() != null ? documento.getTipoDocumento().getId() : null;

        ParametroCalculoEncargo parametros = FinanceiroDadoRN.getInstance().getParametroCalculoEncargo(idTipoDocumeto,
                documento.getIdFilial(), idCarteira);

        if (parametros == null) {
            return null;
        }

        EncargoFinanceiro retorno = new EncargoFinanceiro();
        boolean multaEmPercentual = false;

        if (!Util.longNullOuZero(idCarteira)) {
            multaEmPercentual = ParametroCobrancaRN.getInstance().isParametroTrue(idCarteira,
                    XorStringDecoderB.decode(""));
        }

        if (parametros.getPercentualJuros().compareTo(BigDecimal.ZERO) > 0) {
            // The daily interest value is whatever Util.valorDesconto returns for the value and
            // monthly rate, divided by 30 at scale 10, then rounded to 2 places.
            BigDecimal juros = Util.valorDesconto(documento.getValor(), parametros.getPercentualJuros(), 2).divide(
                    new BigDecimal(30), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);

            if (juros.compareTo(BigDecimal.ZERO) > 0) {
                // Interest starts after the grace days and is shifted past a weekend like in
                // calcularEncargosFinanceiros, but the shift is undone by comparing with today's
                // date rather than a calculation date.
                LocalDate inicioJuros = documento.getVencimento().plusDays(parametros.getDiasJuros());
                LocalDate vencimentoJuros = inicioJuros;

                if ((inicioJuros.getDayOfWeek() == DayOfWeek.SATURDAY) && parametros.isDesconsideraSabado()) {
                    inicioJuros = inicioJuros.plusDays(1);
                }

                if ((inicioJuros.getDayOfWeek() == DayOfWeek.SUNDAY) && parametros.isDesconsideraDomingo()) {
                    inicioJuros = inicioJuros.plusDays(1);
                }

                if (DataHoraFactory.getData().compareTo(inicioJuros) > 0) {
                    inicioJuros = vencimentoJuros;
                }

                retorno.setPossuiJuros(true);
                retorno.setValorJuros(juros);
                retorno.setDataInicioJuros(inicioJuros);
            }
        }

        // The fine's start date follows the same grace and weekend rules as interest. Depending on
        // multaEmPercentual, either the percentage or the computed value is filled.
        if (parametros.getPercentualMulta().compareTo(BigDecimal.ZERO) > 0) {

            BigDecimal multa = Util.valorDesconto(documento.getValor(), parametros.getPercentualMulta(), 2);
            LocalDate inicioMulta = documento.getVencimento().plusDays(parametros.getDiasMulta());
            LocalDate vencimentoMulta = inicioMulta;

            if ((inicioMulta.getDayOfWeek() == DayOfWeek.SATURDAY) && parametros.isDesconsideraSabado()) {
                inicioMulta = inicioMulta.plusDays(1);
            }

            if ((inicioMulta.getDayOfWeek() == DayOfWeek.SUNDAY) && parametros.isDesconsideraDomingo()) {
                inicioMulta = inicioMulta.plusDays(1);
            }

            if (DataHoraFactory.getData().compareTo(inicioMulta) > 0) {
                inicioMulta = vencimentoMulta;
            }

            retorno.setPossuiMulta(true);
            retorno.setDataInicioMulta(inicioMulta);
            retorno.setMultaEmPercentual(multaEmPercentual);
            if (multaEmPercentual) {
                retorno.setPercentualMulta(parametros.getPercentualMulta());
            } else {
                retorno.setValorMulta(multa);
            }
        }

        return retorno;
    }

    public String buscaEncargosImpressaoDuplicata(FinanceiroDado documento, Sessao sessao) {
        return formataEncargosDuplicata(buscaEncargoFinanceiro(documento, sessao));
    }

    /**
     * Formats the interest text, then the fine text on a new line when both exist. An empty string
     * is returned for a null charge, and an empty one also when neither kind of charge is present.
     */
    public String formataEncargosDuplicata(EncargoFinanceiro encargo) {
        if (encargo == null) {
            return "";
        }

        StringBuilder encargos = new StringBuilder();

        if (encargo.isPossuiJuros()) {
            encargos.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(encargo.getDataInicioJuros(), ""))
                    .append(XorStringDecoderB.decode(""))
                    .append(UtilBoleto.format(encargo.getValorJuros()))
                    .append(XorStringDecoderB.decode(""));
        }

        if (encargo.isPossuiMulta()) {
            if (encargos.length() > 0) {
                encargos.append(Util.lineSeparator);
            }

            encargos.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(encargo.getDataInicioMulta(), ""))
                    .append(XorStringDecoderB.decode(""));

            if (encargo.isMultaEmPercentual()) {
                encargos.append(Util.formataNumero(encargo.getPercentualMulta(), XorStringDecoderB.decode(""))).append("");
            } else {
                encargos.append("").append(UtilBoleto.format(encargo.getValorMulta()));
            }
        }

        return encargos.toString();
    }
}
