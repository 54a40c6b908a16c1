/*
 * Runs the TEF administrative (ADM) function and shows its outcome. When the TEF is discado, the
 * call runs on this thread with the main window minimized and no progress view. Otherwise it runs
 * in FuncaoTefInBackground with a TefFluxoView. Both paths end in tratarRetornoTefAdm. On error it
 * logs and shows a dialog. On success it confirms the transaction, then opens a receipt if either
 * copy has text. Each request carries fixed filial and user codes and a random identifier.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefOptionPane;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.infraestrutura.TefDecorator;
import br.telnerio.tef.utils.TefStringUtil;

import java.time.LocalDateTime;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TefAdmView {

    private static final Logger log = LoggerFactory.getLogger(TefAdmView.class);

    private final TefMainView mainView;
    private final TefDecorator tef;

    public TefAdmView(TefMainView mainView, TefDecorator tef) {
        this.mainView = mainView;
        this.tef = tef;
    }

    public void adm() {
        if (tef.isDiscado()) {
            tefAdmDiscado();
        } else {
            tefAdmInBackground();
        }
    }

    private void tefAdmDiscado() {
        // The main window is minimized for the synchronous call; both the success and the
        // UniTefException branch maximize it again before handling the result.
        mainView.minimizar();
        try {
            // No view is passed on this path, so the ADM call gets null for it.
            TefAdmResponse response = tef.adm(request(), null);
            mainView.maximizar();
            tratarRetornoTefAdm(response, null);
        } catch (UniTefException e) {
            mainView.maximizar();
            tratarRetornoTefAdm(null, e);
        }
    }

    private void tefAdmInBackground() {
        FuncaoTefInBackground<TefAdmResponse, TefFluxoView> ftib = new FuncaoTefInBackground<>(new TefFluxoView(mainView, tef));
        ftib.exec(view -> tef.adm(request(), view));
        // Safe to read only because exec returns after the worker's done has stored the result or
        // error.
        tratarRetornoTefAdm(ftib.getRetorno(), ftib.getErro());
    }

    private void tratarRetornoTefAdm(TefAdmResponse response, Exception erro) {
        if (erro != null) {
            log.error("", erro);
            TefOptionPane.erroSwingWorker(erro, "Ocorreu erro na função ADM do TEF");
        } else {
            // Confirmation comes before the receipt; if confirmar fails, the error is shown but
            // the receipt still opens.
            finalizarAdm();
            visualizarComprovanteAdm(response);
        }
    }

    private void finalizarAdm() {
        try {
            tef.confirmar();
        } catch (UniTefException e) {
            log.error("", e);
            TefOptionPane.erro("Erro ao finalizar transação ADM: " + e.getMessage());
        }
    }

    private void visualizarComprovanteAdm(TefAdmResponse response) {
        // The receipt opens only when at least one copy is non-blank.
        if (!TefStringUtil.isBlank(response.getViaCliente()) || !TefStringUtil.isBlank(response.getViaLoja())) {
            TefAdmComprovanteView view = new TefAdmComprovanteView(mainView);
            view.setResponse(response);
            view.setVisible(true);
        }
    }

    private TefRequest request() {
        TefRequest request = new TefRequest();
        request.setCodigoFilial("1");
        request.setUsuario("1");
        // Identifier is a random number from 0 to 9999, so two requests can repeat one.
        request.setIdentificador(Integer.toString(new Random().nextInt(10_000)));
        request.setDataHora(LocalDateTime.now());
        return request;
    }

}
