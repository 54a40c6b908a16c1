/*
 * Imports an alert file chosen by the user. The file chooser is restricted by an extension filter.
 * The import button, or F10, reads the file line by line and joins the lines into one string. That
 * string goes to AlertaFiscalRN inside a transaction. After a successful import the window removes
 * itself from the document area, and AlertaFiscalWW reloads its list on that close.
 */
package br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.AlertaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.combobox.FileChooserComboBox;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Scanner;

import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

public class ImportacaoAlertaFiscal extends Janela {

	private FileChooserComboBox fileChooser;
	private UnicoButton btnImportar;
	private UnicoFormPanel panelGeral;
	
	public ImportacaoAlertaFiscal(String id) {
		super(id, XorStringDecoderA.decryptWithFixedKey(""));
		addPainelTrabalho(getPanelGeral());
		addButtonAcao(getBtnImportar());
		// F10 triggers the same action as the import button.
		configuraTeclaAtalho(this, KeyEvent.VK_F10, 0, getBtnImportar().getActionPerformed());
	}

	private UnicoFormPanel getPanelGeral() {
		if (panelGeral == null) {
			panelGeral = new UnicoFormPanel();
			
			UnicoFormPanel formArquivo = new UnicoFormPanel();
			formArquivo.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			UnicoPanel panelArquivo = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
			panelArquivo.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
			panelArquivo.add(getFileChooser());
			formArquivo.add(XorStringDecoderA.decryptWithFixedKey(""), panelArquivo, true);
			
			panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), formArquivo, true);
			// Packs the forms once, after all nested forms have been added.
			panelGeral.packAllForms();
		}
		
		return panelGeral;
	}
	
	private FileChooserComboBox getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new FileChooserComboBox();
			fileChooser.setPreferredSize(new Dimension(500, 20));
			fileChooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		}
		
		return fileChooser;
	}
	
	private UnicoButton getBtnImportar() {
		if (btnImportar == null) {
			btnImportar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnImportar.addActionListener(e -> {
				try {
					// The wait cursor is restored both after a normal import and in the catch
					// below.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					importarXml();
					setCursor(Cursor.getDefaultCursor());
				} catch (UnicoMensagemUsuarioException ex) {
					setCursor(Cursor.getDefaultCursor());
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		
		return btnImportar;
	}
	
	private void importarXml() throws UnicoMensagemUsuarioException {
		// With no file selected, an error message is shown and the window stays open.
		File arquivo = (File) getFileChooser().getSelectedItem();
		if (arquivo == null) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		
		// When the chosen file does not exist, nothing is imported, but the window is still
		// removed below.
		if (arquivo.exists()) {
			
			StringBuilder sb = new StringBuilder();
			
			try (FileInputStream is = new FileInputStream(arquivo.getPath());
					Scanner scanner = new Scanner(is, XorStringDecoderA.decryptWithFixedKey(""))) {
				
				while (scanner.hasNextLine()) {
					// nextLine drops line terminators, so the lines are joined with nothing
					// between them. For example, the lines "<a>" and "</a>" become "<a></a>".
					sb.append(scanner.nextLine());
				}
				
				// The transaction starts only after the whole file has been read, so a read error
				// never happens inside it.
				ConnectionSql.inicioTransacao();
				AlertaFiscalRN.getInstance().importarArquivoXml(Contexto.getInstance().getSessao(), sb.toString());
				ConnectionSql.commit();
				
			} catch (IOException ex) {
				// The IOException is kept as the cause of the thrown exception.
				throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), ex);
			}
		}
		
		// Reached only when no exception was thrown above.
		TrabalharComFrame.removeDocument(this.getId());
	}
}
