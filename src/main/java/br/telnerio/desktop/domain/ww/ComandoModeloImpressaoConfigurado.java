/*
 * Shows a read-only dialog listing the print commands that apply to one TipoImpressao.
 * carregaDados walks every ComandoImpressao value and keeps those whose own type list contains the
 * given type. Each kept command becomes a row map with its id and description, in enum declaration
 * order. The dialog title appends the type description, and only the OK button stays visible.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ComandoModeloImpressaoConfigurado extends UnicoDialog {

	private TipoImpressao tipoImpressao;

	private UnicoTable<HashMap<String, String>> tabela;

	public ComandoModeloImpressaoConfigurado(TipoImpressao tipoImpressao) {
		super(XorStringDecoderA.decryptWithFixedKey("") + tipoImpressao.getDescricao());
		// The type must be stored before carregaDados runs, because the filter compares each
		// command's types against it.
		this.tipoImpressao = tipoImpressao;
		getBotaoCancelar().setVisible(false);
		carregaDados();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
		UnicoTableBotoesPanel unicoTableBotoesPanel = new UnicoTableBotoesPanel();
		unicoTableBotoesPanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		unicoTableBotoesPanel.setPreferredSize(new Dimension(550, 250));
		unicoTableBotoesPanel.setTable(getTabela());
		unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), unicoTableBotoesPanel, true);
		return unicoFormPanel;
	}

	public UnicoTable<HashMap<String, String>> getTabela() {
		if (tabela == null) {
			// Created once with the two columns from getColunaTable, so carregaDados and
			// criarContentPanel share the same table.
			tabela = new UnicoTable<HashMap<String, String>>(getColunaTable());
		}
		return tabela;
	}

	private List<UnicoTableModelTwoColuna> getColunaTable() {
		List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<UnicoTableModelTwoColuna>();
		// Widths are 5 for the id column and 250 for the description column.
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 5));
		listaColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 250));
		return listaColunas;
	}

	private void carregaDados() {
		List<HashMap<String, String>> listaComando = new ArrayList<HashMap<String, String>>();
		for (ComandoImpressao comandoImpressao : ComandoImpressao.values()) {
			HashMap<String, String> hashMap = null;
			// The loop stops at the first matching type. A command listing the same type twice
			// still yields a single row.
			for (TipoImpressao tipoAux : comandoImpressao.getTipoImpressao()) {
				if (tipoImpressao.equals(tipoAux)) {
					hashMap = new HashMap<String, String>();
					hashMap.put(XorStringDecoderA.decryptWithFixedKey(""), comandoImpressao.getId());
					hashMap.put("", comandoImpressao.getDescricao());
					break;
				}
			}
			// Commands with no matching type leave hashMap null and are skipped.
			if (hashMap != null) {
				listaComando.add(hashMap);
			}
		}
		getTabela().setFonteDados(listaComando);
		getTabela().fireTableDataChanged();
	}

}
