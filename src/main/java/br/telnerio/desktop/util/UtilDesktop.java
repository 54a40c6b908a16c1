/*
 * Gathers static Swing helpers for a desktop client. They cover field decoration and focus
 * handling, file and folder dialogs, JasperReports filling with PDF export or printing, clipboard,
 * browser and default-program launching, and look-and-feel setup. The corner hit test in
 * configuraCampo and the marker drawn by paintStatus both use the bottom-right corner of a field.
 * Every report entry point funnels into the private executaRelatorioEmPDF. The name-assignment
 * trio walks a component tree and matches each component by identity against the root's declared
 * fields. Most methods that touch components or show dialogs expect to run on, or defer work to,
 * the Swing event thread.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Cor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.FolderChooser;
import com.jidesoft.swing.JideButton;
import com.jidesoft.utils.Lm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import relatorios.Relatorio;

import unnamed.XorStringDecoderA;

/**
 * Declares no fields of its own, so no state is shared between calls; every method is static.
 */
public class UtilDesktop {

	/**
	 * Precondition: campo must implement UnicoFormComponent, because the click handler casts the
	 * event component to it without checking.
	 */
	public static void configuraCampo(JComponent campo) {
		campo.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// Hit zone is the last 8 pixels of width and last 5 of height; on a 100x20 field,
				// a click at (95, 17) qualifies and a click at (95, 10) does not.
				if (((evt.getX() >= (evt.getComponent().getWidth() - 8)) && (evt.getX() <= evt.getComponent().getWidth())) &&
						((evt.getY() >= (evt.getComponent().getHeight() - 5)) && (evt.getY() <= evt.getComponent().getHeight()))) {
					// The balloon appears only when the field both validates and is mandatory; any
					// other combination ignores the click.
					if (((UnicoFormComponent) evt.getComponent()).validar()) {
						if (((UnicoFormComponent) evt.getComponent()).isObrigatorio()) {
							MensagemSistema.showMensagemBalaoInformacao((JComponent) evt.getComponent(), XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}
			}
		});

		// Everything below is skipped on macOS, and for fields with no border or an EmptyBorder,
		// so those fields never get the focus highlight.
		if (!Util.isMac()) {
			if (campo.getBorder() != null) {
				if (!(campo.getBorder() instanceof EmptyBorder)) {
					Component componente = campo;
					// For an editable JComboBox the listener goes on the editor component, since
					// that is what actually receives focus.
					if (campo instanceof JComboBox) {
						JComboBox c = (JComboBox) campo;
						componente = c.getEditor().getEditorComponent();
					}
					// This check runs after the JComboBox branch but before a listener is added,
					// so AbstractComboBox fields get only the mouse listener.
					if (campo instanceof AbstractComboBox) {
						return;
					}
					componente.addFocusListener(new FocusAdapter() {
						// One listener instance is created per field, so these three fields hold
						// that field's own saved border and focus state.
						private Border bordaOriginal;
						private Border bordaNova = BorderFactory.createLineBorder(new Color(0xA6, 0xC5, 0xF4), 2);
						private boolean hasFocus = false;

						@Override
						public void focusGained(FocusEvent e) {
							// hasFocus stops a second focusGained without an intervening focusLost
							// from overwriting bordaOriginal with the highlight border.
							if (!hasFocus) {
								JComponent c;
								c = getComponent(e);
								// Fields that opt out of focus colouring are left untouched; the
								// same check in focusLost keeps gain and loss symmetric.
								if (c instanceof UnicoFormComponent) {
									if (!((UnicoFormComponent) c).isColorirComponenteComFoco()) {
										return;
									}
								}
								// The current border is saved only when it is non-null and its
								// class name lacks the decoded fragment; otherwise bordaOriginal
								// keeps whatever it held before, possibly null, and focusLost
								// restores that.
								if ((c.getBorder() != null) && !c.getBorder().getClass().getName().contains(XorStringDecoderA.decryptWithFixedKey(""))) {
									bordaOriginal = c.getBorder();
								}
								// The preferred size is captured before swapping in the thicker
								// 2-pixel border and reapplied afterwards, so the layout does not
								// resize the field on focus.
								Dimension size = c.getPreferredSize();
								c.setBorder(bordaNova);
								c.setPreferredSize(size);
								hasFocus = true;
							}
						}

						@Override
						public void focusLost(FocusEvent e) {
							JComponent c;
							c = getComponent(e);
							if (c instanceof UnicoFormComponent) {
								if (!((UnicoFormComponent) c).isColorirComponenteComFoco()) {
									return;
								}
							}
							c.setBorder(bordaOriginal);
							hasFocus = false;
						}

						// Maps the focus source to the component whose border should change. An
						// editor nested two levels inside an AbstractComboBox, or one level inside
						// a combo box, maps to that combo. A UnicoTextArea maps to its
						// grandparent. Anything else is returned as is.
						private JComponent getComponent(FocusEvent evt) {
							JComponent c = (JComponent) evt.getSource();
							if (c.getParent() != null && c.getParent().getParent() instanceof AbstractComboBox) {
								c = (JComponent) c.getParent().getParent();
							} else {
								if (c.getParent() instanceof JComboBox || c.getParent() instanceof AbstractComboBox) {
									c = (JComponent) c.getParent();
								} else {
									if (c instanceof UnicoTextArea) {
										c = (JComponent) c.getParent().getParent();
									}
								}
							}

							return c;
						}
					});
				}
			}
		}
	}

