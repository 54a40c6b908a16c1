/*
 * Builds a dialog that gathers two sets of database connection settings, origin and destination,
 * each with an SGBD choice, plus a read-only log area. When the dialog is confirmed, gravarObjeto
 * turns each set into a URL from that SGBD's template and passes both sets to
 * CopiaDatabase.executa. Every input component and the listener are created lazily by their
 * getters and then reused, so criarContentPanel and gravarObjeto work on the same instances.
 * Messages reach the log area only through the listener, which defers each append onto the Swing
 * event thread.
 */
package br.telnerio.desktop.importacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.ImportacaoListner;
import br.telnerio.commons.core.sql.CopiaDatabase;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaImportaDataBase  extends UnicoDialog {

	public static final long serialVersionUID = 5811398697187278743L;
	
	/**
	 * Marked transient, so it is left out of serialization; getListener rebuilds it whenever the
	 * field is null, including after deserialization.
	 */
	private transient ImportacaoListner listener;

	/**
	 * Read-only output area; text is added only through the listener's log method, and
	 * gravarObjeto clears it at the start of each run.
	 */
	private UnicoTextArea editLog;
	private UnicoEnumComboBox<SGBD> comboBaseOrigem;
	private UnicoEnumComboBox<SGBD> comboBaseDestino;
	private UnicoTextField editIpOrigem;
	private UnicoTextField editIpDestino;
	private UnicoTextField editBaseOrigem;
	private UnicoTextField editBaseDestino;
	private UnicoTextField editPortaOrigem;
	private UnicoTextField editPortaDestino;
	private UnicoTextField editLoginOrigem;
	private UnicoTextField editLoginDestino;
	private UnicoPasswordField editSenhaOrigem;
	private UnicoPasswordField editSenhaDestino;

	/**
	 * Create the dialog.
	 */
	public JanelaImportaDataBase() {
		super(XorStringDecoderA.decode(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		getBotaoOk().setText(XorStringDecoderA.decode(""));
		getBotaoCancelar().setText(XorStringDecoderA.decode(""));
		
		UnicoFormPanel panel = new UnicoFormPanel();

		// The origin and destination forms add their components in the same order with the same
		// widths (30, 25, 25, 8, 25, 25), so the two halves mirror each other.
		UnicoForm formOrigem = new UnicoForm(XorStringDecoderA.decode(""));
		formOrigem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBaseOrigem(), 30, false, true);
		formOrigem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIpOrigem(), 25, false, true);
		formOrigem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseOrigem(), 25, false, true);
		formOrigem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPortaOrigem(), 8, false, true);
		formOrigem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLoginOrigem(), 25, false, true);
		formOrigem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSenhaOrigem(), 25, false, true);
		
		UnicoForm formDestino = new UnicoForm(XorStringDecoderA.decode(""));
		formDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBaseDestino(), 30, false, true);
		formDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditIpDestino(), 25, false, true);
		formDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseDestino(), 25, false, true);
		formDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPortaDestino(), 8, false, true);
		formDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLoginDestino(), 25, false, true);
		formDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSenhaDestino(), 25, false, true);		
		
		panel.add(XorStringDecoderA.decode(""), formOrigem, false);
		panel.add(XorStringDecoderA.decode(""), formDestino, true);
		
		// The log area is wrapped in a scroll pane with a preferred size of 470 by 210, so long
		// output scrolls inside that box.
		JScrollPane scroll = new JScrollPane(getEditLog());
		scroll.setPreferredSize(new Dimension(470, 210));
		panel.add(XorStringDecoderA.decode(""), scroll, true);
		
		// Called only after both forms and the scroll pane have been added, so the packing covers
		// every form.
		panel.packAllForms();
		
		return panel;
	}

	/**
	 * Created on first call and cached, so gravarObjeto and CopiaDatabase share one listener
	 * instance.
	 */
	public ImportacaoListner getListener() {
		if (listener == null) {
			listener = new ImportacaoListner() {
				
				@Override
				public void log(final String message) {
					// The log call may come from any thread, and Swing components must be touched
					// on the event thread, so the append is queued there with invokeLater.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getEditLog().append(message + Util.newLine());
							// Moves the caret to the last character so the scroll pane follows new
							// output; for text of length 10 the caret goes to position 9.
							getEditLog().setCaretPosition(getEditLog().getText().length() - 1);	
						}
					});
				}
				
			};
		}
		return listener;
	}
	
	/**
	 * @return the editLog
	 */
	public UnicoTextArea getEditLog() {
		// Built non-editable with line wrap, so users can read but not change the log, and long
		// messages wrap instead of needing horizontal scrolling.
		if (editLog == null) {
			editLog = new UnicoTextArea("");
			editLog.setEditable(false);
			editLog.setColumns(20);
			editLog.setLineWrap(true);
			editLog.setRows(5);
			
		}
		return editLog;
	}

	/**
	 * @return the comboBaseOrigem
	 */
	public UnicoEnumComboBox<SGBD> getComboBaseOrigem() {
		// Lists the constants of SGBD; the chosen value supplies the origin driver and URL
		// template in gravarObjeto.
		if (comboBaseOrigem == null) {
			comboBaseOrigem = new UnicoEnumComboBox<SGBD>(SGBD.class, "");
			comboBaseOrigem.setObrigatorio(true);
		}
		return comboBaseOrigem;
	}

	/**
	 * @return the comboBaseDestino
	 */
	public UnicoEnumComboBox<SGBD> getComboBaseDestino() {
		if (comboBaseDestino == null) {
			comboBaseDestino = new UnicoEnumComboBox<SGBD>(SGBD.class, "");
			comboBaseDestino.setObrigatorio(true);
		}
		return comboBaseDestino;
	}

	/**
	 * @return the editIpOrigem
	 */
	public UnicoTextField getEditIpOrigem() {
		// Each text field is built once with a column count and setObrigatorio(true); later calls
		// return the cached instance, so typed values stay in place until gravarObjeto reads them.
		if (editIpOrigem == null) {
			editIpOrigem = new UnicoTextField(50, "");
			editIpOrigem.setObrigatorio(true);
		}
		return editIpOrigem;
	}

	/**
	 * @return the editIpDestino
	 */
	public UnicoTextField getEditIpDestino() {
		if (editIpDestino == null) {
			editIpDestino = new UnicoTextField(50, "");
			editIpDestino.setObrigatorio(true);
		}

		return editIpDestino;
	}

	/**
	 * @return the editBaseOrigem
	 */
	public UnicoTextField getEditBaseOrigem() {
		
		if (editBaseOrigem == null) {
			editBaseOrigem = new UnicoTextField(50, "");
			editBaseOrigem.setObrigatorio(true);
		}
		return editBaseOrigem;
	}
	
	public UnicoTextField getEditBaseDestino() {
		if (editBaseDestino == null) {
			editBaseDestino = new UnicoTextField(8, "");
			editBaseDestino.setObrigatorio(true);
		}
		return editBaseDestino;
	}

	/**
	 * @return the editPortaOrigem
	 */
	public UnicoTextField getEditPortaOrigem() {
		if (editPortaOrigem == null) {
			editPortaOrigem = new UnicoTextField(8, "");
			editPortaOrigem.setObrigatorio(true);
		}
		return editPortaOrigem;
	}

	/**
	 * @return the editPortaDestino
	 */
	public UnicoTextField getEditPortaDestino() {
		if (editPortaDestino == null) {
			editPortaDestino = new UnicoTextField(8, "");
			editPortaDestino.setObrigatorio(true);
		}
		return editPortaDestino;
	}

	/**
	 * @return the editLoginDestino
	 */
	public UnicoTextField getEditLoginDestino() {
		if (editLoginDestino == null) {
			editLoginDestino = new UnicoTextField(50, "");
			editLoginDestino.setObrigatorio(true);
		}
		return editLoginDestino;
	}

	/**
	 * @return the editLoginOrigem
	 */
	public UnicoTextField getEditLoginOrigem() {
		if (editLoginOrigem == null) {
			editLoginOrigem = new UnicoTextField(50, "");
			editLoginOrigem.setObrigatorio(true);
		}
		return editLoginOrigem;
	}

	/**
	 * @return the editSenhaOrigem
	 */
	public UnicoPasswordField getEditSenhaOrigem() {
		// Password values are read with getValorString and trimmed in gravarObjeto, so spaces at
		// either end of a password are dropped before use.
		if (editSenhaOrigem == null) {
			editSenhaOrigem = new UnicoPasswordField(50, "");
			editSenhaOrigem.setObrigatorio(true);
		}
		return editSenhaOrigem;
	}

	/**
	 * @return the editSenhaDestino
	 */
	public UnicoPasswordField getEditSenhaDestino() {
		if (editSenhaDestino == null) {
			editSenhaDestino = new UnicoPasswordField(50, "");
			editSenhaDestino.setObrigatorio(true);
		}
		return editSenhaDestino;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// This method never sets the flag back to true, so it stays false after a run.
		setOk(false);
		
		// Removes output from an earlier attempt so the log shows only this run.
		getEditLog().setText("");
		CopiaDatabase cp = new CopiaDatabase();
		try {
			SGBD destino = getComboBaseDestino().getValor();
			String urlDestino = destino.getUrl();
			
			String urlDestinoFinal;
			//FIXME padronizar isso
			urlDestinoFinal = urlDestino.replace(XorStringDecoderA.decode(""), getEditIpDestino().getValorString().trim());
			urlDestinoFinal = urlDestinoFinal.replace(XorStringDecoderA.decode(""), getEditPortaDestino().getValorString().trim());
			urlDestinoFinal = urlDestinoFinal.replace(XorStringDecoderA.decode(""), getEditBaseDestino().getValorString().trim());
							
			// The origin URL is built the same way from its own fields and its own SGBD template.
			SGBD origem = getComboBaseOrigem().getValor();
			String urlOrigem = origem.getUrl();
			String urlOrigemFinal;
			
			urlOrigemFinal = urlOrigem.replace(XorStringDecoderA.decode(""), getEditIpOrigem().getValorString().trim());
			urlOrigemFinal = urlOrigemFinal.replace(XorStringDecoderA.decode(""), getEditPortaOrigem().getValorString().trim());
			urlOrigemFinal = urlOrigemFinal.replace(XorStringDecoderA.decode(""), getEditBaseOrigem().getValorString().trim());
			
			// Arguments go in origin/destination pairs: drivers, URLs, logins, then passwords, so
			// swapping any two changes which side each value is used for.
			cp.executa(getListener(), origem.getDriver(), destino.getDriver(), 
					urlOrigemFinal, urlDestinoFinal, getEditLoginOrigem().getValorString().trim(), 
					getEditLoginDestino().getValorString().trim(), getEditSenhaOrigem().getValorString().trim(), getEditSenhaDestino().getValorString().trim());
		} catch (UnicoException e) {
			// Only UnicoException is caught here; its message goes through the listener so it
			// lands in the log area, while any other exception propagates to the caller.
			getListener().log(e.getMessage());
		}
	}

}
