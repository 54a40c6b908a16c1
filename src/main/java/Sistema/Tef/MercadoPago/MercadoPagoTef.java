/*
 * Adapts the Tef interface to Mercado Pago, where payments go through an HTTP client rather than a
 * local library or pinpad, so the card, track, PIN and pinpad hooks return null or false or do
 * nothing. inicializaTransacao builds the shared client on demand and hands it to a payment or
 * refund action run by PdvControl. Transactions recorded through addTransacao make
 * isTransacaoPendente true until finalizaTransacoes clears them or finalizaTransacaoPendente
 * refunds them in the background and clears the list.
 */
package Sistema.Tef.MercadoPago;

import Sistema.Control.MercadoPago.MercadoPagoEstornoAcao;
import Sistema.Control.MercadoPago.MercadoPagoMenuPagamentoAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.ValorAcao;
import Sistema.Model.BufferPagamento;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.RN.VendaManual;
import Sistema.Tef.RetornoBinCartao;
import Sistema.Tef.RetornoPinpad;
import Sistema.Tef.Tef;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.mercadopago.pagamentos.ClientMPPagamento;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class MercadoPagoTef extends Tef {
    private final PdvControl pc = PdvControl.getPdvControl();

    /**
     * Created once by iniciarCliente and shared by the payment, refund and cancel paths; stays
     * null while no token is configured.
     */
    private ClientMPPagamento client;
    /**
     * Transactions recorded for the current sale; a non-empty list is what marks a pending
     * transaction.
     */
    private List<MercadoPagoTransacao> transacoes = new ArrayList<>();

    @Override
    public IntegracaoTef getIntegracao() {
        return IntegracaoTef.MERCADO_PAGO;
    }

    /**
     * Reads the token from configuration, decrypts it and creates the client only on the first
     * successful call; an empty token shows a message and returns with client still null, so the
     * next call tries again.
     */
    private void iniciarCliente() {
        if (client == null) {
            String token = pc.getConfiguracao().getString(VendaManual.decode(""));

            if (Util.stringNullOrEmpty(token)) {
                pc.exibeMensagem(EnvioCouponMercafacil.unscramble(""), VendaManual.decode(""));
                return;
            }

            client = new ClientMPPagamento(UnicoCrypt.decript(token));
        }
    }

    @Override
    public boolean isDllDisponivel() {
        return false;
    }

    @Override
    public String leSenha(String cartao, String s1) {
        return null;
    }

    @Override
    public boolean leCartaoMagnetico(String s1) {
        return false;
    }

    @Override
    public void cancelaLeituraCartaoMagnetico() {

    }

    @Override
    public void inicializaTransacao(int operacao, int parcelas, BigDecimal valor, String terminal) {
        if (operacao == 0) {
            // Operation 0 is a payment and amounts under one are refused: for 0.50, compareTo
            // gives -1, the buffer's installments and value are cleared and ValorAcao runs so the
            // operator enters the value again.
            if (valor.compareTo(BigDecimal.ONE) < 0) {
                pc.exibeMensagem(EnvioCouponMercafacil.unscramble(""), VendaManual.decode(""));

                BufferPagamento bufferPagamento = pc.getOperacaoContexto().getBufferPagamento();
                bufferPagamento.setNumeroParcelas(null);
                bufferPagamento.setValor(null);

                pc.executaAcao(new ValorAcao());
                return;
            }

            iniciarCliente();
            pc.executaAcao(new MercadoPagoMenuPagamentoAcao(client, parcelas, valor));
        } else {
            iniciarCliente();
            pc.executaAcao(new MercadoPagoEstornoAcao(client));
        }
    }

    /**
     * Returns true in every case; because the refunds run asynchronously, the list may still hold
     * items right after this returns.
     */
    @Override
    public boolean finalizaTransacaoPendente(boolean cupomCanceladoPeloUsuario, boolean ecfImpressoraNaoResponde) throws UnicoMensagemUsuarioException {
        if (!cupomCanceladoPeloUsuario) {
            new DoInBackGround(EnvioCouponMercafacil.unscramble("")).executar(() -> {
                for (MercadoPagoTransacao transacao : transacoes) {
                    cancelarLoop(transacao);
                }

                transacoes.clear();
            });
        }

        return true;
    }

    /**
     * Repeats only while cancelar returns true, which happens only when the service was
     * unavailable and the user confirmed a new try; any other outcome ends after one attempt.
     */
    private void cancelarLoop(MercadoPagoTransacao transacao) {
        boolean resultado = true;
        boolean repeticao = true;

        // repete enquanto o usuário pedir nova tentativa
        while (repeticao) {
            resultado = cancelar(transacao);
            repeticao = resultado;
        }
    }

    /**
     * Any HTTP answer gives false, with a message when the response is not "created"; only
     * UnicoServicoIndisponivelException asks the user, whose answer becomes the result.
     */
    private boolean cancelar(MercadoPagoTransacao transacao) {
        boolean retorno = false;
        HttpClientResponse response;

        try {
            // PIX transactions are refunded as payments, others as orders; each attempt sends a
            // newly generated UUID.
            if (transacao.getTipo() == TipoTransacaoMercadoPago.PIX) {
                response = client.estornoPagamento(transacao.getId(), UUID.randomUUID());
            } else {
                response = client.estornoOrder(transacao.getId(), UUID.randomUUID());
            }

            if (!response.isCreated()) {
                pc.exibeMensagem(VendaManual.decode(""), EnvioCouponMercafacil.unscramble(""));
            }
        } catch (UnicoServicoIndisponivelException ex) {
            retorno = pc.confirma(VendaManual.decode(""), "", EnvioCouponMercafacil.unscramble(""));
        }

        return retorno;
    }

    @Override
    public void finalizaTransacoes() {
        transacoes.clear();
    }

    @Override
    public int getTipoTransacao() {
        return 0;
    }

    @Override
    public String getTerminal() {
        return null;
    }

    @Override
    public void confirmaCupomFechadoTef() {

    }

    @Override
    public boolean isTransacaoPendente() {
        if (!transacoes.isEmpty()) {
            return true;
        }

        return false;
    }

    @Override
    public String getTrilha1() {
        return null;
    }

    @Override
    public String getTrilha2() {
        return null;
    }

    /**
     * Recorded transactions are reported by isTransacaoPendente and refunded by
     * finalizaTransacaoPendente.
     */
    public void addTransacao(MercadoPagoTransacao transacao) {
        transacoes.add(transacao);
    }

    @Override
    public RetornoPinpad getCpf(Future<RetornoPinpad> future) {
        return null;
    }

    @Override
    public RetornoBinCartao getBinCartao(boolean isCredito, Consumer<String> metodoMensagemInterface, AtomicBoolean transacaoTerminou) {
        return null;
    }

    @Override
    public void escreveMensagemPinpad(String s) {

    }
}
