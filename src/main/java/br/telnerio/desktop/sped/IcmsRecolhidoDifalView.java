/*
 * Builds the entry form for an IcmsRecolhidoDifal record, where the ICMS revenue choices depend on
 * the selected state. The constructor runs initComponent, which places seven lazily created fields
 * on one UnicoForm and adds the form to the panel. Each getter creates and configures its
 * component on the first call and caches it. The state and revenue combos are linked: picking a
 * state, either through setValor or when the state editor loses focus, makes the revenue combo
 * reload, and the revenue combo builds its list from the state's id through ReceitaIcmsRN.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.IcmsRecolhidoDifal;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.sped.fiscal.ObrigacaoIcmsRecolher;
import br.telnerio.commons.sped.regranegocio.ReceitaIcmsRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

public class IcmsRecolhidoDifalView extends UnicoFormPanel<IcmsRecolhidoDifal>{


	private UnicoTextField editDescricao;
	private UnicoDateField editPeriodo;
	private UnicoEnumComboBox<ObrigacaoIcmsRecolher> comboObrigacaoIcms;
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoAutoCompletionComboBox comboReceitaIcms;
	private UnicoNumberField editValor;
	private UnicoDateField editVencimento;
	
	
	public IcmsRecolhidoDifalView(){
	    super();
	    initComponent();
	}


	private void initComponent() {
		UnicoForm form = new UnicoForm();
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboObrigacaoIcms(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 12, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboReceitaIcms(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValor(), 18, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVencimento() , 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDescricao(), 50, true);
		
		this.add(XorStringDecoderA.decode(""), form, true);
	}
	
	/**
	 * The only one of the seven fields that is not marked required.
	 */
	public UnicoTextField getEditDescricao() {
		if(editDescricao == null){
			editDescricao =  new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editDescricao;
	}

	/**
	 * @return controler do periodo
	 */
    public UnicoDateField getEditPeriodo() {
        // This date field is required but is not validated on save, and it is registered as the
        // panel's default component; because that call sits inside the null check, the
        // registration happens once.
        if (editPeriodo == null) {
            editPeriodo = new UnicoDateField(XorStringDecoderA.decode(""));
            editPeriodo.setMascara(XorStringDecoderA.decode(""));
            editPeriodo.setValidaComponenteAoGravar(false);
            editPeriodo.setObrigatorio(true);
            setComponentDefault(editPeriodo);
        }
        return editPeriodo;
    }

	/**
	 * @return controler do campo do tipo da obrigacao
	 */
    public UnicoEnumComboBox<ObrigacaoIcmsRecolher> getComboObrigacaoIcms() {
        if (comboObrigacaoIcms == null) {
            // Offers only the constants returned by ObrigacaoIcmsRecolher.getListaDifal, not every
            // value of the enum.
            comboObrigacaoIcms = new UnicoEnumComboBox<ObrigacaoIcmsRecolher>(
                    ObrigacaoIcmsRecolher.class, ObrigacaoIcmsRecolher.getListaDifal(), XorStringDecoderA.decode(""));
            comboObrigacaoIcms.setObrigatorio(true);
        }
        return comboObrigacaoIcms;
    }

	/**
	 * @return controler do campo para o estado
	 */
    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            // The override makes a value set in code also refresh the revenue list; setting null
            // leaves the revenue combo as it was.
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {

                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    if (valor != null) {
                        getComboReceitaIcms().atualizaDados();
                    }
                }
            };
            comboEstado.setObrigatorio(true);
            // State values come from EstadoCommonRN.
            comboEstado.setRegraNegocio(EstadoCommonRN.getInstance());
            // Covers the case where the user edits the state directly: when the editor loses focus
            // with an item selected, the revenue list is reloaded for that item.
            comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evento) {
                    if (comboEstado.getSelectedItem() != null) {
                        getComboReceitaIcms().atualizaDados();
                    }

                }
            });
        }
        return comboEstado;
    }

	/**
	 * @return controler do campo a receita do icms
	 */
    public UnicoAutoCompletionComboBox getComboReceitaIcms() {
        if (comboReceitaIcms == null) {
            comboReceitaIcms = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1431);
            // Data loads when the combo gains focus, so the list matches whatever state is
            // selected at that moment.
            comboReceitaIcms.setLoadDataOnFocus(true);
            comboReceitaIcms.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                @Override
                public UnicoComboboxControler getCombo() {
                    Long valorLong;
                    // With no state, or a state id of 0, the listener returns null and no revenue
                    // list is built; with id 7, for example, the list comes from
                    // getComboPorEstado(7).
                    if (!Util.longNullOuZero(valorLong = getComboEstado().getValorLong())) {
                        return ReceitaIcmsRN.getInstance().getComboPorEstado(valorLong);
                    }
                    return null;
                }
            });
            comboReceitaIcms.setObrigatorio(true);
        }
        return comboReceitaIcms;
    }

	/**
	 * @return controler do campo do valor do recolhimento do difal
	 */
    public UnicoNumberField getEditValor() {
        if (editValor == null) {
            editValor = new UnicoNumberField(XorStringDecoderA.decode(""));
            editValor.setObrigatorio(true);
            editValor.setComportamentoAtual(1);
        }
        return editValor;
    }

	/**
	 * @return controler do campo da data do vencimento do recolhimento
	 */
    public UnicoDateField getEditVencimento() {
        // A required date field without the mask and save-validation settings applied to the
        // period field.
        if (editVencimento == null) {
            editVencimento = new UnicoDateField(XorStringDecoderA.decode(""));
            editVencimento.setObrigatorio(true);
        }
        return editVencimento;
    }
   
}
