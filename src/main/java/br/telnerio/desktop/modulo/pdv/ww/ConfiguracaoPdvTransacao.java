/*
 * Edits the configuration of one PDV of the current branch, identified by the number given at
 * construction. The controller starts with fresh local and global models. setIdBinding then loads
 * the branch-wide configuration, derives this PDV's local configuration from it, copies those
 * values into the controller and binds the form. grava deletes the PDV's record in mode 2; in any
 * other mode it validates, copies and persists the local model. Alt+F1 and Alt+F2 offer the same
 * capture overlay and tab-path search as the global window.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfLocal;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfLocalRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

import evdemex.helper.PDVConfHelper;
import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PdvConfCaminhoDasAbas;
import evdemex.view.pdvconf.PdvConfCapturaTela;
import evdemex.view.pdvconf.PdvConfControleLocal;

import unnamed.XorStringDecoderA;

public class ConfiguracaoPdvTransacao extends JanelaTransacao<UnicoFormPanel> {
	
	/**
	 * Branch code read once at construction and used for every load and save in this window.
	 */
	private final String codigoFilial = Contexto.getInstance().getFilial().getCodigo();
	private Integer pdv;
	private String descricao;
	private PdvConfControleLocal controle;
	private JFrame frame = Launcher.getLauncher().getJanelaPrincipal().getFrame();
	private Component glassPane = frame.getGlassPane();
	private PdvConfCapturaTela pct = new PdvConfCapturaTela(frame);
	
	public ConfiguracaoPdvTransacao(String idJanelaPai, Integer pdv, String descricao) {
		// The PDV number is appended to the second superclass argument, so windows for PDV 3 and
		// PDV 4 receive different text.
		super(idJanelaPai, XorStringDecoderA.decryptWithFixedKey("") + pdv);
		this.pdv = pdv;
		this.descricao = descricao;
		
    	// Fresh models let the view be built right away; setIdBinding later copies the loaded
    	// values into these same model objects.
    	controle = new PdvConfControleLocal(new PdvConfLocalModel(true), new PdvConfGlobalModel(true));
		setFormPanel(controle.getView());
		
		// The business rule is set here, and excluir uses the same singleton.
		this.setRegraNegocio(PdvConfLocalRN.getInstance());
		configuraTeclaAtalho(KeyEvent.VK_F1, KeyEvent.ALT_DOWN_MASK, event -> capturarTela());
		configuraTeclaAtalho(KeyEvent.VK_F2, KeyEvent.ALT_DOWN_MASK, event -> new PdvConfCaminhoDasAbas(getFormPanel()).procurarCaminho());
	}
	
	
	private void capturarTela() {
		frame.setGlassPane(pct.isVisible() ? glassPane : pct);
		pct.setVisible(!pct.isVisible()); 
		pct.repaint();
		glassPane.setVisible(!glassPane.isVisible());
		glassPane.repaint();
	}

	@Override
	public void setIdBinding(Object model) throws UnicoMensagemUsuarioException {
		
		// The parameter is reassigned to the branch's global configuration, which then serves as
		// the base for loading this PDV's local configuration.
		model = new PDVConfHelper().getConfiguracaoGlobal(codigoFilial);  

		PdvConfLocalModel local = new PDVConfHelper().getConfiguracaoPdv(codigoFilial, pdv, (PdvConfGlobalModel) model);  
		((PdvConfLocalModel) controle.getModel()).setMapPropPdv(local.getPropPdv());
		controle.getModel().setMapaTeclas(local.getMapaTeclas());
		controle.getModel().setPdv(local.getPdv());
		
		// In mode 0 the description given to the constructor is used. In any other mode the stored
		// description is kept.
		if(getModo() == 0) {
			controle.getModel().setDescricao(descricao);
		} else {
			controle.getModel().setDescricao(local.getDescricao());
		}

		// A default global configuration is not copied, so in that case the controller's global
		// model keeps the values it was created with.
		if(!((PdvConfGlobalModel) model).isPadrao()) {
			controle.getModelGlobal().setMapPropPdv(((PdvConfGlobalModel) model).getPropPdv());
		}
	
		// Binding comes last so that the form shows the values copied above.
		controle.bindPropriedades();
	}
	
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException { 
		// modo 2: exclusao
		if(getModo() == 2) {
			excluir(sessao);
		} else {
			// Same order as the global save: validate, move form values into the model, then
			// persist it under the branch code and PDV number.
			controle.validarPropriedades();
			controle.gravarPropriedades();
			new PDVConfHelper().gravarLocal(codigoFilial, pdv, controle.getModel()); 
		}
	}
	
	private void excluir(Sessao sessao) throws UnicoMensagemUsuarioException {
	    PdvConfLocal pdvConfLocal = null;
	    // The lookup uses the branch id, not the branch code, together with the PDV number. When
	    // no record exists, nothing is deleted and no error is raised.
	    if ((pdvConfLocal = PdvConfLocalRN.getInstance().buscarPorFilialPdv(Contexto.getInstance().getFilial().getId(), pdv)) != null){
	      PdvConfLocalRN.getInstance().excluir(pdvConfLocal, sessao);
	    }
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

}
