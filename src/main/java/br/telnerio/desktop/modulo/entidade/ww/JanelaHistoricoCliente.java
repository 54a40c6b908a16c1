/*
 * Opens a dialog around one EntidadeHistoricoView. The constructor passes the id to that view,
 * loads its data, hides the OK button, relabels the cancel button, then sizes and centers the
 * window. criarContentPanel wraps the same view in a form panel, so both reach one lazily created
 * instance through getEntidadeHistoricoView.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaHistoricoCliente extends UnicoDialog {
	
	private static final long serialVersionUID = 1L;
	private EntidadeHistoricoView entidadeHistoricoView;
	
	public JanelaHistoricoCliente(Long idEntidade) {
		super(XorStringDecoderA.black(""));
		getEntidadeHistoricoView().setIdCliente(idEntidade);
		getEntidadeHistoricoView().carregaDadosHistorico();
		getBotaoOk().setVisible(false);
		getBotaoCancelar().setText(XorStringDecoderA.black(""));
		// Sizing has to come before setLocationRelativeTo(null), because centering uses the
		// window's current size.
		getDimensaoTela();
		setLocationRelativeTo(null);
	}

	@Override
	protected JPanel criarContentPanel() {
		final UnicoFormPanel panelGeralConsulta = new UnicoFormPanel();
		panelGeralConsulta.add(XorStringDecoderA.black(""), getEntidadeHistoricoView(),true);
		return panelGeralConsulta;
	}
	
	public EntidadeHistoricoView getEntidadeHistoricoView() {
		if (this.entidadeHistoricoView == null) {
			this.entidadeHistoricoView = new EntidadeHistoricoView();
		}

		return this.entidadeHistoricoView;
	}

	/**
	 * The window is 515 by 515, or 565 wide by 540 high when LIMITE_CREDITO_FORMA_PGMTO is active.
	 * The origin is set to 0,0 here, and the constructor centers the window afterwards.
	 */
	public void getDimensaoTela() {
		int height = 515;
		int width = 515;

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
			height = 540;
			width = 565;
		}

		setBounds(0, 0, width, height);
	}

}
