/*
 * Form panel that edits a CaixaEmail through one lazily built PanelCaixaEmail. populaView copies a
 * record into that panel. getObjeto reads it back and forces the type and branch. Both closing
 * paths, eventoFechaFormPanel and liberaFormPanel, stop the panel's timer so it does not outlive
 * the form.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.CaixaEmail;
import br.telnerio.commons.domain.pojo.enuns.TipoCaixaEmail;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.Janela;

import unnamed.XorStringDecoderA;

public class CaixaEmailView extends UnicoFormPanel<CaixaEmail> {

	private PanelCaixaEmail panelCaixaEmail;

	public CaixaEmailView(){
		initComponents();
	}

	private void initComponents() {
		add(XorStringDecoderA.decode(""), getPanelCaixaEmail(), true);
	}


	/**
	 * Lazy getter: the first call creates the panel and every later call returns the same
	 * instance, so all methods below act on one panel.
	 */
	public PanelCaixaEmail getPanelCaixaEmail() {
		if (panelCaixaEmail == null) {
			panelCaixaEmail = new PanelCaixaEmail(true);
			panelCaixaEmail.setTitulo("");
		}
		return panelCaixaEmail;
	}


	/**
	 * Lets the superclass populate first, then fills the panel. When a transaction is attached,
	 * the authorize button is enabled only while that transaction is editable, and the panel
	 * receives the transaction.
	 */
	@Override
	public void populaView(CaixaEmail objeto )throws UnicoMensagemUsuarioException {
        super.populaView(objeto);
		getPanelCaixaEmail().popularForm(objeto);
		if ( getTransacao() != null ) {
			getPanelCaixaEmail().getBtnAutorizar().setEnabled( getTransacao().isTranscaoEditavel());
			getPanelCaixaEmail().setJanelaTransacao( getTransacao() );
		}
	}

	/**
	 * Whatever the panel holds, the returned record always gets type SISTEMA and the current
	 * session's branch id.
	 */
	@Override
	public CaixaEmail getObjeto() throws UnicoMensagemUsuarioException {
		CaixaEmail caixaEmail = getPanelCaixaEmail().getObjeto();
		caixaEmail.setTipo(TipoCaixaEmail.SISTEMA);
		caixaEmail.setIdFilial(Contexto.getInstance().getSessao().getFilial().getId());
		return caixaEmail;
	}

	@Override
	public void eventoFechaFormPanel(Janela janela) {
		super.eventoFechaFormPanel( janela );
		getPanelCaixaEmail().terminateTimer();
	}

	/**
	 * Stops the timer before the superclass releases the form, whereas the close event stops it
	 * after the superclass handler.
	 */
	@Override
	public void liberaFormPanel() {
		getPanelCaixaEmail().terminateTimer();
		super.liberaFormPanel();
	}
}
