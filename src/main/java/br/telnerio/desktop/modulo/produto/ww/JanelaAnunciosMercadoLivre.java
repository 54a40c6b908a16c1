/*
 * Shows the Mercado Livre listings of one e-commerce configuration in a sortable, filterable table
 * and lets the user pick one. The constructor relabels the OK and cancel buttons, disables OK and
 * loads the rows through popularTable. criarContentPanel wraps the table's model in a quick-filter
 * field, switches the table onto the filtered view, and ties OK to row selection.
 * getProdutoMercadoLivreSelecionado then maps the chosen row back to its ProdutoMercadoLivre by
 * id.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.UnicoIntegracaoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre.ProcessarEcommerceMercadoLivre;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class JanelaAnunciosMercadoLivre extends UnicoDialog {

	private UnicoTable<ProdutoMercadoLivre> table;

	private final Long idConfiguracaoEcommerce;

	public JanelaAnunciosMercadoLivre(Long idConfiguracaoEcommerce) {
		super(XorStringDecoderA.decode(""));
		this.idConfiguracaoEcommerce = idConfiguracaoEcommerce;
		this.getBotaoOk().setText(XorStringDecoderA.decode(""));
		// OK stays off until the selection listener set in criarContentPanel sees a selected row.
		this.getBotaoOk().setEnabled(false);
		this.getBotaoCancelar().setText(XorStringDecoderA.decode(""));

		this.popularTable();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panelPrincipal = new UnicoPanel(new BorderLayout());

		QuickTableFilterField filterField = new QuickTableFilterField();
		// The filter field must capture the table's original model here, before the table is
		// switched to the filter's display model below.
		filterField.setTableModel(this.getTable().getModel());
		filterField.setWildcardEnabled(true);
		filterField.setObjectConverterManagerEnabled(true);

		IFilterableTableModel model = (IFilterableTableModel) filterField.getDisplayTableModel();
		// Starts with no filters and filtering switched on, so every row shows until text is typed
		// into the filter field.
		model.clearFilters();
		model.setFiltersApplied(true);

		UnicoPanel panelTable = new UnicoPanel(new BorderLayout());
		panelTable.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		panelTable.add(new JLabel(XorStringDecoderA.decode("")), XorStringDecoderA.decode(""));
		panelTable.add(filterField, XorStringDecoderA.decode(""));
		// From here the table's rows come from the filtered display model, so view row indices no
		// longer match positions in the data source list.
		this.getTable().setModel(model);

		panelPrincipal.add(panelTable, XorStringDecoderA.decode(""));
		panelPrincipal.add(new JScrollPane(this.getTable()), XorStringDecoderA.decode(""));
		panelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Widths are set after setModel, since a JTable that builds its columns from its model
		// rebuilds them when the model is replaced.
		this.configurarTable();

		// getSelectedRow returns -1 when nothing is selected, so OK is enabled exactly while a row
		// is selected.
		this.getTable().getSelectionModel().addListSelectionListener((e) -> this.getBotaoOk().setEnabled(getTable().getSelectedRow() > -1));

		return panelPrincipal;
	}

	private UnicoTable<ProdutoMercadoLivre> getTable() {
		if (this.table == null) {
			List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
			colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 80));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 330));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer(2)));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer()));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer()));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 330));

			this.table = new UnicoTable<ProdutoMercadoLivre>(colunas);
			this.table.setSortable(true);
			this.table.setPreferredScrollableViewportSize(new Dimension(1000, 300));
		}

		return this.table;
	}

	private void popularTable() {
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			ConfiguracaoEcommerce configuracaoEcommerce = null;

			// The assignment inside the condition lets isInativo run only when the lookup found a
			// configuration; a missing or inactive configuration leaves the table unfilled.
			if ((configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce)) != null && !configuracaoEcommerce.isInativo()) {
				// The processor registered for MERCADO_LIVRE is cast to the Mercado Livre
				// implementation to reach buscarTodosAnuncios.
				ProcessarEcommerceMercadoLivre processarEcommerceMercadoLivre = (ProcessarEcommerceMercadoLivre) UnicoIntegracaoEcommerceRN.getInstance(TipoIntegracaoEcommerce.MERCADO_LIVRE).getProcessarEcommerce();
				this.table.setFonteDados(processarEcommerceMercadoLivre.buscarTodosAnuncios(Contexto.getInstance().getSessao(), idConfiguracaoEcommerce));
				this.table.fireTableDataChanged();
			}

			this.setCursor(Cursor.getDefaultCursor());
		}
		catch (UnicoMensagemUsuarioException e) {
			// Only UnicoMensagemUsuarioException is caught here and handed to the shared error
			// handler; other exceptions propagate out of popularTable and so out of the
			// constructor.
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	private void configurarTable() {
		this.getTable().getColumnModel().getColumn(0).setPreferredWidth(90);
		this.getTable().getColumnModel().getColumn(1).setPreferredWidth(300);
		this.getTable().getColumnModel().getColumn(2).setPreferredWidth(100);
		this.getTable().getColumnModel().getColumn(3).setPreferredWidth(100);
		this.getTable().getColumnModel().getColumn(4).setPreferredWidth(100);
		this.getTable().getColumnModel().getColumn(5).setPreferredWidth(300);
	}

	/**
	 * Returns null unless a row is selected and the dialog was confirmed with OK.
	 */
	public ProdutoMercadoLivre getProdutoMercadoLivreSelecionado() {
		if (this.getTable().getSelectedRow() > -1 && this.isOk()) {
			// Column 0 of the selected view row holds the listing id; reading it through the table
			// follows the current filter and sort.
			String idSelecionado = (String) this.getTable().getValueAt(this.getTable().getSelectedRow(), 0);
			// Matching by id, ignoring case, instead of using the row index keeps the lookup
			// correct under filtering; the first match is returned, or null if none matches.
			return this.getTable().getFonteDados().stream().filter((eler) -> eler.getId().equalsIgnoreCase(idSelecionado)).findFirst().orElse(null);
		}

		return null;
	}
}
