/*
 * Dialog that searches open financial documents of the type opposite to the one it is given, lists
 * them in a checkbox table and reports which rows the user ticked. getTitulo runs inside the super
 * call and stores the type in a static field, which getPanelTopo and filtrar read later. The
 * filter button runs filtrar, which fills the table model and then recomputes both totals. Ticking
 * a row, or using the mark-all and unmark-all buttons, also recomputes the totals from the model
 * rows. Callers read the result through getDocumentosSelecionados.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

/**
 * Dialog para selecionar duplicatas/documentos financeiros para troca ou endosso.
 */
public class SelecaoDuplicataTrocaEndosso extends UnicoDialog
{

	public static final long serialVersionUID = 7554330048167457035L;

	private UnicoDateField txtVencimentoInicial;

	private UnicoDateField txtVencimentoFinal;

	private UnicoAutoCompletionComboBox comboTipoDocumento;

	private UnicoTable<MapResultSet> table;

	private UnicoPromptTextFieldEntidade editClienteFornecedor;

	private UnicoButton botaoFiltrar;

	private UnicoButton botaoMarcarTodos;

	private UnicoButton botaoDesmarcarTodos;

	private UnicoNumberField editTotalDuplicatas;

	private UnicoNumberField editTotalSelecionado;

	/**
	 * Write-off date fixed at construction; filtrar passes it to buscarDuplicatas on every search.
	 */
	private final LocalDate dataBaixa;

	/**
	 * Static, so every instance of this dialog shares it and it holds the type from the most
	 * recent getTitulo call.
	 */
	private static TipoFinanceiro tipoFinanceiro;

	public SelecaoDuplicataTrocaEndosso(TipoFinanceiro tipo,
	        Long idClienteFornecedor, LocalDate dataBaixa)
	{
		// getTitulo is evaluated as the super argument, so tipoFinanceiro is set before the
		// superclass constructor runs.
		super(getTitulo(tipo));
		// Creates the entity field on first use if the superclass has not created it yet, then
		// preselects the given id.
		getEditClienteFornecedor().setValor(idClienteFornecedor);
		this.dataBaixa = dataBaixa;
	}

	/**
	 * Builds the title from a fixed prefix and a suffix chosen by whether the type is PAGAR; a
	 * null type throws NullPointerException at equals.
	 */
	static String getTitulo(TipoFinanceiro tipo)
	{
		SelecaoDuplicataTrocaEndosso.tipoFinanceiro = tipo;

		final StringBuilder tituloBuilder = new StringBuilder();
		tituloBuilder.append(XorStringDecoderA.decryptWithFixedKey(""));
		tituloBuilder.append(tipo.equals(TipoFinanceiro.PAGAR)
		        ? XorStringDecoderA.decryptWithFixedKey("")
		        : XorStringDecoderA.decryptWithFixedKey(""));
		return tituloBuilder.toString();
	}

