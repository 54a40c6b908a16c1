/*
 * Records a finished PDV operation and every row that depends on it, inside one
 * UnicoTransacao.persistir call. The public gravar method calls private steps in a fixed order. It
 * first applies finalization promotions and numbering, then reloads the items from the database
 * and apportions subtotal discount, surcharge and financing across them. It then recalculates item
 * taxes and sums them into instance accumulators, and inserts payments, receipts, financing,
 * exchange, RPS, supervisor and vasilhame rows. Last, it writes the accumulated totals onto the
 * operation and closes the cashier when needed. The accumulators start at zero and are never
 * reset, so each instance serves a single gravar call.
 */
package Sistema.RN.Operacao;

import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.GravaSupervisorControlePdv;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.Financiamento;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.RateioOperacao;
import Sistema.Tef.ComprovanteTef;
import Sistema.Tef.DocumentoCorrespondenteBancario;

import bemajava.BemaInteger;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OperacaoVasilhame;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Recebimento;
import br.telnerio.commons.domain.pojo.TrocaPdv;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.CorrespondenteBancario;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FinanciamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ItemDesconto;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;
import br.telnerio.commons.domain.pojo.pafecf.TrocoTef;
import br.telnerio.commons.domain.regranegocio.CalculadoraFechamentoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.PagamentoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CalculoImpostoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.CorrespondenteBancarioRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinanciamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemDescontoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.NumeracaoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoVasilhameRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RecebimentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocoTefRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import evdemex.helper.CnpjAdmHelper;
import evdemex.pojo.Cliente;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.Parcela;

/**
 * Nesta classe, temos regra(s) referente à gravar uma operação
 */
public class GravarOperacao {

    /**
     * These four fields are read from the PdvControl singleton when the object is built, so the
     * instance stays bound to the context, operation and totalizers that were current at that
     * moment.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
    private final Operacao operacao = operacaoContexto.getOperacao();
    private final TotalizadoresOperacao totalizadores = operacaoContexto.getTotalizadores();
    /**
     * Loaded and sorted by id in gravar. If the RPS split runs, separarServicos removes the
     * service items from this list, so every later loop over it sees products only.
     */
    private List<Item> itens;
    /**
     * Stays null unless the RPS split ran; filtrarItensCancelados returns a null list unchanged,
     * so gerarRps then treats it as having no services.
     */
    private List<Item> servicos;

    /**
     * Item accumulators filled by atualizarTotaisItens from items that are neither cancelled nor
     * kit parents, and read by gravarOperacao; when the gross or net sum is zero, gravarOperacao
     * falls back to the subtotal or the totalizer net value.
     */
    private BigDecimal valorBrutoItens = BigDecimal.ZERO;
    private BigDecimal valorLiquidoItens = BigDecimal.ZERO;
    private BigDecimal descontoItem = BigDecimal.ZERO;
    private BigDecimal descontoPromocao = BigDecimal.ZERO;
    private BigDecimal acrescimoItem = BigDecimal.ZERO;
    private BigDecimal totalProdutos = BigDecimal.ZERO;
    private BigDecimal totalServicos = BigDecimal.ZERO;
    private BigDecimal totalFrete = BigDecimal.ZERO;
    /**
     * Grows through the per-product and per-payment calculations; criarRps resets and recomputes
     * it, and gravarOperacao replaces it with the negated redeemed points for a redemption
     * operation.
     */
    private BigDecimal pontosCartaoFidelidade = BigDecimal.ZERO;

    /**
     * ICMS sums taken per item in atualizarTotaisItens; the monophasic quantity is rounded to two
     * decimals only when gravarOperacao copies it to the operation.
     */
    private BigDecimal baseIcmsEfetivo = BigDecimal.ZERO;
    private BigDecimal valorIcmsEfetivo = BigDecimal.ZERO;
    private BigDecimal totalQtdIcmsMonoRetAnterior = BigDecimal.ZERO;
    private BigDecimal totalIcmsMonoRetAnterior = BigDecimal.ZERO;

    /**
     * Split of installment values between cash and term, decided per installment in
     * gravarPagamentos by OperacaoRN.isPagamentoAVista.
     */
    private BigDecimal aVista = BigDecimal.ZERO;
    private BigDecimal aPrazo = BigDecimal.ZERO;

    /**
     * Snapshots of the totalizer subtotal figures taken at construction; valorSubTotal is later
     * reduced by the financing amount for contract financing sales and only serves as the
     * gross-value fallback.
     */
    private BigDecimal valorSubTotal = this.totalizadores.getValorSubTotal();
    private BigDecimal descontoSubTotal = this.totalizadores.getTotalDescontosSubtotal();
    private BigDecimal acrescimoSubTotal = this.totalizadores.getTotalAcrescimosSubtotal();

    /**
     * Points earned by the service-side payments that criarRps moves to the new RPS operation;
     * they are written there and never added to the main operation.
     */
    private BigDecimal pontosCartaoFidelidadeServico = BigDecimal.ZERO;

    /**
     * Start as the sums of item subtotal discount and rounding; gravarRecebimento then either
     * replaces them with the operation-level values or, for receipts, adds the apportioned
     * discount and replaces the surcharge; gravarOperacao stores them as descontoSubtotal and
     * arredondamento.
     */
    private BigDecimal descontoSubTotalItens = BigDecimal.ZERO;
    private BigDecimal acrescimoSubTotalItens = BigDecimal.ZERO;

    /**
     * Copied from the context in gravar and read by later steps: tax calculation, installment
     * document numbers and document-number generation in gravarPagamentos.
     */
    private boolean mei;


