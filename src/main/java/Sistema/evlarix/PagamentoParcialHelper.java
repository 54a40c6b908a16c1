/*
 * Records, restores and cancels partial payments on a customer tab (ContaCliente), and works out
 * how much of each tab item is still unpaid. executarPagamentoAcao checks the request. It then
 * either closes the whole tab, when the new amount brings the paid sum exactly to the tab total,
 * or starts a partial-payment operation, fills the context's BufferPagamentoParcial and runs
 * FinalizaAcao. persistirPagamentosContexto later reads that buffer and the context's
 * DetalhePagamento list in one transaction. It stores each payment, adds the chosen quantities to
 * the items' paid quantities and lowers the tab's head count. cancelar reverses this for every
 * payment that shares the cancelled one's session hash, using the item JSON saved with it. All
 * state passes through the PdvControl singleton and its current OperacaoContexto.
 */
package Sistema.evlarix;

import Sistema.Control.FinalizaAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.BufferPagamentoParcial;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.ControladorReducaoZPdv;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.Tef.ComprovanteTef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evlarix.helper.TaxasEvlarix;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ItemPagar;
import evlarix.pojo.PagamentoParcial;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.PagamentoParcialRN;

public class PagamentoParcialHelper {
    
    /**
     * Fetched once when the class loads and used by every method for the session, the fiscal
     * printer, the display and the current operation context.
     */
    private  static final PdvControl PC = PdvControl.getPdvControl();

    /**
     * Copies the finalizer code and name and the payment fields into a new PagamentoParcial,
     * together with the customer name, head count and service fee from the buffer. Card fields are
     * copied only when a TEF receipt is present, and that receipt's card administrator must then
     * be set, since its id is read directly.
     */
    private static PagamentoParcial converterParaPagamentoParcial(DetalhePagamento detalhePagamento, String nomeCliente, int pessoas, BigDecimal taxaServico) {
        FinalizadorPdv finalizadorPdv = detalhePagamento.getFinalizador();
        Pagamento pagamento = detalhePagamento.getPagamento();
        ComprovanteTef comprovanteTef = detalhePagamento.getComprovanteTef();

        PagamentoParcial pagamentoParcial = new PagamentoParcial();

        pagamentoParcial.setNomeCliente(nomeCliente);
        pagamentoParcial.setPessoas(pessoas);
        pagamentoParcial.setTaxaServico(taxaServico);

        pagamentoParcial.setCodigoFinalizador(finalizadorPdv.getCodigo());
        pagamentoParcial.setNomeFinalizador(finalizadorPdv.getNome());
        pagamentoParcial.setValorTotal(pagamento.getValorTotal());
        pagamentoParcial.setDataVencimento(pagamento.getDataVencimento());
        pagamentoParcial.setDocumento(pagamento.getDocumento());
        pagamentoParcial.setContaCorrente(pagamento.getContaCorrente());
        pagamentoParcial.setCarteiraDigital(pagamento.getCarteiraDigital());
        pagamentoParcial.setIdContaCorrente(pagamento.getIdContaCorrente());

        if (comprovanteTef != null) {
            pagamentoParcial.setIdAdm(comprovanteTef.getAdministradoraCartao().getId());
            pagamentoParcial.setRede(comprovanteTef.getRede());
            pagamentoParcial.setNomeRede(comprovanteTef.getNomerede());
            pagamentoParcial.setCnpjRede(comprovanteTef.getCnpjRede());
            pagamentoParcial.setFormaPagamentoTef(comprovanteTef.getFormaPagamento());
            pagamentoParcial.setNumeroParcelas(comprovanteTef.getNumeroParcelas());
            pagamentoParcial.setParcelamento(comprovanteTef.getParcelamento());
            pagamentoParcial.setNomeBandeira(comprovanteTef.getNomeBandeira());
        }

        return pagamentoParcial;
    }

