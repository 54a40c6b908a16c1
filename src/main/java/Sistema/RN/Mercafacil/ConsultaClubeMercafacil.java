/*
 * Starts a real-time Mercafacil loyalty transaction for the sale's customer document and walks the
 * customer through any message the service returns. consultar first drops cases that need no call.
 * It then runs requisicao in a background task that retries while the service is unavailable and
 * the operator agrees. The start response sets the loyalty flag on the operation. Its message is
 * routed either to a notification or to a question whose chosen answer is sent back through
 * respondeMensagem, which also records that reply on the operation context.
 */
package Sistema.RN.Mercafacil;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.Destaxa.DestaxaTransacao;
import Sistema.Util.ValidarOperacao;
import Sistema.View.DoInBackGround;
import Sistema.View.Mercafacil.InputMercafacil;
import Sistema.View.Mercafacil.NotificacaoMercafacilView;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacil;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacilFactory;
import br.telnerio.commons.core.integracaomercafacil.model.MessageMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.QrCodeMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.ResponseMessageMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionMessageRequest;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionStartRequest;
import br.telnerio.commons.core.integracaomercafacil.model.response.TransactionMessageResponse;
import br.telnerio.commons.core.integracaomercafacil.model.response.TransactionStartResponse;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;
import br.telnerio.commons.domain.pojo.pafecf.EnvioMercafacil;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Consulta o clube Mercafacil para o documento informado e trata o fluxo de mensagens retornado.
 */

public class ConsultaClubeMercafacil {

    private final PdvControl pc = PdvControl.getPdvControl();
    private final OperacaoContexto oc = pc.getOperacaoContexto();
    /**
     * The operation is read from the context once, when the object is built, so an instance works
     * on the operation that was current at that moment.
     */
    private final Operacao operacao = oc.getOperacao();
    private String cpfCnpj;
    /**
     * Assigned only inside the background task of consultar; requisicao and respondeMensagem rely
     * on it, so they must run after that assignment.
     */
    private ClientMercafacil client;

    public ConsultaClubeMercafacil(final String cpfCnpj) {
        // The document is stored after Util.apenasNumeros, and that stored form is what gets
        // compared, sent and recorded on the operation.
        this.cpfCnpj = Util.apenasNumeros(cpfCnpj);
    }

    public void consultar() {
        // Skips the call when the feature is off, the operation is not a sale, the customer did
        // not join the club, or this same document was already started for the operation.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCAFACIL_TEMPO_REAL) ||
                !operacao.getTipo().isVenda() || !oc.isFazParteClube() || isMesmoDocumento()) {
            return;
        }
        // An empty document clears the recorded integration document, so a later non-empty
        // document is never taken as a repeat.
        if (Util.stringNullOrEmpty(cpfCnpj)) {
            operacao.setCpfCnpjIntegracao("");
            return;
        }

