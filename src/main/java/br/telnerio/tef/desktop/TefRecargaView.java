/*
 * Runs a phone top-up from the main window. recarga copies branch, timestamp, identifier and user
 * from the TefOperacao into a new TefRequest, runs tef.recargaCelular through
 * FuncaoTefInBackground with a TefFluxoView as the progress view, and then reads the error or the
 * result. On error it logs and shows a message; otherwise exibirComprovante opens the receipt,
 * stores the response on the main view's recharge icon and calls habilitarBotoes(false).
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefOptionPane;
import br.telnerio.tef.domain.model.TefOperacao;
import br.telnerio.tef.domain.model.TefRecResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.infraestrutura.TefDecorator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TefRecargaView {

    private static final Logger log = LoggerFactory.getLogger(TefRecargaView.class);
    
    private final TefMainView mainView;
    private final TefDecorator tef;
    private final TefOperacao operacao;
    
    public TefRecargaView(TefMainView mainView, TefDecorator tef, TefOperacao operacao) {
        this.mainView = mainView;
        this.tef = tef;
        this.operacao = operacao;
    }
    
    public void recarga() {
        TefRequest request = new TefRequest();
        request.setCodigoFilial(operacao.getCodigoFilial());
        request.setDataHora(operacao.getDataHora());
        request.setIdentificador(operacao.getIdentificador());
        request.setUsuario(operacao.getUsuario());
        FuncaoTefInBackground<TefRecResponse,TefFluxoView> ftib = new FuncaoTefInBackground<>(new TefFluxoView(mainView.getOwner(), tef));
        // The lambda receives the TefFluxoView created above and passes it to recargaCelular
        // together with the request.
        ftib.exec((view)-> {
          return tef.recargaCelular(request, view);
        });
        // The error and the result are read only after exec returns.
        Exception erro = ftib.getErro();
        if (erro!=null) {
            log.error("", erro);
            TefOptionPane.erroSwingWorker(erro, "Ocorreu erro durante a recarga de celular");
            // Returning here skips the receipt, the icon update and the button change.
            return;
        }
        exibirComprovante(ftib.getRetorno());
    }
    
    private void exibirComprovante(TefRecResponse response) {
        TefRecargaComprovanteView compView = new TefRecargaComprovanteView(mainView.getOwner());
        compView.setResponse(response);
        compView.setVisible(true);
        // The recharge icon keeps the latest successful response.
        mainView.getRecargaIcon().setResponse(response);
        mainView.habilitarBotoes(false);
    }
    
}
