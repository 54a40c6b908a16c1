/*
 * Runs a Pix payment through a Mercado Pago payment client. It creates a payment order for the
 * transaction's value, shows the returned QR code in the display area, then polls the payment
 * until the loop ends. executa checks the branch email and starts a SwingWorker that runs
 * criarPagamento, exibirQrCode and aguardarPagamento in order, always restoring the saved display
 * panel in a finally block. The ESC handler only sets canceladoPeloUsuario, which the polling loop
 * reads on its next pass to ask for confirmation and possibly cancel the payment remotely. On
 * approval the transaction is added to the TEF and the payment buffer is filled before the next
 * finalization action runs.
 */
package Sistema.Control.MercadoPago;

import Sistema.Control.AbstractAcao;
import Sistema.Control.FinalizaAcao;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Model.BufferPagamento;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.ComprovanteTef;
import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.Tef.MercadoPago.MercadoPagoTef;
import Sistema.Tef.MercadoPago.MercadoPagoTransacao;
import Sistema.View.PanelQrCode;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.mercadopago.pagamentos.ClientMPPagamento;
import br.telnerio.commons.core.mercadopago.pagamentos.MPPayer;
import br.telnerio.commons.core.mercadopago.pagamentos.MPPaymentOrder;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.time.ZonedDateTime;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.pojo.Cliente;

public class MercadoPagoPixAcao extends AbstractAcao {

    /**
     * Field initializers run before the constructor body, so the operation context is captured
     * once, when the action is built. It is shared by newPagamento and pagamentoAprovado.
     */
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    /**
     * Keeps exibirQrCode from saving the display a second time, and tells removerQrCode whether
     * there is a panel to restore.
     */
    private boolean exibindoQrCode;
    /**
     * The display panel that was current before the QR code went up; set back to null once it is
     * restored.
     */
    private JPanel painelBackup;
    private final ClientMPPagamento client;
    private final MercadoPagoTransacao transacao;
    /**
     * Written by trataRequisicaoControle when ESC is pressed and read inside the getPagamento
     * loop. tratarCancelamentoDoUsuario clears it again when the operator declines the
     * cancellation.
     */
    private boolean canceladoPeloUsuario;

    public MercadoPagoPixAcao(ClientMPPagamento client, MercadoPagoTransacao transacao) {
        this.client = client;
        this.transacao = transacao;
    }

