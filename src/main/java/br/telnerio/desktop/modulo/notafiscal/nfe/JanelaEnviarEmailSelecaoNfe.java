/*
 * Builds a dialog for choosing electronic invoices and sending their documents by email. The
 * filter button loads the current branch's invoices for a date range and an optional client into a
 * checkbox table, and the mark and unmark buttons set every row's check. Leaving the client field
 * copies that client's billing email, or its general email, into the address field. The OK button
 * sends to the typed address on a background worker, while the extra send button passes no
 * address. Both paths collect the checked rows, check their statuses and hand them to a
 * notification window.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.utils.SwingWorker;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class JanelaEnviarEmailSelecaoNfe extends UnicoDialog {

	public static final long serialVersionUID = -4947906841090902002L;

	private UnicoDateField editDataInicial;

	private UnicoDateField editDataFinal;

	private UnicoTextField editEmail;

	private UnicoEntidadeComponente comboEntidade;

	private UnicoTable<MapResultSet> table;

	private UnicoButton botaoFiltrar;

	private UnicoButton botaoMarcar;

	private UnicoButton botaoDesmarcar;

	private UnicoButton botaoEnviarDanfeBoleto;

	/**
	 * Adds a send button beside the dialog's standard buttons; unlike OK, it runs its send on the
	 * event thread with no worker and no locked fields.
	 */
	public JanelaEnviarEmailSelecaoNfe() {
		super(XorStringDecoderA.decode(""));
		this.addBotao(getBotaoEnviarDanfeBoleto());
	}

	@Override
	protected JPanel criarContentPanel() {
		getBotaoOk().setText(XorStringDecoderA.decode(""));
		UnicoForm formFiltro = new UnicoForm(XorStringDecoderA.decode(""));
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, false);
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinal(), 15, false);
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getComboEntidade(), 45, false);
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoFiltrar(), 10, false, false);
		UnicoForm formEmail = new UnicoForm(XorStringDecoderA.decode(""));
		formEmail.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEmail(), 70, true);
		UnicoFormPanel painelNotas = new UnicoFormPanel();
		painelNotas.setTitulo(XorStringDecoderA.decode(""));
		UnicoTableBotoesPanel painelBotoesTabela = new UnicoTableBotoesPanel();
		painelBotoesTabela.setTable(getTable());
		// Fixes the table area at 700 by 270 pixels inside the invoice panel; the mark and unmark
		// buttons sit below it.
		painelBotoesTabela.setPreferredSize(new Dimension(700, 270));
		UnicoForm formBotoes = new UnicoForm();
		formBotoes.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoMarcar(), 5, false);
		formBotoes.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoDesmarcar(), 5, false);
		painelNotas.add(XorStringDecoderA.decode(""), painelBotoesTabela, true);
		painelNotas.add(XorStringDecoderA.decode(""), formBotoes, true);
		UnicoFormPanel painelPrincipal = new UnicoFormPanel();
		painelPrincipal.add(XorStringDecoderA.decode(""), formFiltro, true);
		painelPrincipal.add(XorStringDecoderA.decode(""), formEmail, true);
		painelPrincipal.add(XorStringDecoderA.decode(""), painelNotas, true);
		return painelPrincipal;
	}

	private UnicoButton getBotaoEnviarDanfeBoleto() {
		if (botaoEnviarDanfeBoleto == null) {
			botaoEnviarDanfeBoleto = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoEnviarDanfeBoleto.setText(XorStringDecoderA.decode(""));
			// Passing null makes enviarDanfeBoleto open the notification window for the user to
			// enter an address, rather than sending straight away.
			botaoEnviarDanfeBoleto.addActionListener((evento) -> {
				enviarDanfeBoleto(null);
			});
		}
		return botaoEnviarDanfeBoleto;
	}

	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
			// Both dates start at the current date from DataHoraFactory and are required, so
			// filtering without edits lists only that day's invoices.
			editDataInicial.setValor(DataHoraFactory.getData());
			editDataInicial.setObrigatorio(true);
		}
		return editDataInicial;
	}

	public UnicoDateField getEditDataFinal() {
		if (editDataFinal == null) {
			editDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
			editDataFinal.setValor(DataHoraFactory.getData());
			editDataFinal.setObrigatorio(true);
		}
		return editDataFinal;
	}

	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.addActionListener((evento) -> {
				populaTable();
			});
		}
		return botaoFiltrar;
	}

	public UnicoButton getBotaoMarcar() {
		if (botaoMarcar == null) {
			botaoMarcar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
			botaoMarcar.addActionListener((evento) -> {
				marcaNotas(true);
			});
		}
		return botaoMarcar;
	}

	public UnicoButton getBotaoDesmarcar() {
		if (botaoDesmarcar == null) {
			botaoDesmarcar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			botaoDesmarcar.addActionListener((evento) -> {
				marcaNotas(false);
			});
		}
		return botaoDesmarcar;
	}

	public void marcaNotas(Boolean marcado) {
		// Writes the same flag into the check column of every loaded row, then fires a data change
		// so the checkboxes repaint. With an empty table it only repaints.
		for (MapResultSet linha : getTable().getFonteDados()) {
			linha.put(XorStringDecoderA.decode(""), marcado);
		}
		getTable().fireTableDataChanged();
	}

	public UnicoTextField getEditEmail() {
		if (editEmail == null) {
			editEmail = new UnicoTextField(150, XorStringDecoderA.decode(""));
			// Basic shape check of the address; an empty value is left to the required-field check
			editEmail.addValidador((campo, email) -> {
				// Null or empty returns without error. Otherwise the address must contain the
				// separator, split into at least two parts with a non-empty first part, and the
				// second part must split into at least two pieces. Each failure throws a
				// user-message exception.
				if (email == null || email.equalsIgnoreCase("")) {
					return;
				}
				if (!email.contains(XorStringDecoderA.decode(""))) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
				String[] partes = email.split(XorStringDecoderA.decode(""));
				if (partes.length < 2 || partes[0].equalsIgnoreCase("")) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
				if (partes[1].split(XorStringDecoderA.decode("")).length < 2) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
			editEmail.setObrigatorio(true);
		}
		return editEmail;
	}

	public UnicoEntidadeComponente getComboEntidade() {
		if (comboEntidade == null) {
			comboEntidade = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
			comboEntidade.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
			comboEntidade.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent evento) {
					if (comboEntidade.getValor() != null) {
						Entidade entidade = EntidadeRN.getInstance().buscarPorId(comboEntidade.getValor());
						if (entidade != null) {
							String email = entidade.getEmailFaturamento();
							if (Util.stringNullOrEmpty(email)) {
								email = entidade.getEmail();
							}
							getEditEmail().setValor(email);
						} else {
							getEditEmail().setValor("");
						}
					} else {
						getEditEmail().setValor("");
					}
				}
			});
		}
		return comboEntidade;
	}

	public UnicoTable<MapResultSet> getTable() {
		if (table == null) {
			// Widths are set by index 0 to 6 and must follow the seven columns built in
			// getColunasTableModel. Adding, removing or reordering columns there shifts these
			// indexes.
			table = new UnicoTable<MapResultSet>(getColunasTableModel());
			getTable().getColumnModel().getColumn(0).setPreferredWidth(1);
			getTable().getColumnModel().getColumn(1).setPreferredWidth(80);
			getTable().getColumnModel().getColumn(2).setPreferredWidth(10);
			getTable().getColumnModel().getColumn(3).setPreferredWidth(30);
			getTable().getColumnModel().getColumn(4).setPreferredWidth(40);
			getTable().getColumnModel().getColumn(5).setPreferredWidth(250);
			getTable().getColumnModel().getColumn(6).setPreferredWidth(50);
		}
		return table;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		// The first column is the editable selection checkbox that marcaNotas and
		// enviarDanfeBoleto read. Column 4 uses the date renderer and column 6 the status
		// renderer.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new DateCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), corColunaStatusCellRender()));
		return colunas;
	}

	private DefaultTableCellRenderer corColunaStatusCellRender() {
		return new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable tabela, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// Only Integer values are translated: Util.getEnumConstant maps them to a
				// StatusNotaFiscal. A match sets the cell background from the status palette
				// colour and the text from its description.
				if (value instanceof Integer) {
					StatusNotaFiscal status = Util.getEnumConstant(StatusNotaFiscal.class, value, null);
					value = status;
					if (value != null) {
						setBackground(((StatusNotaFiscal) value).getPaleta().getCor());
						setValue(((StatusNotaFiscal) value).getDescricao());
					}
				}
				return this;
			}
		};
	}

	public void populaTable() {
		// Queries by the context's branch id, the two dates as LocalDate and the selected client
		// id. The result replaces the whole data source, so earlier checks are lost on each
		// filter.
		getTable().setFonteDados(NotaFiscalRN.getInstance().buscaNotasFiscais(Contexto.getInstance().getFilial().getId(), getEditDataInicial().getLocalDate(), getEditDataFinal().getLocalDate(), getComboEntidade().getValor()));
		getTable().fireTableDataChanged();
	}

	/**
	 * Locks or unlocks the dates, address, client and the cancel and OK buttons while
	 * gravarObjeto's worker sends.
	 */
	public void enableCampos(boolean habilitado) {
		getEditDataInicial().setEnabled(habilitado);
		getEditDataFinal().setEnabled(habilitado);
		getEditEmail().setEnabled(habilitado);
		getComboEntidade().setEnabled(habilitado);
		getBotaoCancelar().setEnabled(habilitado);
		getBotaoOk().setEnabled(habilitado);
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Clears the OK flag before the worker starts, so the dialog counts as done only after a
		// successful send. The wait cursor stays until done() restores it.
		setOk(false);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

			@Override
			public Boolean doInBackground() {
				enableCampos(false);
				return enviarDanfeBoleto(getEditEmail().getValorString());
			}

			@Override
			public void done() {
				try {
					// get() returns the worker's result or throws ExecutionException. On true an
					// information message is shown and the dialog is closed; on false the fields
					// are unlocked so the user can retry.
					Boolean sucesso = get();
					setTitle(XorStringDecoderA.decode(""));
					setCursor(Cursor.getDefaultCursor());
					if (sucesso) {
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						dispose();
					} else {
						enableCampos(true);
					}
				} catch (ExecutionException | InterruptedException ex) {
					// A user-message exception raised inside the worker arrives as the cause and
					// is shown through UnicoTratamentoExcecao. Any other failure is wrapped in
					// UnicoException and rethrown.
					if (ex.getCause() instanceof UnicoMensagemUsuarioException) {
						UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) ex.getCause());
					} else {
						throw new UnicoException(XorStringDecoderA.decode(""), ex);
					}
				}
			}
		};
		worker.execute();
	}

	private boolean enviarDanfeBoleto(String email) {
		List<Long> notasSelecionadas = new ArrayList<Long>();
		// Gathers the ids of the rows whose check column is true; the table's rows are not
		// changed.
		for (MapResultSet linha : getTable().getFonteDados()) {
			if ((Boolean) linha.get(XorStringDecoderA.decode(""))) {
				notasSelecionadas.add((Long) linha.get(""));
			}
		}
		JanelaEnviarNotificacaoListaNfe janelaNotificacao = null;
		try {
			// Validation errors from getNotasSelecionadas, including an empty selection, reach the
			// Throwable handler below. There they become an information message and the method
			// returns false.
			List<NotaFiscal> notas = getNotasSelecionadas(notasSelecionadas);
			if (!Util.listNullOrEmpty(notas)) {
				janelaNotificacao = new JanelaEnviarNotificacaoListaNfe(notas, TipoNotificacao.EMAIL, email);
				// This dialog is disposed before the notification window is shown or sends, so
				// only the notification window stays open.
				dispose();
				// Without an address the notification window is shown for input; otherwise it is sent directly
				if (Util.stringNullOrEmpty(email)) {
					janelaNotificacao.setVisible(true);
				} else {
					janelaNotificacao.gravarObjeto();
				}
			}
		} catch (Throwable e) {
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + e.getMessage());
			return false;
		}
		// True only when a notification window was created and reports itself OK after being shown
		// or after its gravarObjeto returns.
		return (janelaNotificacao != null && janelaNotificacao.isOk());
	}

	/**
	 * Loads the invoices for the ids in one call, then checks them one by one. Each must be
	 * NFE_AUTORIZADA, NFSE_AUTORIZADA or CANCELADA, otherwise a user-message exception stops the
	 * send.
	 */
	public List<NotaFiscal> getNotasSelecionadas(List<Long> idsNotas) throws UnicoMensagemUsuarioException {
		List<NotaFiscal> notas = new ArrayList<NotaFiscal>();
		if (!Util.listNullOrEmpty(idsNotas)) {
			for (NotaFiscal notaFiscal : NotaFiscalRN.getInstance().buscarListaPorIds(idsNotas.toArray(new Long[] {}))) {
				if (!notaFiscal.getStatus().in(StatusNotaFiscal.NFE_AUTORIZADA, StatusNotaFiscal.NFSE_AUTORIZADA, StatusNotaFiscal.CANCELADA)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
				// All selected notes must share the same status
				if (notas.size() > 0) {
					// Each invoice added has the status of the first, so this amounts to comparing
					// with the first. For example, authorized, authorized, cancelled fails on the
					// third, and none is sent.
					boolean hasSame = notas.stream().anyMatch(nota -> nota.getStatus().equals(notaFiscal.getStatus()));
					if (!hasSame) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
				notas.add(notaFiscal);
			}
		}
		// Empty ids, or ids that return no invoices, end here, so callers never receive an empty
		// list.
		if (Util.listNullOrEmpty(notas)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return notas;
	}
}
