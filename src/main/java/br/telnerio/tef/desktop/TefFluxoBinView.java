/*
 * Progress view for capturing the card BIN that adapts the background-task view to the BIN view
 * port: messages go to setMensagem and cancel queries go to isCancelado, using a flag array of its
 * own.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefDoInBackgroundView;
import br.telnerio.tef.desktop.swing.TefFuncaoView;
import br.telnerio.tef.domain.port.UniTefBinView;

public class TefFluxoBinView extends TefDoInBackgroundView implements UniTefBinView, TefFuncaoView {

	public TefFluxoBinView() {
		super(new boolean[] {false}, "Capturando Bin do cartão");
	}
	
	@Override
	public void exibirMensagem(String msg) {
		setMensagem(msg);
	}
	
	
	@Override
	public boolean isCancelar() {
		return isCancelado();
	}

}