    /**
     * Rebuilds a DetalhePagamento at the given index from a stored partial payment. It recreates
     * the Pagamento, resolves the FinalizadorPdv from the stored code, and attaches a
     * ComprovanteTef holding the stored network and installment data.
     */
    public static DetalhePagamento converterParaDetalhePagamento(Integer indice, PagamentoParcial pagamentoParcial) throws UnicoMensagemUsuarioException {


        Pagamento pagamento = new Pagamento();
        pagamento.setFinalizador(pagamentoParcial.getCodigoFinalizador());
        pagamento.setNomeFinalizador(pagamentoParcial.getNomeFinalizador());
        pagamento.setValorTotal(pagamentoParcial.getValorTotal());
        pagamento.setDataVencimento(pagamentoParcial.getDataVencimento());
        pagamento.setDocumento(pagamentoParcial.getDocumento());
        pagamento.setContaCorrente(pagamentoParcial.getContaCorrente());
        pagamento.setCarteiraDigital(pagamentoParcial.getCarteiraDigital());
        pagamento.setIdContaCorrente(pagamentoParcial.getIdContaCorrente());

        Integer codigoFinalizador = pagamentoParcial.getCodigoFinalizador();
        String nomeFinalizador = pagamentoParcial.getNomeFinalizador();
        FinalizadorPdv finalizador = FinalizadorPdv.getFinalizador(PC, codigoFinalizador);
        // A stored finalizer code that no longer resolves stops the rebuild with a user message
        // that includes the code and the stored finalizer name.
        if (finalizador == null) {
            StringBuilder mensagem = new StringBuilder(ControladorReducaoZPdv.decodeString(""));
            mensagem.append(codigoFinalizador + ControladorReducaoZPdv.decodeString("") + nomeFinalizador);
            mensagem.append(PromocaoCondicional.xorDecodeString(""));

            throw new UnicoMensagemUsuarioException(
                    PromocaoCondicional.xorDecodeString(""),
                    mensagem.toString());
        }


        // The receipt is built for every payment, card or not, so the returned detail always
        // carries a ComprovanteTef.
        ComprovanteTef comprovanteTef = new ComprovanteTef(4);
        comprovanteTef.setRede(pagamentoParcial.getRede());
        comprovanteTef.setNomerede(pagamentoParcial.getNomeRede());
        comprovanteTef.setCnpjRede(pagamentoParcial.getCnpjRede());
        comprovanteTef.setFormaPagamento(pagamentoParcial.getFormaPagamentoTef());
        comprovanteTef.setNumeroParcelas(pagamentoParcial.getNumeroParcelas());
        comprovanteTef.setParcelamento(pagamentoParcial.getParcelamento());
        // The administrator is looked up only for a non-null, non-zero id; otherwise the receipt
        // is left without one.
        if (!Util.longNullOuZero(pagamentoParcial.getIdAdm())) {
            comprovanteTef.setAdministradoraCartao(AdministradoraCartaoRN.getInstance().buscarPorId(pagamentoParcial.getIdAdm()));
        }


        DetalhePagamento detalhePagamento = new DetalhePagamento();
        detalhePagamento.setIndice(indice);
        detalhePagamento.setPagamento(pagamento);
        detalhePagamento.setFinalizador(finalizador);
        detalhePagamento.setComprovanteTef(comprovanteTef);

        return detalhePagamento;
    }