    @Override
    public void executa() {
        // newPagamento falls back to the branch email as the payer email, so the action finishes
        // here when the branch has none.
        if (Util.stringNullOrEmpty(getFilial().getEmail())) {
            getPC().exibeMensagem(
                    DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                    DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));

            getPC().executaAcao(new FinalizaAcao());
            return;
        }

        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        // The HTTP calls and the 2.5 s polling sleeps run off the Swing event thread, so the
        // screen stays responsive and ESC presses keep reaching trataRequisicaoControle.
        new SwingWorker<Object, Object>() {

            @Override
            protected Object doInBackground() {
                iniciaTransacao();
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows anything doInBackground threw, wrapped in an ExecutionException,
                // so it is logged instead of silently lost.
                try {
                    get();

                } catch (InterruptedException | ExecutionException e) {
                    getPC().getLog().escreveErro("", e);
                }
            }
        }.execute();
    }

    private void iniciaTransacao() {
        try {
            JSONObject pagamento = criarPagamento();
            exibirQrCode(pagamento);
            // The id read from the created payment is what every later poll and any cancellation
            // use.
            aguardarPagamento(pagamento.getString(DocumentoCorrespondenteBancario.IIiIiiiIIIII("")));

        } catch (UnicoServicoIndisponivelException e) {
            // Each catch logs, informs the operator and finalizes. The finally block still runs
            // afterwards to put the display back.
            getPC().getLog().escreveErro("", e);
            getPC().exibeMensagem(
                    DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                    DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));

            getPC().executaAcao(new FinalizaAcao());

        } catch (JSONException e) {
            getPC().getLog().escreveErro("", e);
            getPC().exibeMensagem(
                    DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                    DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));

            getPC().executaAcao(new FinalizaAcao());

        } catch (UnicoMensagemUsuarioException e) {
            getPC().getLog().escreveErro("", e);
            getPC().exibeMensagem(e);
            getPC().executaAcao(new FinalizaAcao());

        } finally {
            // Runs on success as well. This is safe to repeat because removerQrCode only restores
            // when exibindoQrCode is set, and it always clears the flag.
            removerQrCode();
        }
    }

    private void aguardarPagamento(String idPagamento) throws UnicoMensagemUsuarioException, JSONException {
        getPC().getPainelEntradaSaida().habilitaMensagem(getMensagemUsuario());
        getPC().getPainelMenu().iniciaMenu();
        // Enabling ESC here lets the operator request a cancellation while getPagamento is
        // polling.
        getPC().getPainelMenu().habilitaESC(
                DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));

        // Blocks until the polling loop stops. The returned JSON is the last payment read.
        JSONObject pagamento = getPagamento(idPagamento);
        String status = pagamento.getString(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        // The QR code is removed before either outcome, so approval or failure messages appear
        // over the normal display.
        removerQrCode();

        if (status.equals(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""))) {
            pagamentoAprovado(pagamento);

        } else {
            // After a confirmed user cancellation the flag is still true and
            // tratarCancelamentoDoUsuario has already shown its message, so only the finalization
            // runs.
            if (!canceladoPeloUsuario) {
                if (status.equals(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""))) {
                    getPC().exibeMensagem(
                            DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                            DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
                } else {
                    getPC().exibeMensagem(
                            DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                            DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
                }
            }
            getPC().executaAcao(new FinalizaAcao());
        }
    }

    private String getMensagemUsuario() {
        StringBuilder builder = new StringBuilder(
                DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        // Message is a fixed prefix followed by the transaction value formatted with a pattern.
        builder.append(Util.formataNumero(transacao.getValor(), DocumentoCorrespondenteBancario.IIiIiiiIIIII("")));
        return builder.toString();
    }

    /**
     * The return value becomes the polling loop's continue flag. If the operator confirms, the
     * payment is cancelled remotely only when its status matches one value; otherwise a message is
     * shown. In both cases false stops the polling.
     */
    private boolean tratarCancelamentoDoUsuario(String idPagamento, String status) throws UnicoMensagemUsuarioException, JSONException {
        if (getPC().confirma(
                DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                "",
                DocumentoCorrespondenteBancario.IIiIiiiIIIII(""))) {

            if (status.equals(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""))) {
                cancelarPagamento(idPagamento);
            } else {
                getPC().exibeMensagem(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                        DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
            }
        } else {
            // If the operator declines, the flag is cleared and the amount message is restored.
            // Returning true keeps polling.
            canceladoPeloUsuario = false;
            getPC().getPainelEntradaSaida().habilitaMensagem(getMensagemUsuario());
            return true;
        }
        return false;
    }

    private JSONObject criarPagamento() throws UnicoMensagemUsuarioException, JSONException {
        getPC().getPainelEntradaSaida().habilitaMensagem(
                DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        // The same UUID is reused on every retry, both as the order's external reference and as
        // the second argument of criarPagamento.
        UUID uuid = UUID.randomUUID();
        JSONObject pagamento = null;
        while (pagamento == null) {
            try {
                HttpClientResponse response = client.criarPagamento(
                        newPagamento(uuid), uuid);

                // A response that is not "created" is turned into the exception the client builds
                // from it. That exception propagates to iniciaTransacao without a retry prompt.
                if (!response.isCreated()) {
                    throw client.getErros(response).getException();
                }
                pagamento = new JSONObject(response.getEntity());

            } catch (UnicoServicoIndisponivelException e) {
                // Only a service-unavailable error offers a retry. If the operator says no, the
                // exception reaches iniciaTransacao's handler.
                if (!tentarNovamente()) {
                    throw e;
                }
            }
        }
        return pagamento;
    }

    private void cancelarPagamento(String idPagamento) throws UnicoServicoIndisponivelException {
        UUID uuid = UUID.randomUUID();
        // Used as a loop flag where 1 means try again. It is zeroed as soon as the call returns,
        // so an OK response and an error response both end the loop. Only a service-unavailable
        // exception with a confirmed retry loops again.
        int repetir = 1;
        while (repetir != 0) {
            try {
                HttpClientResponse response = client.cancelarPagamento(idPagamento, uuid);
                repetir = 0;
                if (response.isOk()) {
                    getPC().exibeMensagem(
                            DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                            DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
                } else {
                    getPC().exibeMensagem(
                            DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                            DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
                }
            } catch (UnicoServicoIndisponivelException e) {
                if (!tentarNovamente()) {
                    throw e;
                }
            }
        }
    }

    private JSONObject getPagamento(String idPagamento) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject pagamento = null;
        boolean continuar;
        do {
            // The 2500 ms wait comes before every request, including the first one, so the first
            // status check happens at least 2.5 s after the QR code is shown.
            Util.espera(2500);
            try {
                HttpClientResponse response = client.getPagamento(idPagamento);
                if (!response.isOk()) {
                    throw client.getErros(response).getException();
                }

                pagamento = new JSONObject(response.getEntity());
                String status = pagamento.getString(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
                // A cancellation request is handled only after a successful fetch, so ESC takes
                // effect on the next poll, about 2.5 s plus the request time.
                if (canceladoPeloUsuario) {
                    continuar = tratarCancelamentoDoUsuario(idPagamento, status);
                } else {
                    // Without a cancellation, polling continues only while the status equals one
                    // particular value; any other status ends the loop.
                    continuar = status.equals(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
                }

            } catch (UnicoServicoIndisponivelException e) {
                if (!tentarNovamente()) {
                    throw e;
                }
                // Assigned here because Java requires continuar to be definitely assigned before
                // the while test. The loop then polls again after a retry is confirmed.
                continuar = true;
            }
        } while (continuar);

        return pagamento;
    }

    private ComprovanteTef getComprovanteTef(JSONObject pagamento) throws JSONException {
        String identificador;
        JSONObject pagador = pagamento.getJSONObject(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        JSONObject transacaoCompleta = pagador.getJSONObject(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        identificador = transacaoCompleta.getString(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        // Falls back to a top-level field of the payment when the nested identifier is empty or
        // equals one particular value.
        if (Util.stringNullOrEmpty(identificador) || identificador.equals(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""))) {
            identificador = pagamento.getString(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        }

        ComprovanteTef tef;
        // The single identifier fills NSU, host NSU, authorization and end-to-end id, with one
        // installment and the transaction's value.
        tef = new ComprovanteTef(0);
        tef.setAprovado(true);
        tef.setNsuHost(identificador);
        tef.setNsu(identificador);
        tef.setNomerede(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        tef.setValor(transacao.getValor());
        tef.setNumeroParcelas(1);
        tef.setAutorizacao(identificador);
        tef.setEndToEndId(identificador);
        tef.setFormaPagamento(5);

        return tef;
    }

    private void pagamentoAprovado(JSONObject pagamento) throws JSONException {
        // Assumes the active TEF is a MercadoPagoTef. Any other type makes this cast throw a
        // ClassCastException.
        MercadoPagoTef tef = (MercadoPagoTef) getPC().getTef();

        // The payment id is stored on the transaction before it is added to the TEF.
        transacao.setId(pagamento.getString(DocumentoCorrespondenteBancario.IIiIiiiIIIII("")));
        tef.addTransacao(transacao);

        ComprovanteTef comprovanteTef = getComprovanteTef(pagamento);
        BufferPagamento bufferPagamento = contexto.getBufferPagamento();
        // The buffer's document is the same identifier chosen in getComprovanteTef.
        bufferPagamento.setDocumento(comprovanteTef.getNsuHost());
        bufferPagamento.setComprovanteTef(comprovanteTef);
        bufferPagamento.setProvedorPix(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        bufferPagamento.setIdContaCorrente(getPC().getTef().getIdContaCorrente());

        // The next step comes from FinalizaAcao based on the context, rather than from a fresh
        // FinalizaAcao as in the failure paths.
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

    private MPPaymentOrder newPagamento(UUID referencia) throws UnicoMensagemUsuarioException {
        Cliente clienteIdentificado = contexto.getClienteIdentificado();

        MPPayer payer = new MPPayer();
        // The identified customer's email and name are used when an email exists; otherwise only
        // the branch email is set, which executa already checked is present.
        if (!Util.stringNullOrEmpty(clienteIdentificado.getEmail())) {
            payer.setEmail(clienteIdentificado.getEmail());
            payer.setFirstName(clienteIdentificado.getNome());
        } else {
            payer.setEmail(getFilial().getEmail());
        }

        ZonedDateTime dataHoraTimeZone = DataHoraFactory.getDataHoraTimeZone();
        MPPaymentOrder order = new MPPaymentOrder();
        order.setPayer(payer);
        order.setPaymentMethodId(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
        // The order expires ten minutes after the current zoned time from DataHoraFactory.
        order.setDateOfExpiration(dataHoraTimeZone.plusMinutes(10));
        order.setDescription(DocumentoCorrespondenteBancario.IIiIiiiIIIII("") + getPC().getNumeroPdv());
        order.setExternalReference(referencia.toString());
        // The BigDecimal-style value is converted to double for the order amount.
        order.setTransactionAmount(transacao.getValor().doubleValue());

        return order;
    }

    private void exibirQrCode(JSONObject pagamento) throws JSONException {
        if (!exibindoQrCode) {
            exibindoQrCode = true;
            // The panel is saved before being replaced, so removerQrCode can put it back.
            painelBackup = getPC().getAreaDisplay();
            JSONObject pagador = pagamento.getJSONObject(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
            // This local transacao shadows the field, which is why the field is reached through
            // this.transacao two lines below.
            JSONObject transacao = pagador.getJSONObject(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
            String textoQrCode = transacao.getString(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));

            // Renders the text read from the nested payment object as a 350-pixel QR image.
            BufferedImage qrCode = BarCodeUtil.getQrCode(textoQrCode, 350);
            getPC().setaAreaDisplay(new PanelQrCode(new ImageIcon(qrCode), this.transacao.getValor()));
            getPC().getPainelEntradaSaida().exibirImagem(EvdeMexImagem.CELULAR_QR_CODE.escalar(60));
        }
    }

    protected void removerQrCode() {
        if (exibindoQrCode && painelBackup != null) {
            getPC().setaAreaDisplay(painelBackup);
            painelBackup = null;
            // Passing null clears the side image set in exibirQrCode.
            getPC().getPainelEntradaSaida().exibirImagem(null);
        }
        exibindoQrCode = false;
    }

    private boolean tentarNovamente() {
        // True means the operator chose to retry the failed request.
        return getPC().confirma(
                DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),
                "",
                DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        // Only ESC is handled. It shows a message and sets the flag, and the actual confirmation
        // and cancellation happen in the polling loop.
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().getPainelEntradaSaida().habilitaMensagem(
                    DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
            this.canceladoPeloUsuario = true;
        }
    }
}
