/*
 * Base for report windows: a subclass supplies its form through setFormPanel and builds the report
 * in imprimir(), and the print button or F10 runs verificaImprimir. verificaImprimir validates the
 * form, calls imprimir and then saves the output panel's preferences. It does this either on the
 * calling thread with a wait cursor and an optional fetch size, or inside a SwingWorker behind a
 * progress window. Output choices such as delimiter, output kind, landscape and extension are read
 * from the SaidaImpressaoPanel. The static helpers take the Malote of a Remessa and either show or
 * print a Jasper report, send its text content to a printer, or open another stored file with the
 * desktop's associated application.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.ImpressoraMatricial;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

import unnamed.XorStringDecoderA;

/**
 * Classe (interface Gráfica) Janela para Gerar relatórios
 *
 */
public abstract class JanelaRelatorio<E extends UnicoFormPanel> extends Janela {

	public static final long serialVersionUID = -3080807814084232180L;

	private UnicoButton btnImprimir;
	/**
	 * Null until setFormPanel is called; verificaImprimir dereferences it without a check, so the
	 * form must be set before the print action runs.
	 */
	private E formaPanel;
	/**
	 * Always built, even when mostrarSaida is false; it is then never added to the window, but the
	 * getters below still read its values.
	 */
	private SaidaImpressaoPanel saidaImpressaoPanel;
	private boolean mostrarSaida;
	/**
	 * Defaults to false; read on every click to choose between the background path and the
	 * synchronous path.
	 */
	private boolean utilizarJanelaProgresso;
	/**
	 * Created lazily by getJanelaProgresso and reused afterwards.
	 */
	private JanelaProgresso janelaProgresso;

	/**
	 * Construtor padrão
	 * 
	 * @param titulo
	 * @param subTitulo
	 */
	public JanelaRelatorio(String titulo, String subTitulo) {
		// Delegates with mostrarSaida set to true, so the output panel is shown.
		this(titulo, subTitulo, true);
	}

	/**
	 * Construtor
	 * 
	 * @param titulo
	 * @param subTitulo
	 * @param mostrarSaida
	 */
	public JanelaRelatorio(String titulo, String subTitulo, boolean mostrarSaida) {
		super(titulo, subTitulo);

		// Must be assigned before initComponentes, which reads it; in the other order the field
		// would still hold its default false and the output panel would never be added.
		this.mostrarSaida = mostrarSaida;

		initComponentes();
	}

	/**
	 * Inicializa componentes da Janela.
	 */
	private void initComponentes() {

		// Gaps are only adjusted when the inherited layout is a BorderLayout; any other layout is
		// left untouched.
		if (getLayout() instanceof BorderLayout) {
			BorderLayout layout = (BorderLayout) getLayout();
			layout.setHgap(10);
			layout.setVgap(10);
		}

		UnicoPanel painelSaida = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		saidaImpressaoPanel = new SaidaImpressaoPanel(0);
		painelSaida.add(saidaImpressaoPanel);

		if (mostrarSaida) {
			add(painelSaida, XorStringDecoderA.decode(""));
		}

		btnImprimir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
		btnImprimir.setNomeAcao(XorStringDecoderA.decode(""));
		btnImprimir.addActionListener(evento -> {
			verificaImprimir();
		});
		// F10 triggers the same action object as the button, so both paths end in
		// verificaImprimir.
		configuraTeclaAtalho(KeyEvent.VK_F10, btnImprimir.getActionPerformed());
		addButtonAcao(btnImprimir);
	}

	/**
	 * Stores the panel and also places it in the work area, which makes it the source of
	 * validaForm and of the default component.
	 */
	public void setFormPanel(E formPanel) {
		this.formaPanel = formPanel;
		addPainelTrabalho(this.formaPanel);
	}

	public E getFormPanel() {
		return this.formaPanel;
	}

	protected void atualizarTrabalharComPai() {
		// Atualiza a tabela da janela pai, se ela for uma janela "trabalhar com"
		JanelaTrabalharCom janelaTrabalharCom = (JanelaTrabalharCom) TrabalharComFrame.getJanelaTrabalharCom(super.getIdJanelaPai());
		// A null lookup result means no parent window is registered under this id, and nothing is
		// refreshed.
		if (janelaTrabalharCom != null) {
			janelaTrabalharCom.atualizaTabela();
		}
	}

	/**
	 * Subclasses build and output the report here; throwing stops the flow before preferences are
	 * saved.
	 */
	protected abstract void imprimir() throws UnicoMensagemUsuarioException;

	/**
	 * Hook consulted only on the synchronous path; return false to skip starting the fetch size
	 * around imprimir.
	 */
	protected boolean isUtilizaFetchSizeComoPadrao() {
		return true;
	}

