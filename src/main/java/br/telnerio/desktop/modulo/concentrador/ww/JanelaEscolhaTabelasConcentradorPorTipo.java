/*
 * Dialog for picking concentrador tables by type, together with a direction choice. It lazily
 * builds a required multi-select of table types and a three-item direction combo that starts on
 * the first item. getTabelasSelecionadas filters the data dictionary's tables by the ticked types.
 * Callers read the direction from getComboTipoSelecao and check isConfirmado before using either
 * value.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.iIIiIiiiiIiIi;

/**
 * Escolha das tabelas do concentrador pelo tipo (cadastros, vendas, outras) e do sentido
 * em que as modificações são gravadas: índice 0 da matriz para a filial, 1 da filial para a
 * matriz, 2 nos dois sentidos.
 */
public class JanelaEscolhaTabelasConcentradorPorTipo extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	private UnicoEnumCheckBoxListComboBox<TipoTabela> comboTiposTabela;
	private UnicoComboBox comboTipoSelecao;

	public JanelaEscolhaTabelasConcentradorPorTipo() {
		super(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel<?> panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm();
		form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboTiposTabela(), 40, true);
		form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboTipoSelecao(), 40, true);
		panel.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), form, true);
		return panel;
	}

	public UnicoEnumCheckBoxListComboBox<TipoTabela> getComboTiposTabela() {
		if (comboTiposTabela == null) {
			List<TipoTabela> tipos = new ArrayList<>();
			for (TipoTabela tipo : TipoTabela.values()) {
				// The two types that mark tables as never or always used by the concentrador are
				// not offered, so the user chooses only among the remaining types.
				if (tipo != TipoTabela.NAO_UTILIZADO_NO_CONCENTRADOR && tipo != TipoTabela.SEMPRE_UTILIZADO) {
					tipos.add(tipo);
				}
			}
			comboTiposTabela = new UnicoEnumCheckBoxListComboBox<>(TipoTabela.class, iIIiIiiiiIiIi.iIIIIiiiiIiii(""), tipos);
			comboTiposTabela.setObrigatorio(true);
		}
		return comboTiposTabela;
	}

	public UnicoComboBox getComboTipoSelecao() {
		if (comboTipoSelecao == null) {
			// The three items are added in index order 0, 1 and 2, which is the order the
			// index-based direction choice depends on.
			comboTipoSelecao = new UnicoComboBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			comboTipoSelecao.addItem(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			comboTipoSelecao.addItem(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			comboTipoSelecao.addItem(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			comboTipoSelecao.setSelectedIndex(0);
		}
		return comboTipoSelecao;
	}

	public boolean isConfirmado() {
		return isOk();
	}

	/** Tabelas do dicionário de dados cujos tipos foram marcados. */
	public List<Tabela> getTabelasSelecionadas() {
		List<Tabela> selecionadas = new ArrayList<>();
		// The result is empty when no type is ticked or the dictionary has no tables; its order
		// follows the values of the dictionary's map.
		List<TipoTabela> tipos = getComboTiposTabela().getValor();
		Map<String, Tabela> tabelas = DicionarioDados.getInstance().getTabelas();
		if (tipos != null && tabelas != null) {
			for (Tabela tabela : tabelas.values()) {
				// Tables of the two excluded types are never matched, because those types cannot
				// be ticked.
				if (tipos.contains(tabela.getTipoTabela())) {
					selecionadas.add(tabela);
				}
			}
		}
		return selecionadas;
	}
}
