/*
 * Runs a bank-correspondent operation through the TEF layer and shows its receipt. The request
 * copies branch code, date-time, identifier and user from the operation given to the constructor.
 * The TEF call runs through FuncaoTefInBackground, with a new TefFluxoView as the interactive
 * view. After it, either the error is logged and shown, or the receipt dialog opens. In the
 * receipt case the response is also stored on the main view's correspondent icon, and the main
 * view's buttons are disabled.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefOptionPane;
import br.telnerio.tef.domain.model.TefCobResponse;
import br.telnerio.tef.domain.model.TefOperacao;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.infraestrutura.TefDecorator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TefCorrespondenteView {

	private static final Logger log = LoggerFactory.getLogger(TefCorrespondenteView.class);

	private final TefMainView mainView;
	private final TefDecorator tef;
	private final TefOperacao operacao;

	public TefCorrespondenteView(TefMainView mainView, TefDecorator tef, TefOperacao operacao) {
		this.mainView = mainView;
		this.tef = tef;
		this.operacao = operacao;
	}

	public void corresponder() {
		TefRequest request = new TefRequest();
		request.setCodigoFilial(operacao.getCodigoFilial());
		request.setDataHora(operacao.getDataHora());
		request.setIdentificador(operacao.getIdentificador());
		request.setUsuario(operacao.getUsuario());
		
		FuncaoTefInBackground<TefCobResponse, TefFluxoView> ftib = new FuncaoTefInBackground<>(new TefFluxoView(mainView, tef));
		ftib.exec(view -> tef.correspondenteBancario(request, view));
		// On error the method returns before the receipt step, so neither the receipt dialog nor
		// the icon nor the button state is touched.
		Exception erro = ftib.getErro();
		if (erro != null) {
			log.error("", erro);
			TefOptionPane.erroSwingWorker(erro, "Ocorreu erro no correspondente bancário");
			return;
		}
		exibirComprovante(ftib.getRetorno());
	}

	private void exibirComprovante(TefCobResponse response) {
		TefCorrespondenteComprovante compView = new TefCorrespondenteComprovante(mainView.getOwner());
		compView.setResponse(response);
		compView.setVisible(true);
		mainView.getCorrespondenteIcon().setResponse(response);
		mainView.habilitarBotoes(false);
	}

}
