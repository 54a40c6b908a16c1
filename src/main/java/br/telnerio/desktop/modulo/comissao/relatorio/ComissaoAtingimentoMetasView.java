/*
 * Report window for goal attainment. Its getters lazily build three inputs: a required sales-goal
 * prompt, a REPRESENTANTE prompt and a month combo. getFormPanelParametros lays these inputs out,
 * and executar passes their values and the chosen output to ComissaoAtingimentoMetasRelatorio.
 * Each getter creates its component on the first call and returns that same instance afterwards,
 * so the form and executar work on the same widgets.
 */
package br.telnerio.desktop.modulo.comissao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.EnumMeses;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.comissao.relatorio.ComissaoAtingimentoMetasRelatorio;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldMetaVendas;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

/**
 * Classe que monta o relatório de Atingimento de Metas
 *
 */
@SuppressWarnings({ "serial" })
public class ComissaoAtingimentoMetasView extends JanelaRelatorio2 {
	// Created on first use by getTxtMetaVendas. This is the only input that executar checks before
	// running.
	private UnicoPromptTextFieldMetaVendas txtMetaVendas;
	private UnicoPromptTextFieldEntidade txtVendedor; 
	private UnicoComboBox comboMes;
	
	/**
	 * Construtor da classe.
	 */
	public ComissaoAtingimentoMetasView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}
	
	/**
	 * @return the txtVendedor
	 */
	public UnicoPromptTextFieldEntidade getTxtVendedor() {
		if(txtVendedor == null){
			// Looks up REPRESENTANTE entities only. Unlike the goal prompt, it is not marked
			// required.
			txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return txtVendedor;
	}
	
	/**
	 * @return the txtMetaVendas
	 */
	public UnicoPromptTextFieldMetaVendas getTxtMetaVendas() {
		if (txtMetaVendas == null) {
			txtMetaVendas = new UnicoPromptTextFieldMetaVendas();
			// Marked required here, but executar still checks the value itself and returns null
			// when it is missing.
			txtMetaVendas.setObrigatorio(true);
		}
		return txtMetaVendas;
	}

	/**
	 * @return combo com os meses do ano
	 */
	private UnicoComboBox getComboMes() {
		if(comboMes == null){
			comboMes = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// Requires EnumMeses to have at most twelve constants, since more would throw
			// ArrayIndexOutOfBoundsException. Fewer would leave trailing null entries in the
			// model.
			String[] valores = new String [12];
			int i = 0;
			for (EnumMeses mes : EnumMeses.values()) {
				valores[i++] =  mes.getDescricao();
			}
			comboMes.setModel(new DefaultComboBoxModel<String>(valores));
			// The first month is preselected, so the combo always has a valid index by the time
			// executar runs.
			comboMes.setSelectedIndex(0);
		}
		return comboMes;
	}
	
	/* (non-Javadoc)
	 * @see br.telnerio.desktop.sistema.JanelaRelatorio2#executar()
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		
		// Without a sales goal, no report is built and null is returned in place of a Remessa.
		if (this.getTxtMetaVendas().getValor() == null) // não veio...
			return null;
		
		ComissaoAtingimentoMetasRelatorio relatorio = new ComissaoAtingimentoMetasRelatorio();
		// The month goes out as the zero-based combo index, which follows the EnumMeses
		// declaration order. For example, index 0 is the first constant.
		return relatorio.getRelatorio(this.getSaidaRelatorio(), this.getTxtVendedor().getValor(), this.getTxtMetaVendas()
				.getValor(), this.getComboMes().getSelectedIndex());
	}

	/* (non-Javadoc)
	 * @see br.telnerio.desktop.sistema.JanelaRelatorio2#getFormPanelParametros()
	 */
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel form = new UnicoFormPanel();

		// Registers the goal prompt as the window's default component, the same instance that
		// executar later reads.
		this.setComponenteDefault(this.getTxtMetaVendas());
		UnicoForm pForm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		
		// Each prompt is followed on the next call by its getTextDisplay field, so the code and
		// its description are laid out together.
		pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtMetaVendas(),  20, false, false);
		pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getTxtMetaVendas().getTextDisplay(), 50, true);
		pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtVendedor(),  20, false, false);
		pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getTxtVendedor().getTextDisplay(), 50, false, true);
		
		pForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMes(), 20, true);

		form.add(XorStringDecoderA.decryptWithFixedKey(""), pForm, true);

		return form;
	}

}
