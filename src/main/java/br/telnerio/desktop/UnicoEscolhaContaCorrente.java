/*
 * Builds a titled panel where the user ticks current accounts in a scrolling check-box list and
 * reads back the ticked ones. The constructor stores the title and required flag, then lays out
 * the list with two buttons: one ticks every item and one clears the selection. Each child is
 * created lazily by its getter, so the layout and the button listeners share a single list
 * instance.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class UnicoEscolhaContaCorrente extends UnicoFormPanel {

	private UnicoButton btnMarcarTodos;
	private UnicoButton btnLimpar;
	private UnicoContaCorrenteCheckBoxList comboOrigem;

	private boolean isObrigatorio;
	private String descricao;

	public UnicoEscolhaContaCorrente(String descricao,boolean isObrigatorio) {
		// Both fields must be set before initComponents, because getComboOrigem reads them when it
		// first creates the list.
		this.descricao = descricao;
		this.isObrigatorio = isObrigatorio;
		initComponents();
	}

	private void initComponents() {
		UnicoPanel panOrigem;

		// Cabeçalho do panel
		setTitulo(this.descricao);

		// panOrigem
		panOrigem = new UnicoPanel();
		// Height follows the item count: up to three items get 70 pixels, otherwise 20 per item
		// capped at 350, so 10 items give 200 and 20 items give 350.
		if (getComboOrigem().getModel().getSize() <= 3) {
			panOrigem.setPreferredSize(new Dimension(330, 70));
		} else {
			panOrigem.setPreferredSize(new Dimension(330, Math.min(getComboOrigem().getModel().getSize() * 20, 350)));
		}
		panOrigem.setLayout(new BorderLayout(4, 4));

		JScrollPane jScrollPane = new JScrollPane();
		jScrollPane.setViewportView(getComboOrigem());

		// add após os setups
		panOrigem.add(jScrollPane);
		add(XorStringDecoderA.decode(""), panOrigem, true);

		UnicoForm form = new UnicoForm();
		form.setMargem(0, 0, 0, 0);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnMarcarTodos(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnLimparSelecao(), 5, true);
		add(XorStringDecoderA.decode(""), form, true);

	}

	public UnicoContaCorrenteCheckBoxList getComboOrigem() {
		if (comboOrigem == null) {
			comboOrigem = new UnicoContaCorrenteCheckBoxList(this.descricao);
			comboOrigem.setObrigatorio(isObrigatorio);
		}
		return comboOrigem;
	}

	private UnicoButton getBtnMarcarTodos() {
		if (btnMarcarTodos == null) {
			btnMarcarTodos = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
			btnMarcarTodos.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					getComboOrigem().selecionaTodos();
				}
			});
		}
		return btnMarcarTodos;
	}

	private UnicoButton getBtnLimparSelecao() {
		if (btnLimpar == null) {
			btnLimpar = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			btnLimpar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					getComboOrigem().limparSelecao();
				}
			});
		}
		return btnLimpar;
	}

	public List<ContaCorrente> getDadosSelecionados() {
		return getComboOrigem().getDadosSelecionados();
	}
	
	/**
	 * Unlike getComboOrigem this never creates the list, but the constructor has already done so
	 * through initComponents.
	 */
	public UnicoContaCorrenteCheckBoxList getCombo(){
		return comboOrigem;
	}

}