    /**
     * Checks in order that pessoas is positive, that it does not exceed the tab's current head
     * count, and that the amount is neither null nor zero. For example, a request for 5 people on
     * a tab of 4 is rejected before anything changes.
     */
    public static void executarPagamentoAcao(BigDecimal totalPagamento, ContaCliente conta, List<ContaClienteItem> itensConta, List<ItemPagar> itensPagar, String nomeCliente, int pessoas, BigDecimal taxaServico) throws UnicoMensagemUsuarioException {
        if (pessoas <= 0) {
            throw new UnicoMensagemUsuarioException(ControladorReducaoZPdv.decodeString(""), PromocaoCondicional.xorDecodeString(""));
        }

        if (pessoas > conta.getNumeroPessoas()) {
            throw new UnicoMensagemUsuarioException(ControladorReducaoZPdv.decodeString(""), PromocaoCondicional.xorDecodeString(""));
        }

        if (Util.bigDecimalNullOrZero(totalPagamento)) {
            throw new UnicoMensagemUsuarioException(ControladorReducaoZPdv.decodeString(""), PromocaoCondicional.xorDecodeString(""));
        }

        // Example: tab total 100.00 with 70.00 already paid. Paying 30.00 makes 100.00, so the tab
        // is closed as a normal sale with its items and cover charge. Paying 29.99 goes the
        // partial route. compareTo ignores scale, so 100.0 and 100.00 count as equal.
        if (pagamentoParcialAtingiuValorConta(totalPagamento, conta)) {
            TaxasEvlarix taxasEvlarix = new TaxasEvlarix(PC.getSessao());
            
            // The printer's coupon totals are reset before the new operation starts, in both
            // branches.
            PC.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();

            new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);

            OperacoesEvlarix.fecharContaLocal(conta,
                    itensConta,
                    taxasEvlarix.getProdutoCouvertArtistico(conta), true, true);
        } else {
            PC.restauraPainelAreaDisplay();
            PC.setaAreaAuxiliar1Default();
            PC.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
                        
            new InicioOperacao().iniciaNovaOperacao(TipoOperacao.PAGAMENTO_PARCIAL);
            
            OperacaoContexto context = PC.getOperacaoContexto();

            // The sale total is replaced with only the partial amount, so the subtotal and the
            // finalization that follow charge just this share.
            context.getTotalizadores().setValorTotalVenda(totalPagamento);

            SubtotalizarOperacao.getInstance().subtotalizaVenda(null, true, true);

            // persistirPagamentosContexto reads the tab, items, name, head count and fee back from
            // this same buffer, so they must be set before it runs.
            BufferPagamentoParcial bufferPagamentoParcial = context.getBufferPagamentoParcial();
            bufferPagamentoParcial.setConta(conta);
            bufferPagamentoParcial.setItens(itensPagar);
            bufferPagamentoParcial.setNomeCliente(nomeCliente);
            bufferPagamentoParcial.setPessoas(pessoas);
            bufferPagamentoParcial.setTaxaServico(taxaServico);

            PC.executaAcao(new FinalizaAcao());
        }
    }

    /**
     * Needs the context's buffer to hold a tab. The random hashSessao is shared by every payment
     * stored in this call, and cancelar uses it to cancel them as a group. The item JSON is built
     * before the transaction starts, so a JSON error aborts before anything is written.
     */
    public static void persistirPagamentosContexto() throws UnicoMensagemUsuarioException {
        OperacaoContexto operacaoContexto = PC.getOperacaoContexto();
        List<DetalhePagamento> detalhePagamentos = operacaoContexto.getDetalhePagamentos();
        BufferPagamentoParcial bufferPagamentoParcial = operacaoContexto.getBufferPagamentoParcial();
        ContaCliente conta = bufferPagamentoParcial.getConta();
        List<ItemPagar> itens = bufferPagamentoParcial.getItens();
        final UUID idConta = conta.getHash();
        final String nomeCliente = bufferPagamentoParcial.getNomeCliente();
        final int pessoas = bufferPagamentoParcial.getPessoas();
        final BigDecimal taxaServico = bufferPagamentoParcial.getTaxaServico();
        final Sessao sessao = PC.getSessao();
        final UUID hashSessao = UUID.randomUUID();

        final JSONArray jsonItens = criarJsonItens(itens);

        // Storing the payments, updating the items and updating the tab run in one transaction.
        UnicoTransacao.persistir(() -> {
            for (DetalhePagamento detalhePagamento : detalhePagamentos) {
                PagamentoParcial pagamentoParcial = converterParaPagamentoParcial(detalhePagamento, nomeCliente, pessoas, taxaServico);

                pagamentoParcial.setHashSessao(hashSessao);
                pagamentoParcial.setJsonItens(jsonItens.toString());

                // The payment is added to the in-memory tab's list as well as stored, so the tab
                // object held by the caller reflects it.
                conta.getPagamentosParciais().add(pagamentoParcial);
                PagamentoParcialRN.getInstance().gravar(pagamentoParcial, idConta, sessao);
            }

            for (ItemPagar itemPagar : itens) {
                ContaClienteItem itemConta = itemPagar.getItem();
                // Paid quantity accumulates. An item with 1 paid and 2 chosen now records 3.
                itemConta.setQuantidadePaga(itemConta.getQuantidadePaga().add(itemPagar.getQuantidadeEscolhida()));
                ContaClienteItemRN.getInstance().alterar(itemConta, sessao);
            }

            // The head count never drops below 1. With 4 people and 1 paying, 3 remain. With 3
            // people and 3 paying, 1 remains.
            conta.setNumeroPessoas(Math.max(conta.getNumeroPessoas() - pessoas, 1));
            ContaClienteRN.getInstance().alterar(conta, PC.getSessao());
        });

        // Reached only if the transaction did not throw.
        PC.retomaPainelCaptura();
    }

    /**
     * Emits one object per chosen item holding the item hash and the chosen quantity, under the
     * same two keys that cancelar reads. An empty list gives an empty array. JSON errors are
     * rethrown as a user message.
     */
    private static JSONArray criarJsonItens(List<ItemPagar> itens) throws UnicoMensagemUsuarioException {
        try {
            JSONArray jsonItens = new JSONArray();

            for (ItemPagar itemPagar : itens) {
                ContaClienteItem itemConta = itemPagar.getItem();

                JSONObject jsonItem = new JSONObject();
                jsonItem.put(ControladorReducaoZPdv.decodeString(""), itemConta.getHash());
                jsonItem.put(PromocaoCondicional.xorDecodeString(""), itemPagar.getQuantidadeEscolhida());

                jsonItens.put(jsonItem);
            }

            return jsonItens;
        } catch (JSONException erro) {
            throw new UnicoMensagemUsuarioException(ControladorReducaoZPdv.decodeString(""), PromocaoCondicional.xorDecodeString(""), erro);
        }
    }

    /**
     * Compares the recorded partial sum plus the new amount against the tab total for exact
     * equality. A sum above the total also returns false.
     */
    public static boolean pagamentoParcialAtingiuValorConta(BigDecimal totalPagamento, ContaCliente conta) {
        BigDecimal somaPagamentoParcial = ContaClienteRN.getInstance().getSomaPagamentoParcial(conta);
        BigDecimal somaPagamentoAtual = somaPagamentoParcial.add(totalPagamento);

        return somaPagamentoAtual.compareTo(conta.getValorTotal()) == 0;
    }

    /**
     * Looks only at payments already recorded, not at a pending amount. It is true when they
     * already exceed the tab total.
     */
    public static boolean vaiGerarTroco(ContaCliente conta) {
        BigDecimal somaPagamentoParcial = ContaClienteRN.getInstance().getSomaPagamentoParcial(conta);
        return somaPagamentoParcial.compareTo(conta.getValorTotal()) > 0;
    }

    /**
     * In one transaction it marks the chosen payment cancelled, then every payment in the list
     * with the same session hash, reverses the item quantities from its JSON, and adds its head
     * count back to the tab.
     */
    public static void cancelar(PagamentoParcial pagamentoParcial, List<PagamentoParcial> pagamentosParciais, ContaCliente contaCliente, List<ContaClienteItem> itensContaCliente) throws UnicoMensagemUsuarioException {
        UnicoTransacao.persistir(() -> {
            pagamentoParcial.setCancelado(true);
            PagamentoParcialRN.getInstance().alterar(pagamentoParcial, PC.getSessao());

            for (PagamentoParcial ppSessao : pagamentosParciais) {
                if (ppSessao.getHashSessao().equals(pagamentoParcial.getHashSessao())) {
                    ppSessao.setCancelado(true);
                    PagamentoParcialRN.getInstance().alterar(ppSessao, PC.getSessao());
                }
            }

            try {
                // Every payment stored by one persist call carries the same item JSON, so reading
                // it once from the chosen payment undoes the items for the whole group. A payment
                // with no JSON leaves the items untouched.
                if (!Util.stringNullOrEmpty(pagamentoParcial.getJsonItens())) {
                    JSONArray jsonItens = new JSONArray(pagamentoParcial.getJsonItens());
                    for (int i = 0; i < jsonItens.length(); i++) {
                        JSONObject jsonObject = jsonItens.getJSONObject(i);
                        String hashContaItem = jsonObject.getString(ControladorReducaoZPdv.decodeString(""));
                        // The quantity is read as text and converted to BigDecimal through
                        // JSONUtil before it is subtracted.
                        BigDecimal quantidadeEscolhida = JSONUtil.getObject(jsonObject.getString(PromocaoCondicional.xorDecodeString("")), BigDecimal.class);
                        cancelarPagamentoItem(UUID.fromString(hashContaItem), quantidadeEscolhida, itensContaCliente);
                    }
                }
            } catch (JSONException erro) {
                throw new UnicoMensagemUsuarioException(ControladorReducaoZPdv.decodeString(""), PromocaoCondicional.xorDecodeString(""), erro);
            }

            // Adds back exactly the payment's head count. The floor of 1 applied when the payment
            // was stored is not taken into account.
            contaCliente.setNumeroPessoas(contaCliente.getNumeroPessoas() + pagamentoParcial.getPessoas());
            ContaClienteRN.getInstance().alterar(contaCliente, PC.getSessao());
        });
    }

    /**
     * Updates every item whose hash matches, since the loop has no break. Paid quantity is clamped
     * at zero. For example, 1.000 paid minus 2.000 gives 0, not -1.
     */
    private static void cancelarPagamentoItem(UUID hash, BigDecimal quantidadeEscolhida, List<ContaClienteItem> itensContaCliente) throws UnicoMensagemUsuarioException {
        for (ContaClienteItem itemContaCliente : itensContaCliente) {
            if (itemContaCliente.getHash().equals(hash)) {
                BigDecimal quantidadePaga = itemContaCliente.getQuantidadePaga().subtract(quantidadeEscolhida);
                if (quantidadePaga.compareTo(BigDecimal.ZERO) < 0) {
                    quantidadePaga = BigDecimal.ZERO;
                }

                itemContaCliente.setQuantidadePaga(quantidadePaga);
                ContaClienteItemRN.getInstance().alterar(itemContaCliente, PC.getSessao());
            }
        }
    }

    /**
     * Lists only items that are not cancelled and still have something unpaid. Each starts
     * unselected, with a chosen quantity of zero.
     */
    public static List<ItemPagar> getItensPagar(List<ContaClienteItem> itensConta) {
        List<ItemPagar> itensPagar = new ArrayList<>();

        for (ContaClienteItem itemConta : itensConta) {
            if (itemConta.isCancelado()) {
                continue;
            }

            // Example: quantity 3 with 1 paid leaves 2, scaled to 2.000. A fully paid item gives 0
            // and is skipped.
            BigDecimal quantidadeDisponivel = itemConta.getQuantidade().subtract(itemConta.getQuantidadePaga());

            if (quantidadeDisponivel.compareTo(BigDecimal.ZERO) > 0) {
                quantidadeDisponivel = quantidadeDisponivel.setScale(3, BigDecimal.ROUND_HALF_EVEN);
                BigDecimal valorDisponivel = ratearValorPagar(itemConta, quantidadeDisponivel);

                ItemPagar itemPagar = new ItemPagar();
                itemPagar.setItem(itemConta);
                itemPagar.setPagar(false);
                itemPagar.setQuantidadeDisponivel(quantidadeDisponivel);
                itemPagar.setQuantidadeEscolhida(BigDecimal.ZERO);
                itemPagar.setValorDisponivel(valorDisponivel);

                itensPagar.add(itemPagar);
            }
        }

        return itensPagar;
    }

    /**
     * Splits the item's net value by quantity, rounding to cents half-even.
     */
    public static BigDecimal ratearValorPagar(ContaClienteItem itemConta, BigDecimal quantidadeDisponivel) {
        BigDecimal valorParcial = itemConta.getValorLiquido();
        BigDecimal quantidadeItem = itemConta.getQuantidade();

        BigDecimal valorPagarDisponivel = quantidadeDisponivel.multiply(valorParcial).divide(quantidadeItem, 2, BigDecimal.ROUND_HALF_EVEN); // rateio do valor proporcional a quantidade a pagar

        // True only when the quantity asked for is the whole unpaid remainder, so this share is
        // the item's last.
        boolean eMesmaQuantidade = (quantidadeDisponivel.add(itemConta.getQuantidadePaga())).compareTo(itemConta.getQuantidade()) == 0;

        if (eMesmaQuantidade) { // aplicar diferenca de arredondamento
            BigDecimal valorJaPago = itemConta.getQuantidadePaga().multiply(valorParcial).divide(quantidadeItem, 2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal valorResultante = valorJaPago.add(valorPagarDisponivel);
            // Example: net 0.05, quantity 2, paid 1, asking 1. The share rounds 0.025 to 0.02, the
            // paid part is also 0.02, and the difference is -0.01, so the share becomes 0.03. The
            // parts then add back to exactly 0.05.
            BigDecimal diferenca = valorResultante.subtract(valorParcial);

            if (diferenca.compareTo(BigDecimal.ZERO) != 0) {
                valorPagarDisponivel = valorPagarDisponivel.subtract(diferenca);
            }
        }

        return valorPagarDisponivel;
    }
}
