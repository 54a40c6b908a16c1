/*
 * Shows one accounting batch as a header form with id, date, value and description fields above a
 * table of its entries, all nested in a single titled panel that is added to this panel. Each
 * field and the table are built lazily by their getters, so initComponents and any later caller
 * work on the same instances. The constructor lays everything out at once. setFonteDados is the
 * only way rows get into the table: it replaces the table's data and fires a change event so the
 * rows are redrawn.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizadoItem;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class LoteContabilizadoView extends UnicoFormPanel<LoteContabilizado>
{

	public static final long serialVersionUID = -285827323404647986L;

	private UnicoTextField				editDescricao;
	private UnicoTable<LoteContabilizadoItem>	tableLancamentos;

	private UnicoNumberField			editId;
	private UnicoDateField				editData;
	private UnicoNumberField			editValor;

	public LoteContabilizadoView()
	{
		super();

		// Layout is built during construction, so every getter already returns a placed component
		// once the constructor returns.
		initComponents();
	}

	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	public void initComponents()
	{
		// Raw construction of the inner panel is why initComponents suppresses unchecked and
		// rawtypes warnings.
		UnicoFormPanel<LoteContabilizado> panelPrincipal = new UnicoFormPanel();
		panelPrincipal.setTitulo(XorStringDecoderA.decode(""));

		UnicoForm form = new UnicoForm();

		// Fields are taken through their lazy getters, so the instances placed here are the same
		// ones other code reads and fills later.
		form.addFormComponente("", XorStringDecoderA.decode(""), getEditId(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditData(), 15, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValor(), 15, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 43, true);

		panelPrincipal.add(XorStringDecoderA.decode(""), form, true);

		UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
		// Fixed preferred size keeps the entries table at 700 by 230 pixels inside the outer
		// panel.
		tablePanel.setPreferredSize(new Dimension(700, 230));
		tablePanel.setTable(getTableLancamentos());

		panelPrincipal.add(XorStringDecoderA.decode(""), tablePanel, true);

		this.add(XorStringDecoderA.decode(""), panelPrincipal, true);
	}

	public UnicoDateField getEditData()
	{
		if (this.editData == null)
			editData = new UnicoDateField("");
		return this.editData;
	}

	public UnicoNumberField getEditValor()
	{
		if (this.editValor == null)
		{
			this.editValor = new UnicoNumberField("", "");
		}
		return this.editValor;
	}

	public UnicoTextField getEditDescricao()
	{
		if (this.editDescricao == null)
		{
			this.editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return this.editDescricao;
	}

	public UnicoTable<LoteContabilizadoItem> getTableLancamentos()
	{
		if (this.tableLancamentos == null)
		{
			// Width limits address columns 0 to 4 by index, so they rely on getColunasTableModel
			// supplying exactly these five columns in this order; removing or reordering entries
			// there shifts or breaks these limits.
			this.tableLancamentos = new UnicoTable<LoteContabilizadoItem>(this.getColunasTableModel());
			this.tableLancamentos.getColumnModel().getColumn(0).setMaxWidth(250);
			this.tableLancamentos.getColumnModel().getColumn(1).setMaxWidth(200);
			this.tableLancamentos.getColumnModel().getColumn(2).setMaxWidth(150);
			this.tableLancamentos.getColumnModel().getColumn(3).setMaxWidth(120);
			this.tableLancamentos.getColumnModel().getColumn(4).setMaxWidth(50);
		}
		return this.tableLancamentos;
	}

	/**
	 * Each column is described by a pair of strings, and the list order fixes the column index
	 * that getTableLancamentos uses for the width limits.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel()
	{
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(2);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

		return colunas;
	}

	public UnicoNumberField getEditId()
	{
		if (this.editId == null)
		{
			this.editId = new UnicoNumberField("", "");
			// Id field is disabled so the user can see the id but cannot type into it.
			this.editId.setEnabled(false);
		}
		return this.editId;
	}

	public void setFonteDados(List<LoteContabilizadoItem> fonteDados)
	{
		// Going through the getter means this also works if the table has not been built yet;
		// firing the data-changed event afterwards makes the new rows appear.
		this.getTableLancamentos().setFonteDados(fonteDados);
		this.getTableLancamentos().fireTableDataChanged();

	}
}
