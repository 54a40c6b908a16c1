/*
 * Drives the interactive part of a terminal transaction for the subclasses. A subclass calls
 * abrirSessao, starts its own operation on the client, and then calls continuarFuncao. That method
 * polls the client status. While the status falls in 0xFC00–0xFCFF, it fetches the collection
 * parameters into coleta and dispatches to a handler that shows messages, a menu or a QR code,
 * captures receipts or reads a value from the view. It then sends dado.Work back with resumeParam.
 * The fields status, coleta, dado, fluxo and cupom carry state between these steps. On a final
 * status of zero a pending-transaction control record is written; any other final status raises an
 * exception.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.infraestrutura.TefQrCode;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefUtil;

import com.dordero.scope.ScopePPFileInfo;
import com.dordero.scope.StColetaMsg;
import com.dordero.scope.StCupomEx;
import com.dordero.scope.StParamColeta;
import com.dordero.scope.stDados;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class ScopeFluxo {

    /**
     * Name the QR image is stored under on the pinpad; the same name is used to load, show and
     * later remove it.
     */
    private static final String NOME_QR_CODE = "qrcode01";
    private static final Logger log = LoggerFactory.getLogger(ScopeFluxo.class);
    protected final TefRequest request;
    protected final UniTefView view;
    protected final ScopeTef tef;
    protected final ScopeClient client;
    /**
     * Flag passed to resumeParam: 0 normally, set to 2 when the operator answers "Não" or cancels
     * in the view, and reset to 0 after every resume.
     */
    private int fluxo = 0;
    /**
     * Filled by getParam for the current status; its HabTeclas mask is read with bit 1 as cancel
     * allowed and bit 2 as confirm allowed.
     */
    private final StParamColeta coleta = new StParamColeta();
    /**
     * Work holds the answer sent back for the current status, and empty means no answer;
     * subclasses may fill it in isRespostaAutomatica.
     */
    protected final stDados dado = new stDados();
    /**
     * Set only when a 0xFC02 status is handled and stays null until then; each new 0xFC02 replaces
     * it.
     */
    protected StCupomEx cupom;
    /**
     * Last status read from the client, kept protected so subclasses can answer per status.
     */
    protected int status;
    /**
     * True only after a successful load to the pinpad, so removal is attempted only for an image
     * that was actually loaded.
     */
    private boolean carregouQrCodePinpad;

    /**
     * Called for collection statuses with no specific handler; returning true skips the view, so
     * the answer must already be in dado.Work.
     */
    protected abstract boolean isRespostaAutomatica();

    protected ScopeFluxo(TefRequest request, UniTefView view, ScopeTef tef) {
        this.request = request;
        this.view = view;
        this.tef = tef;
        this.client = tef.getClient();
        // Starting empty keeps the isEmpty checks from failing on null and means "no answer" until
        // a handler or subclass fills it.
        this.dado.Work = "";
    }

    protected void abrirSessao() throws UniTefException {
        // Reuses an already open session; ScopeTef.fecharSessao clears the flag so the next flow
        // opens a new one.
        if (client.isSessaoAberta()) {
            return;
        }
        log.info("Abrindo sessão");
        int ret = client.abrirSessao();
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao abrir sessão do Scope: ");
        }
        // Marked only after a zero return, so a failed open is retried on the next call.
        client.setSessaoAberta(true);
    }

    protected void continuarFuncao() throws UniTefException {
        log.info("Continuando função Scope");
        // Cancel starts disabled; each collection step re-enables it according to
        // coleta.HabTeclas.
        view.habilitarCancelar(false);
        while (true) {
            status = transacaoEmAndamento();
            // For example 0xFC87 stays in the loop and shows a menu, while 0 or any value outside
            // the range ends it.
            if (status >= 0xFC00 && status <= 0xFCFF) {
                coletarDados();
                devolverValor();
            } else {
                break;
            }
        }
        // QR removal and the pinpad message reset run before the status check, so they also happen
        // when the transaction fails.
        removerQrCode();
        client.exibirMensagemPinpad(tef.getConfig().getMensagemPinpad());
        if (status != 0) {
            throw ScopeErro.excecao(status, "");
        }
        // Only a zero final status leaves a control record; ScopeTef reads it to report pending
        // transactions and deletes it on confirm or cancel.
        criarArquivoControle();
    }

    private void criarArquivoControle() throws UniTefException {
        ScopeTransacaoPendente pendencia = new ScopeTransacaoPendente();
        pendencia.setRequest(request);
        tef.getControle().criar(pendencia);
    }

    private int transacaoEmAndamento() {
        log.info("Transação em andamento");
        int st;
        // Blocks with no timeout, polling once per second while the client keeps reporting 0xFE00.
        while ((st = client.getStatus()) == 0xFE00) {
            TefUtil.esperar(1000);
        }
        return st;
    }

    private void coletarDados() throws UniTefException {
        // Must run before any handler, since all of them read coleta for this status.
        client.getParam(status, coleta);
        log.info("Coleta: {};{};{}", coleta.FormatoDado, coleta.MsgOp1, coleta.MsgOp2);
        exibirMsg(coleta.MsgCl1, coleta.MsgCl2, false);
        habilitarCancela();
        // Checked in this order; any status in range that matches none of the specific codes falls
        // through to coletarDado.
        if (status == 0xFCFF) {
            aguardarConfirmacao();
        } else if (status == 0xFCFE || status == 0xFCFC || status == 0xFC1B || status == 0xFCFD) {
            exibirMsg(coleta.MsgOp1, coleta.MsgOp2, true);
        } else if (status == 0xFC02) {
            capturarComprovantes();
        } else if (status == 0xFCF3) {
            exibirQrCode();
        } else if (status == 0xFC87) {
            exibirMenu();
        } else {
            coletarDado();
        }
    }

    private void aguardarConfirmacao() throws UniTefException {
        // For example HabTeclas 3 sets both bits and asks yes/no; 1 or 2 shows the operator
        // message with Enter instead.
        boolean cancelar = (coleta.HabTeclas & 1) == 1;
        boolean confirmar = (coleta.HabTeclas & 2) == 2;
        if (confirmar && cancelar) {
            perguntaSimNao();
        } else {
            exibirMsgComEnter(coleta.MsgOp1, coleta.MsgOp2);
        }
    }

    private void perguntaSimNao() throws UniTefException {
        view.habilitarCancelar(false);
        String[] menu = {"Sim", "Não"};
        view.exibirMenu(getMsg(coleta.MsgOp1, coleta.MsgOp2), menu, menu);
        String vlr = getValorInterface();
        // Only "Não" sets fluxo to 2 here; a cancel returns null and is turned into fluxo 2 by
        // devolverValor.
        if (vlr != null && vlr.equals("Não")) {
            fluxo = 2;
        }
    }

    private void capturarComprovantes() throws UniTefException {
        exibirMsg(coleta.MsgCl1, coleta.MsgCl2, false);
        exibirMsg(coleta.MsgOp1, coleta.MsgOp2, true);
        cupom = new StCupomEx();
        client.getCupom(cupom);
    }

    private void exibirQrCode() throws UniTefException {
        exibirMsg(coleta.MsgCl1, coleta.MsgCl2, false);
        exibirMsg(coleta.MsgOp1, coleta.MsgOp2, true);
        // The QR content is read with getBit4 from the handle obtained for 9.
        int handler = client.obtemHandler(9);
        String qrCode = client.getBit4(handler, 32, "Qr Code");
        if (tef.getConfig().isExibirQrCodeMonitor()) {
            view.exibirQrCode(qrCode);
        } else {
            exibirQrCodePinpad(qrCode);
        }
    }

    private void removerQrCode() {
        // With monitor display configured, the view removal is always called, even when no QR code
        // was shown.
        if (tef.getConfig().isExibirQrCodeMonitor()) {
            view.removerQrCode();
        } else if (carregouQrCodePinpad) {
            carregouQrCodePinpad = false;
            int ret = client.removerQrCode(NOME_QR_CODE);
            if (ret != 0) {
                log.info("Erro ao remover qrcode do pinpad: {}", ret);
            }
        }
    }

    private void exibirQrCodePinpad(String qrCode) throws UniTefException {
        // A pinpad in exclusive use cannot show the image, so the operator is warned and nothing
        // is loaded.
        if (client.isPinpadUsoExclusivo()) {
            view.exibirMensagem("Não é possivel exibir QR code. O Pinpad está\ncon" +
                "figurado como uso exclusivo.", true, false, true);
            return;
        }
        File fQrCode = new File("tef/scope/qrcode.png");
        TefQrCode.gravar(fQrCode, qrCode, 300);
        ScopePPFileInfo sppfi = new ScopePPFileInfo();
        sppfi.setVersion(1);
        sppfi.setType('1');
        sppfi.setFileNamePP(NOME_QR_CODE);
        sppfi.setFileName(fQrCode.getName());
        // File name and parent directory are passed separately; with this relative path the
        // directory is "tef/scope".
        sppfi.setFilePath(fQrCode.getParent());
        int ret = client.carregarQrCode(sppfi);
        if (ret != 0) {
            view.exibirMensagem("Erro ao carregar QR code para o Pinpad: " + ret, true,
                    false, true);
            return;
        }
        // Set right after the load succeeds and before display, so a failed display still leads to
        // removal.
        carregouQrCodePinpad = true;
        ret = client.exibirQrCode(NOME_QR_CODE);
        if (ret != 0) {
            view.exibirMensagem("Erro ao exibir QR code no Pinpad: " + ret, true, false, true);
        }
    }

    private void exibirMenu() throws UniTefException {
        byte[] bytes = client.getMenu();
        // Entries come from the raw menu bytes, and the return values are "1" to "n" in the same
        // order.
        String[] menu = getMenu(bytes);
        String[] retornos = getRetornosMenu(menu.length);
        view.exibirMenu(getMsg(coleta.MsgOp1, coleta.MsgOp2), menu, retornos);
        String vlr = getValorInterface();
        if (vlr != null) {
            // The view answers with a 1-based position and the client expects 0-based, so "3"
            // selects index 2; on cancel nothing is selected.
            client.selecionarMenu(Integer.parseInt(vlr) - 1);
        }
    }

    private void coletarDado() throws UniTefException {
        if (isRespostaAutomatica()) {
            log.info("Resposta automática");
            return;
        }
        TefLeitura leitura = new TefLeitura();
        leitura.setMensagem(getMsg(coleta.MsgOp1, coleta.MsgOp2));
        // These five codes read a number of up to 12 digits with 2 decimals; every other code
        // reads free text of up to 100 characters.
        if (status == 0xFC2D || status == 0xFC15 || status == 0xFC80 || status == 0xFC33 ||
                status == 0xFC7B) {
            leitura.setTipo(TipoLeituraTef.NUMERICO);
            leitura.setTamanho(12);
            leitura.setDecimais(2);
        } else {
            leitura.setTipo(TipoLeituraTef.TEXTO);
            leitura.setTamanho(100);
        }
        view.leitura(leitura);
        String vlr = getValorInterface();
        if (vlr != null) {
            // On cancel Work stays empty, and devolverValor then resumes with fluxo 2.
            dado.Work = vlr;
        }
    }

    private String getValorInterface() {
        log.info("Aguardando valor da interface");
        String vlr;
        // Polls every 100 ms until the view gives a value or reports cancel; a value that arrives
        // together with a cancel is discarded.
        while ((vlr = view.getValor()) == null) {
            if (view.isCancelar()) {
                return null;
            }
            TefUtil.esperar(100);
        }
        if (!view.isCancelar()) {
            log.info("Valor retornado {}", vlr);
            return vlr;
        } else {
            return null;
        }
    }

    private void habilitarCancela() {
        // Once cancel has been pressed, the button state is left alone so the pending cancel still
        // reaches devolverValor.
        if (!view.isCancelar()) {
            view.habilitarCancelar((coleta.HabTeclas & 1) == 1);
        }
    }

    private void devolverValor() {
        // A cancel pressed at any point during the step turns the resume into fluxo 2, whatever
        // Work holds.
        if (view.isCancelar()) {
            log.info("Cancelado pelo operador na interface");
            fluxo = 2;
            view.habilitarCancelar(false);
        }
        int ret = client.resumeParam(status, dado, fluxo);
        // On 0xFF10 for a real answer, the last message is shown to the customer and to the
        // operator with Enter, and the loop then reads the next status.
        if (fluxo != 2 && ret == 0xFF10) {
            log.info("Dado inválido");
            StColetaMsg msg = new StColetaMsg();
            client.getLastMessage(msg);
            exibirMsg(msg.Cl1, msg.Cl2, false);
            exibirMsgComEnter(msg.Op1, msg.Op2);
        }
        // Cleared so the next exchange neither resends this answer nor inherits the cancel flag.
        dado.Work = "";
        fluxo = 0;
    }

    private String[] getMenu(byte[] b) {
        // Layout as read here: count at byte 1, entries from byte 3 spaced 41 bytes apart, so a
        // count of 2 reads entries at offsets 3 and 44.
        byte qtd = b[1];
        int offset = 3;
        String[] menu = new String[qtd];
        for (byte x = 0; x < qtd; x++) {
            menu[x] = getString(b, offset);
            offset += 41;
        }
        return menu;
    }

    private String[] getRetornosMenu(int tamanho) {
        String[] valores = new String[tamanho];
        for (int i = 0; i < tamanho; i++) {
            valores[i] = Integer.toString(i + 1);
        }
        return valores;
    }

    private String getString(byte[] b, int offSet) {
        // Text ends at the first zero byte or after 40 bytes, whichever comes first, and is
        // decoded as UTF-8.
        int fim = offSet + 40;
        int idx = offSet;
        while (idx < fim && b[idx] != 0) {
            idx++;
        }
        return new String(b, offSet, idx - offSet, StandardCharsets.UTF_8);
    }

    private void exibirMsg(String m1, String m2, boolean operador) {
        // Nothing is shown when both lines are empty.
        if (m1.isEmpty() && m2.isEmpty()) {
            return;
        }
        // The second and third arguments are always opposite, chosen by operador; the last
        // argument is false here, while exibirMsgComEnter passes true.
        view.exibirMensagem(getMsg(m1, m2), operador, !operador, false);
    }

    private void exibirMsgComEnter(String m1, String m2) {
        view.exibirMensagem(getMsg(m1, m2), true, false, true);
    }

    private String getMsg(String l1, String l2) {
        // Joins the lines only when both are present: ("A", "B") gives "A\nB" and ("A", "") gives
        // "A".
        if (l1.isEmpty() || l2.isEmpty()) {
            return l1;
        }
        return String.join("\n", l1, l2);
    }

    protected LocalDateTime toDataTransacao(String data, String hora) {
        // Builds MMdd + year + HHmmss from a four-character month-day, the year of the request
        // date-time and a six-character time, then parses it as MMddyyyyHHmmss.
        return TefDateUtil.parseDateTime(String.join("", data, Integer
                .toString(request.getDataHora().getYear()), hora),
                "MMddyyyyHHmmss");
    }

}