	/**
	 * Wraps the single stream in a one-entry map and delegates with an empty subdirectory, so the
	 * folder branch starts in the application directory itself.
	 */
	public static void salvarInputStreamEmDisco(String nomeArq, InputStream is, boolean salvarArquivoIndividualmente, String extensao) {
		HashMap<String, InputStream> map = new HashMap<>();
		map.put(nomeArq, is);
		salvarInputStreamEmDisco(map, salvarArquivoIndividualmente, extensao, "");
	}

	/**
	 * Passes a null extension, so the four-argument version adds no filter and no suffix.
	 */
	public static void salvarInputStreamEmDisco(Map<String, ? extends InputStream> mapAnexosFaturamento, boolean salvarArquivoIndividualmente, String subDiretorio) {
		salvarInputStreamEmDisco(mapAnexosFaturamento, salvarArquivoIndividualmente, null, subDiretorio);
	}

	/**
	 * With salvarArquivoIndividualmente true, it opens one save dialog per entry, and an entry
	 * whose dialog is cancelled is skipped while the rest continue. Otherwise a single folder
	 * dialog decides the destination for all entries, and cancelling it writes nothing and shows
	 * no message.
	 */
	public static void salvarInputStreamEmDisco(Map<String, ? extends InputStream> mapAnexosFaturamento, boolean salvarArquivoIndividualmente, String extensao, String subDiretorio) {
		if (salvarArquivoIndividualmente) {
			for (Map.Entry<String, ? extends InputStream> entry : mapAnexosFaturamento.entrySet()) {
				// Definindo nome arquivo para salvar
				String nomeAnexo = entry.getKey();
				InputStream is = entry.getValue();
				JFileChooser jFileChooser = new JFileChooser(Util.getDiretorioUsuario());
				// A non-null extension both filters the dialog and is appended to the suggested
				// name, joined by a decoded separator.
				if (extensao != null) {
					jFileChooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey("") + extensao + XorStringDecoderA.decryptWithFixedKey(""), extensao));
					nomeAnexo = nomeAnexo + XorStringDecoderA.decryptWithFixedKey("") + extensao;
				}
				jFileChooser.setSelectedFile(new File(Util.limpaString(nomeAnexo)));
				if (jFileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
					String selectedFile = jFileChooser.getSelectedFile().getAbsolutePath();
					// The suffix is added again only when the chosen path does not already end
					// with the extension, so accepting the suggested name does not double it.
					if (extensao != null && !selectedFile.endsWith(extensao)) {
						selectedFile = selectedFile + XorStringDecoderA.decryptWithFixedKey("") + extensao;
					}
					// Salvando em disco.
					Util.salvarInputStreamEmDisco(is, selectedFile);
					// The information message is shown once per saved file in this branch.
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
		} else {
			JFileChooser jFileChooser = new FolderChooser();
			jFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			// The dialog starts in the application directory with subDiretorio concatenated
			// directly, so any separator must already be part of subDiretorio.
			jFileChooser.setCurrentDirectory(new File(Util.getDiretorioAplicacao() + subDiretorio));
			if (jFileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
				File x = jFileChooser.getSelectedFile();
				// If the folder chooser approves without a selection, the starting directory is
				// used as the destination.
				if (x == null) {
					x = new File(Util.getDiretorioAplicacao() + subDiretorio);
				}
				for (Map.Entry<String, ? extends InputStream> entry : mapAnexosFaturamento.entrySet()) {
					String nomeAnexo = entry.getKey();
					InputStream is = entry.getValue();
					// Salvando em disco.
					Util.salvarInputStreamEmDisco(is, x.getAbsolutePath() + nomeAnexo);
				}
				// Unlike the individual branch, this message appears once after all entries are
				// written.
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

	/**
	 * Focus remains enabled, so the hyperlink-styled button can still be reached and activated
	 * from the keyboard.
	 */
	public static JComponent createHyperlinkButton(String str, Icon icon) {
		JideButton button = new JideButton(str, icon);
		button.setButtonStyle(JideButton.HYPERLINK_STYLE);
		button.setOpaque(false);
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setRequestFocusEnabled(true);
		button.setFocusable(true);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return button;
	}

	/**
	 * Chama um diálogo do tipo FolderChooser e retorna o diretório selecionado ou
	 * null caso nenhum tenha sido selecionado.
	 *
	 * @param diretorioDefault - diretório inicial do diálogo.
	 * @return o diretório selecionado ou null caso nenhum tenha sido selecionado.
	 */
	public static File chamarDialogoSelecionarDiretorio(Component parent, String diretorioDefault) {
		// The approve button text is a decoded string, and parent positions the dialog.
		JFileChooser jFileChooser = new FolderChooser();
		jFileChooser.setCurrentDirectory(new File(diretorioDefault));
		if (jFileChooser.showDialog(parent, XorStringDecoderA.decryptWithFixedKey("")) == JFileChooser.APPROVE_OPTION) {
			return jFileChooser.getSelectedFile();
		}

		return null;
	}

	/**
	 * Passes three decoded values to the JIDE library's license check; call it before JIDE
	 * components are used.
	 */
	public static void verificarLicenca() {
		Lm.verifyLicense(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Precondition: g must be a Graphics2D, or the cast throws. The desktop hint map, when the
	 * toolkit provides one, is applied first, and antialiasing is then forced on regardless of
	 * what that map contained.
	 */
	public static Graphics2D init(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Object property = Toolkit.getDefaultToolkit().getDesktopProperty(XorStringDecoderA.decryptWithFixedKey(""));
		if (property != null) {
			g2d.addRenderingHints((Map<?, ?>) property);
		}
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		return g2d;
	}

	/**
	 * Draws a 6x6 circle with an X in the bottom-right corner. With clean true, it always draws: a
	 * yellow circle with a gray X when status is true, and red with white when false. With clean
	 * false, it draws only the red marker, and only when status is false.
	 */
	public static void paintStatus(Graphics g, JComponent componente, boolean status, boolean clean) {
		// init graphics
		init(g);

		// For a 100x20 component, x=92 and y=12, so the oval spans 94..100 by 14..20, which is the
		// corner configuraCampo listens to.
		int y = (componente.getHeight() - 8);
		int x = (componente.getWidth() - 8);

		if (clean) {
			g.setColor(status ? new Color(0xFFDE46) : Color.RED);
			g.fillOval(x + 2, y + 2, 6, 6);
			g.setColor(status ? Color.GRAY : Color.WHITE);
			g.drawLine(x + 3, y + 3, x + 6, y + 6);
			g.drawLine(x + 6, y + 3, x + 3, y + 6);
		} else {

			if (!status) {
				g.setColor(Color.RED);
				g.fillOval(x + 2, y + 2, 6, 6);
				g.setColor(Color.WHITE);
				g.drawLine(x + 3, y + 3, x + 6, y + 6);
				g.drawLine(x + 6, y + 3, x + 3, y + 6);
			}
		}
	}

	/**
	 * Transforma uma cor customizada {@link Cor} em um objeto {@link java.awt.Color}.
	 *
	 * @param cor - Cor customizada a ser transformada.
	 * @return objeto Java proveniente da conversão.
	 */
	public static Color cor2Color(br.telnerio.commons.core.util.Cor cor) {
		return new Color(cor.getR(), cor.getG(), cor.getB());
	}

	/**
	 * Creates a new Robot on each call. Plus and at are not pressed as their own key codes; they
	 * are synthesised as Shift with the Equals and 2 keys. Any other code is pressed and released
	 * directly.
	 */
	public static void enviarTecla(int keyCode) {
		try {
			java.awt.Robot robot = new java.awt.Robot();

			if (keyCode == KeyEvent.VK_PLUS) {
				robot.keyPress(KeyEvent.VK_SHIFT);
				robot.keyPress(KeyEvent.VK_EQUALS);
				robot.keyRelease(KeyEvent.VK_EQUALS);
				robot.keyRelease(KeyEvent.VK_SHIFT);
			} else if (keyCode == KeyEvent.VK_AT) {
				robot.keyPress(KeyEvent.VK_SHIFT);
				robot.keyPress(KeyEvent.VK_2);
				robot.keyRelease(KeyEvent.VK_2);
				robot.keyRelease(KeyEvent.VK_SHIFT);
			} else {
				robot.keyPress(keyCode);
				robot.keyRelease(keyCode);
			}
		} catch (java.awt.AWTException ex) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), ex);
		}
	}

	/**
	 * Matching uses exact class equality, so subclasses of classe are not removed, and a removed
	 * component's own children are not searched. Precondition: if the root itself matches, it must
	 * have a parent.
	 */
	public static void removeComponentsByClass(Component component, Class classe) {
		if (component.getClass() == classe) {
			Container parent = component.getParent();
			parent.remove(component);
			parent.validate();
			parent.repaint();
		} else if (component instanceof Container) {
			Container container = (Container) component;
			// getComponents returns an array, so removing a child during the loop does not disturb
			// the iteration.
			Component[] components = container.getComponents();
			for (Component componente : components) {
				removeComponentsByClass(componente, classe);
			}
		}
	}

	/**
	 * The shared report path. A blank nomeArquivo becomes a temp path built from Util.PATHTMP and
	 * the current millisecond time. A null ds fills the report from ConnectionSql's connection;
	 * otherwise it fills from ds.
	 */
	private static void executaRelatorioEmPDF(InputStream relatorio, Map<String, Object> parametros, JRDataSource ds, String nomeArquivo, boolean imprimir, boolean preview, boolean abrirArquivo) throws UnicoMensagemUsuarioException {
		boolean relatorioExportadoSucesso = false;
		boolean sucesso = false;
		try {
			if (Util.stringNullOrEmpty(nomeArquivo)) {
				nomeArquivo = Util.PATHTMP + XorStringDecoderA.decryptWithFixedKey("") + new Date().getTime() + XorStringDecoderA.decryptWithFixedKey("");
			}
			// Criando o relatório preenchido.
			JasperPrint print;
			if (ds == null) {
				print = JasperFillManager.fillReport(relatorio, parametros, ConnectionSql.getConnection());
			} else {
				print = JasperFillManager.fillReport(relatorio, parametros, ds);
			}

			if (imprimir) {
				// Printing sends only page index 0, with preview passed as JasperReports'
				// show-print-dialog flag; no PDF is written on this path.
				JasperPrintManager.printPage(print, 0, preview);
			} else {
				// Exportando para PDF.
				JasperExportManager.exportReportToPdfFile(print, nomeArquivo);
				// Marks that the PDF exists, so a later failure while opening it is handled
				// differently from a failure during filling or export.
				relatorioExportadoSucesso = true;
				if (abrirArquivo) {
					File arquivo = new File(nomeArquivo);
					java.awt.Desktop.getDesktop().open(arquivo);
				}
			}
			sucesso = true;
		} catch (IOException | JRException e) {
			// A failure before or during export becomes a user-facing exception. A failure after
			// export, such as the desktop being unable to open the file, instead triggers a yes/no
			// prompt that can open a decoded URL in the browser.
			if (!relatorioExportadoSucesso) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e, true);
			} else {
				// O PDF foi gerado mas nao pode ser aberto: pergunta se deve abrir a URL no navegador.
				if (!sucesso) {
					int responseDialog = javax.swing.JOptionPane.showConfirmDialog(null, XorStringDecoderA.decryptWithFixedKey(""), null, javax.swing.JOptionPane.YES_NO_OPTION);
					if (responseDialog == javax.swing.JOptionPane.YES_OPTION) {
						abrirUrlBrowserPadrao(XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			}
		}
	}

	/**
	 * Writes to the given file using the database connection, without printing or opening the
	 * result.
	 */
	public static void exportaRelatorioEmPDF(String nomeArquivo, InputStream relatorio, Map<String, Object> parametros) throws UnicoMensagemUsuarioException {
		executaRelatorioEmPDF(relatorio, parametros, null, nomeArquivo, false, false, false);
	}

	/**
	 * Resolves the report by name. A missing report throws before any filling, and the output is a
	 * temp PDF that is then opened.
	 */
	public static void executaRelatorioEmPDF(String nomeRelatorio, Map<String, Object> parametros, JRDataSource ds, boolean imprimir, boolean preview) throws UnicoMensagemUsuarioException {
		/*
		 * Obtendo report
		 */
		InputStream relatorio = Relatorio.getRelatorio(nomeRelatorio);
		if (relatorio == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		executaRelatorioEmPDF(relatorio, parametros, ds, null, imprimir, preview, true);
	}

	/**
	 * Delegates with a null data source, so filling uses the database connection.
	 */
	public static void executaRelatorioEmPDF(String nomeRelatorio, Map<String, Object> parametros, boolean imprimir, boolean preview) throws UnicoMensagemUsuarioException {
		executaRelatorioEmPDF(nomeRelatorio, parametros, (JRDataSource) null, imprimir, preview);
	}

	/**
	 * Exports a caller-supplied report stream to a temp PDF, fills it from the database
	 * connection, and opens it.
	 */
	public static void executaRelatorioEmPDF(InputStream relatorio, Map<String, Object> parametros) throws UnicoMensagemUsuarioException {
		executaRelatorioEmPDF(relatorio, parametros, (JRDataSource) null, null, false, false, true);
	}

	/**
	 * Exports the named report from the database connection to a temp PDF and opens it; it never
	 * prints.
	 */
	public static void executaRelatorioEmPDF(String nomeRelatorio, Map<String, Object> parametros) throws UnicoMensagemUsuarioException {
		executaRelatorioEmPDF(nomeRelatorio, parametros, (JRDataSource) null, false, false);
	}

	/**
	 * Adapts the ResultSet for JasperReports; the rows are read during filling.
	 */
	public static void executaRelatorioEmPDF(String nomeRelatorio, Map<String, Object> parametros, java.sql.ResultSet rsDataSource, boolean imprimir, boolean preview) throws UnicoMensagemUsuarioException {
		JRDataSource ds = new JRResultSetDataSource(rsDataSource);
		executaRelatorioEmPDF(nomeRelatorio, parametros, ds, imprimir, preview);
	}

	/**
	 * Every JTabbedPane on the way up selects the child that leads to the component, so nested
	 * tabs are all switched. For example, field in panelA inside tabs, where tabs sit in panelB
	 * inside outerTabs, selects panelA and then panelB.
	 */
	public static void setFocoNoComponenteEmOutraAba(JComponent componente) {
		/*
		 * Percorre os pais do componente ate encontrar uma JTabbedPane.
		 */
		Container containerPai = componente.getParent();
		Container containerAtual = null;
		while (containerPai != null) {
			/**
			 * Se achou um JTabbed, seta o painel como atual - que é pai direto da aba -
			 * atualizando a componente selecionada.
			 */
			if (containerPai instanceof JTabbedPane && containerAtual != null) {
				((JTabbedPane) containerPai).setSelectedComponent(containerAtual);
			}

			containerAtual = containerPai;
			containerPai = containerPai.getParent();
		}

		// seta o foco no componente para destacar.
		componente.requestFocus();
	}

	/**
	 * Seta o foco no componente passado.
	 */
	public static void setFocoNoComponente(final Component proximoComponente) {
		// Deferring to the event thread lets pending events settle first; a null argument is
		// tolerated and does nothing.
		SwingUtilities.invokeLater(() -> {

			if (proximoComponente != null) {
				proximoComponente.requestFocus();
			}
		});
	}

	/**
	 * Seta o foco no próximo componente seguido pela tab ou pela tabela de tab
	 * index.
	 */
	public static void setFocoNoProximoComponente(final JComponent componente) {
		SwingUtilities.invokeLater(() -> {
			// The next component is computed inside the deferred task, so it reflects the focus
			// policy at the time the task runs.
			Component proximoComponente = getProximoComponente(componente);
			if (proximoComponente != null) {
				proximoComponente.requestFocus();
			}
		});
	}

	/**
	 * Retorna o próximo componente de acordo com o TabIndex.
	 *
	 * @param componente
	 */
	public static Component getProximoComponente(JComponent componente) {
		// Returns null when the component has no focus cycle root ancestor. When the policy has
		// nothing after the component, it falls back to the cycle's default component, which wraps
		// focus around.
		Component proximoComponente = null;
		Container cyclic = componente.getFocusCycleRootAncestor();
		if (cyclic != null) {
			FocusTraversalPolicy policy = cyclic.getFocusTraversalPolicy();
			Component nextFocus = policy.getComponentAfter(cyclic, componente); // componente aqui é o parametro
			if (nextFocus == null) {
				nextFocus = policy.getDefaultComponent(cyclic);
			}
			proximoComponente = nextFocus;
		}
		return proximoComponente;
	}

	public static void setEnableComponente(final Component componente, final boolean enable) {

		// Deferred to the event thread, so the change is not yet visible when this method returns.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				componente.setEnabled(enable);
			}
		});
	}

	/**
	 * Chama a funcao <code>selectAll</code> do campo na thread de eventos do Swing.
	 *
	 * @param campo
	 */
	public static void selectAll(final JTextComponent campo) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				campo.selectAll();
			}
		});
	}

	public static void setClipboard(String clipboardString) {
		// Skipped entirely in web mode, and an unavailable clipboard is logged rather than
		// propagated.
		if (!UnicoSistema.isWebOrYoda()) {
			try {
				StringSelection selection = new StringSelection(clipboardString);
				java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
			} catch (IllegalStateException e) {
				UnicoTratamentoExcecao.logar(e);
			}
		}
	}

	public static String getClipboardString() {
		// Returns an empty string in web mode, when reading fails, or when the clipboard has no
		// text flavour.
		String returnString = "";
		if (!UnicoSistema.isWebOrYoda()) {
			try {
				returnString = (String) java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
			} catch (IllegalStateException | HeadlessException | UnsupportedFlavorException | IOException e) {
				UnicoTratamentoExcecao.logar(e);
			}
		}
		return returnString;
	}

	public static void abrirWhatsAppWeb(String numeroTelefone) {
		abrirWhatsAppWeb(numeroTelefone, "");
	}

	/**
	 * An empty or null message, or a failed encoding, leaves the text parameter empty, and the
	 * link is still opened.
	 */
	public static void abrirWhatsAppWeb(String numeroTelefone, String mensagemWhatsApp) {
		String textoUrlEncoded = "";
		if (!Util.stringNullOrEmpty(mensagemWhatsApp)) {
			try {
				textoUrlEncoded = URLEncoder.encode(mensagemWhatsApp, XorStringDecoderA.decryptWithFixedKey(""));
			} catch (UnsupportedEncodingException e) {
				textoUrlEncoded = "";
			}
		}

		// Non-digits are stripped before the prefix check, and again after it, so the final number
		// is digits only.
		numeroTelefone = getNumeroEnvio(Util.apenasNumeros(numeroTelefone));
		numeroTelefone = Util.apenasNumeros(numeroTelefone);

		// The URL is the decoded base, the digits, a decoded separator and the encoded message, in
		// that order; the boolean result of opening it is ignored.
		String urlParaAberturaWhatsAppWeb = XorStringDecoderA.decryptWithFixedKey("") + numeroTelefone + XorStringDecoderA.decryptWithFixedKey("") + textoUrlEncoded;
		abrirUrlBrowserPadrao(urlParaAberturaWhatsAppWeb);
	}

	/**
	 * Returns false without throwing when desktop browsing is unsupported or the URL is malformed.
	 * The URL is trimmed first, and a null url would throw.
	 */
	public static boolean abrirUrlBrowserPadrao(final String url) {
		if (!java.awt.Desktop.isDesktopSupported()) {
			return false;
		}
		java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
		if (!desktop.isSupported(java.awt.Desktop.Action.BROWSE)) {
			return false;
		}

		try {
			URI uri = new URI(url.trim());
			desktop.browse(uri);
		} catch (IOException | URISyntaxException e) {
			return false;
		}
		return true;
	}

	/**
	 * Writes the bytes to a new temp file and asks the desktop to open it. The result is true once
	 * the write succeeds and the open has been attempted, whatever the inner call returned. An
	 * IOException is logged and yields false.
	 */
	public static boolean abrirArquivoProgramaPadrao(byte[] arquivoAbrir) {
		OutputStream os = null;
		boolean success = false;
		try {
			File arquivo = File.createTempFile(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			os = new FileOutputStream(arquivo);
			os.write(arquivoAbrir);
			abrirArquivoProgramaPadrao(arquivo.getAbsolutePath());
			success = true;
		} catch (IOException ex) {
			UnicoTratamentoExcecao.logar(ex);
		} finally {
			// The stream is closed in finally, so it is released even when writing fails; a close
			// error is only logged.
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
					UnicoTratamentoExcecao.logar(ex);
				}
			}
		}
		return success;
	}

	/**
	 * Returns false when the desktop or its open action is unsupported, or when opening throws
	 * IOException; otherwise true.
	 */
	public static boolean abrirArquivoProgramaPadrao(final String urlCaminhoDoArquivo) {
		if (!java.awt.Desktop.isDesktopSupported()) {
			return false;
		}

		java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
		if (!desktop.isSupported(java.awt.Desktop.Action.OPEN)) {
			return false;
		}

		try {
			desktop.open(new File(urlCaminhoDoArquivo));
		} catch (IOException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Visits every descendant depth-first, always resolving names against the root container, not
	 * the immediate parent. A component with no matching field keeps its existing name.
	 */
	private static void setNames(Container container, Container paiContainer) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component component = container.getComponent(i);
			String nome = pegaNome(component, paiContainer);

			if (nome != null && !nome.trim().isEmpty()) {
				component.setName(nome);
			}
			if (component instanceof Container) {
				setNames(((Container) component), paiContainer);
			}
		}
	}

	/**
	 * After this call, each component held in a field declared by container's own class is named
	 * after that field.
	 */
	public static void setNamesToComponents(Container container) {
		setNames(container, container);
	}

	/**
	 * Scans only fields declared directly on paiContainer's class, not inherited ones, and matches
	 * by identity. The first field holding the same instance gives the name; with no match it
	 * returns an empty string.
	 */
	public static String pegaNome(Component component, Container paiContainer) {
		Object componenteAtual = null;
		Object campoAtualObjeto = null;
		String nome = "";
		Field[] campos;
		Class clazz = paiContainer.getClass();
		campos = clazz.getDeclaredFields();
		if (campos.length > 0) {
			for (Field campo : campos) {
				try {
					campoAtualObjeto = null;
					// Private fields are made accessible so their values can be read; an access
					// failure is rethrown as UnicoException.
					campo.setAccessible(true);
					campoAtualObjeto = campo.get(paiContainer);
					if (campoAtualObjeto != null) {
						if (campoAtualObjeto instanceof Component) {
							componenteAtual = (Component) campoAtualObjeto;
							if (componenteAtual == component) {
								if (Component.class.isAssignableFrom(campoAtualObjeto.getClass())) {
									nome = campo.getName();
								}
								break;
							}
						}
					}
				} catch (IllegalAccessException ex) {
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), ex);
				}
			}
		}
		componenteAtual = null;
		campoAtualObjeto = null;
		return nome;
	}

	// -------------------------------------------------------------------------
	// Verificação do tamanho da tela do usuário para melhor exibição da tela
	// principal
	// -------------------------------------------------------------------------
	public static boolean isResolucao1024X728() {
		// Compares the default toolkit's screen size exactly against 1024 wide by 768 high.
		Dimension dimensaoTela = Toolkit.getDefaultToolkit().getScreenSize();
		if (dimensaoTela != null && dimensaoTela.getWidth() == 1024 && dimensaoTela.getHeight() == 768) {
			return true;
		}
		return false;
	}

	public static boolean isResolucaoHD() {
		Dimension dimensaoTela = Toolkit.getDefaultToolkit().getScreenSize();
		// Both bounds are half-open: 1366x768 counts, but 1920x1080 does not and falls to
		// isResolucaoFullHD.
		if (dimensaoTela != null && dimensaoTela.getWidth() >= 1280 && dimensaoTela.getWidth() < 1920 && dimensaoTela.getHeight() >= 720 && dimensaoTela.getHeight() < 1080) {
			return true;
		}
		return false;
	}

	public static boolean isResolucaoFullHD() {
		Dimension dimensaoTela = Toolkit.getDefaultToolkit().getScreenSize();
		// Any screen at least 1920 wide and 1080 high counts, so 2560x1440 is also true.
		if (dimensaoTela != null && dimensaoTela.getWidth() >= 1920 && dimensaoTela.getHeight() >= 1080) {
			return true;
		}
		return false;
	}
	// -------------------------------------------------------------------------

	/**
	 * Redimensiona as colunas de uma tabela respeitando o passado em array de
	 * percentuais e a largura total da tabela.
	 *
	 * @param table
	 * @param percentuais
	 */
	public static void redimensionaTabela(JTable table, int[] percentuais) {
		double largura;
		// Uses the table's current width, so the table should already be laid out; at width 0
		// every column gets 0.
		largura = table.getSize().getWidth();
		int i;
		for (i = 0; i < percentuais.length; i++) {
			// Percentages are applied to columns by index and truncated; a width of 803 with {25,
			// 75} gives 200 and 602. The array must not have more entries than the table has
			// columns.
			int sCont = (int) (largura * percentuais[i] / 100.0);
			table.getColumnModel().getColumn(i).setPreferredWidth(sCont);
		}
	}

	/**
	 * Informa se pode realizar o movimento conforme parâmetro da filial que
	 * permite o uso de número de série com status Baixado.
	 *
	 * @param tipo
	 * @param idProduto
	 * @param numeroSerie
	 * @return
	 */
	public static boolean usarNumeroDeSerie(TipoMovimento tipo, Long idProduto, String numeroSerie) {
		// Reads boolean property 137 for the session's branch, and looks up the product's serial
		// number before any branch is chosen.
		boolean permiteBaixado = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 137);
		ProdutoNumeroSerie produtoNumeroSerie = ProdutoNumeroSerieCommonRN.getInstance().buscarPorIdProdutoNumeroSerie(idProduto, numeroSerie);

		// Three cases are checked: a serial marked BAIXADO on an exit, a serial marked EM_ESTOQUE
		// on an entry, and an unknown serial on an exit. All other combinations return true
		// without a dialog.
		if (produtoNumeroSerie != null) {
			if (produtoNumeroSerie.getStatus() == StatusProdutoNumeroSerie.BAIXADO && tipo.equals(TipoMovimento.SAIDA)) {
				// When the property allows it the user is asked, and a dialog result of 1 rejects
				// the movement while any other result allows it. When the property forbids it, a
				// warning is shown and the movement is rejected.
				if (permiteBaixado) {
					int retorno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					if (retorno == 1) {
						return false;
					}
				} else {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					return false;
				}
			} else if (produtoNumeroSerie.getStatus() == StatusProdutoNumeroSerie.EM_ESTOQUE && tipo.equals(TipoMovimento.ENTRADA)) {
				if (permiteBaixado) {
					int retorno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					if (retorno == 1) {
						return false;
					}
				} else {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					return false;
				}
			}
		} else if (tipo.equals(TipoMovimento.SAIDA)) {
			if (permiteBaixado) {
				int retorno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				if (retorno == 1) {
					return false;
				}
			} else {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				return false;
			}
		}

		return true;
	}

	public static int getQuantidadeRegistro(JTable tabela, boolean isTabelaPadrao) {

		// For a table flagged as standard, a row count that is a multiple of 50 is reduced by 2:
		// 100 becomes 98, 73 stays 73, and 0 becomes -2.
		int quantidade = tabela.getRowCount();

		if (isTabelaPadrao) {
			if (quantidade % 50 == 0) {
				quantidade -= 2;
			}
		}

		return quantidade;
	}

	public static File chamarDialogoAbrirArquivo(String diretorioTrabalho, String texto, String ext) {
		return chamarDialogoArquivo(diretorioTrabalho, texto, ext, XorStringDecoderA.decryptWithFixedKey(""));
	}

	public static File chamarDialogoSalvarArquivo(String diretorioTrabalho, String texto, String ext) {
		return chamarDialogoArquivo(diretorioTrabalho, texto, ext, XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Only files can be picked. A filter is set only when both the description and the extension
	 * are non-empty, and a working directory only when one is given. Cancelling returns null.
	 */
	private static File chamarDialogoArquivo(String diretorioTrabalho, String texto, String ext, String textoBotao) {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (!Util.stringNullOrEmpty(texto) && !Util.stringNullOrEmpty(ext)) {
			jFileChooser.setFileFilter(new FileNameExtensionFilter(texto, ext));
		}

		if (!Util.stringNullOrEmpty(diretorioTrabalho)) {
			jFileChooser.setCurrentDirectory(new File(diretorioTrabalho));
		}

		// showDialog with a custom button text lets the open and save variants share this one
		// method.
		int resultado = jFileChooser.showDialog(null, textoBotao);
		if (resultado == JFileChooser.APPROVE_OPTION) {
			return jFileChooser.getSelectedFile();
		}

		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static EnumConverter getEnumConverter(Class classe) {
		EnumConverter converter = null;
		List<Enum> enuns = EnumUtils.criarLista(classe);
		if (enuns != null && !enuns.isEmpty()) {
			Object[] objects = new Object[enuns.size()];
			String[] strings = new String[enuns.size()];
			for (int i = 0; i < enuns.size(); i++) {
				objects[i] = enuns.get(i).ordinal();
				strings[i] = enuns.get(i).name();
			}
			converter = new EnumConverter(classe.getName(), objects, strings);
		}
		return converter;
	}

	public static String selecionarImagem(String... extensoesSuportadas) throws UnicoMensagemUsuarioException {
		File arquivo;
		// Calls the dialog with empty description and extension, so no filter is applied and any
		// file can be chosen.
		arquivo = UtilDesktop.chamarDialogoAbrirArquivo(Util.getDiretorioAplicacao(), "", "");
		if (arquivo != null) {
			StringBuilder sb = new StringBuilder();
			// A cancelled dialog or an empty extension list returns an empty string, even when a
			// file was chosen.
			if (!Util.arrayNullOrEmpty(extensoesSuportadas)) {
				for (String extensao : extensoesSuportadas) {
					// Each extension is added to the message before it is tested, so when nothing
					// matches, the exception lists every supported extension.
					sb.append(extensao + XorStringDecoderA.decryptWithFixedKey(""));
					String filePathUpperCase = arquivo.getPath().toUpperCase();
					// The match is a case-insensitive suffix test on the whole path; on the first
					// match the path is returned after a decoded regex replacement.
					if (filePathUpperCase.endsWith(extensao.toUpperCase())) {
						return arquivo.getPath().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + sb.toString());
			}
		}
		return "";
	}

	/**
	 * Inicia o look and feel utilizado no sistema.
	 */
	public static void iniciarLookAndFeel() {
		// On Linux and macOS, a look and feel is set by a decoded class name; a failure is wrapped
		// in UnicoException. The JIDE extension is installed only after that, since it applies to
		// the look and feel currently active.
		if (Util.isLinux()) {
			try {
				UIManager.setLookAndFeel(XorStringDecoderA.decryptWithFixedKey(""));
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
				throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
			}
			LookAndFeelFactory.installJideExtension(4);

			// These UIManager defaults affect only components created afterwards, so this method
			// must run before any window is built.
			UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 10));
			UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 10));
			UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 11));
			UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 11));
			UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 11));
			UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 11));
			UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 11));
		} else if (Util.isMac()) {
			try {
				UIManager.setLookAndFeel(XorStringDecoderA.decryptWithFixedKey(""));
				LookAndFeelFactory.installJideExtension(4);

				UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 10));
				UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.PLAIN, 10));
				// On macOS, one decoded system property is also set alongside the two 10-point
				// fonts.
				System.setProperty(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
				throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
			}
		} else {
			// Any other platform uses JIDE's default look and feel and extension, with no font
			// overrides.
			LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		}
	}
	// --------------------------------------------------------------
	// Metodos Auxiliares
	// --------------------------------------------------------------

	private static String getNumeroEnvio(String numeroTelefone) {
		// Precondition: the number is non-null. When it starts with the decoded prefix, exactly
		// one leading character is removed.
		String retorno = numeroTelefone;
		if (numeroTelefone.startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
			retorno = numeroTelefone.substring(1);

		}
		return retorno;
	}
}