	/**
	 * Stacks three sections: the filter form, the table at a preferred size of 650x300, and a form
	 * with the mark and unmark buttons and the two totals.
	 */
	@Override
	protected JPanel criarContentPanel()
	{
		final UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
		tablePanel.setPreferredSize(new Dimension(650, 300));
		tablePanel.setTable(this.getTable());

		// Painel de totais
		final UnicoForm painelTotais = new UnicoForm();
		painelTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
		        this.getBotaoMarcarTodos(), 5, false);
		painelTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
		        this.getBotaoDesmarcarTodos(), 5, false);
		painelTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey(""), this.getEditTotalDuplicatas(),
		        15, false);
		painelTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey(""), this.getEditTotalSelecionado(),
		        15, false);

		final UnicoFormPanel painelPrincipal = new UnicoFormPanel<>();
		painelPrincipal.setTitulo("");
		painelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelTopo(),
		        true);
		painelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), tablePanel, true);
		painelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), painelTotais, true);

		return painelPrincipal;
	}

	/**
	 * Reads the static tipoFinanceiro to choose the entity label, so that field must be set before
	 * this method runs.
	 */
	private UnicoForm getPanelTopo()
	{
		final UnicoForm panelTopo = new UnicoForm();

		String labelColunaClienteFornecedor;
		if (tipoFinanceiro.equals(TipoFinanceiro.PAGAR))
		{
			labelColunaClienteFornecedor = "";
		}
		else
		{
			labelColunaClienteFornecedor = "";
		}

		panelTopo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
		        labelColunaClienteFornecedor, this.getEditClienteFornecedor(),
		        20, false, false);
		// Places the entity field's display text beside it, 50 wide, so the chosen record's text
		// can be seen next to its code.
		panelTopo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
		        this.getEditClienteFornecedor().getTextDisplay(), 50, false, true);
		panelTopo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey(""), this.getTxtVencimentoInicial(), 16,
		        false, false);
		panelTopo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey(""), this.getTxtVencimentoFinal(), 16,
		        false, false);
		panelTopo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoDocumento(), 30,
		        false, false);
		panelTopo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
		        this.getBotaoFiltrar(), 13, false, false);

		return panelTopo;
	}

	/**
	 * Created once and reused; it is public so callers can read or change the chosen
	 * cliente/fornecedor.
	 */
	public UnicoPromptTextFieldEntidade getEditClienteFornecedor()
	{
		if (this.editClienteFornecedor == null)
		{
			this.editClienteFornecedor = new UnicoPromptTextFieldEntidade();
			this.editClienteFornecedor.setComportamentoComponenteInativo(
			        ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.editClienteFornecedor;
	}

	private UnicoDateField getTxtVencimentoInicial()
	{
		if (this.txtVencimentoInicial == null)
		{
			// Starts on the date returned by DataHoraFactory.getLocalDateInicioMes, so the first
			// search covers a date range without user input.
			this.txtVencimentoInicial = new UnicoDateField("");
			this.txtVencimentoInicial.setLocalDate(DataHoraFactory.getLocalDateInicioMes());
		}
		return this.txtVencimentoInicial;
	}

	private UnicoDateField getTxtVencimentoFinal()
	{
		if (this.txtVencimentoFinal == null)
		{
			// Starts on the date returned by DataHoraFactory.getLocalDateFimMes, the upper end of
			// the default range.
			this.txtVencimentoFinal = new UnicoDateField("");
			this.txtVencimentoFinal.setLocalDate(DataHoraFactory.getLocalDateFimMes());
		}
		return this.txtVencimentoFinal;
	}

	public UnicoAutoCompletionComboBox getComboTipoDocumento()
	{
		if (this.comboTipoDocumento == null)
		{
			this.comboTipoDocumento = new UnicoAutoCompletionComboBox(
			        XorStringDecoderA.decryptWithFixedKey(""), null);
			// Items come from TipoDocumentoFinanceiroRN; filtrar reads the choice with
			// getValorLong.
			this.comboTipoDocumento.setRegraNegocio(TipoDocumentoFinanceiroRN.getInstance());
		}
		return this.comboTipoDocumento;
	}

	private UnicoButton getBotaoFiltrar()
	{
		if (this.botaoFiltrar == null)
		{
			this.botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			        IconesFactory.Botoes.FILTRO);
			this.botaoFiltrar.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// UnicoMensagemUsuarioException from filtrar, including the one for an empty result,
			// goes to UnicoTratamentoExcecao, so the table keeps its previous rows.
			this.botaoFiltrar.addActionListener(actionEvent ->
			{
				try
				{
					filtrar();
				}
				catch (UnicoMensagemUsuarioException e)
				{
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return this.botaoFiltrar;
	}

	private UnicoButton getBotaoMarcarTodos()
	{
		if (this.botaoMarcarTodos == null)
		{
			this.botaoMarcarTodos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			        IconesFactory.Botoes.ATIVAR_SISTEMA);
			this.botaoMarcarTodos.addActionListener(
			        actionEvent -> selecionarDocumentos(true));
		}
		return this.botaoMarcarTodos;
	}

	private UnicoButton getBotaoDesmarcarTodos()
	{
		if (this.botaoDesmarcarTodos == null)
		{
			this.botaoDesmarcarTodos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			        IconesFactory.Botoes.LIMPAR);
			this.botaoDesmarcarTodos.addActionListener(
			        actionEvent -> selecionarDocumentos(false));
		}
		return this.botaoDesmarcarTodos;
	}

	/**
	 * Writes the same Boolean into every row under the checkbox key, repaints with
	 * fireTableDataChanged, and then recomputes the totals. On an empty table both totals become
	 * zero.
	 */
	private void selecionarDocumentos(boolean selecionar)
	{
		for (MapResultSet documento : this.getTable().getModelo().getFonteDados())
		{
			documento.put(XorStringDecoderA.decryptWithFixedKey(""), Boolean.valueOf(selecionar));
		}
		this.getTable().getModelo().fireTableDataChanged();
		atualizarTotais();
	}

	/**
	 * Sums the balance of every row into the overall total and adds only ticked rows to the
	 * selected total. For example, a ticked row of 100.00 and an unticked row of 50.00 give 150.00
	 * and 100.00. Each row must hold a Boolean under the checkbox key and a BigDecimal under the
	 * balance key.
	 */
	private void atualizarTotais()
	{
		BigDecimal totalDuplicatas = BigDecimal.ZERO;
		BigDecimal totalSelecionado = BigDecimal.ZERO;

		for (MapResultSet documento : this.getTable().getModelo().getFonteDados())
		{
			Boolean checked = (Boolean) documento.get(XorStringDecoderA.decryptWithFixedKey(""));
			BigDecimal saldo = (BigDecimal) documento.get(XorStringDecoderA.decryptWithFixedKey(""));
			totalDuplicatas = totalDuplicatas.add(saldo);
			if (checked)
			{
				totalSelecionado = totalSelecionado.add(saldo);
			}
		}

		this.getEditTotalDuplicatas().setValor(totalDuplicatas);
		this.getEditTotalSelecionado().setValor(totalSelecionado);
	}

	private UnicoTable<MapResultSet> getTable()
	{
		if (this.table == null)
		{
			// Subclassed so that an edit in column 0, the checkbox column, refreshes the totals
			// after the value is stored.
			this.table = new UnicoTable<MapResultSet>(this.getColunasTable())
			{
				public static final long serialVersionUID = 275818931629465774L;

				@Override
				public void setValueAt(Object aValue, int row, int column)
				{
					super.setValueAt(aValue, row, column);
					if (column == 0)
					{ // coluna do checkbox
						SelecaoDuplicataTrocaEndosso.this.atualizarTotais();
					}
				}
			};
			// Column 0 is the checkbox column here and in setValueAt, so reordering the columns in
			// getColunasTable would break both.
			this.table.getColumnModel().getColumn(0).setMaxWidth(50);
			this.table.getColumnModel().getColumn(1).setWidth(100);
			this.table.setFillsViewportHeight(true);
			this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return this.table;
	}

	/**
	 * Column order matters: the checkbox column, with a JIDE checkbox renderer and editor, must
	 * stay first. The two money columns share one renderer with two decimal places.
	 */
	private java.util.List<UnicoTableModelTwoColuna> getColunasTable()
	{
		BigDecimalCellRenderer renderer = new BigDecimalCellRenderer(2);
		java.util.List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(6);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		        "", new BooleanCheckBoxCellRenderer(),
		        new BooleanCheckBoxCellEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		        ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey(""), new LocalDateCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey(""), renderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		        XorStringDecoderA.decryptWithFixedKey(""), renderer));
		return colunas;
	}

	/**
	 * A null checkbox value counts as unticked. The returned list is new, but it holds the same
	 * row objects, in table order.
	 */
	public List<MapResultSet> getDocumentosSelecionados()
	{
		List<MapResultSet> selecionados = new ArrayList<MapResultSet>();
		for (MapResultSet documento : this.getTable().getModelo().getFonteDados())
		{
			Boolean checked = (Boolean) documento.get(XorStringDecoderA.decryptWithFixedKey(""));
			if (checked != null && checked)
			{
				selecionados.add(documento);
			}
		}
		return selecionados;
	}

	private void filtrar() throws UnicoMensagemUsuarioException
	{
		// Stays null when no entity is chosen, so the search is then not limited to one
		// cliente/fornecedor.
		Long idClienteFornecedor = null;
		if (this.getEditClienteFornecedor().getValor() != null)
		{
			idClienteFornecedor = this.getEditClienteFornecedor().getValor().getId();
		}
		LocalDate vencimentoInicial = this.getTxtVencimentoInicial().getLocalDate();
		LocalDate vencimentoFinal = this.getTxtVencimentoFinal().getLocalDate();
		Long idTipoDocumento = this.getComboTipoDocumento().getValorLong();

		// Buscar documentos financeiros via RN
		java.util.List<MapResultSet> documentos = FinanceiroDadoRN.getInstance().buscarDuplicatas(
		        tipoFinanceiro.equals(TipoFinanceiro.PAGAR)
		                ? TipoFinanceiro.RECEBER
		                : TipoFinanceiro.PAGAR,
		        StatusDocumentoFinanceiro.ABERTO, null, idClienteFornecedor,
		        vencimentoInicial, vencimentoFinal, idTipoDocumento,
		        this.dataBaixa, false);

		// The exception is thrown before the model is touched, so an empty result leaves the
		// current rows and totals in place.
		if (documentos.isEmpty())
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
			        XorStringDecoderA.decryptWithFixedKey(""));
		}

		// The model is replaced, then the table is notified, then the totals are recomputed; the
		// totals read the new rows only after setFonteDados.
		this.getTable().getModelo().setFonteDados(documentos);
		this.getTable().getModelo().fireTableDataChanged();
		atualizarTotais();
	}

	public UnicoNumberField getEditTotalDuplicatas()
	{
		if (this.editTotalDuplicatas == null)
		{
			// Disabled so the user cannot edit it; only atualizarTotais sets its value.
			this.editTotalDuplicatas = new UnicoNumberField("", "");
			this.editTotalDuplicatas.setPreferredSize(new Dimension(80, 20));
			this.editTotalDuplicatas.setEnabled(false);
		}
		return this.editTotalDuplicatas;
	}

	public UnicoNumberField getEditTotalSelecionado()
	{
		if (this.editTotalSelecionado == null)
		{
			// Disabled, with the same size as the overall total; it shows only the sum of the
			// ticked rows.
			this.editTotalSelecionado = new UnicoNumberField("", "");
			this.editTotalSelecionado.setPreferredSize(new Dimension(80, 20));
			this.editTotalSelecionado.setEnabled(false);
		}
		return this.editTotalSelecionado;
	}
}