	private void verificaImprimir() {
		if (utilizarJanelaProgresso) {
			// Creates the progress window before the worker starts, so done() and the setVisible
			// call below work on the same instance.
			getJanelaProgresso();
			new SwingWorker<Boolean, Void>() {
				@Override
				protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
					getFormPanel().validaForm();
					imprimir();
					gravarPreferencias();
					return true;
				}

				@Override
				protected void done() {
					// get() rethrows a worker failure wrapped in ExecutionException. User-message
					// causes are shown to the user, and any other cause is rethrown as
					// UnicoException on the event thread.
					try {
						get();
					} catch (InterruptedException | ExecutionException e) {
						if (e.getCause() instanceof UnicoMensagemUsuarioException) {
							UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
						} else {
							throw new UnicoException(XorStringDecoderA.decode(""), e);
						}
					} finally {
						// In finally so the progress window closes after success and after failure
						// alike.
						getJanelaProgresso().dispose();
					}
				}
			}.execute();
			getJanelaProgresso().setVisible(true);
		} else {
			// Records whether the fetch size was actually started, so that finally ends only what
			// this call began.
			boolean fetchSizeAtivo = false;
			try {
				getFormPanel().validaForm();

				// The wait cursor is set after validation. A validation error jumps to catch, and
				// finally still restores the default cursor.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (isUtilizaFetchSizeComoPadrao()) {
					fetchSizeAtivo = ConnectionSql.iniciarFetchSize();
				}
				imprimir();

				gravarPreferencias();

			} catch (UnicoMensagemUsuarioException e) {
				// Only user-message exceptions are handled here; any other exception propagates
				// after the finally block has run.
				UnicoTratamentoExcecao.tratarErro(e);
			} finally {
				setCursor(Cursor.getDefaultCursor());
				if (fetchSizeAtivo) {
					// finalizada operação e não mais utilizar Fetch Size
					ConnectionSql.finalizarFetchSize();
				}
			}
		}
	}

	/**
	 * Overridable factory used once by getJanelaProgresso.
	 */
	protected JanelaProgresso criarJanelaProgresso() {
		return new JanelaProgresso(false, false);
	}

	protected JanelaProgresso getJanelaProgresso() {
		if (janelaProgresso == null) {
			janelaProgresso = criarJanelaProgresso();
		}
		return janelaProgresso;
	}

	@Override
	public Component getComponenteDefault() {
		// Prefers the form's own default component, and falls back to the superclass when no form
		// is set or the form has none.
		if (getFormPanel() != null && getFormPanel().getComponentDefault() != null) {
			return getFormPanel().getComponentDefault();
		}
		return super.getComponenteDefault();
	}

	private void gravarPreferencias() throws UnicoMensagemUsuarioException {
		saidaImpressaoPanel.gravarPreferencias();
	}

	/**
	 * These getters all read the output panel's current selection and work even when the panel is
	 * not displayed.
	 */
	public String getDelimitador() {
		return saidaImpressaoPanel.getDelimitador();
	}

	public int getSaida() {
		return saidaImpressaoPanel.getSaida();
	}

	public SaidaImpressaoPanel getSaidaImpressaoPanel() {
		return saidaImpressaoPanel;
	}

	public boolean isImprimirPaisagem() {
		return saidaImpressaoPanel.isImprimirPaisagem();
	}

	/**
	 * Verifica qual a extensão deverá ser gerado o relatório.
	 * 
	 * @return {@link TipoExtensaoPlanilha}
	 */
	public TipoExtensaoPlanilha getExtensao() {
		return this.saidaImpressaoPanel.getExtensao();
	}

	/**
	 * Permite inserir filial no relatório
	 * 
	 * @param viewer
	 * @param filial
	 */
	protected void imprimirParametroFilias(UViewer viewer, Filial filial) {
		// Wraps the single branch in a one-element list so both overloads share the same
		// formatting.
		List<Filial> filiais = new ArrayList<>(1);
		filiais.add(filial);
		imprimirParametroFilias(viewer, filiais);
	}

	/**
	 * Permite inserir uma lista de filiais no parâmetro.
	 * 
	 * @param viewer
	 * @param filiais
	 */
	protected void imprimirParametroFilias(UViewer viewer, List<Filial> filiais) {
		// A null or empty list writes no parameter. Otherwise the codes are sorted in natural
		// order and joined into one value; for example, codes "03" and "01" are written as "01"
		// followed by the separator and "03".
		if ((filiais != null) && (filiais.size() > 0)) {
			viewer.escreveParametro(XorStringDecoderA.decode(""), filiais.stream().map(Filial::getCodigo).sorted().collect(Collectors.joining(XorStringDecoderA.decode(""))));
		}
	}

	/**
	 * Permite obter string com período da datas informadas.
	 * 
	 * @param dataInicial
	 * @param dataFinal
	 * @return
	 */
	protected String getDataPeriodo(LocalDate dataInicial, LocalDate dataFinal) {
		// Both dates give start, separator and end. A single date gives a fixed prefix followed by
		// that date. No dates give null, not an empty string.
		StringBuilder dtPeriodo = null;
		if ((dataInicial != null) && (dataFinal != null)) {
			dtPeriodo = new StringBuilder();
			dtPeriodo.append(Util.formataDataHora(dataInicial, ""));
			dtPeriodo.append(XorStringDecoderA.decode(""));
			dtPeriodo.append(Util.formataDataHora(dataFinal, ""));
		} else if (dataInicial != null) {
			dtPeriodo = new StringBuilder();
			dtPeriodo.append(XorStringDecoderA.decode(""));
			dtPeriodo.append(Util.formataDataHora(dataInicial, ""));
		} else if (dataFinal != null) {
			dtPeriodo = new StringBuilder();
			dtPeriodo.append(XorStringDecoderA.decode(""));
			dtPeriodo.append(Util.formataDataHora(dataFinal, ""));
		}

		if (dtPeriodo != null) {
			return dtPeriodo.toString();
		}
		return null;
	}

	/**
	 * Permite obter string com período da data e horas informadas.
	 * 
	 * @param dataHoraInicial
	 * @param dataHoraFinal
	 * @return {@link String}
	 */
	protected String getDataHoraPeriodo(LocalDateTime dataHoraInicial, LocalDateTime dataHoraFinal) {
		// Same three cases as getDataPeriodo, but formatting date-time values.
		StringBuilder dtPeriodo = null;
		if ((dataHoraInicial != null) && (dataHoraFinal != null)) {
			dtPeriodo = new StringBuilder();
			dtPeriodo.append(Util.formataDataHora(dataHoraInicial, ""));
			dtPeriodo.append(XorStringDecoderA.decode(""));
			dtPeriodo.append(Util.formataDataHora(dataHoraFinal, ""));
		} else if (dataHoraInicial != null) {
			dtPeriodo = new StringBuilder();
			dtPeriodo.append(XorStringDecoderA.decode(""));
			dtPeriodo.append(Util.formataDataHora(dataHoraInicial, ""));
		} else if (dataHoraFinal != null) {
			dtPeriodo = new StringBuilder();
			dtPeriodo.append(XorStringDecoderA.decode(""));
			dtPeriodo.append(Util.formataDataHora(dataHoraFinal, ""));
		}

		if (dtPeriodo != null) {
			return dtPeriodo.toString();
		}
		return null;
	}

	public UnicoButton getBtnImprimir() {
		return btnImprimir;
	}

	/**
	 * Visualiza o ReportViewer do Jasper Reports
	 * 
	 * @param remessa
	 * @throws UnicoMensagemUsuarioException
	 */
	public static void visualizar(Remessa remessa) throws UnicoMensagemUsuarioException {
		// Preview only: never prints directly and names no matrix printer.
		visualizar(false, remessa, null);
	}

	/**
	 * Visualiza o ReportViewer do Jasper Reports se <code>imprimirDireto</code> for <code>false</code>, caso contrário envia o relatório
	 * direto para impressão, exibindo a caixa de diálogo de impressão.
	 *
	 * @param imprimirDireto
	 * @param remessa
	 * @param matricialImpressora
	 * @throws UnicoMensagemUsuarioException
	 */
	public static void visualizar(boolean imprimirDireto, Remessa remessa, String matricialImpressora) throws UnicoMensagemUsuarioException {
		Malote malote = remessa.getMalote();
		byte[] arquivoPDF, arquivoTXT;

		// Both arrays are read before branching and their length is dereferenced, so the Malote is
		// expected to return arrays here rather than null.
		arquivoPDF = malote.extrai(XorStringDecoderA.decode(""));
		arquivoTXT = malote.extrai(XorStringDecoderA.decode(""));
		// Jasper content wins: when it is non-empty, any text content is ignored.
		if (arquivoPDF.length > 0) {
			try {
				JasperPrint jasperPrint = (JasperPrint) JRLoader.loadObject(new ByteArrayInputStream(arquivoPDF));
				if (imprimirDireto) {
					// Passing true makes JasperReports show the print dialog before printing.
					JasperPrintManager.printReport(jasperPrint, true);
				} else {
					// The viewer is not shown itself; only its content pane is moved into the
					// maximized frame built below.
					JasperViewer jasperViewer = new JasperViewer(jasperPrint, false);

					final JFrame frame = new JFrame(XorStringDecoderA.decode(""));
					// So para nao ficar com Icone padrao do Java
					frame.setIconImage(
							Launcher.getLauncher() != null ? Launcher.getLauncher().getJanelaPrincipal().getFrame().getIconImage() : AbstractTema.getInstance().getIcone().getImage());
					frame.pack();
					frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

					// The content swap runs later on the event thread. The old content is cleared
					// and repainted before the viewer is added, and an already visible frame is
					// only brought to the front.
					SwingUtilities.invokeLater(() -> {
						frame.getContentPane().removeAll();
						frame.getContentPane().validate();
						frame.getContentPane().invalidate();
						frame.getContentPane().repaint();
						frame.getContentPane().add(jasperViewer.getContentPane(), XorStringDecoderA.decode(""));
						if (!frame.isVisible()) {
							frame.setVisible(true);
							frame.toFront();
							return;
						}
						frame.toFront();
					});
				}
			} catch (JRException | HeadlessException e) {
				// Report loading or display errors, including a headless environment, become an
				// unchecked UnicoException.
				throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
			}
		} else if (arquivoTXT.length > 0) {
			// Text content is converted to a string and sent to the matrix printer named by the
			// caller.
			ImpressoraMatricial impressora = new ImpressoraMatricial(Util.byteArrayToString(arquivoTXT));
			impressora.imprimir(matricialImpressora);
		} else {
			// Entries are checked in this fixed order and the first match is opened; the last
			// branch opens its entry without checking that it exists.
			if (malote.contem(XorStringDecoderA.decode(""))) {
				JanelaRelatorio.visualizar(malote.get(XorStringDecoderA.decode("")), XorStringDecoderA.decode(""));
			} else if (malote.contem(XorStringDecoderA.decode(""))) {
				JanelaRelatorio.visualizar(malote.get(XorStringDecoderA.decode("")), XorStringDecoderA.decode(""));
			} else if (malote.contem(XorStringDecoderA.decode(""))) {
				JanelaRelatorio.visualizar(malote.get(XorStringDecoderA.decode("")), XorStringDecoderA.decode(""));
			} else {
				JanelaRelatorio.visualizar(malote.get(XorStringDecoderA.decode("")), XorStringDecoderA.decode(""));
			}
		}
	}

	/**
	 * Abre o arquivo no aplicativo padrão do sistema.
	 * 
	 * @param arquivoBytes
	 * @param nomePadrao
	 * @throws UnicoMensagemUsuarioException
	 */
	private static void visualizar(Object arquivoBytes, String nomePadrao) throws UnicoMensagemUsuarioException {
		try {
			File arquivo;
			// A File is opened as it is. Any other value is cast to byte[] and written to a temp
			// file that takes nomePadrao as its suffix, so another type fails with
			// ClassCastException.
			if (arquivoBytes instanceof File) {
				arquivo = (File) arquivoBytes;
			} else {
				arquivo = File.createTempFile(XorStringDecoderA.decode(""), nomePadrao);
				Util.byteArray2File((byte[]) arquivoBytes, arquivo);
			}
			Desktop.getDesktop().open(arquivo);
		} catch (IOException e) {
			// An IOException becomes a user-message exception, and the original cause is not
			// attached.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Takes effect on the next click, because verificaImprimir reads the flag each time.
	 */
	public void setUtilizarJanelaProgresso(boolean utilizarJanelaProgresso) {
		this.utilizarJanelaProgresso = utilizarJanelaProgresso;
	}

	public static void imprimir(Remessa remessa, String matricialImpressora) throws UnicoMensagemUsuarioException {
		Malote malote = remessa.getMalote();
		byte[] arquivoTXT;

		arquivoTXT = malote.extrai(XorStringDecoderA.decode(""));
		ByteArrayInputStream bais = new ByteArrayInputStream(arquivoTXT);
		SimpleDoc doc = new SimpleDoc(bais, DocFlavor.INPUT_STREAM.AUTOSENSE, null);
		// A null or empty name selects the system default printer; any other name needs an exact
		// match. Both lookups throw before a job is created when nothing is found.
		DocPrintJob job = ((matricialImpressora == null) || (matricialImpressora.isEmpty()) ? getImpressoraPadrao() : getImpressora(matricialImpressora)).createPrintJob();
		try {
			// Enviando a impressão
			job.print(doc, null);
		} catch (PrintException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), e);
		}
	}

	private static PrintService getImpressoraPadrao() throws UnicoMensagemUsuarioException {
		// Returns null when no default printer is configured, and that case is turned into a user
		// message.
		PrintService servicoImpressora = PrintServiceLookup.lookupDefaultPrintService();
		if (servicoImpressora == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return servicoImpressora;
	}

	private static PrintService getImpressora(String matricialImpressora) throws UnicoMensagemUsuarioException {
		// Only services that accept printable formatted data are searched. The name comparison is
		// exact and case-sensitive, and the first match is returned.
		for (PrintService servicoImpressora : PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null)) {
			if (servicoImpressora.getName().equals(matricialImpressora)) {
				return servicoImpressora;
			}
		}
		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + matricialImpressora + XorStringDecoderA.decode(""));
	}
}
