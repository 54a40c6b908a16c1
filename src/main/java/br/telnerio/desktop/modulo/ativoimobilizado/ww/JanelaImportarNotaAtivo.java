/*
 * Base dialog for choosing invoice items to import into an asset. It offers a period filter
 * defaulting to the current month, an entity picker, a product prompt, a filter button and a table
 * whose first column is a checkbox. Subclasses supply the table columns and the filtrarNotas
 * search that fills it, and they can read the already-selected item ids and the asset id kept from
 * construction. Column 8 is an editable decimal whose edits are bounded by a per-row maximum and
 * whose decimal places come from the row. buscarItensSelecionados turns each checked row map into
 * an AtivoNotaFiscalItem.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public abstract class JanelaImportarNotaAtivo extends UnicoDialog
{
	/**
	 * Kept from construction and exposed only through getIdNotaFiscalItensJaSelecionados; nothing
	 * in this class reads it itself.
	 */
	private List<Long> idNotaFiscalItensJaSelecionados;
	private Long idAtivo;

	private UnicoButton botaoFiltrar;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEntidadeComponente editEntidade;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoTable<MapResultSet> tableItens;
	private UnicoCheckboxTableHeader checkHeader;

	public JanelaImportarNotaAtivo(List<Long> itensJaSelecionados, Long ativoId)
	{
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.idNotaFiscalItensJaSelecionados = itensJaSelecionados;
		this.idAtivo = ativoId;
	}

	public UnicoButton getBotaoFiltrar()
	{
		if (botaoFiltrar == null)
		{
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
			// The button only delegates to the abstract filtrarNotas, so a click runs whatever
			// search the subclass implements.
			botaoFiltrar.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evento)
				{
					filtrarNotas();
				}
			});
		}
		return botaoFiltrar;
	}

	public abstract void filtrarNotas();

	public UnicoPeriodoComponente getEditPeriodo()
	{
		if (editPeriodo == null)
		{
			editPeriodo = new UnicoPeriodoComponente();
			// Defaults the filter to the current month, from its first day to its last.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoEntidadeComponente getEditEntidade()
	{
		if (editEntidade == null)
		{
			editEntidade = new UnicoEntidadeComponente(TipoEntidade.TODOS);
		}
		return editEntidade;
	}

	public UnicoPromptTextFieldProduto getEditProduto()
	{
		if (editProduto == null)
		{
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, false, false, true, false);
		}
		return editProduto;
	}

	public UnicoTable<MapResultSet> getTableItens()
	{
		if (tableItens == null)
		{
			// getColunasTableModel is called during lazy creation, so the subclass must be able to
			// return its columns whenever getTableItens is first called.
			tableItens = new UnicoTable<MapResultSet>(getColunasTableModel())
			{
				@Override
				public void setValueAt(Object valorSetado, int linhaModelo, int colunaModelo)
				{
					// Edits to model column 8 are dropped silently unless 0 < value <= the row's
					// maximum. With a maximum of 5, entering 3 or 5 is stored, while 0, -1 or 6
					// leaves the old value.
					if (colunaModelo == 8)
					{
						BigDecimal maxDisponivel = (BigDecimal) tableItens.getObjeto(linhaModelo).get(XorStringDecoderA.decryptWithFixedKey(""));
						if (maxDisponivel.compareTo((BigDecimal) valorSetado) < 0 || ((BigDecimal) valorSetado).compareTo(BigDecimal.ZERO) <= 0)
						{
							return;
						}
					}
					super.setValueAt(valorSetado, linhaModelo, colunaModelo);
				}

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
				{
					// The column 8 renderer is rebuilt for each cell with the decimal count stored
					// in that row, so one row can show 2 places and the next 4.
					if (column == 8)
					{
						int decimals = (Integer) tableItens.getObjeto(row).get(XorStringDecoderA.decryptWithFixedKey(""));
						return super.prepareRenderer(new BigDecimalCellRenderer(decimals, Integer.valueOf(decimals)), row, column);
					}
					return super.prepareRenderer(renderer, row, column);
				}

				@Override
				public Component prepareEditor(TableCellEditor editor, int row, int column)
				{
					// The shared editor's number field is reset to the row's decimal count each
					// time editing starts, so input precision matches the row being edited.
					if (column == 8)
					{
						((BigDecimalCellEditor) editor).getNumberField().setCasasDecimais((Integer) tableItens.getObjeto(row).get(XorStringDecoderA.decryptWithFixedKey("")));
						return super.prepareEditor(editor, row, column);
					}
					return super.prepareEditor(editor, row, column);
				}
			};
			// Column 0 holds the checkbox. Its header renderer is the checkbox header, and its
			// width is locked at 30 because the minimum and maximum are equal and resizing is off.
			tableItens.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
			tableItens.getColumnModel().getColumn(0).setIdentifier("");
			tableItens.getColumnModel().getColumn(0).setResizable(false);
			tableItens.getColumnModel().getColumn(0).setMinWidth(30);
			tableItens.getColumnModel().getColumn(0).setMaxWidth(30);
		}
		return tableItens;
	}

	public abstract List<UnicoTableModelTwoColuna> getColunasTableModel();

	public UnicoCheckboxTableHeader getCheckHeader()
	{
		if (checkHeader == null)
		{
			// When getTableItens runs first, tableItens is assigned before it asks for this
			// header, so the two getters' mutual calls stop after one step.
			checkHeader = new UnicoCheckboxTableHeader(getTableItens());
			checkHeader.setPermanecerSelecaoAoAtualizar(true);
		}
		return checkHeader;
	}

	public List<AtivoNotaFiscalItem> buscarItensSelecionados()
	{
		List<AtivoNotaFiscalItem> itensNotaFiscalSelecionados = new ArrayList<>();
		// Only rows whose check value is true are kept, in data-source order, so the returned
		// items follow the rows' order.
		List<MapResultSet> listaLinhasMarcadas = getTableItens().getFonteDados().stream().filter(mapa -> (Boolean) mapa.get(XorStringDecoderA.decryptWithFixedKey(""))).collect(Collectors.toList());
		for (MapResultSet linha : listaLinhasMarcadas)
		{
			// Each checked row becomes a new item whose fields are copied by key and cast to the
			// type each setter expects; the note type is resolved from its stored id through
			// EnumUtils.getPorId.
			AtivoNotaFiscalItem item = new AtivoNotaFiscalItem();
			item.setCodigoProduto((String) linha.get(XorStringDecoderA.decryptWithFixedKey("")));
			item.setEmissaoNotaFiscal((LocalDate) linha.get(XorStringDecoderA.decryptWithFixedKey("")));
			item.setIdNotaFiscalItem((Long) linha.get(""));
			item.setNomeProduto((String) linha.get(XorStringDecoderA.decryptWithFixedKey("")));
			item.setQuantidade((BigDecimal) linha.get(XorStringDecoderA.decryptWithFixedKey("")));
			item.setNumeroNotaFiscal((String) linha.get(XorStringDecoderA.decryptWithFixedKey("")));
			item.setRazaoSocialNotaFiscal((String) linha.get(XorStringDecoderA.decryptWithFixedKey("")));
			item.setSerieNotaFiscal((String) linha.get(XorStringDecoderA.decryptWithFixedKey("")));
			item.setTipoNotaFiscal(EnumUtils.getPorId(TipoNotaFiscal.class, linha.get(XorStringDecoderA.decryptWithFixedKey(""))));
			item.setValorItem((BigDecimal) linha.get(XorStringDecoderA.decryptWithFixedKey("")));
			itensNotaFiscalSelecionados.add(item);
		}
		// Returns an empty list when no row is checked.
		return itensNotaFiscalSelecionados;
	}

	protected List<Long> getIdNotaFiscalItensJaSelecionados()
	{
		return idNotaFiscalItensJaSelecionados;
	}

	public Long getIdAtivo()
	{
		return this.idAtivo;
	}
}
