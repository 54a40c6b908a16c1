/*
 * Runs the loyalty-card redemption step of a sale: it offers the identified customer's accumulated
 * points as a payment and writes the chosen points and amount into the payment buffer.
 * setaPdvControl reads the customer and card settings from the operation context, and executa then
 * calls montarMenu, which checks eligibility and opens a numeric prompt. The typed value comes
 * back through trataEntradaDados and is checked again; on rejection an error text is stored and
 * montarMenu reopens the prompt. There are two modes: points valued in money, or points redeemed
 * against product point costs.
 */
package Sistema.Control;

import Sistema.RN.CartaoFidelidadeHelper;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.ProcessaNfce;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;

import evdemex.pojo.Cliente;

public class AbatimentoPontoAcao implements Acao {
    private Sistema.Control.PdvControl pdvControl;
    private Cliente cliente;
    private br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao cartaoConfig;
    private String erro;
    /**
     * Set by montarMenu in money mode and read by trataEntradaDados, so the prompt must be built
     * before any input is handled.
     */
    private java.math.BigDecimal valorTotal;
    private boolean isPontuaPorProduto = false;

    @Override
    public void setaPdvControl(Sistema.Control.PdvControl pdv) {
        this.pdvControl = pdv;
        this.cliente = pdvControl.getOperacaoContexto().getClienteIdentificado();
        this.cartaoConfig = cliente.getCartaoFidelidadeConfig();

        // Product mode only when the card settings exist and their point generator type is
        // PRODUTO; a null configuration gives money mode here and is rejected later by montarMenu.
        this.isPontuaPorProduto = cartaoConfig != null && br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade.PRODUTO.equals(cartaoConfig.getTipoGeradorPontuacao());
    }

    @Override
    public void executa() throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {
        pdvControl.getLog().escreve("", ProcessaNfce.decodeText(""));
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(CancelaOperacaoAberta.decodeText(""));
        // montarMenu may throw instead of prompting when the customer is not eligible, so the
        // action can end before any input is read.
        montarMenu();
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {
    }

    @Override
    public void trataEntradaDados(String dados) throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {

        java.math.BigDecimal valorAbatido;

        // An entry that parses to zero means "use the maximum": all accumulated points in product
        // mode, or the precomputed valorTotal in money mode.
        if ((valorAbatido = br.telnerio.commons.core.util.Util.string2BigDecimal(dados)).compareTo(java.math.BigDecimal.ZERO) == 0) {
            valorAbatido = isPontuaPorProduto ? cliente.getPontosAcumulados() : valorTotal;
        }

        int qtdePontosUsadas;

        if (!isPontuaPorProduto) {
            erro = "";
            // The amount must be at least the card's configured value and at most valorTotal;
            // either failure re-shows the prompt with an error and changes no payment data.
            if (valorAbatido.compareTo(cartaoConfig.getValor()) < 0) {
                erro = ProcessaNfce.decodeText("") + Util.bigDecimal2String(cartaoConfig.getValor(), CancelaOperacaoAberta.decodeText("")) + ProcessaNfce.decodeText("");
                montarMenu();
                return;
            } else if (valorAbatido.compareTo(valorTotal) > 0) {
                erro = "";
                montarMenu();
                return;
            }

            // Clamp to the open balance, e.g. 40.00 typed against a balance of 25.00 redeems only
            // 25.00.
            if (valorAbatido.compareTo(pdvControl.getOperacaoContexto().getTotalizadores().getValorSaldo()) > 0) {
                valorAbatido = pdvControl.getOperacaoContexto().getTotalizadores().getValorSaldo();
            }

            // The points charged come from the clamped amount, and the customer must hold at least
            // that many points.
            qtdePontosUsadas = CartaoFidelidadeHelper.reaisParaPontos(valorAbatido, cartaoConfig);
            if (new java.math.BigDecimal(qtdePontosUsadas).compareTo(cliente.getPontosAcumulados()) > 0) {
                erro = "";
                montarMenu();
                return;
            }
        } else {
            // In product mode the entry is a point count, so it cannot exceed the points the
            // customer holds.
            if (valorAbatido.compareTo(cliente.getPontosAcumulados()) > 0) {
                erro = "";
                montarMenu();
                return;
            }
            // Point cost of the redeemable items in the current sale; zero or negative means
            // nothing in the sale can be redeemed.
            java.math.BigDecimal valorPontoResgate = ItemRN.getInstance().buscarPontosResgateVenda(pdvControl.getOperacaoContexto().getOperacao().getId());
            if (valorPontoResgate.compareTo(java.math.BigDecimal.ZERO) <= 0) {
                erro = "";
                montarMenu();
                return;
            }

            // All or nothing: with a cost of 50, typing 60 spends exactly 50 points and covers the
            // whole open balance, while typing 30 spends 0 points and gives an amount of zero.
            qtdePontosUsadas = (valorAbatido.compareTo(valorPontoResgate)) >= 0 ? valorPontoResgate.intValue() : 0;
            valorAbatido = valorPontoResgate.compareTo(BigDecimal.valueOf(qtdePontosUsadas)) <= 0 ? pdvControl.getOperacaoContexto().getTotalizadores().getValorSaldo() : BigDecimal.ZERO;
            // A zero amount against a positive balance is rejected with a message that includes
            // the required point cost.
            if (valorAbatido.compareTo(pdvControl.getOperacaoContexto().getTotalizadores().getValorSaldo()) < 0) {
                erro = CancelaOperacaoAberta.decodeText("") + valorPontoResgate + ProcessaNfce.decodeText("");
                montarMenu();
                return;
            }
        }
        // Points are stored as a negative number because they are taken from the customer's
        // balance.
        pdvControl.getOperacaoContexto().getBufferPagamento().setPontosConsumidosCartaoFidelidade(-1 * qtdePontosUsadas);
        pdvControl.getOperacaoContexto().getBufferPagamento().setValor(valorAbatido);
        // After the payment is recorded, control passes to whichever finalization action the
        // context calls for next.
        pdvControl.executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(pdvControl.getOperacaoContexto()));

    }

