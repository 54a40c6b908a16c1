/*
 * Lists outgoing invoice items for linking to a fixed asset, with the same product, entity and
 * period filters and checkbox table as the incoming variant. Only the constructor and the query
 * differ from it. The constructor starts with no preselected item ids. The query asks for SAIDA
 * items of PROPRIA emission, limited to the current branch. Table columns and form layout are
 * built the same way, and the filter result replaces the table's data source before listeners are
 * notified.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaImportarNotaSaidaAtivo extends JanelaImportarNotaAtivo {

	/**
	 * A new empty list is passed as the ids already selected, so the first query excludes no items
	 * by that list, and only the asset id comes from the caller.
	 */
	public JanelaImportarNotaSaidaAtivo(Long idAtivo) {
		super(new ArrayList<Long>(), idAtivo);
	}

	@Override
	public void filtrarNotas() {
		// Both the note type and the emission type are fixed here. When no product is chosen the
		// product id argument is null rather than a dereference of a missing value.
		getTableItens().setFonteDados(NotaFiscalItemRN.getInstance()
				.buscarItensParaAtivoImobilizado(TipoNotaFiscal.SAIDA,
						TipoEmissaoNotaFiscal.PROPRIA, getEditPeriodo()
								.getDataInicial(), getEditPeriodo()
								.getDataFinal(), getEditEntidade().getValor(),
						(getEditProduto().getValor()!=null?getEditProduto().getValor().getId():null),
						Contexto.getInstance().getFilial().getId(),
						getIdNotaFiscalItensJaSelecionados(),getIdAtivo()));
		// This notifies the table listeners after the data source swap so the visible rows match
		// the new query result.
		getTableItens().fireTableDataChanged();
	}

	@Override
	public List<UnicoTableModelTwoColuna> getColunasTableModel(){
		BigDecimalCellRenderer unitarioRenderer = new BigDecimalCellRenderer(2);
		BigDecimalCellRenderer padraoRenderer = new BigDecimalCellRenderer();

		List<UnicoTableModelTwoColuna> colunas =  new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),"",5,new BooleanCheckBoxCellRenderer(),new BooleanCheckBoxCellEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),80,new UnicoDateTableCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),"",190));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),"",155));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),190));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),80,unitarioRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),60,padraoRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),60,padraoRenderer,new BigDecimalCellEditor("")));
		return colunas;
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel contentPanel = new UnicoFormPanel();
		UnicoForm filtros = new UnicoForm(XorStringDecoderA.decode(""));
		filtros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20,false,false);
		filtros.addFormComponente(XorStringDecoderA.decode(""), "", getEditProduto().getTextDisplay(), 40,false,false);
		filtros.addFormComponente(XorStringDecoderA.decode(""), "", getEditEntidade(), 40,false,true);
		filtros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 20,false,false);
		filtros.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoFiltrar(), 10,false,false);
		contentPanel.add(XorStringDecoderA.decode(""), filtros, true);
		UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
		tablePanel.setTable(getTableItens());
		tablePanel.setPreferredSize(new Dimension(900,270));
		contentPanel.add(XorStringDecoderA.decode(""), tablePanel, true);
		return contentPanel;
	}

}