        final DoInBackGround doInBackGround = new DoInBackGround(ValidarOperacao.decodeText(""));
        doInBackGround.executar(() -> {
            // The client is chosen for the branch of the current session.
            this.client = ClientMercafacilFactory.get(pc.getSessao().getFilial());
            pc.getLog().escreve("INFO    ", DestaxaTransacao.decodeString(""), cpfCnpj);
            pc.getLog().escreve("INFO    ", ValidarOperacao.decodeText(""), operacao.getUuid());

            // Loops only to retry: a normal return ends it, while an unavailable service is logged
            // and the operator is asked whether to try again.
            while (true) {
                try {
                    this.requisicao();
                    return;
                } catch (UnicoServicoIndisponivelException e) {
                    pc.getLog().escreveErro("SYSERR  ", e);
                    // A refused confirmation ends the task; an accepted one repeats the whole
                    // start request.
                    if (!pc.confirma(DestaxaTransacao.decodeString(""), "", ValidarOperacao.decodeText(""))) {
                        return;
                    }
                }
            }
        });
    }

    private void requisicao() throws UnicoMensagemUsuarioException {
        // The operation UUID serves as transaction id, tying the start request and later replies
        // to the same sale.
        final TransactionStartRequest transactionStartRequest = new TransactionStartRequest(cpfCnpj, operacao.getUuid());
        final TransactionStartResponse response = client.transactionStart(transactionStartRequest);
        pc.getLog().escreve("INFO    ", DestaxaTransacao.decodeString(""), response.isLoyalty());
        pc.getLog().escreve("INFO    ", ValidarOperacao.decodeText(""), response.getRequestId());
        // Document and loyalty flag are recorded only after transactionStart returns, so a failed
        // start leaves isMesmoDocumento false and the next consultar call tries again.
        operacao.setCpfCnpjIntegracao(cpfCnpj);
        operacao.setClubeMercafacil(response.isLoyalty());
        tratarFluxoMensagem(response.getMessage());
    }

    private boolean isMesmoDocumento() {
        // True only when a document is already recorded and equals the normalized one; a null
        // record counts as different.
        if (operacao.getCpfCnpjIntegracao() == null || !operacao.getCpfCnpjIntegracao().equals(cpfCnpj)) {
            return false;
        }
        return true;
    }

    private void tratarFluxoMensagem(final MessageMercaFacil message) throws UnicoMensagemUsuarioException {
        // No message means nothing to show; with no response options the text is only a
        // notification, otherwise it is a question whose options become buttons.
        if (message == null) {
            return;
        }

        if (Util.collectionNullOrEmpty(message.getResponses())) {
            exiberMensagemNotificacao(message);
        } else {
            exibirMensagemPergunta(message);
        }
    }

    private void exiberMensagemNotificacao(final MessageMercaFacil message) {
        // Notifications without text are not shown; the QR code URL is passed as null when the
        // message has none.
        if (Util.stringNullOrEmpty(message.getText())) {
            return;
        }
        final QrCodeMercaFacil qrCode = message.getQrCode();
        new NotificacaoMercafacilView(message.getText(), qrCode != null ? qrCode.getUrl() : null);
    }

    private void exibirMensagemPergunta(final MessageMercaFacil message) throws UnicoMensagemUsuarioException {
        final List<ResponseMessageMercaFacil> responses = message.getResponses();
        // Button labels keep the order of the responses.
        final String[] buttons = new String[responses.size()];
        for (int i = 0; i < responses.size(); i++) {
            final String button = responses.get(i).getButton();
            buttons[i] = button;
        }
        final boolean confirma = pc.confirma(DestaxaTransacao.decodeString(""), "", message.getText(), true, buttons);
        // Accepting handles the first response and declining sends the second one if present. With
        // responses A and B, accepting handles A with B as fallback, and declining sends B. With
        // only A, declining sends nothing. Responses beyond the second are passed as labels, but
        // no branch here sends them.
        final ResponseMessageMercaFacil respostaAlternativa = responses.size() > 1 ? responses.get(1) : null;
        if (confirma) {
            proximaTelaOuRespondeMensagem(responses.get(0), respostaAlternativa);
        } else if (respostaAlternativa != null) {
            respondeMensagem(respostaAlternativa, null);
        }
    }

    private void proximaTelaOuRespondeMensagem(final ResponseMessageMercaFacil resposta, final ResponseMessageMercaFacil respostaAlternativa) throws UnicoMensagemUsuarioException {
        // A response may open an input window, show a QR code before replying, or be sent straight
        // away without input.
        if (resposta.isInputNextWindow()) {
            leituraDado(resposta, respostaAlternativa);
        } else {
            if (resposta.getQrCode() != null) {
                this.exibirMensagemResponderMensagem(resposta);
            } else {
                respondeMensagem(resposta, null);
            }
        }
    }

    private void leituraDado(final ResponseMessageMercaFacil resposta, final ResponseMessageMercaFacil respostaAlternativa) throws UnicoMensagemUsuarioException {
        final InputMercafacil inputMercafacil = new InputMercafacil(resposta.getTextNextWindow());
        // When InputMercafacil reports isOk, the customer is marked as a club member and the typed
        // value is sent with the response; otherwise the alternative response, if any, is sent
        // without input.
        if (inputMercafacil.isOk()) {
            operacao.setClubeMercafacil(true);
            respondeMensagem(resposta, inputMercafacil.getInput());
        } else if (respostaAlternativa != null) {
            respondeMensagem(respostaAlternativa, null);
        }
    }

    private void exibirMensagemResponderMensagem(final ResponseMessageMercaFacil resposta) throws UnicoMensagemUsuarioException {
        // The QR notification is created before the reply is sent; getQrCode is non-null here
        // because the caller checked it.
        new NotificacaoMercafacilView(resposta.getTextNextWindow(), resposta.getQrCode().getUrl());
        respondeMensagem(resposta, null);
    }

    private void respondeMensagem(final ResponseMessageMercaFacil resposta, final String inputValue) throws UnicoMensagemUsuarioException {
        // The reply is handed to the context as pending before the request is sent, so if
        // transactionMessage or parsing throws, the context has already received a pending record
        // with this tag and input.
        final EnvioMercafacil mensagem = new EnvioMercafacil();
        mensagem.setEndPoint(EndPointMercafacil.RESPONDER_MENAGEM);
        mensagem.setPendente(true);
        mensagem.setTagMensagem(resposta.getTag());
        mensagem.setInputValueMensagem(inputValue);
        oc.setRespostaMensagemMercafacil(mensagem);

        final TransactionMessageRequest request = new TransactionMessageRequest();
        request.setTransactionId(operacao.getUuid());
        // Carries the same input and tag as the recorded reply, with the document and the
        // operation UUID identifying the transaction.
        request.setIntpuValue(inputValue);
        request.setTag(resposta.getTag());
        request.setDocumentNo(cpfCnpj);

        pc.getPainelInfo().setaMensagem(ValidarOperacao.decodeText(""));
        pc.getLog().escreve("INFO    ", DestaxaTransacao.decodeString(""), request.getTransactionId());
        final HttpClientResponse httpClientResponse = client.transactionMessage(request);
        // The entity is parsed without checking the HTTP status, and the service's message is then
        // shown to the operator.
        final TransactionMessageResponse response = client.toObject(httpClientResponse.getEntity(), TransactionMessageResponse.class);
        final LocalDateTime dataHoraResposta = DataHoraFactory.getDataHora();
        // Once a response is parsed, the record is marked done and stamped with the date and time
        // from DataHoraFactory plus the returned request id.
        mensagem.setPendente(false);
        mensagem.setData(dataHoraResposta.toLocalDate());
        mensagem.setDataHora(dataHoraResposta);
        mensagem.setRequestId(response.getRequestId());
        pc.getLog().escreve("INFO    ", ValidarOperacao.decodeText(""), response.getRequestId());
        pc.exibeMensagem(DestaxaTransacao.decodeString(""), response.getMessage());
    }

}
