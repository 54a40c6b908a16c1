/*
 * Lays out the shared form for integration screens in up to three sections: a required period, a
 * panel supplied by the subclass, and a required export directory. initComponents builds the form
 * once, from the constructor. Subclasses must implement getPanelAdicional and may override
 * getFormPeriodo. Returning null from either of those two leaves that section out. The directory
 * comes either from a folder chooser, which remembers the last pick, or from text typed into the
 * field. getPathExportacao decides which one wins, and it is what IntegracaoTransacao reads at
 * save time.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;

import java.io.File;
import java.time.LocalDate;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Description: Visão basica para integrações 
 */
public abstract class IntegracaoView extends UnicoFormPanel {
	private UnicoButton btnDiretorio;
	private UnicoPeriodoComponente editData;
	private UnicoTextField txtDiretorio;
	private File diretorioCorrente;
	

	public IntegracaoView() {
		initComponents();
	}

	/**
	 * Runs inside the constructor, so subclass overrides called from here run before the
	 * subclass's own field initializers. getPanelAdicional and getFormPeriodo must not rely on
	 * subclass fields.
	 */
	public void initComponents() {
		setTitulo("");
		
		UnicoForm formPeriodo = getFormPeriodo();
		if (formPeriodo != null) {
			add(XorStringDecoderA.decode(""), formPeriodo, true);	
		}

		
		UnicoFormPanel panelAdicional = getPanelAdicional();
		if (panelAdicional != null) {
			add(XorStringDecoderA.decode(""), panelAdicional, true);	
		}

		add(XorStringDecoderA.decode(""), getFormDiretorio(), true);	
		
		packAllForms();
	}

	protected abstract UnicoFormPanel getPanelAdicional();

	/**
	 * Fails with the same user-message exception as getPathExportacao when no directory has been
	 * chosen or typed.
	 */
	protected File getDiretorio() throws UnicoMensagemUsuarioException {
		return new File(getPathExportacao());
	}

	protected UnicoForm getFormPeriodo() {
		UnicoForm formIntegracao = new UnicoForm(XorStringDecoderA.decode(""));

		formIntegracao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		return formIntegracao;
	}

	protected UnicoForm getFormDiretorio() {
		UnicoForm formPath = new UnicoForm(XorStringDecoderA.decode(""));
		formPath.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiretorio(), 50, false);
		formPath.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDiretorio(), 15, true);
		return formPath;
	}

	/**
	 * The period component is created once and is required by default; setPeriodoObrigatorio can
	 * relax that later.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		if (editData == null) {
			editData = new UnicoPeriodoComponente();
			editData.setObrigatorio(true);
		}
		return editData;
	}

	/**
	 * Created once with a 512-character limit and marked required.
	 */
	public UnicoTextField getTxtDiretorio() {
		if (txtDiretorio == null) {
			txtDiretorio = new UnicoTextField(512, XorStringDecoderA.decode(""));
			txtDiretorio.setObrigatorio(true);
		}
		return txtDiretorio;
	}

	private UnicoButton getBtnDiretorio() {
		if (btnDiretorio == null) {
			btnDiretorio = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ABRIRPASTA);
			btnDiretorio.setFocusable(false);
			btnDiretorio.addActionListener((evento) -> escolherDiretorio());
		}
		return btnDiretorio;
	}

	/**
	 * Opens a directories-only chooser that starts at the previously picked folder, if there is
	 * one. Cancelling leaves both the remembered folder and the field text unchanged.
	 */
	private void escolherDiretorio() {
		JFileChooser jfc = new JFileChooser();
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (diretorioCorrente != null) {
			jfc.setCurrentDirectory(diretorioCorrente);
		}
		int returnValue = jfc.showOpenDialog(null);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			diretorioCorrente = jfc.getSelectedFile();
			// The text and focus update is queued on the event thread to run after the dialog
			// returns. Focus is moved into the field and then passed on, so the filled value goes
			// through the field's normal focus handling.
			SwingUtilities.invokeLater(() -> {
				getTxtDiretorio().setText(diretorioCorrente.getPath());
				getTxtDiretorio().grabFocus();
				getTxtDiretorio().transferFocus();
			});
		}
	}

	public LocalDate getDataInicial() {
		return getEditPeriodo().getDataInicial();
	}

	protected void setDataInicial(LocalDate de) {
		getEditPeriodo().setDataInicial(de);
	}

	public LocalDate getDataFinal() {
		return getEditPeriodo().getDataFinal();
	}

	protected void setDataFinal(LocalDate ate) {
		getEditPeriodo().setDataFinal(ate);
	}
	
	protected void setPeriodoObrigatorio(boolean obrigatorio) {
		getEditPeriodo().setObrigatorio(obrigatorio);
	}

	/**
	 * A folder picked in the chooser takes precedence over the text field, so later edits to the
	 * text are ignored. For example, picking /out and then typing /x still returns /out. With no
	 * pick, the typed text is returned, and an empty or null field raises a user-message
	 * exception.
	 */
	public String getPathExportacao() throws UnicoMensagemUsuarioException {
		if (diretorioCorrente == null) {
			String path = getTxtDiretorio().getText();
			if (Util.stringNullOrEmpty(path)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
			return path;
		}
		return diretorioCorrente.getPath();
	}
}
