/*
 * A modal dialog that lists the invoice items eligible for C197 import, each with a checkbox, plus
 * a combo to choose a fiscal adjustment and a field for a rate. The constructor loads the items
 * from NotaFiscalItemRN for the given invoice and entry type, then refreshes the table.
 * gravarObjeto rejects the dialog when no adjustment is chosen. After that,
 * buscarLancamentosComplementares turns every checked row into an ObsLancamentoFiscalComplementar
 * carrying the chosen adjustment, the rate, the row's base and, when a rate is given, a computed
 * ICMS value.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteDocumentoFiscal;
import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBaseCalculoObservacoesFiscais;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaImportarItensC197 extends UnicoDialog {

	private UnicoTable<MapResultSet> tableItens;
	private UnicoCheckboxTableHeader checkHeader;
	private UnicoNumberField editAliquota;
	private UnicoTableComboBox comboAjuste;

	public JanelaImportarItensC197(Long idNotaFiscal, TipoBaseCalculoObservacoesFiscais tipoLancamento) {
		super(XorStringDecoderA.decode(""));
		setModal(true);
		// getTableItens creates the table if it does not exist yet, so the data source can be set
		// here right after super.
		getTableItens().setFonteDados(NotaFiscalItemRN.getInstance().buscarMapItensParaImportarC197(idNotaFiscal, tipoLancamento));
		// Tells the table its data changed, so the loaded rows are drawn.
		getTableItens().fireTableDataChanged();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
		panelTable.setPreferredSize(new Dimension(700, 350));
		panelTable.setLarguraPadraoBotao(100);
		panelTable.setTable(getTableItens());
		panel.add(XorStringDecoderA.decode(""), panelTable, true);

		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboAjuste(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditAliquota(), 10, false, false);

		panel.add(XorStringDecoderA.decode(""), form, false);

		return panel;
	}

	public UnicoTable<MapResultSet> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<MapResultSet>(getColunas());
			// Column 0 is the checkbox column that getColunas defines first. Its header becomes a
			// checkbox, and its width is fixed at 30 because the minimum and maximum are equal and
			// resizing is off.
			tableItens.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
			tableItens.getColumnModel().getColumn(0).setIdentifier("");
			tableItens.getColumnModel().getColumn(0).setResizable(false);
			tableItens.getColumnModel().getColumn(0).setMinWidth(30);
			tableItens.getColumnModel().getColumn(0).setMaxWidth(30);
		}
		return tableItens;
	}

	public UnicoCheckboxTableHeader getCheckHeader() {
		if (checkHeader == null) {
			// Calls back into getTableItens, but tableItens is already assigned before its columns
			// are set up, so it returns the existing table instead of building another.
			checkHeader = new UnicoCheckboxTableHeader(getTableItens());
			// The header starts checked, and the flag asks it to keep that state across table
			// updates.
			checkHeader.setPermanecerSelecaoAoAtualizar(true);
			checkHeader.setSelecao(true);
		}
		return checkHeader;
	}

	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		// Column order matters: index 0 must stay the checkbox column that getTableItens sets up.
		// The last two columns use BigDecimal renderers with 0 and 2 decimal places.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 250));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer(0)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer(2)));
		return colunas;
	}

	public UnicoNumberField getEditAliquota() {
		if (editAliquota == null) {
			editAliquota = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editAliquota;
	}

	public UnicoTableComboBox getComboAjuste() {
		if (comboAjuste == null) {
			comboAjuste = new UnicoTableComboBox(XorStringDecoderA.decode(""), 1111);
			comboAjuste.setGridControler(AjusteDocumentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			// Searches on column index 2 of the adjustment grid.
			comboAjuste.setColunaPesquisa(2);
		}
		return comboAjuste;
	}

	public List<ObsLancamentoFiscalComplementar> buscarLancamentosComplementares() {
		List<ObsLancamentoFiscalComplementar> lancamentos = new ArrayList<ObsLancamentoFiscalComplementar>();

		// Looked up once before the loop. If no adjustment matches, each entry still gets the
		// combo's id, but its code and description are left unset.
		AjusteDocumentoFiscal ajuste = AjusteDocumentoFiscalRN.getInstance().buscarPorId(getComboAjuste().getValorLong());
		// Only rows whose checkbox value is true pass the filter. The cast unboxes that value, so
		// each row must hold a non-null Boolean there.
		for (MapResultSet item : getTableItens().getFonteDados().stream()
				.filter(map -> (Boolean) map.get(XorStringDecoderA.decode("")))
				.collect(Collectors.toList())) {
			ObsLancamentoFiscalComplementar obs = new ObsLancamentoFiscalComplementar();
			obs.setIdAjusteDocumentoFiscal(getComboAjuste().getValorLong());
			obs.setAliquota(getEditAliquota().getValor());
			obs.setBaseCalculo(item.getBigDecimal(XorStringDecoderA.decode("")));
			// The ICMS value is computed only for a non-null, non-zero rate, rounded by
			// Util.valorDesconto to 2 places; otherwise valorICMS stays unset.
			if (!Util.bigDecimalNullOrZero(getEditAliquota().getValor())) {
				obs.setValorICMS(Util.valorDesconto(item.getBigDecimal(XorStringDecoderA.decode("")), getEditAliquota().getValor(), 2));
			}
			obs.setIdProduto((Long) item.get(XorStringDecoderA.decode("")));
			obs.setDescricaoProduto((String) item.get(XorStringDecoderA.decode("")));
			if (ajuste != null){
				obs.setCodigoAjuste(ajuste.getCodigo());
				obs.setDescricaoAjuste(ajuste.getDescricao());
			}
			lancamentos.add(obs);
		}
		return lancamentos;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// This is the only check: a null or zero adjustment id throws a user message, while an
		// empty rate is allowed.
		if (Util.longNullOuZero(getComboAjuste().getValorLong())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}
}