    /**
     * Método que grava uma operação no banco de dados
     */
    public void gravar() throws UnicoMensagemUsuarioException {
        // The order of the steps below matters: items are reloaded only after promotions are
        // saved, totals are summed before receipts adjust them, payments are inserted before
        // gerarRps reads them back, and gravarOperacao runs before gravarFechamento, which reads
        // the final hour it sets.
        UnicoTransacao.persistir(() -> {

            // Writes the operation type, sequence and COO to the PDV log before anything is
            // changed.
            pdvControl.getLog().escreve("", BemaInteger.IIiIiiiIIIII("")
                    + operacao.getTipo() + LancarProdutoResult.decodeXorString("")
                    + operacao.getSequencia() + BemaInteger.IIiIiiiIIIII("")
                    + operacao.getCoo());

            // Finalization promotions update and save the items first, so the reload below already
            // carries their discounts.
            gravarPromocoesFinalizacao();

            // When an NF-e is requested, the type and COO change here, before the MEI check, which
            // assigns a COO only if none is set yet.
            atribuirTipoOperacaoNfe();

            mei = operacaoContexto.isMei();
            // For MEI the operation is marked with the MEI PDV model and is not an NFC-e; a new
            // COO is drawn only when the current one is null or zero.
            if (mei) {
                operacao.setModeloNfce(ModeloNotaFiscal.MEI_PDV.getId());
                operacao.setNfce(false);

                if (Util.intNullOuZero(operacao.getCoo()))
                    operacao.setCoo(NumeracaoOperacaoRN.getInstance().getProximoNumero(pdvControl.getSessao()));
            }

            // Items come fresh from the database and are sorted by id, so apportioning, counters
            // and remainder allocation follow a stable order.
            itens = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId(), false);
            itens.sort(Comparator.comparing(Item::getId));

            // Apportioning is skipped when there are no items; surcharge goes first, then
            // discount, then financing, which uses the item discounts and surcharges already set.
            if (!Util.collectionNullOrEmpty(itens)) {
                ratearAcrescimoItens();
                ratearDescontoItens();
                ratearFinanciamentoItens();
            }

            // The service split needs three things: an NFC-e operation, the active RPS feature and
            // at least one service item that is not cancelled.
            if (operacao.isNfce() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RPS) && temServico()) {
                servicos = separarServicos();
            }

            // The gift voucher number embeds the COO, so it is built after every step that can
            // assign a new COO, apart from gerarRps.
            gerarNumeroValePresente();

            setDadosConsumidor();

            // Per-product points are set on the items before atualizarTotaisItens saves each item,
            // so they are persisted along with the recalculated values.
            calcularPontosCartaoFidelidadePorProduto();

            atualizarTotaisItens();

            // TEF receipts get their missing network CNPJ here, before gravarPagamentos copies
            // that CNPJ onto each payment row.
            ajustarMeiosPagamentoTef();

            calcularPontosCartaoFidelidadeAbatidos();

            // Per-payment points are set on the payment objects before they are split and
            // inserted, so only the first installment keeps them.
            calcularPontosCartaoFidelidadePorMeioPagamento();

            SeparaPagamentos splitPayments = new SeparaPagamentos();
            splitPayments.separar(); //Primeiro separar pagamentos

            //Agora gravar, mas após separar
            gravarPagamentos();
            gravarRecebimento();
            gravarFinanciamento();
            gravarCalculadoraFechamentoPdv();
            gravarTroca();

            //Se faturar por serviço, tem que separar os pagamentos e itens por tipo
            gerarRps();

            gravarControlesSupervisor();

            gravarVasilhames();

            // Writes the accumulated totals, cash/term values, points and messages onto the
            // operation and saves it; it must follow every step that feeds these fields.
            gravarOperacao();

            // Reads the final hour that gravarOperacao has just set.
            gravarFechamento();

            finalizarOperacaoRecuperada();
        });
    }


    /**
     * Método que atribui o tipo da operação
     */
    private void atribuirTipoOperacaoNfe() throws UnicoMensagemUsuarioException {

        // Switches the operation to NF-e emission and always overwrites the COO with the next
        // number, even when one was already set.
        if (operacaoContexto.isEmitirNfe()) {
            operacao.setNfce(false);
            operacao.setTipo(TipoOperacao.EMISSAO_NFE);

            int numero = NumeracaoOperacaoRN.getInstance().getProximoNumero(pdvControl.getSessao());
            operacao.setCoo(numero);
        }
    }


    /**
     * Método que ajusta os pagamentos TEF
     */
    private void ajustarMeiosPagamentoTef() {
        // For every TEF receipt whose transaction type is not 4, fills in a missing network CNPJ
        // and logs the receipt fields; receipts of type 4 and payments without a receipt are
        // skipped.
        for (DetalhePagamento detalhePagamento : operacaoContexto.getDetalhePagamentos()) {

            ComprovanteTef comprovante = detalhePagamento.getComprovanteTef();

            if (comprovante != null && comprovante.getTipoTransacao() != 4) {

                String cnpj = comprovante.getCnpjRede();
                if (Util.stringNullOrEmpty(cnpj)) {
                    // The lookup uses the TEF integration and the network code; the result is
                    // stored back on the receipt, so later readers of the same receipt see it.
                    cnpj = CnpjAdmHelper.getInstance().getCnpj(pdvControl.getTef().getIntegracao(),
                            comprovante.getRede());
                    comprovante.setCnpjRede(cnpj);
                }

                pdvControl.getLog().escreve("", LancarProdutoResult.decodeXorString(""), comprovante.getRede());
                pdvControl.getLog().escreve("", BemaInteger.IIiIiiiIIIII(""), comprovante.getNomerede());
                pdvControl.getLog().escreve("", LancarProdutoResult.decodeXorString(""), comprovante.getCnpjRede());
                pdvControl.getLog().escreve("", BemaInteger.IIiIiiiIIIII(""), comprovante.getCodigoBandeira());
                pdvControl.getLog().escreve("", LancarProdutoResult.decodeXorString(""), comprovante.getNomeBandeira());
                pdvControl.getLog().escreve("", BemaInteger.IIiIiiiIIIII(""), comprovante.getFormaPagamento());
                pdvControl.getLog().escreve("", LancarProdutoResult.decodeXorString(""), comprovante.getDataPagamento());
                pdvControl.getLog().escreve("", BemaInteger.IIiIiiiIIIII(""));
            }
        }
    }


    /**
     * Método que verifica se existe algum item de serviço
     */
    private boolean temServico() {
        // Stops at the first active service item; cancelled services alone return false, and the
        // list must already be loaded.
        for (Item item : itens)
            if (item.getTipo() == TipoRegistroProduto.SERVICO && !item.isCancelado())
                return true;

        return false;
    }


    /**
     * Método que gera um RPS
     */
    private void gerarRps() throws UnicoMensagemUsuarioException {

        // Both lists are filtered first, so an operation whose services are all cancelled creates
        // no RPS at all.
        List<Item> itensAtivos = filtrarItensCancelados(itens);
        List<Item> servicosAtivos = filtrarItensCancelados(servicos);

        boolean temItens = !Util.listNullOrEmpty(itensAtivos);
        boolean temServicos = !Util.listNullOrEmpty(servicosAtivos);

        // Products and services together: the services move to a new RPS operation. Services only:
        // the whole operation becomes the RPS. No active services: nothing changes. Example: two
        // active products and one active service lead to criarRps.
        if (temServicos && temItens) {
            criarRps();
        } else if (temServicos && !temItens) {
            transformarRps();
        }
    }


    /**
     * Remove os itens cancelados da lista especificada
     *
     * @param lista Tabela com que deve ser filtrada
     * @return Tabela filtrada, ou [lista] caso esteja vazia
     */
    private static List<Item> filtrarItensCancelados(List<Item> lista) {
        // A null or empty list is returned as is rather than copied, so callers must still accept
        // null.
        if (Util.listNullOrEmpty(lista))
            return lista;

        List<Item> ativos = new ArrayList<>();

        for (Item item : lista)
            if (!item.isCancelado())
                ativos.add(item);

        return ativos;
    }


    /**
     * Método que transforma um RPS
     */
    private void transformarRps() throws UnicoMensagemUsuarioException {

        // The operation takes a new COO and becomes a stand-alone RPS that is not an NFC-e; its
        // payments are reloaded so their crediario document numbers use this new COO before they
        // are saved.
        int coo = NumeracaoOperacaoRN.getInstance().getProximoNumero(pdvControl.getSessao());
        operacao.setCoo(coo);
        operacao.setTipo(TipoOperacao.RPS);
        operacao.setRpsAvulso(true);
        operacao.setNfce(false);

        List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());
        geraDocumentoCrediario(pagamentos, coo);
        for (Pagamento pagamento : pagamentos)
            PagamentoRN.getInstance().alterar(pagamento, pdvControl.getSessao());
    }


    /**
     * Método que cria um RPS
     */
    private void criarRps() throws UnicoMensagemUsuarioException {

        // The COO drawn here belongs to the new RPS operation and is used only for it and its
        // crediario documents.
        int coo = NumeracaoOperacaoRN.getInstance().getProximoNumero(pdvControl.getSessao());
        BigDecimal totalBruto = BigDecimal.ZERO;
        BigDecimal totalLiquido = BigDecimal.ZERO;
        BigDecimal totalDesconto = BigDecimal.ZERO;
        BigDecimal totalArredondamento = BigDecimal.ZERO;

        CalculoImpostoOperacao calculadora = new CalculoImpostoOperacao(pdvControl.getSessao());
        // Taxes are calculated for every service, cancelled or not, but only the active ones add
        // to the RPS totals.
        for (Item item : servicos) {
            calculadora.calcular(item);
            if (!item.isCancelado()) {
                totalBruto = totalBruto.add(item.getPrecoBruto());
                totalLiquido = totalLiquido.add(item.getPrecoLiquido());
                totalDesconto = totalDesconto.add(item.getDescontoSubtotal());
                totalArredondamento = totalArredondamento.add(item.getArredondamento());
            }
        }

        // Both lists come from the same query and are walked in parallel, so entry i of each
        // stands for the same stored payment; the first becomes the product side and the second
        // the service side.
        List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());
        List<Pagamento> pagamentosServico = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());

        BigDecimal totalGeral = this.valorLiquidoItens.add(totalLiquido);
        // Share of the product net value in the combined net value, kept to 10 decimals. Example:
        // products 60.00 and services 40.00 give 0.6, so a payment of 100.00 splits into 60.00 and
        // 40.00.
        BigDecimal percentual = this.valorLiquidoItens.divide(totalGeral, 10, RoundingMode.HALF_EVEN);
        for (int i = 0; i < pagamentos.size(); i++) {
            Pagamento pagamentoProduto = pagamentos.get(i);
            Pagamento pagamentoServico = pagamentosServico.get(i);

            // The product side is rounded half-even to cents, and the service side takes exactly
            // the rest, so each pair still adds up to the original parcel, total and change.
            BigDecimal valorTotal = pagamentoProduto.getValorTotal().multiply(percentual).setScale(2, RoundingMode.HALF_EVEN);
            BigDecimal valorParcela = pagamentoProduto.getValorParcela().multiply(percentual).setScale(2, RoundingMode.HALF_EVEN);
            BigDecimal troco = pagamentoProduto.getTroco().multiply(percentual).setScale(2, RoundingMode.HALF_EVEN);

            BigDecimal valorParcelaServico = pagamentoProduto.getValorParcela().subtract(valorParcela);
            BigDecimal valorTotalServico = pagamentoProduto.getValorTotal().subtract(valorTotal);
            BigDecimal trocoServico = pagamentoProduto.getTroco().subtract(troco);

            pagamentoProduto.setValorParcela(valorParcela);
            pagamentoProduto.setValorTotal(valorTotal);
            pagamentoProduto.setTroco(troco);

            pagamentoServico.setValorParcela(valorParcelaServico);
            pagamentoServico.setValorTotal(valorTotalServico);
            pagamentoServico.setTroco(trocoServico);
        }

        BigDecimal soma = BigDecimal.ZERO;
        for (Pagamento pagamento : pagamentos) {
            soma = soma.add(pagamento.getValorParcela());
        }

        // Rounding can leave the product parcels off the product net value by a few cents.
        // Example: parcels 10.01 and 10.01 at 0.5 become 5.00 each (5.005 rounds to the even
        // 5.00); the sum 10.00 against 10.01 gives -0.01, so the first product parcel becomes 5.01
        // and its service parcel 5.00.
        BigDecimal diferenca = soma.subtract(this.valorLiquidoItens);
        if (diferenca.compareTo(BigDecimal.ZERO) != 0) {
            Pagamento pagamento = pagamentos.get(0);
            Pagamento pagamentoServicoDiferenca = pagamentosServico.get(0);
            pagamento.setValorParcela(pagamento.getValorParcela().subtract(diferenca));
            pagamentoServicoDiferenca.setValorParcela(pagamentoServicoDiferenca.getValorParcela().add(diferenca));

            // The same correction is applied to the total of every payment in the first payment's
            // finalizer group, because those rows share one total across their installments.
            Integer codigo = pagamento.getGrupoFinalizador();
            for (int i = 0; i < pagamentos.size(); i++) {
                Pagamento item = pagamentos.get(i);
                if (item.getGrupoFinalizador().compareTo(codigo) == 0) {
                    Pagamento itemServico = pagamentosServico.get(i);
                    item.setValorTotal(item.getValorTotal().subtract(diferenca));
                    itemServico.setValorTotal(itemServico.getValorTotal().add(diferenca));
                }
            }
        }

        // Points are recomputed from scratch on the reduced product side: per item under product
        // mode, or per first installment under payment mode, where service-side points go to the
        // separate service counter.
        if (isCalcularPontosCartaoFidelidade()) {
            this.pontosCartaoFidelidade = BigDecimal.ZERO;

            if (isCalcularPontosCartaoFidelidade()) {

                CartaoFidelidadeConfiguracao cartaoFidelidadeConfig = CartaoFidelidadeConfiguracaoRN.getInstance()
                        .buscar();

                if ((cartaoFidelidadeConfig != null) && TipoGeradorPontuacaoFidelidade.PRODUTO
                        .equals(cartaoFidelidadeConfig.getTipoGeradorPontuacao())) {

                    for (Item item : itens) {
                        BigDecimal pontosItem = getPontosCartaoFidelidadePorProduto(item);
                        this.pontosCartaoFidelidade = this.pontosCartaoFidelidade.add(pontosItem);

                        if (!TipoOperacao.RESGATE_CARTAO_FIDELIDADE.equals(operacao.getTipo())) {

                            item.setCartaoFidelidadePontos(pontosItem.intValue());
                        }
                    }

                } else {
                    for (Pagamento pagamento : pagamentos) {
                        if (pagamento.getNumeroParcela().compareTo(1) == 0) {
                            FinalizadorPdv finalizador = FinalizadorPdv.getFinalizador(
                                    pdvControl, pagamento.getFinalizador());

                            BigDecimal pontos = BigDecimal.ZERO;
                            if (finalizador != null) {
                                pontos = getPontosCartaoFidelidade(finalizador, pagamento);
                            }

                            this.pontosCartaoFidelidade = this.pontosCartaoFidelidade.add(pontos);
                            pagamento.setCartaoFidelidadePontos(pontos);
                        }
                    }

                    for (Pagamento pagamento : pagamentosServico) {
                        if (pagamento.getNumeroParcela().compareTo(1) == 0) {
                            FinalizadorPdv finalizador = FinalizadorPdv.getFinalizador(
                                    pdvControl, pagamento.getFinalizador());

                            BigDecimal pontos = BigDecimal.ZERO;
                            if (finalizador != null) {
                                pontos = getPontosCartaoFidelidade(finalizador, pagamento);
                            }

                            this.pontosCartaoFidelidadeServico = this.pontosCartaoFidelidadeServico.add(pontos);
                            pagamento.setCartaoFidelidadePontos(pontos);
                        }
                    }
                }
            }
        }

        // The product-side payments are updated in place; the service-side ones are inserted
        // below, linked to the new operation.
        for (Pagamento pagamento : pagamentos) {
            PagamentoRN.getInstance().alterar(pagamento, pdvControl.getSessao());
        }

        geraDocumentoCrediario(pagamentosServico, coo);

        // The RPS copy starts from the current operation, clears every NFC-e field, takes the next
        // sequence and a fresh UUID, and carries only the service totals, items and payments.
        Operacao novaOperacao = (Operacao) this.operacao.clonar();
        novaOperacao.setCoo(coo);
        novaOperacao.setTipo(TipoOperacao.RPS);
        novaOperacao.setNfce(false);
        novaOperacao.setModeloNfce("");
        novaOperacao.setSerieNfce("");
        novaOperacao.setNumeroNfce("");
        novaOperacao.setChaveAcessoNfce("");
        novaOperacao.setXmlNfceAutorizado(null);
        novaOperacao.setSerieNfcePendente("");
        novaOperacao.setNumeroNfcePendente("");
        novaOperacao.setChaveAcessoNfcePendente("");
        novaOperacao.setXmlNfceAutorizadoPendente(null);
        novaOperacao.setHoraFinal(DataHoraFactory.getDataHora());
        novaOperacao.setSequencia(this.operacao.getSequencia() + 1);
        novaOperacao.setValorBruto(totalBruto);
        novaOperacao.setValorLiquido(totalLiquido);
        novaOperacao.setDescontoSubtotal(totalDesconto);
        novaOperacao.setArredondamento(totalArredondamento);
        novaOperacao.setCartaoFidelidadePontos(this.pontosCartaoFidelidadeServico);
        novaOperacao.setItens(servicos);
        novaOperacao.setPagamentos(pagamentosServico);
        novaOperacao.setUuid(UUID.randomUUID());
        Long id = OperacaoRN.getInstance().incluir(novaOperacao, pdvControl.getSessao());
        // The new id is stored on the main operation, which gravarOperacao saves later.
        this.operacao.setIdRps(id);

        // Each service item is moved to the RPS by updating its operation id.
        for (Item item : servicos) {
            item.setIdOperacao(id);
            ItemRN.getInstance().alterar(item, pdvControl.getSessao());
        }

        for (Pagamento pagamento : pagamentosServico) {
            pagamento.setIdOperacao(id);
            PagamentoCommonRN.getInstance().incluir(pagamento, pdvControl.getSessao());
        }
    }


    private void geraDocumentoCrediario(List<Pagamento> pagamentos, int coo) {

        // Only payments whose finalizer has the CREDIARIO document type get a number: filial, PDV,
        // COO, installment number and installment total, with widths 3, 3, 9, 2 and 2 passed to
        // Util.zeroEsquerda.
        for (Pagamento pagamento : pagamentos) {
            if (FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador()).getTipoDocumento()
                    == TipoDocumentoFinalizador.CREDIARIO) {
                String doc = Util.zeroEsquerda(operacao.getFilial(), 3)
                        + Util.zeroEsquerda(operacao.getPdv(), 3)
                        + Util.zeroEsquerda(coo, 9)
                        + Util.zeroEsquerda(pagamento.getNumeroParcela(), 2)
                        + Util.zeroEsquerda(pagamento.getTotalParcelas(), 2);

                pagamento.setDocumento(doc);
            }
        }
    }


    /**
     * Método que separa os serviços dos produtos para emissão de um RPS
     */
    private List<Item> separarServicos() {
        // Every service item, cancelled ones included, leaves the item list; the remaining
        // products are numbered 1, 2, 3 in the same pass for both contador and itemEcf.
        List<Item> servicos = new ArrayList<>();

        int contadorProduto = 1;
        for (Iterator<Item> iterator = itens.iterator(); iterator.hasNext(); ) {
            Item item = iterator.next();

            if (item.getTipo() == TipoRegistroProduto.SERVICO) {
                iterator.remove();
                servicos.add(item);
            } else {
                item.setContador(contadorProduto);
                item.setItemEcf(contadorProduto++);
            }
        }

        // When services were found, they are numbered from 1 in their own sequence and the
        // products are numbered again. Example: P, S, P gives products 1 and 2 and service 1.
        if (!servicos.isEmpty()) {

            int contadorServico = 1;
            for (Item servico : servicos) {
                servico.setContador(contadorServico);
                servico.setItemEcf(contadorServico++);
            }

            contadorProduto = 1;
            for (Item item : itens) {
                item.setContador(contadorProduto);
                item.setItemEcf(contadorProduto++);
            }
        }

        return servicos;
    }


    /**
     * Método que seta os dados do consumidor
     */
    private void setDadosConsumidor() {

        Cliente cliente = operacaoContexto.getClienteIdentificado();

        // Either of the two integer configuration keys set to 1 forces the consumer data to be
        // copied.
        boolean configuracaoAtiva = pdvControl.getConfiguracao().getInt(LancarProdutoResult.decodeXorString(""), 0) == 1
                || pdvControl.getConfiguracao().getInt(BemaInteger.IIiIiiiIIIII(""), 0) == 1;

        // The data is copied when the consumer is not yet identified, a configuration flag is on,
        // or the PDV runs NFC-e or SAT, and never for the default client; the client returned by
        // the context must not be null.
        if ((!operacaoContexto.isConsumidorIdentificado() || configuracaoAtiva || pdvControl.isNfceOuSat())
                && !operacaoContexto.isClienteIdentificadoDefault()) {
            if (!Util.stringNullOrEmpty(cliente.getCpfCnpj())) {
                operacao.setConsumidorCpfCnpj(Util.apenasNumeros(cliente.getCpfCnpj()));
            }
            operacao.setConsumidorNome(cliente.getNome());
            operacao.setConsumidorEndereco(cliente.getEndereco());
            operacao.setConsumidorNumero(cliente.getNumero());
            operacao.setConsumidorComplemento(cliente.getComplemento());
            operacao.setConsumidorBairro(cliente.getBairro());
            operacao.setConsumidorIE(cliente.getInscricaoEstadual());
            operacao.setTipoContribuinte(cliente.getTipoContribuinte());
            operacao.setConsumidorCep(Util.apenasNumeros(cliente.getCep()));
            // An e-mail already on the operation is kept, and gift voucher operations never
            // receive the client's e-mail.
            if (Util.stringNullOrEmpty(operacao.getEmail()) && operacao.getTipo() != TipoOperacao.VALE_PRESENTE) {
                operacao.setEmail(cliente.getEmail());
            }
            operacao.setConsumidorTelefone(getTelefoneCliente(cliente));
            operacao.setConsumidorIdCidade(cliente.getIdCidade());
            operacao.setConsumidorIdEstado(cliente.getIdEstado());
            operacao.setConsumidorIdPais(cliente.getIdPais());
            operacaoContexto.setConsumidorIdentificado(true);
        }

        // The client code, integration token and dependent id are set in every case, including for
        // the default client.
        operacao.setCliente(cliente.getCodigo());
        operacao.setIdClienteIntegracao(cliente.getCpfToken());
        operacao.setIdDependente(cliente.getIdDependente());
    }


    private String getTelefoneCliente(Cliente cliente) {
        // The mobile number is preferred; the landline is used only when the mobile leaves no
        // digits, and the result is cut to 12 characters, so a 13-digit value keeps its first 12.
        String telefone = Util.apenasNumeros(cliente.getCelular());

        if (telefone.isEmpty())
            telefone = Util.apenasNumeros(cliente.getTelefone());

        if (telefone.length() > 12)
            telefone = telefone.substring(0, 12);

        return telefone;
    }


    private void gravarOperacao() throws UnicoMensagemUsuarioException {
        LocalDateTime hora = DataHoraFactory.getDataHora();

        // Contract financing sales take the financing amount off the subtotal and store zero
        // financing, which undoes the total set earlier by gravarFinanciamento for these types.
        if (this.operacao.getTipo() == TipoOperacao.VENDA_CONTRATO_FINANCIAMENTO ||
                this.operacao.getTipo() == TipoOperacao.VENDA_ENTREGA_FUTURA_CONTRATO_FINANCIAMENTO) {
            valorSubTotal = valorSubTotal.subtract(this.operacao.getFinanciamento());
            this.operacao.setFinanciamento(BigDecimal.ZERO);
        }

        // A subtotal discount takes precedence: the surcharge indicators are set only when there
        // is no discount.
        if (descontoSubTotalItens.compareTo(BigDecimal.ZERO) > 0) {
            operacao.setOrdemDescontoAcrescimo(LancarProdutoResult.decodeXorString(""));
            operacao.setIndDescontoSubtotal(BemaInteger.IIiIiiiIIIII(""));
        } else if (acrescimoSubTotalItens.compareTo(BigDecimal.ZERO) > 0) {
            operacao.setOrdemDescontoAcrescimo(LancarProdutoResult.decodeXorString(""));
            operacao.setIndAcrescimoSubtotal(BemaInteger.IIiIiiiIIIII(""));
        }

        if (this.operacao.getTipo() == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
            this.pontosCartaoFidelidade = this.totalizadores.getPontosResgatadosCartaoFidelidade().negate();
        }

        if (operacaoContexto.getGuia() != null)
            operacao.setGuia(operacaoContexto.getGuia().getCodigo());

        // When the items add up to zero or null, the gross value falls back to the subtotal and
        // the net value to the totalizer net value.
        operacao.setValorBruto(!Util.bigDecimalNullOrZero(valorBrutoItens) ? valorBrutoItens : valorSubTotal);
        operacao.setDescontoItem(descontoItem);
        operacao.setDescontoPromocao(descontoPromocao);
        operacao.setAcrescimoItem(acrescimoItem);
        operacao.setArredondamento(acrescimoSubTotalItens);
        operacao.setDescontoSubtotal(descontoSubTotalItens);
        operacao.setFrete(totalFrete);
        operacao.setTotalProdutos(totalProdutos);
        operacao.setTotalServicos(totalServicos);
        operacao.setBaseIcmsEfetivo(baseIcmsEfetivo);
        operacao.setValorIcmsEfetivo(valorIcmsEfetivo);
        operacao.setTotalQtdIcmsMonoRetAnterior(totalQtdIcmsMonoRetAnterior.setScale(2, RoundingMode.HALF_EVEN));
        operacao.setTotalIcmsMonoRetAnterior(totalIcmsMonoRetAnterior);
        operacao.setDescontoIntegracao(totalizadores.getValorDescontoSubtotalIntegracao());
        operacao.setValorLiquido(!Util.bigDecimalNullOrZero(valorLiquidoItens) ? valorLiquidoItens :
                totalizadores.getValorLiquido());
        operacao.setCartaoFidelidadePontos(this.pontosCartaoFidelidade);
        operacao.setHoraFinal(hora);
        operacao.setAVista(aVista);
        operacao.setAPrazo(aPrazo);
        // Point accrual stays on only if it was already requested and the consumer CPF/CNPJ has at
        // least one digit.
        operacao.setAcumularPontosDotz(this.operacao.isAcumularPontosDotz()
                && !Util.apenasNumeros(this.operacao.getConsumidorCpfCnpj()).isEmpty());
        // For NFC-e the operation date becomes the date of the final hour.
        if (operacao.isNfce()) {
            operacao.setData(hora.toLocalDate());
        }

        if (operacaoContexto.getUsuarioDescontoSubtotal() != null) {
            operacao.setUsuarioDescontoSubtotal(operacaoContexto.getUsuarioDescontoSubtotal().getCodigo());
        }

        MensagemCupomFiscal mensagemCupomFiscal = new MensagemCupomFiscal();
        operacao.setMsgAdicional(mensagemCupomFiscal.getMsgAdicional());
        operacao.setMsgNfe(mensagemCupomFiscal.getMensagemNfe());
        // The IBS, CBS and IS amounts are accumulated from the current item list, which holds
        // products only after an RPS split.
        operacao.accumulateAllIbsCbsIs(itens);

        IdentificaDadosEntrega.carregaDadosEntrega(operacaoContexto);
        // Delivery data is loaded into the context right before the operation is saved.
        OperacaoRN.getInstance().alterar(this.operacao, pdvControl.getSessao());
    }


    private void gravarPagamentos() throws UnicoMensagemUsuarioException {
        // contadorGeral numbers every installment row of the operation from 1; numeroGrupo numbers
        // each payment entry from 1 and is shared by all of its installments.
        int contadorGeral = 1;
        int numeroGrupo = 0;

        for (DetalhePagamento detalhe : operacaoContexto.getDetalhePagamentos()) {
            numeroGrupo++;

            gravarLiberacoesPagamento(detalhe);

            Pagamento pagamentoBase = detalhe.getPagamento();

            //Se PMT eh a vista pegar data atual como vencimento
            if (Util.collectionNullOrEmpty(detalhe.getParcelas())) {
                // A payment without installments gets one installment for its full value, with its
                // due date moved to today when it is in the past. Example: 100.00 due yesterday
                // becomes one installment of 100.00 due today.
                List<Parcela> parcelas = new ArrayList<>();
                LocalDate hoje = DataHoraFactory.getData();
                LocalDate data = pagamentoBase.getDataVencimento();
                if (data.compareTo(hoje) < 0)
                    data = hoje;

                parcelas.add(new Parcela(1, data,
                    pagamentoBase.getValorTotal(), pagamentoBase.getDocumento()));

                detalhe.setParcelas(parcelas);
            }

            ComprovanteTef comprovanteTef = detalhe.getComprovanteTef();

            int numeroParcela = 0;
            int totalParcelas = detalhe.getParcelas().size();
            for (Parcela parcela : detalhe.getParcelas()) {
                numeroParcela++;

                // MEI payments whose finalizer document type is 5 get a number built from filial,
                // PDV, COO (6 digits), installment number and installment total.
                if (mei && detalhe.getFinalizador().getTipoDocumento() == 5) {
                    String filial = Util.zeroEsquerda(operacao.getFilial(), 3);
                    String pdv = Util.zeroEsquerda(Integer.toString(operacao.getPdv()), 3);
                    String coo = Util.zeroEsquerda(Integer.toString(operacao.getCoo()), 6);
                    String seqTotParcela = Util.zeroEsquerda(numeroParcela, 2)
                        + Util.zeroEsquerda(totalParcelas, 2);
                    parcela.setDocumento(filial + pdv + coo + seqTotParcela);
                }

                // Only the first installment can be linked to a receipt: either a TEF receipt that
                // has lines and a transaction type of 0, 11 or 12, or a payment marked with a
                // credit receipt.
                boolean vinculado =
                        ((numeroParcela == 1)
                        && (comprovanteTef != null && comprovanteTef.getNumeroLinhasComprovante() > 0)
                        && (comprovanteTef.getTipoTransacao() == 0
                        || comprovanteTef.getTipoTransacao() == 11
                        || comprovanteTef.getTipoTransacao() == 12))

                        || (numeroParcela == 1 && detalhe.isComprovanteCredito());

                // One Pagamento object is reused for all installments; clearing the id lets each
                // incluir insert a new row, and the fields are overwritten on every pass.
                Pagamento pagamento = pagamentoBase;

                pagamento.setId(null);
                pagamento.setContador(contadorGeral++);
                pagamento.setGrupoFinalizador(numeroGrupo);
                pagamento.setIdOperacao(operacao.getId());
                pagamento.setValorParcela(parcela.getValor());
                pagamento.setDocumento(parcela.getDocumento());
                pagamento.setVinculado(vinculado);
                pagamento.setCoo(operacao.getCoo());
                pagamento.setEcfSerie(operacao.getEcfSerie());
                pagamento.setEcfModelo(operacao.getEcfModelo());
                pagamento.setEcfMfAdicional(operacao.getEcfMfAdicional());
                pagamento.setEcfProprietario(operacao.getEcfProprietario());
                pagamento.setHash2(ImpressoraFiscalControle.encriptaNumeroSerie(pagamento.getEcfSerie()));
                pagamento.setFinalizador(detalhe.getFinalizador().getCodigo());
                pagamento.setNomeFinalizador(detalhe.getFinalizador().getNome());
                pagamento.setTxId(detalhe.getTxId());
                pagamento.setEnd2End(detalhe.getEnd2End());
                pagamento.setIndicadorEstorno(LancarProdutoResult.decodeXorString(""));

                // A fiscal-coupon operation puts its counter in CCF and zeroes GNF; any other type
                // does the reverse.
                if (operacao.getTipo().isCupomFiscal()) {
                    pagamento.setCcf(operacao.getCcfgnf());
                    pagamento.setGnf(0);
                } else {
                    pagamento.setGnf(operacao.getCcfgnf());
                    pagamento.setCcf(0);
                }

                // Change and points stay only on the first installment; since the object is
                // reused, they remain zero for every installment after it.
                if (numeroParcela > 1) {
                    pagamento.setTroco(BigDecimal.ZERO);
                    pagamento.setCartaoFidelidadePontos(BigDecimal.ZERO);
                }

                // With TEF, the installment count and due date come from the receipt, not from the
                // local installment list; without TEF, they come from the local list.
                if (comprovanteTef != null) {
                    pagamento.setNumeroParcela(numeroParcela);
                    pagamento.setTotalParcelas(comprovanteTef.getNumeroParcelas());
                    pagamento.setDataVencimento(comprovanteTef.getDataPagamento());
                    pagamento.setTefFormaPagamento(comprovanteTef.getFormaPagamento());
                    pagamento.setTefParcelamento(comprovanteTef.getParcelamento());
                    pagamento.setTefDataHora(comprovanteTef.getDataHora());
                    pagamento.setRede(comprovanteTef.getRede());
                    pagamento.setNomeRede(comprovanteTef.getNomerede());
                    pagamento.setNomeBandeira(comprovanteTef.getNomeBandeira());
                    pagamento.setCodigoBandeira(comprovanteTef.getCodigoBandeira());
                    pagamento.setAutorizacao(comprovanteTef.getAutorizacao());
                    pagamento.setCodigoBinCartao(comprovanteTef.getCodigoBinCartao());
                    pagamento.setUltimosDigitosBin(comprovanteTef.getUltimosDigitosBin());
                    pagamento.setCnpjRede(comprovanteTef.getCnpjRede());
                    pagamento.setNsu(comprovanteTef.getNsu());
                    pagamento.setSmartPosTransactionId(comprovanteTef.getSmartPosTransactionId());
                    pagamento.setSmartPosTransactionCode(comprovanteTef.getSmartPosTransactionCode());
                    pagamento.setNsuHost(comprovanteTef.getNsuHost());
                    pagamento.setNsuOriginal(comprovanteTef.getNsuOriginal());
                    pagamento.setTxId(comprovanteTef.getTxId());

                    pagamento.setComprovanteTef(comprovanteTef.getComprovanteString());

                    // The TEF integration is recorded only for receipts whose transaction type is
                    // not 4.
                    if (comprovanteTef.getTipoTransacao() != 4) {
                        pagamento.setIntegracaoTef(pdvControl.getTef().getIntegracao());
                    }
                } else {
                    pagamento.setNumeroParcela(numeroParcela);
                    pagamento.setTotalParcelas(totalParcelas);
                    pagamento.setDataVencimento(parcela.getData());
                }

                TipoFormaPagamentoTef formaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class,
                        pagamento.getTefFormaPagamento());

                // Each installment is classified as cash or term from the filial, the operation
                // date, its due date, the TEF payment form and its installment count, and its
                // value goes to the matching accumulator.
                boolean aVista = OperacaoRN.getInstance().isPagamentoAVista(operacao.getFilial(),
                        operacao.getData(), pagamento.getDataVencimento(), formaPagamento,
                        pagamento.getTotalParcelas());

                if (aVista) {
                    this.aVista = this.aVista.add(pagamento.getValorParcela());
                } else {
                    this.aPrazo = this.aPrazo.add(pagamento.getValorParcela());
                }

                PagamentoRN.getInstance().incluir(pagamento, pdvControl.getSessao());

                // Banking correspondent documents and TEF change are recorded once per payment,
                // right after its first installment is inserted.
                if (comprovanteTef != null && numeroParcela == 1) {
                    gravarCorrespondenteBacario(comprovanteTef);
                    gravarTrocoTef(pagamento);
                }
            }
        }

        //Se operação for recebimento ou MEI gerar o numero do documento do pagamento
        if (operacao.getTipo() == TipoOperacao.RECEBIMENTO || mei)
            PagamentoRN.getInstance().gerarNumeroDocumentoCupomFiscal(operacao, pdvControl.getSessao());
    }

    private void gravarCorrespondenteBacario(ComprovanteTef comprovanteTef)
            throws UnicoMensagemUsuarioException {

        // One correspondent row is created per document on the receipt, holding its barcode and
        // value; an empty or null list creates nothing.
        if (!Util.listNullOrEmpty(comprovanteTef.getListaDocumentoCorrespondenteBancario())) {

            for (DocumentoCorrespondenteBancario docCorrespondenteBancario : comprovanteTef.getListaDocumentoCorrespondenteBancario()) {

                CorrespondenteBancario correspondente = new CorrespondenteBancario();
                correspondente.setIdOperacao(this.operacao.getId());
                correspondente.setDocumento(docCorrespondenteBancario.getCodigoBarras());
                correspondente.setValor(docCorrespondenteBancario.getValor());

                CorrespondenteBancarioRN.getInstance().incluir(correspondente, pdvControl.getSessao());
            }
        }
    }

    private void gravarTrocoTef(Pagamento pagamento) throws UnicoMensagemUsuarioException {
        // A TEF change row is created only for positive change, which gravarPagamentos leaves only
        // on the first installment.
        if (pagamento.getTroco().compareTo(BigDecimal.ZERO) > 0) {
            TrocoTef trocoTef = new TrocoTef();
            trocoTef.setIdOperacao(operacao.getId());
            trocoTef.setNumeroSerie(operacao.getEcfSerie());
            trocoTef.setLetraIndicativaMf(operacao.getEcfMfAdicional());
            trocoTef.setTipoEcf(operacao.getEcfTipo());
            trocoTef.setEcfMarca(operacao.getEcfMarca());
            trocoTef.setEcfModelo(operacao.getEcfModelo());
            trocoTef.setCoo(pagamento.getCoo());
            trocoTef.setCcf(pagamento.getCcf());
            trocoTef.setValor(pagamento.getTroco());
            trocoTef.setData(operacao.getData());
            trocoTef.setRede(pagamento.getNomeRede());

            // The card administrator CNPJ is added only when a lookup by network code or by
            // network name finds one.
            AdministradoraCartao admCartao = getAdmCartao(pagamento.getRede(), pagamento.getNomeRede());
            if (admCartao != null) {
                trocoTef.setCnpj(Util.apenasNumeros(admCartao.getCnpj()));
            }

            TrocoTefRN.getInstance().incluir(trocoTef, pdvControl.getSessao());
        }
    }


    private void gravarRecebimento() throws UnicoMensagemUsuarioException {
        List<DocumentoReceber> recebimentos = operacaoContexto.getRecebimentos();

        // Without receipts, the item sums are replaced by the operation-level subtotal discount
        // and surcharge; with receipts, both are apportioned first and each receipt is then
        // inserted with a counter from 1.
        if (Util.collectionNullOrEmpty(recebimentos)) {
            descontoSubTotalItens = descontoSubTotal;
            acrescimoSubTotalItens = acrescimoSubTotal;
        } else {
            ratearDescontoSubTotalRecebimento();
            ratearAcrescimoSubTotalRecebimento();

            int contador = 1;
            for (DocumentoReceber recebido : recebimentos) {
                Recebimento recebimento = recebido.toRecebimento();
                recebimento.setContador(contador++);
                recebimento.setIdOperacao(operacao.getId());
                RecebimentoRN.getInstance().incluir(recebimento, pdvControl.getSessao());
            }
        }
    }

    /**
     *  Rateia o acréscimo do subtotal entre os recebimentos, proporcional ao valor pago.
     *  A diferença de centavos fica no recebimento de maior valor.
     */
    private void ratearAcrescimoSubTotalRecebimento() {
        // Nothing is done when the surcharge is zero or negative.
        if (acrescimoSubTotal.compareTo(BigDecimal.ZERO) <= 0)
            return;

        BigDecimal acrescimoSubTotalOperacao = acrescimoSubTotal;
        BigDecimal subTotal = operacaoContexto.getTotalizadores().getValorSubTotal();

        BigDecimal totalRateioCentavos = BigDecimal.ZERO;
        BigDecimal maiorValorRecebimento = BigDecimal.ZERO;
        DocumentoReceber maiorRecebimento = null;
        for (DocumentoReceber recebimento : operacaoContexto.getRecebimentos()) {
            BigDecimal valorRecebimento = recebimento.getValorPago();
            // Each receipt's share is its paid value times the surcharge over the subtotal,
            // truncated to cents. Example: surcharge 1.00, subtotal 30.00, receipts 10.00 and
            // 20.00 give 0.33 and 0.66, which leaves 0.01.
            BigDecimal acrescimoSubTotalRecebimento = valorRecebimento.multiply(acrescimoSubTotalOperacao)
                .divide(subTotal, 2, RoundingMode.DOWN);

            totalRateioCentavos = totalRateioCentavos.add(acrescimoSubTotalRecebimento);

            //Gravar acrescimo rateado
            recebimento.setAcrescimoSubtotal(acrescimoSubTotalRecebimento);

            //O acrescimo do recebimento sera acrescentado ao valor pago
            recebimento.setValorPago(valorRecebimento.add(acrescimoSubTotalRecebimento));

            //Guardar o de maior valor
            if (valorRecebimento.compareTo(maiorValorRecebimento) > 0) {
                maiorValorRecebimento = valorRecebimento;
                maiorRecebimento = recebimento;
            }
        }

        // The leftover cents go to the receipt with the largest original value; in the example,
        // the 20.00 receipt ends with 0.67 of surcharge and pays 20.67.
        if (totalRateioCentavos.compareTo(acrescimoSubTotalOperacao) != 0
            && maiorRecebimento != null) {
            BigDecimal centavos = acrescimoSubTotalOperacao.subtract(totalRateioCentavos);
            maiorRecebimento.setAcrescimoSubtotal(maiorRecebimento.getAcrescimoSubtotal().add(centavos));
            maiorRecebimento.setValorPago(maiorRecebimento.getValorPago().add(centavos));
        }

        // The item surcharge total is replaced by the sum of the receipt shares, so it matches the
        // surcharge exactly.
        acrescimoSubTotalItens = operacaoContexto
            .getRecebimentos()
            .stream()
            .map(DocumentoReceber::getAcrescimoSubtotal)
            .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     *  Rateia o desconto do subtotal entre os recebimentos, proporcional ao valor pago.
     *  A diferença de centavos fica no recebimento de maior valor.
     */
    private void ratearDescontoSubTotalRecebimento() {
        if (descontoSubTotal.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal descontoSubTotalOperacao = descontoSubTotal;
            BigDecimal subTotal = operacaoContexto.getTotalizadores().getValorSubTotal();

            BigDecimal totalRateioCentavos = BigDecimal.ZERO;
            BigDecimal maiorValorRecebimento = BigDecimal.ZERO;
            DocumentoReceber maiorRecebimento = null;
            for (DocumentoReceber recebimento : operacaoContexto.getRecebimentos()) {
                BigDecimal valorRecebimento = recebimento.getValorPago();
                // Same method as the surcharge, with truncation to cents. Example: discount 0.10
                // on subtotal 30.00 gives 0.03 and 0.06, and the missing 0.01 goes to the 20.00
                // receipt, which then pays 19.93.
                BigDecimal descontoSubTotalRecebimento = valorRecebimento.multiply(descontoSubTotalOperacao)
                    .divide(subTotal, 2, RoundingMode.DOWN);

                totalRateioCentavos = totalRateioCentavos.add(descontoSubTotalRecebimento);

                //Gravar desconto manual acumulado
                recebimento.setDescontoManual(recebimento.getDescontoManual().add(descontoSubTotalRecebimento));

                //Gravar desconto rateado
                recebimento.setDescontoSubtotal(descontoSubTotalRecebimento);

                //O desconto do recebimento sera retirado do valor pago
                recebimento.setValorPago(valorRecebimento.subtract(descontoSubTotalRecebimento));

                //Guardar o de maior valor
                if (valorRecebimento.compareTo(maiorValorRecebimento) > 0) {
                    maiorValorRecebimento = valorRecebimento;
                    maiorRecebimento = recebimento;
                }
            }

            if (totalRateioCentavos.compareTo(descontoSubTotalOperacao) != 0
                && maiorRecebimento != null) {
                BigDecimal centavos = descontoSubTotalOperacao.subtract(totalRateioCentavos);
                maiorRecebimento.setDescontoManual(maiorRecebimento.getDescontoManual().add(centavos));
                maiorRecebimento.setDescontoSubtotal(maiorRecebimento.getDescontoSubtotal().add(centavos));
                maiorRecebimento.setValorPago(maiorRecebimento.getValorPago().subtract(centavos));
            }

            // Unlike the surcharge, the receipt discounts are added to the existing item discount
            // total instead of replacing it.
            for (DocumentoReceber recebimento : operacaoContexto.getRecebimentos()) {
                descontoSubTotalItens = descontoSubTotalItens.add(recebimento.getDescontoSubtotal());
            }
        }
    }

    private void gravarFinanciamento() throws UnicoMensagemUsuarioException {
        List<Financiamento> financiamentos = operacaoContexto.getFinanciamentos();

        // A null list writes nothing and leaves the operation financing untouched; otherwise one
        // financing row is written per entry, and the operation gets the sum of the financial
        // charges.
        if (financiamentos != null) {
            BigDecimal totalEncargosFinanceiros = BigDecimal.ZERO;
            for (Financiamento financiamento : financiamentos) {
                BigDecimal encargoFinanceiro = financiamento.getEncargoFinanceiro();
                totalEncargosFinanceiros = totalEncargosFinanceiros.add(encargoFinanceiro);

                BigDecimal tributado = financiamento.getValorCustoFinanciamentoTributado();
                BigDecimal naoTributado = financiamento.getValorCustoFinanciamentoNaoTributado();

                // For contract financing sales, the whole financing cost is recorded as non-taxed.
                if (this.operacao.getTipo() == TipoOperacao.VENDA_CONTRATO_FINANCIAMENTO ||
                        this.operacao.getTipo() == TipoOperacao.VENDA_ENTREGA_FUTURA_CONTRATO_FINANCIAMENTO) {
                    naoTributado = naoTributado.add(tributado);
                    tributado = BigDecimal.ZERO;
                }

                FinanciamentoOperacao financiamentoOperacao = new FinanciamentoOperacao();

                financiamentoOperacao.setIdOperacao(this.operacao.getId());
                financiamentoOperacao.setTabelaFinanciamento(financiamento.getTabelaFinanciamento());
                financiamentoOperacao.setTipoTabela(financiamento.getTipoTabela());
                financiamentoOperacao.setValorVista(financiamento.getValor());
                financiamentoOperacao.setPlano(financiamento.getPlano());
                financiamentoOperacao.setParcelas(financiamento.getParcelas());
                financiamentoOperacao.setValorEntrada(financiamento.getEntrada());
                financiamentoOperacao.setValorPrestacao(financiamento.getPrestacao());
                financiamentoOperacao.setValorAcrescimosTributado(tributado);
                financiamentoOperacao.setValorAcrescimosNaoTributado(naoTributado);
                financiamentoOperacao.setCondicaoPagamento(financiamento.getCondicaoPagamento());
                financiamentoOperacao.setMotivoDesconto(financiamento.getMotivoDesconto());
                financiamentoOperacao.setValorDesconto(financiamento.getValorDesconto());

                FinanciamentoOperacaoRN.getInstance().incluir(financiamentoOperacao, pdvControl.getSessao());
            }

            operacao.setFinanciamento(totalEncargosFinanceiros);
        }
    }


    private void ratearAcrescimoItens() throws UnicoMensagemUsuarioException {
        // Apportioning runs only for a positive subtotal surcharge; the boolean passed to
        // RateioOperacao is false here and true for the discount.
        if (acrescimoSubTotal.compareTo(BigDecimal.ZERO) > 0)
            new RateioOperacao().ratear(itens, false, acrescimoSubTotal);
    }

    private void ratearDescontoItens() throws UnicoMensagemUsuarioException {
        if (descontoSubTotal.compareTo(BigDecimal.ZERO) > 0)
            new RateioOperacao().ratear(itens, true, descontoSubTotal);
    }


    private void ratearFinanciamentoItens() {
        //REALIZA O RATEIO DO FINANCIAMENTO
        List<Financiamento> financiamentos;
        // Only the five sale types listed, with a non-empty financing list, apportion financing;
        // the list is assigned inside the condition.
        if (!(operacao.getTipo() == TipoOperacao.VENDA
                || operacao.getTipo() == TipoOperacao.VENDA_ENTREGA_FUTURA
                || operacao.getTipo() == TipoOperacao.VENDA_CONTRATO_FINANCIAMENTO
                || operacao.getTipo() == TipoOperacao.VENDA_ENTREGA_FUTURA_CONTRATO_FINANCIAMENTO
                || operacao.getTipo() == TipoOperacao.VENDA_GARANTIA_ESTENDIDA)
                || Util.collectionNullOrEmpty(financiamentos = operacaoContexto.getFinanciamentos())) {
            return;
        }

        for (Financiamento fin : financiamentos) {
            Financiamento financiamento = fin;
            BigDecimal totalRateio = fin.getEncargoFinanceiro();
            BigDecimal totalBase = fin.getValor();
            BigDecimal maiorSubTotalRateio = BigDecimal.ZERO;
            BigDecimal financiamentoMaiorItem = BigDecimal.ZERO;
            BigDecimal totalAcumuladoCentavos = BigDecimal.ZERO;
            Item itemRateado = null;

            // Only active, non-kit-parent items from the same financing table share this charge.
            for (Item itemDoFinanciamento : itens) {
                if (!itemDoFinanciamento.isCancelado()) {
                    if (itemDoFinanciamento.getKit() == TipoKit.KIT_PAI)
                        continue;

                    if (itemDoFinanciamento.getTabelaFinanciamento().equals(financiamento.getTabelaFinanciamento())) {

                        // The base is the gross price minus every discount plus the item
                        // surcharge, so the discounts must already be apportioned at this point.
                        BigDecimal base = itemDoFinanciamento.getPrecoBruto()
                            .subtract(itemDoFinanciamento.getDescontoItem())
                            .subtract(itemDoFinanciamento.getDescontoPromocaoSubtotal())
                            .subtract(itemDoFinanciamento.getDescontoPromocao())
                            .subtract(itemDoFinanciamento.getDescontoSubtotal())
                            .add(itemDoFinanciamento.getAcrescimoItem());

                        // Each share is truncated to cents. Example: a charge of 10.00 on a
                        // financed value of 300.00, with bases 100.00 and 200.00, gives 3.33 and
                        // 6.66.
                        BigDecimal financiamentoItem = base.multiply(totalRateio)
                            .divide(totalBase, 2, RoundingMode.DOWN);

                        totalAcumuladoCentavos = totalAcumuladoCentavos.add(financiamentoItem);

                        itemDoFinanciamento.setFinanciamento(financiamentoItem);

                        if (base.compareTo(maiorSubTotalRateio) > 0) {
                            maiorSubTotalRateio = base;
                            financiamentoMaiorItem = financiamentoItem;
                            itemRateado = itemDoFinanciamento;
                        }
                    }
                }
            }

            // The item with the largest base gets its share plus the missing cents; in the
            // example, 6.66 becomes 6.67, so the shares add up to 10.00.
            if (itemRateado != null && totalAcumuladoCentavos.compareTo(totalRateio) != 0) {
                BigDecimal centavos = financiamentoMaiorItem
                    .add(totalRateio.subtract(totalAcumuladoCentavos));
                itemRateado.setFinanciamento(centavos);
            }
        }
    }


    private void atualizarTotaisItens() throws UnicoMensagemUsuarioException {
        CalculoImpostoOperacao calculo = new CalculoImpostoOperacao(pdvControl.getSessao());

        CalculoIncentivoFiscal calculoIncentivoFiscal = new CalculoIncentivoFiscal();

        for (Item item : itens) {

            // The fiscal incentive discount is added to the item discount, and other expenses are
            // added to the item surcharge, before the totals and taxes are recalculated.
            item.setDescontoItem(calculoIncentivoFiscal.calcular(item).add(item.getDescontoItem()));
            item.setAcrescimoItem(item.getAcrescimoItem().add(item.getOutrasDespesas()));

            item.setTotalDesconto(item.calcularTotalDescontos());
            item.setTotalAcrescimo(item.calcularTotalAcrescimo());

            // Taxes are calculated with the MEI flag, then the item and its discounts are saved,
            // including cancelled items and kit parents.
            calculo.calcular(item, mei);

            ItemRN.getInstance().alterar(item, pdvControl.getSessao());

            gravarDescontosDoItem(item);

            // Cancelled items and kit parents are left out of every operation total.
            if (!item.isCancelado()) {

                if (item.getKit().equals(TipoKit.KIT_PAI))
                    continue;

                valorLiquidoItens = valorLiquidoItens.add(item.getPrecoLiquido());
                valorBrutoItens = valorBrutoItens.add(item.getPrecoBruto());
                descontoItem = descontoItem.add(item.getDescontoItem());
                descontoPromocao = descontoPromocao.add(item.getDescontoPromocao());
                acrescimoItem = acrescimoItem.add(item.getAcrescimoItem());
                descontoSubTotalItens = descontoSubTotalItens.add(item.getDescontoSubtotal());
                acrescimoSubTotalItens = acrescimoSubTotalItens.add(item.getArredondamento());
                baseIcmsEfetivo = baseIcmsEfetivo.add(item.getBaseIcmsEfetivo());
                valorIcmsEfetivo = valorIcmsEfetivo.add(item.getValorIcmsEfetivo());
                totalFrete = totalFrete.add(item.getFrete());
                totalQtdIcmsMonoRetAnterior = totalQtdIcmsMonoRetAnterior.add(item.getBaseIcmsMonoRetAnterior());
                totalIcmsMonoRetAnterior = totalIcmsMonoRetAnterior.add(item.getValorIcmsMonoRetAnterior());

                // Net values are split by type: PRODUTO items go to the products total and any
                // other type goes to the services total.
                if (item.getTipo() == TipoRegistroProduto.PRODUTO) {
                    totalProdutos = totalProdutos.add(item.getPrecoLiquido());
                } else {
                    totalServicos = totalServicos.add(item.getPrecoLiquido());
                }
            }
        }
    }


    /**
     * Método que grava os descontos do item e vincula ao item gravado
     */
    private void gravarDescontosDoItem(Item item) throws UnicoMensagemUsuarioException {
        for (ItemDesconto desconto : item.getDescontos()) {
            // Discounts without an id are inserted and linked to the item; the others are updated.
            if (desconto.getId() == null) {
                desconto.setIdItem(item.getId());
                ItemDescontoRN.getIntance().incluir(desconto, pdvControl.getSessao());
            } else {
                ItemDescontoRN.getIntance().alterar(desconto, pdvControl.getSessao());
            }
        }
    }

    private void calcularPontosCartaoFidelidadePorProduto() {
        // Runs only when points apply and the configuration generates points per product.
        if (isCalcularPontosCartaoFidelidade()) {

            CartaoFidelidadeConfiguracao cartaoFidelidadeConfig = CartaoFidelidadeConfiguracaoRN.getInstance()
                    .buscar();

            //Pontuar por produto
            if ((cartaoFidelidadeConfig != null) && TipoGeradorPontuacaoFidelidade.PRODUTO
                    .equals(cartaoFidelidadeConfig.getTipoGeradorPontuacao())) {

                boolean podePontuar = true;

                // A single payment whose finalizer has the points-deduction document type cancels
                // product points for the whole operation.
                for (DetalhePagamento detalhePagamento : operacaoContexto.getDetalhePagamentos()) {

                    podePontuar = !TipoDocumentoFinalizador.ABATIMENTO_PONTOS.getId()
                            .equals(detalhePagamento.getFinalizador().getTipoDocumento());

                    if (!podePontuar) {
                        break;
                    }
                }

                if (podePontuar) {
                    for (Item item : itens) {
                        BigDecimal pontosCartaoFidelidadePorProduto = getPontosCartaoFidelidadePorProduto(item);
                        pontosCartaoFidelidade = pontosCartaoFidelidade.add(pontosCartaoFidelidadePorProduto);

                        // Redemption operations add to the total but do not store points on the
                        // items; points are stored as an int, so any fraction is dropped.
                        if (!TipoOperacao.RESGATE_CARTAO_FIDELIDADE.equals(operacao.getTipo())) {

                            item.setCartaoFidelidadePontos(pontosCartaoFidelidadePorProduto.intValue());
                        }
                    }
                }
            }
        }
    }

    private void calcularPontosCartaoFidelidadePorMeioPagamento() {
        if (isCalcularPontosCartaoFidelidade()) {
            CartaoFidelidadeConfiguracao cartaoFidelidadeConfig = CartaoFidelidadeConfiguracaoRN.getInstance().buscar();

            if ((cartaoFidelidadeConfig != null) && TipoGeradorPontuacaoFidelidade.MEIO_PAGAMENTO.
                    equals(cartaoFidelidadeConfig.getTipoGeradorPontuacao())) {
                // In payment mode, each payment entry's points go to the total and onto its
                // Pagamento, before the installments are inserted.
                for (DetalhePagamento detalhePagamento : operacaoContexto.getDetalhePagamentos()) {
                    BigDecimal pontos = getPontosCartaoFidelidade(
                            detalhePagamento.getFinalizador(), detalhePagamento.getPagamento());

                    pontosCartaoFidelidade = pontosCartaoFidelidade.add(pontos);
                    detalhePagamento.getPagamento().setCartaoFidelidadePontos(pontos);
                }
            }
        }
    }

    private boolean isCalcularPontosCartaoFidelidade() {
        // Points are calculated only for VENDA operations whose client has a loyalty card or is
        // the default client.
        boolean isCalcularPontosCartaoFidelidade = operacao.getTipo() == TipoOperacao.VENDA;
        boolean clienteComCartaoFidelidade = operacaoContexto.getClienteIdentificado() != null
                && operacaoContexto.getClienteIdentificado().isCartaofidelidade();

        //Mesmo consumidor não sendo informado a pontuação deve ser processada
        boolean clienteIdentificadoDefault = operacaoContexto.isClienteIdentificadoDefault();

        return isCalcularPontosCartaoFidelidade && (clienteComCartaoFidelidade || clienteIdentificadoDefault);
    }

    private BigDecimal getPontosCartaoFidelidadePorProduto(Item item) {
        BigDecimal pontos = BigDecimal.ZERO;

        // Items without a product code, or with zero or null points per unit, earn nothing.
        if (!Util.stringNullOrEmpty(item.getProduto())) {

                Integer pontosUnidade = ProdutoRN.getInstance().
                        buscaPontosFidelidadePorUnidade(null, item.getProduto(),
                                false);

                if (!Util.intNullOuZero(pontosUnidade)) {
                    BigDecimal valorEmbalagem = (BigDecimal) EmbalagemRN.getInstance().
                            buscarValorPorID(item.getIdEmbalagem(), BemaInteger.IIiIiiiIIIII(""));

                    // Without a package value, points are quantity times points per unit, rounded
                    // to a whole number; with one, that value is also multiplied in and kept to 2
                    // decimals. Example: quantity 3 at 5 points gives 15; with a value of 12, it
                    // gives 180.00.
                    pontos = Util.bigDecimalNullOrZero(valorEmbalagem)
                            ? item.getQuantidade().multiply(BigDecimal.valueOf(pontosUnidade)).
                            setScale(0, RoundingMode.HALF_EVEN)
                            : valorEmbalagem.multiply(item.getQuantidade()).
                            multiply(BigDecimal.valueOf(pontosUnidade)).
                            setScale(2, RoundingMode.HALF_EVEN);
                }
        }

        return pontos;
    }

    private BigDecimal getPontosCartaoFidelidade(FinalizadorPdv finalizador, Pagamento pagamento) {
        BigDecimal valor = finalizador.getCartaoFidelidadeValor();
        BigDecimal pontos = new BigDecimal(finalizador.getCartaoFidelidadePontos());

        // A finalizer with zero or negative value or points earns nothing, which also avoids
        // dividing by zero.
        if (valor.compareTo(BigDecimal.ZERO) <= 0 || pontos.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO;
        }

        // The total is divided by the value per point block, rounded half-even to cents, then
        // multiplied by the points. Example: 95.00 with value 10 and 2 points gives 9.50 times 2,
        // which is 19.00.
        return (pagamento.getValorTotal().divide(valor, 2, RoundingMode.HALF_EVEN)).multiply(pontos);
    }

    private void calcularPontosCartaoFidelidadeAbatidos() {

        BigDecimal pontosCartaoFidelidadeAbatidos = BigDecimal.ZERO;

        // Only negative point values count as deducted points; their absolute values are summed
        // and stored as an int, so 30 and 12.5 give 42.
        for (DetalhePagamento detalhePagamento : operacaoContexto.getDetalhePagamentos()) {
            Pagamento pagamento = detalhePagamento.getPagamento();

            if (!Util.bigDecimalNullOrZero(pagamento.getCartaoFidelidadePontos())
                    && pagamento.getCartaoFidelidadePontos().compareTo(BigDecimal.ZERO) < 0) {
                pontosCartaoFidelidadeAbatidos = pontosCartaoFidelidadeAbatidos
                        .add(pagamento.getCartaoFidelidadePontos().abs());
            }
        }

        operacao.setPontosAbatidos(pontosCartaoFidelidadeAbatidos.intValue());
    }

    private AdministradoraCartao getAdmCartao(String rede, String nomerede) {
        AdministradoraCartao administradoraCartao = null;

        // The lookup by network code comes first and the lookup by name is used only when it finds
        // nothing; null means neither found an administrator.
        if (!Util.stringNullOrEmpty(rede)) {
            administradoraCartao = AdministradoraCartaoRN.getInstance().buscarPorRede(rede);
        }

        if (administradoraCartao == null && !Util.stringNullOrEmpty(nomerede)) {
            administradoraCartao = AdministradoraCartaoRN.getInstance().buscarPorNome(nomerede);
        }

        return administradoraCartao;
    }

    private void gravarCalculadoraFechamentoPdv() throws UnicoMensagemUsuarioException {
        CalculadoraFechamentoPdv calculadoraFechamentoPdv = pdvControl.getCalculadora();
        // The replication status depends on whether the PDV runs in network mode.
        if (calculadoraFechamentoPdv != null) {
            calculadoraFechamentoPdv.setData(operacao.getData());
            calculadoraFechamentoPdv.setIdOperacao(operacao.getId());
            calculadoraFechamentoPdv.setReplicacao(pdvControl.isModoOperacaoRede() ? StatusReplicacao.REPLICAR_OPERACAO
                    : StatusReplicacao.OPERACAO_REPLICADA);
            CalculadoraFechamentoPdvCommonRN.getInstance().
                    incluir(calculadoraFechamentoPdv, pdvControl.getSessao());
        }
    }

    private void gravarTroca() throws UnicoMensagemUsuarioException {
        TrocaPdv trocaPdv = operacaoContexto.getTrocaPdv();
        // The exchange is inserted first, so its id can be read and set on each selected item;
        // items that are not selected are not saved.
        if (trocaPdv != null) {
            trocaPdv.setIdOperacao(operacao.getId());
            TrocaPdvRN.getInstance().incluir(trocaPdv, pdvControl.getSessao());
            for (TrocaPdvItem trocaPdvItem : trocaPdv.getItens()) {
                if (trocaPdvItem.isSelecionado()) {
                    trocaPdvItem.setIdTrocaPdv(trocaPdv.getId());
                    TrocaPdvItemRN.getInstance().incluir(trocaPdvItem, pdvControl.getSessao());
                }
            }
        }
    }

    /**
     * Método que grava o fechamento de PDV caso a operação realizada seja fechamento. Se um fechamento PDV estiver
     * ativo, apropria a ele a hora final da operação como data do fechamento. Caso contrário, o fechamento da
     * operação é marcado como fechado, com os saldos e a hora final da operação.
     */
    private void gravarFechamento() throws UnicoMensagemUsuarioException {

        if (!operacao.isFechamentoCaixa()) {
            return;
        }

        // With an active PDV closing, only its closing time is set on the user's object and
        // nothing is saved here; otherwise the operation's own closing record is loaded, closed
        // and saved.
        if (pdvControl.fechamentoPdvAtivo()) {
            FechamentoPdv fechamentoAtivo = pdvControl.getUsuario().getFechamento();

            if (fechamentoAtivo != null) {
                fechamentoAtivo.setDataHoraFechamento(operacao.getHoraFinal());
            }
        } else {
            FechamentoPdv fechamentoParcial = FechamentoPdvCommonRN.getInstance()
                    .buscarPorId(operacao.getIdFechamento());

            BigDecimal saldoInicial = FechamentoPdvCommonRN.getInstance()
                    .getSaldo(fechamentoParcial);

            fechamentoParcial.setStatus(StatusFechamentoPdv.FECHADO);
            // The informed and checked balances both take the operation net value, while the
            // computed balance comes from getSaldo.
            fechamentoParcial.setSaldoInformado(operacao.getValorLiquido());
            fechamentoParcial.setSaldoConferido(operacao.getValorLiquido());
            fechamentoParcial.setSaldoApurado(saldoInicial);
            fechamentoParcial.setIdOperacao(operacao.getId());
            fechamentoParcial.setDataHoraFechamento(operacao.getHoraFinal());

            FechamentoPdvCommonRN.getInstance().alterar(fechamentoParcial, pdvControl.getSessao());
        }
    }


    private void gravarPromocoesFinalizacao() {
        // The five promotion sources are applied in this order; each list must be non-null because
        // it is iterated directly.
        gravarDescontoFinalizacao(operacaoContexto.getDescontoFinalizacao());
        gravarDescontoFinalizacao(operacaoContexto.getPromocoesQuota());
        gravarDescontoFinalizacao(operacaoContexto.getPromocaoIntegracao());
        gravarDescontoFinalizacao(operacaoContexto.getPromocoesBinCartao());
        gravarDescontoFinalizacao(operacaoContexto.getPromocoesFinalizador());
    }


    private void gravarDescontoFinalizacao(List<DescontoAplicado> promocoesFinalizacaoLista) {

        for (DescontoAplicado promocaoFinalizacao : promocoesFinalizacaoLista) {
            gravarDescontoFinalizacao(promocaoFinalizacao);
        }
    }


    private void gravarDescontoFinalizacao(DescontoAplicado promocaoFinalizacao) {

        // Promotions that are null or not flagged for finalization are skipped.
        if (promocaoFinalizacao == null || !promocaoFinalizacao.isAplicarFinalizacao()) {
            return;
        }

        for (ItemDescontoAplicada itemAplicada : promocaoFinalizacao.getItens()) {
            // Each item is read again by id, and the promotion discounts are added to its stored
            // values instead of replacing them.
            Item item = ItemRN.getInstance().buscarPorId(itemAplicada.getId());

            BigDecimal descontoPromocao = item.getDescontoPromocao().add(itemAplicada.getDescontoPromocao());
            BigDecimal descontoItem = item.getDescontoItem().add(itemAplicada.getDescontoItem());

            item.setPauta(itemAplicada.getPauta());
            item.setDescontoItem(descontoItem);
            item.setDescontoPromocao(descontoPromocao);
            item.setPromocao(itemAplicada.getPromocao());
            item.setPercentualDescontoPromocao(itemAplicada.getPercentualDescontoPromocao());
            item.setPromocaoMercafacil(itemAplicada.getPromocaoMercafacil());
            item.setQuantidadePromocao(itemAplicada.getQuantidadePromocao());
            item.setTipoDesconto(itemAplicada.getTipoDesconto());

            new AlteraItem(item).alterar();

            // After the item is saved, the discount is also sent to the fiscal printer.
            pdvControl.getImpressoraFiscal().descontoItem(item);
        }
    }

    private void gravarControlesSupervisor() {
        // A vasilhame supervisor approval is recorded against the operation, without an item.
        if (operacaoContexto.getSupervisorVasilhame() != null) {
            GravaSupervisorControlePdv.gravar(operacaoContexto.getSupervisorVasilhame(),
                    operacao.getId(), null, TipoLiberacaoSupervisorPdv.VASILHAME);
        }

        boolean temLiberacoaoItemDav = !operacaoContexto.getLiberacoesItemDav().isEmpty();
        if (temLiberacoaoItemDav) {
            // Items with no DAV item number, or with no approval for that number, are skipped; the
            // others get a DAV item discount record linked to the item.
            for (Item item : itens) {
                if (Util.intNullOuZero(item.getItemDav())) {
                    continue;
                }

                boolean temLiberacaoParaItemDav = operacaoContexto.getLiberacoesItemDav().containsKey(item.getItemDav());
                if (!temLiberacaoParaItemDav) {
                    continue;
                }

                GravaSupervisorControlePdv.gravar(operacaoContexto.getLiberacoesItemDav().get(item.getItemDav()),
                        item.getIdOperacao(), item.getId(), TipoLiberacaoSupervisorPdv.DESCONTO_ITEM_DAV, true);
            }
        }
    }

    private void gravarVasilhames() throws UnicoMensagemUsuarioException {
        // One row per vasilhame, each carrying the same observation from the context.
        for (Vasilhame vasilhame : operacaoContexto.getVasilhames()) {
            OperacaoVasilhame operacaoVasilhame = new OperacaoVasilhame();
            operacaoVasilhame.setIdOperacao(operacao.getId());
            operacaoVasilhame.setIdVasilhame(vasilhame.getId());
            operacaoVasilhame.setObservacao(operacaoContexto.getObservacaoVasilhame());

            OperacaoVasilhameRN.getInstance().incluir(operacaoVasilhame, pdvControl.getSessao());
        }
    }

    /**
     * Only gift voucher operations receive a document: filial, PDV and COO with widths 3, 3 and 6,
     * followed by four random digits.
     */
    private void gerarNumeroValePresente() {
        if (operacao.getTipo() != TipoOperacao.VALE_PRESENTE)
            return;

        StringBuilder doc = new StringBuilder(16);
        doc.append(Util.zeroEsquerda(operacao.getFilial(), 3));
        doc.append(Util.zeroEsquerda(operacao.getPdv(), 3));
        doc.append(Util.zeroEsquerda(operacao.getCoo(), 6));

        try {
            Random r = SecureRandom.getInstanceStrong();
            for (int i = 0; i < 4; i++) {
                // nextInt(9) yields digits from 0 to 8 only.
                doc.append(r.nextInt(9));
            }

            operacao.setDocumento(doc.toString());
        } catch (NoSuchAlgorithmException e) {
            // When no strong SecureRandom algorithm is available, the checked exception is wrapped
            // in an unchecked UnicoException.
            throw new UnicoException(LancarProdutoResult.decodeXorString(""), e);
        }
    }

    private void finalizarOperacaoRecuperada() throws UnicoMensagemUsuarioException {
        // The UUID lookup comes first; when it finds the recovered operation, that operation is
        // marked RECOVERED and the id lookup is skipped.
        if (operacao.getUuidOperacaoRecuperada() != null) {
            Operacao operacaoRecuperada = OperacaoRN.getInstance().
                    buscarPorUUID(operacao.getUuidOperacaoRecuperada());

            if (operacaoRecuperada != null) {
                operacaoRecuperada.setStatusAguardarVenda(StatusAguardarVenda.RECUPERADA);
                OperacaoRN.getInstance().alterar(operacaoRecuperada, pdvControl.getSessao());
                return;
            }
        }

        Long idOperacaoRecuperada = operacao.getIdOperacaoRecuperada();

        // The numeric id is the fallback; a null or zero id, or an id with no matching operation,
        // leaves everything unchanged.
        if (Util.longNullOuZero(idOperacaoRecuperada)) {
            return;
        }

        Operacao operacaoRecuperada = OperacaoRN.getInstance().buscarPorId(idOperacaoRecuperada);
        if (operacaoRecuperada == null) {
            return;
        }

        operacaoRecuperada.setStatusAguardarVenda(StatusAguardarVenda.RECUPERADA);
        OperacaoRN.getInstance().alterar(operacaoRecuperada, pdvControl.getSessao());
    }

    private void gravarLiberacoesPagamento(DetalhePagamento detalhePagamento) {
        // One supervisor record is written per user who approved a digital wallet payment without
        // confirmation; it runs before the payment rows are inserted.
        if (Util.collectionNullOrEmpty(detalhePagamento.getCarteiraDigitalSemConfirmacao())) {
            return;
        }

        for (UsuarioPdv supervisorPdv : detalhePagamento.getCarteiraDigitalSemConfirmacao()) {
            GravaSupervisorControlePdv.gravar(supervisorPdv, operacao.getId(), null,
                    TipoLiberacaoSupervisorPdv.PAGAMENTO_CARTEIRA_DIGITAL_SEM_CONFIRMACAO);
        }
    }

    public static String decryptString(String encodedString) {
        // The result has the same length as the input, and each character is XORed with one of two
        // keys derived from constant bit operations.
        int keyNotUsed = (3 ^ 5) << 3 ^ 2;
        int length = encodedString.length();
        char[] decodedChars = new char[length];
        int keySecond = 2 << 3 ^ (3 ^ 5);
        int keyFirst = 3 << 3 ^ 5;

        // Percorre do fim para o início, alternando as duas chaves
        for (int index = length - 1; index >= 0; index--) {
            decodedChars[index] = (char) (encodedString.charAt(index) ^ keyFirst);
            index--;
            // For odd lengths, index 0 is handled by the keyFirst step, and the loop stops before
            // reading a negative index.
            if (index < 0) {
                break;
            }
            decodedChars[index] = (char) (encodedString.charAt(index) ^ keySecond);
        }
        return new String(decodedChars);
    }

    /**
     * Returns its argument unchanged, as do the three methods that follow.
     */
    public static String decodeText(String s) {
        return s;
    }

    public static String iIiiIiIIIII(String s) {
        return s;
    }

    public static String obterTextoOperacao(String s) {
        return s;
    }

    public static String xorDecryptString(String s) {
        return s;
    }
}
