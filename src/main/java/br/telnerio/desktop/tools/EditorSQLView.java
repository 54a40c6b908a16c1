/*
 * Provides a Swing panel for typing, loading, saving and running SQL against one JDBC connection.
 * The constructor adds a toolbar and a vertical split. The top of the split holds the command
 * editor and the bottom is a tabbed pane with a result grid, a message pane and a history pane.
 * Every widget is built lazily by its getter and cached in a field, so repeated calls return the
 * same instance. Running (button or F5) splits the text into statements and executes each in turn,
 * commits or rolls back when auto-commit is off, and hands the rows to a table model that copies
 * the result set into memory. Two flags can refuse a run before any statement executes.
 */
package br.telnerio.desktop.tools;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

import org.postgresql.util.PSQLException;
import org.postgresql.util.ServerErrorMessage;

import unnamed.XorStringDecoderA;

/**
 * Suppresses the FindBugs default-encoding warning raised by FileReader and FileWriter, which read
 * and write with the platform charset.
 */
@SuppressFBWarnings(value = { "DM_DEFAULT_ENCODING" }, justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class EditorSQLView extends UnicoFormPanel {


	// Formats the timestamp placed before each history entry; the one instance is shared by every
	// call to addHistorico.
	private final SimpleDateFormat SDF = new SimpleDateFormat(XorStringDecoderA.decode(""));
	private final Font FONTE_TEXT_AREA = new Font(XorStringDecoderA.decode(""), Font.PLAIN, 14);
	// Connection used for every statement; this panel never closes it and only commits or rolls
	// back when auto-commit is off.
	private final Connection conexao;
	private JToolBar toolBar;
	private JSplitPane split;
	private JTextArea textCommandos;
	private JEditorPane textMensagens;
	private JTextArea textHistorico;
	private JTable table;
	private UnicoTabbedPane tabbedPane;
	private UnicoButton botaoExecutar;
	private UnicoButton botaoNovo;
	private UnicoButton botaoAbrir;
	private UnicoButton botaoSalvar;
	// Both flags start true and are checked in executar before any statement is prepared.
	private boolean aceitaMultiplosComandos = true;
	private boolean aceitaUpdateQuerys = true;


	// Grid model with zero rows and columns, used for the initial table and by limpar to blank
	// previous results.
	private static class EmptyTableModel extends AbstractTableModel {

		public static final long serialVersionUID = -3071789653736236878L;

		@Override
		public int getRowCount() {
			return 0;
		}

		@Override
		public int getColumnCount() {
			return 0;
		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			return null;
		}
	}


	// Takes its connection from ConnectionSql.getConnection().
	public EditorSQLView() {
		this(ConnectionSql.getConnection());
	}


	/**
	 * @param conexao 
	 * 
	 */
	public EditorSQLView(final Connection conexao) {
		super();
		this.conexao = conexao;
		setLayout(new BorderLayout());
		// Binds F5 to the execute button's action; getBotaoExecutar creates and caches the button
		// here, so the toolbar later adds that same instance.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBotaoExecutar().getActionPerformed());
		// Toolbar and split are placed with BorderLayout constraints given by decoded strings.
		add(getToolBar(), XorStringDecoderA.decode(""));
		add(getSplit(), XorStringDecoderA.decode(""));
		// Focus request is deferred, see grabFocus.
		grabFocus();
	}


	/**
	 * @return toolBar
	 * 
	 */
	private JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBar.add(getBotaoNovo());
			toolBar.add(getBotaoAbrir());
			toolBar.add(getBotaoSalvar());
			toolBar.addSeparator();
			toolBar.add(getBotaoExecutar());
		}
		return toolBar;
	}


	/**
	 * @return split
	 * 
	 */
	private JSplitPane getSplit() {
		if (split == null) {
			split = new JSplitPane();
			split.setOrientation(JSplitPane.VERTICAL_SPLIT);
			split.setTopComponent(new JScrollPane(getTextCommandos()));
			split.setBottomComponent(getTabbedPane());
			// Divider sits 300 pixels from the top, giving the editor the upper area initially.
			split.setDividerLocation(300);
		}
		return split;
	}


	/**
	 * @return textCommandos
	 * 
	 */
	public JTextArea getTextCommandos() {
		if (textCommandos == null) {
			textCommandos = new JTextArea();
			textCommandos.setFont(FONTE_TEXT_AREA);
		}
		return textCommandos;
	}


	/**
	 * @return textMensagens
	 * 
	 */
	public JEditorPane getTextMensagens() {
		if (textMensagens == null) {
			textMensagens = new JEditorPane();
			// The content type set here decides how later setText calls on the message pane
			// interpret their text.
			textMensagens.setContentType(XorStringDecoderA.decode(""));
			textMensagens.setFont(FONTE_TEXT_AREA);
		}
		return textMensagens;
	}


	/**
	 * @return textHistorico
	 * 
	 */
	private JTextArea getTextHistorico() {
		if (textHistorico == null) {
			textHistorico = new JTextArea();
			textHistorico.setFont(FONTE_TEXT_AREA);
		}
		return textHistorico;
	}


	/**
	 * @return tabbedPane
	 * 
	 */
	@Override
	public UnicoTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new UnicoTabbedPane();
			// Tab order is relied on elsewhere: index 0 is the grid (mostrarDados) and index 1 the
			// messages (addMensagem).
			tabbedPane.addTab(XorStringDecoderA.decode(""), new JScrollPane(getTable()));
			tabbedPane.addTab(XorStringDecoderA.decode(""), new JScrollPane(getTextMensagens()));
			tabbedPane.addTab(XorStringDecoderA.decode(""), new JScrollPane(getTextHistorico()));
		}
		return tabbedPane;
	}


	/**
	 * @return table
	 * 
	 */
	private JTable getTable() {
		if (table == null) {
			table = new JTable(new EmptyTableModel());
			// With auto-resize off, columns keep their widths and a wide result scrolls
			// horizontally inside its JScrollPane.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return table;
	}


	/**
	 * @return botaoExecutar
	 * 
	 */
	private UnicoButton getBotaoExecutar() {
		if (botaoExecutar == null) {
			botaoExecutar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INICIAR_ORDEM);
			botaoExecutar.setNomeAcao(XorStringDecoderA.decode(""));
			botaoExecutar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent arg0) {
					// The statements run synchronously inside this listener.
					executar();
				}
			});
		}
		return botaoExecutar;
	}


	/**
	 * @return botaoNovo
	 * 
	 */
	private UnicoButton getBotaoNovo() {
		if (botaoNovo == null) {
			botaoNovo = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
			botaoNovo.setNomeAcao(XorStringDecoderA.decode(""));
			botaoNovo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent arg0) {
					novo();
				}
			});
		}
		return botaoNovo;
	}


	/**
	 * @return botaoAbrir
	 * 
	 */
	private UnicoButton getBotaoAbrir() {
		if (botaoAbrir == null) {
			botaoAbrir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			botaoAbrir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAbrir.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent arg0) {
					// File errors are shown through UnicoTratamentoExcecao instead of escaping the
					// listener.
					try {
						abrir();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return botaoAbrir;
	}


	/**
	 *{@inheritDoc }
	 * 
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		// Enables or disables every toolbar child, separator included; super.setEnabled is not
		// called, so the panel's own flag is unchanged.
		for (final Component component : getToolBar().getComponents()) {
			component.setEnabled(enabled);
		}
		getTextCommandos().setEnabled(enabled);
		getTabbedPane().setEnabled(enabled);
	}


	/**
	 *{@inheritDoc }
	 * 
	 */
	@Override
	public void grabFocus() {
		// Queued with invokeLater so the request runs after the constructor returns and pending
		// events are processed.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				getTextCommandos().requestFocus();
			}
		});
	}


	/**
	 * @return botaoSalvar
	 * 
	 */
	private UnicoButton getBotaoSalvar() {
		if (botaoSalvar == null) {
			botaoSalvar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.SALVAR);
			botaoSalvar.setNomeAcao(XorStringDecoderA.decode(""));
			botaoSalvar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent arg0) {
					try {
						salvar();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return botaoSalvar;
	}


	/**
	 * @param dialogType 
	 * @return fileChooser
	 * 
	 */
	private JFileChooser getFileChooser(final int dialogType) {
		// A new chooser is built on each call, so the filters abrir adds never carry over into a
		// save dialog.
		JFileChooser fileChooser;
		fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogType(dialogType);
		return fileChooser;
	}


	/**
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void salvar() throws UnicoMensagemUsuarioException {
		final JFileChooser fileChooser = getFileChooser(JFileChooser.SAVE_DIALOG);
		if (fileChooser.showSaveDialog(Launcher.getLauncher().getJanelaPrincipal()) == JFileChooser.APPROVE_OPTION) {
			final File file = fileChooser.getSelectedFile();
			// An existing file needs confirmation; any answer other than OK returns without
			// writing.
			if (file.exists()) {
				final int opcao = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + file.getPath() + XorStringDecoderA.decode(""));
				if (opcao != JOptionPane.OK_OPTION) {
					return;
				}
			}
			BufferedWriter buffWrite = null;
			try {
				// FileWriter truncates the target and writes the whole editor text with the
				// platform encoding.
				buffWrite = new BufferedWriter(new FileWriter(file.getPath()));
				buffWrite.write(getTextCommandos().getText());
				buffWrite.flush();
			} catch (final IOException e) {
				// The IOException becomes a user message; the original exception is not attached.
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} finally {
				// Closing happens in finally; an exception thrown here replaces any exception
				// already leaving the try block.
				if (buffWrite != null) {
					try {
						buffWrite.close();
					} catch (final IOException e) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			}
		}
	}


	/**
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void abrir() throws UnicoMensagemUsuarioException {
		final JFileChooser fileChooser = getFileChooser(JFileChooser.OPEN_DIALOG);
		// Two extension filters with decoded descriptions and extensions are added alongside the
		// chooser's default filter.
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		if (fileChooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal()) == JFileChooser.APPROVE_OPTION) {
			BufferedReader buffRead = null;
			try {
				buffRead = new BufferedReader(new FileReader(fileChooser.getSelectedFile()));
				final StringBuilder builder = new StringBuilder();
				// Reads lines while the reader reports ready, appending a decoded separator after
				// each line.
				while (buffRead.ready()) {
					builder.append(buffRead.readLine()).append(XorStringDecoderA.decode(""));
				}
				getTextCommandos().setText(builder.toString());
				// Caret moves to the start so the editor shows the top of the loaded text.
				getTextCommandos().setCaretPosition(0);
			} catch (final IOException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} finally {
				if (buffRead != null) {
					try {
						buffRead.close();
					} catch (final IOException e) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			}
		}
	}


	/**
	 * Executes the selected text, or the whole editor text when nothing is selected.
	 */
	public void executar() {
		// A selection takes priority over the whole editor text.
		String commandos = getTextCommandos().getSelectedText();
		// If the selection is null or blank, the assignment inside the condition replaces
		// commandos with the full text; if that is blank too, nothing happens and the panes are
		// not cleared.
		if (commandos != null && !commandos.trim().isEmpty() || ((commandos = getTextCommandos().getText()) != null && !commandos.trim().isEmpty())) {
			// Clears grid, messages and history before the run, so the history pane lists only
			// this run's statements.
			limpar();
			// String.split treats the decoded delimiter as a regular expression and drops trailing
			// empty pieces.
			final String[] listaCommandoSql = commandos.split(XorStringDecoderA.decode(""));
			ResultSet resultSet = null;
			PreparedStatement preparedStatement = null;
			String sqlDescription = null;
			// Both restrictions are checked before anything executes; a refused run leaves the
			// panes already cleared by limpar.
			if (!aceitaMultiplosComandos() && listaCommandoSql.length > 1) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
			else if (!aceitaUpdateQuerys() && !commandos.toLowerCase().contains(XorStringDecoderA.decode(""))) {
				// Reached when update statements are disallowed and the full text, lower-cased,
				// lacks the decoded keyword.
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
			try {
				for (final String commandoSql : listaCommandoSql) {
					final String commandoTrim = commandoSql.trim();
					// The executed text is the trimmed piece with a decoded substring replaced;
					// logging, history and error messages use the trimmed text before replacement.
					final String commando = commandoTrim.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					// Pieces that end up empty, such as the gap after a final delimiter, are
					// skipped.
					if (!commando.isEmpty()) {
						LogSistema.escreve(Log.SQL, commandoTrim);
						sqlDescription = commandoTrim;
						// A scroll-insensitive result set is required because TableModel calls
						// last, previous and beforeFirst on it.
						preparedStatement = conexao.prepareStatement(commando, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						// A statement whose lower-cased text contains the decoded keyword runs as
						// a query; any other runs as an update and its count is reported.
						if (commando.toLowerCase().contains(XorStringDecoderA.decode(""))) {
							// Each query replaces resultSet, so the grid shows the rows of the
							// last query in the batch.
							resultSet = preparedStatement.executeQuery();
						}
						else {
							final int result = preparedStatement.executeUpdate();
							// addMensagem replaces the pane text, so after several updates the
							// last count is what remains visible.
							addMensagem(XorStringDecoderA.decode("") + result + XorStringDecoderA.decode(""));
						}
						// A statement is added to the history only after it executes without an
						// exception.
						addHistorico(commandoTrim);
					}
				}
				// One commit after the whole loop makes the batch all-or-nothing when auto-commit
				// is off; with auto-commit on, each statement is already committed.
				if (!conexao.getAutoCommit()) {
					conexao.commit();
				}
				if (resultSet != null) {
					// The grid is filled only after the commit succeeds.
					mostrarDados(resultSet);
				}
			} catch (final SQLException e) {
				// Rollback undoes earlier statements of the same batch; if it fails,
				// UnicoException is thrown and the error message is never shown.
				try {
					if (!conexao.getAutoCommit()) {
						conexao.rollback();
					}
				} catch (final SQLException e1) {
					throw new UnicoException(XorStringDecoderA.decode(""), e1);
				}
				// sqlDescription is set before each prepare, so it names the statement that
				// failed, or the last one when commit itself fails.
				mostrarMensagemErro(sqlDescription, e);
			} finally {
				try {
					// Statement is closed before the result set; TableModel has already copied the
					// rows, so the grid is unaffected.
					if (preparedStatement != null) {
						preparedStatement.close();
					}
					if (resultSet != null) {
						resultSet.close();
					}
				} catch (final SQLException e) {
					throw new UnicoException(XorStringDecoderA.decode(""), e);
				}
			}
		}
	}


	public void mostrarMensagemErro(final String sqlDescription, final SQLException e) {
		// PostgreSQL errors get the failing character marked; other drivers get message plus
		// statement.
		if (e instanceof PSQLException) {
			mostrarMensagemPostgreSQL(sqlDescription, (PSQLException) e);
		} else {
			mostrarMensagemGenerica(sqlDescription, e);
		}
	}

	private void mostrarMensagemGenerica(final String sqlDescription, final SQLException e) {
		// Driver message, a decoded separator, then the statement text.
		final String result = e.getMessage() + XorStringDecoderA.decode("") + sqlDescription;
		addMensagem(result);
	}


	private void mostrarMensagemPostgreSQL(final String sqlDescription, final PSQLException e) {
		final ServerErrorMessage serverErrorMessage = e.getServerErrorMessage();
		// Stays 0 when the exception carries no server message, which sends the code to the
		// unmarked branch.
		int position = 0;
		if (serverErrorMessage != null) {
			// The server reports a 1-based character position, or 0 when none is known.
			position = serverErrorMessage.getPosition();
		}
		final String msgRelatorio = e.getMessage() + XorStringDecoderA.decode("");
		String msgEscrita = msgRelatorio.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		String result = "";
		// Example: sqlDescription "SELECT x FROM t" (length 15) with position 8 gives
		// substring(0,7) "SELECT ", the marked character substring(7,8) "x" and the rest " FROM
		// t"; position 16 fails the range check and falls to the else branch.
		if (position > 0 && position <= sqlDescription.length()) {
			// marks the character at the error position reported by the server
			result += msgEscrita + sqlDescription.substring(0, position - 1) + XorStringDecoderA.decode("") + sqlDescription.substring(position - 1, position)
				+ XorStringDecoderA.decode("") + sqlDescription.substring(position);
		}
		else {
			// Without a usable position, the statement is appended unmarked.
			msgEscrita += sqlDescription;
			result = msgEscrita;
		}
		addMensagem(result);
	}
	


	// Resets grid, messages and history but leaves the editor text alone.
	private void limpar() {
		getTable().setModel(new EmptyTableModel());
		getTextMensagens().setText("");
		getTextHistorico().setText("");
	}


	// Like limpar, but also empties the editor.
	public void novo() {
		limpar();
		getTextCommandos().setText("");
	}


	/**
	 * @param resultSet
	 * 
	 */
	private void mostrarDados(final ResultSet resultSet) {
		// Switches to the grid tab at index 0.
		getTabbedPane().setSelectedIndex(0);
		// The model reads every row in its constructor, which is why executar may close the result
		// set right afterwards.
		final TableModel model = new TableModel(resultSet);
		getTable().setModel(model);
	}


	/**
	 * @param msg
	 * 
	 */
	public void addMensagem(final String msg) {
		// Switches to the messages tab at index 1; the pane's previous text is replaced, not
		// extended.
		getTabbedPane().setSelectedIndex(1);
		
		getTextMensagens().setText(msg);
	}


	/**
	 * @param commandoSql
	 * 
	 */
	private void addHistorico(final String commandoSql) {
		final String data = SDF.format(new Date());
		// The first entry has no leading separator; later entries are prefixed with one, and the
		// full text is rebuilt on each call.
		if (getTextHistorico().getText().isEmpty()) {
			getTextHistorico().setText(data + XorStringDecoderA.decode("") + commandoSql);
		} else {
			getTextHistorico().setText(getTextHistorico().getText() + XorStringDecoderA.decode("") + data + XorStringDecoderA.decode("") + commandoSql);
		}
	}


	/**
	 * @param aceitaMultiplosComandos
	 *            o aceitaMultiplosComandos a ser alterado
	 */
	public void setAceitaMultiplosComandos(final boolean aceitaMultiplosComandos) {
		this.aceitaMultiplosComandos = aceitaMultiplosComandos;
	}


	/**
	 * @param aceitaUpdateQuerys
	 *            o aceitaUpdateQuerys a ser alterado
	 */
	public void setAceitaUpdateQuerys(final boolean aceitaUpdateQuerys) {
		this.aceitaUpdateQuerys = aceitaUpdateQuerys;
	}


	/**
	 * @return Returns the aceitaMultiplosComandos.
	 */
	public boolean aceitaMultiplosComandos() {
		return aceitaMultiplosComandos;
	}


	/**
	 * @return Returns the aceitaUpdateQuerys.
	 */
	public boolean aceitaUpdateQuerys() {
		return aceitaUpdateQuerys;
	}

	// In-memory snapshot of a scrollable result set, copied once so the grid never touches the
	// database again.
	private static class TableModel extends AbstractTableModel {

		public static final long serialVersionUID = 7516680910047902334L;
		private String[] colunas;
		private Class<?>[] tipos;
		/**
		 * Row count taken from the number of the last row.
		 */
		private int registros;
		/**
		 * Maps row index to a map from column label to value.
		 */
		private HashMap<Integer, HashMap<String, Object>> mapResultSet = new HashMap<Integer, HashMap<String, Object>>();


		public TableModel(final ResultSet resultSet) {
			super();
			try {
				// Moving to the last row makes getRow the row count: three rows give 3; with no
				// rows JDBC getRow returns 0.
				resultSet.last();
				this.registros = resultSet.getRow();
				resultSet.previous();
				final ResultSetMetaData mataData = resultSet.getMetaData();
				this.colunas = new String[mataData.getColumnCount()];
				this.tipos = new Class<?>[mataData.getColumnCount()];
				for (int i = 1; i <= mataData.getColumnCount(); i++) {
					// Uses the column label, falling back to the column name when the label is
					// null or empty.
					this.colunas[i - 1] = (mataData.getColumnLabel(i) == null || mataData.getColumnLabel(i).equalsIgnoreCase("") ? mataData.getColumnName(i) : mataData.getColumnLabel(i));
					// Loads the driver-reported column class so JTable can choose renderers; an
					// unknown class raises ClassNotFoundException, which is wrapped below.
					this.tipos[i - 1] = Class.forName(mataData.getColumnClassName(i));
				}
				// Rewinds before copying so next() starts at the first row.
				resultSet.beforeFirst();
				int numeroLinha = 0;
				while (resultSet.next()) {
					final HashMap<String, Object> row = new HashMap<String, Object>();
					for (final String column : colunas) {
						// Values are fetched by the label string chosen above, not by column
						// index.
						final Object objectValue = resultSet.getObject(column);
						row.put(column, objectValue);
					}
					mapResultSet.put(numeroLinha++, row);
				}
			} catch (final SQLException | ClassNotFoundException e) {
				// SQL and class-loading failures are both wrapped in UnicoException.
				throw new UnicoException(XorStringDecoderA.decode(""), e);
			}
		}


		@Override
		public int getRowCount() {
			return registros;
		}


		@Override
		public String getColumnName(final int column) {
			return colunas[column];
		}


		@Override
		public int getColumnCount() {
			return colunas.length;
		}


		@Override
		public Class<?> getColumnClass(final int columnIndex) {
			return tipos[columnIndex];
		}


		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			// A row index with no stored row yields null instead of an exception.
			final HashMap<String, Object> row = mapResultSet.get(rowIndex);
			if (row != null) {
				return row.get(colunas[columnIndex]);
			}
			return null;
		}

	}

}