    @Override
    public void trataRequisicaoControle(int ctrl) throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {
        // ESC leaves redemption and returns to a new finalization action without touching the
        // payment buffer.
        if (ctrl == java.awt.event.KeyEvent.VK_ESCAPE) {
            pdvControl.executaAcao(new Sistema.Control.FinalizaAcao());
        }
    }

    private void montarMenu() throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {
        String mensagem;

        // Both checks throw a user-facing exception instead of showing a prompt.
        if ((cliente == null) || (cartaoConfig == null)) {
            throw new br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException(CancelaOperacaoAberta.decodeText(""), ProcessaNfce.decodeText(""));
        }
        if (!isPontuaPorProduto) {
            // Money mode requires at least the card's minimum point count and an amount due no
            // smaller than the card's value.
            if (cliente.getPontosAcumulados().compareTo(new java.math.BigDecimal(cartaoConfig.getPontos().intValue())) < 0) {
                throw new br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException(CancelaOperacaoAberta.decodeText(""), ProcessaNfce.decodeText("") + cliente.getPontosAcumulados() + CancelaOperacaoAberta.decodeText("") + cartaoConfig.getPontos() + ProcessaNfce.decodeText(""));
            }

            // Somente Poderá resgatar Cartao Fidelidade caso possui Saldo no Caixa
            java.math.BigDecimal valorPagamento = pdvControl.getOperacaoContexto().getTotalizadores().getValorSaldoOuEntrada();
            if (valorPagamento.compareTo(cartaoConfig.getValor()) < 0) {
                throw new br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException(CancelaOperacaoAberta.decodeText(""), ProcessaNfce.decodeText("") + Util.bigDecimal2String(cartaoConfig.getValor(), CancelaOperacaoAberta.decodeText("")));
            }

            // The offered maximum is the lower of the points' money value and the amount due, e.g.
            // points worth 30.00 against 50.00 due gives 30.00.
            java.math.BigDecimal valorPontosCliente = CartaoFidelidadeHelper.pontosParaReais(cliente.getPontosAcumulados(), cartaoConfig);
            if (valorPontosCliente.compareTo(valorPagamento) >= 0) {
                valorTotal = valorPagamento;
            } else {
                valorTotal = valorPontosCliente;
            }

            mensagem = ProcessaNfce.decodeText("") + Util.bigDecimal2String(valorPontosCliente, CancelaOperacaoAberta.decodeText("")) + ProcessaNfce.decodeText("") + Util.bigDecimal2String(valorTotal, CancelaOperacaoAberta.decodeText(""));
        } else {
            // Product redemption is refused once any payment has already been registered in the
            // operation.
            if (pdvControl.getOperacaoContexto().getDetalhePagamentos().size() > 0) {
                throw new br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException(ProcessaNfce.decodeText(""), CancelaOperacaoAberta.decodeText(""));
            }
            if (cliente.getPontosAcumulados().compareTo(java.math.BigDecimal.ZERO) < 0) {
                throw new br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException(ProcessaNfce.decodeText(""), CancelaOperacaoAberta.decodeText(""));
            }

            mensagem = ProcessaNfce.decodeText("") + cliente.getPontosAcumulados() + CancelaOperacaoAberta.decodeText("") + cliente.getPontosAcumulados() + ProcessaNfce.decodeText("");
        }

        // With no stored error a fresh numeric read starts; otherwise the error text is put before
        // the prompt and the read resumes.
        if (Util.stringNullOrEmpty(erro)) {
            pdvControl.getPainelEntradaSaida().leituraNumerica(mensagem, 12, 2, true, false);
        } else {
            mensagem = erro + mensagem;
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(mensagem, true);
        }
    }
}
