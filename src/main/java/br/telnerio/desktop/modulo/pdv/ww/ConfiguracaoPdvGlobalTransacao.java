/*
 * Edits the branch-wide PDV configuration of the current branch in a transaction window. On
 * construction the global model is loaded for the branch code and wrapped in a
 * PdvConfControleGlobal, whose view becomes the form panel, and its properties are bound. Alt+F1
 * toggles a screen-capture overlay and Alt+F2 runs the tab-path search on the form. Saving
 * validates, copies the form values into the model and persists it. After that, the list window
 * passed in refreshes its global button.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

import evdemex.helper.PDVConfHelper;
import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PdvConfCaminhoDasAbas;
import evdemex.view.pdvconf.PdvConfCapturaTela;
import evdemex.view.pdvconf.PdvConfControleGlobal;

import unnamed.XorStringDecoderA;

public class ConfiguracaoPdvGlobalTransacao extends JanelaTransacao<UnicoFormPanel> {

	/**
	 * Read once at construction; both loading and saving use this value, so a later change of
	 * branch in the context does not reach a window that is already open.
	 */
	private final String codigoFilial = Contexto.getInstance().getFilial().getCodigo();
	
	private PdvConfControleGlobal controle;
	private JFrame frame = Launcher.getLauncher().getJanelaPrincipal().getFrame();
	/**
	 * The frame's own glass pane, kept so that the capture overlay can be swapped out again.
	 */
	private Component glassPane = frame.getGlassPane();
	private PdvConfCapturaTela pct = new PdvConfCapturaTela(frame);
	private ConfiguracaoPdvWW view;

	public ConfiguracaoPdvGlobalTransacao(ConfiguracaoPdvWW janela) {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		// Stored before binding so that depoisGravar can call back into the list window that
		// opened this one.
		this.view = janela; 
		bindingPropriedades();
		configuraTeclaAtalho(KeyEvent.VK_F1, KeyEvent.ALT_DOWN_MASK, event -> capturarTela());
		configuraTeclaAtalho(KeyEvent.VK_F2, KeyEvent.ALT_DOWN_MASK, event -> new PdvConfCaminhoDasAbas(getFormPanel()).procurarCaminho());
	}

	@Override
	protected void atribuirFontesPersonalizadas(Container container) {

	}

	@Override
	public int getTamanhoFonteFixaLinhasTable() {
		return 11;
	}

	@Override
	public int getTamanhoFonteFixaLabel() {
		return 11;
	}

	@Override
	public int getTamanhoFonteFixaBotao() {
		return 11;
	}

	@Override
	public int getTamanhoFonteFixaCampo() {
		return 11;
	}

	@Override
	public int getTamanhoFonteFixaTab() {
		return 11;
	}

	@Override
	public int getTamanhoFonteFixaTituloTable() {
		return 11;
	}	
	
	/**
	 * Toggles between the frame's own glass pane and the capture overlay. If the overlay is
	 * showing, the original pane is put back; otherwise the overlay is installed. Both visibility
	 * flags are then flipped.
	 */
	private void capturarTela() {
		frame.setGlassPane(pct.isVisible() ? glassPane : pct);
		pct.setVisible(!pct.isVisible()); 
		pct.repaint();
		glassPane.setVisible(!glassPane.isVisible());
		glassPane.repaint();
	}
	
	private void bindingPropriedades() {
		try {
			
			// A load failure is reported through UnicoTratamentoExcecao instead of being thrown,
			// so the constructor still returns normally.
			PdvConfGlobalModel pdvConfGlobalModel = new PDVConfHelper().getConfiguracaoGlobal(codigoFilial); 
			controle = new PdvConfControleGlobal(pdvConfGlobalModel);
			
			setFormPanel(controle.getView());
			controle.bindPropriedades();
			           
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}
	
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Validation runs first, so invalid input stops the save before anything is copied into
		// the model or written by the helper.
		controle.validarPropriedades();
		controle.gravarPropriedades();
		new PDVConfHelper().gravarGlobal(codigoFilial, controle.getModel());
	}
	
	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		// Lets the list window switch its global button text now that a global record has been
		// saved.
		view.atualizarBotaoGlobal();
	}

}
