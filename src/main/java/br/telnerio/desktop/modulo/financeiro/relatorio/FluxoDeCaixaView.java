/*
 * Builds the parameter form for a cash-flow report and passes the chosen values to FluxoDeCaixa.
 * The opening balance is filled from ContaCorrenteRN using the branch ids reported by the branch
 * selector. An item listener on that selector recomputes the balance each time a new branch is
 * selected. The constructor binds the bean bindings and makes the branch selector the default
 * component. All inputs are created lazily by getters, so the form and executar share the same
 * instances.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.relatorio.FluxoDeCaixa;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import unnamed.XorStringDecoderA;

public class FluxoDeCaixaView extends JanelaRelatorio2 {

	public static final long serialVersionUID = -2231341292790837192L;

	private UnicoEscolhaEmpresaFilial cbxFilial;

	private UnicoCheckBox checkDiario;
	private UnicoCheckBox checkMensal;
	private UnicoRadioButton radioBtnDetalhe;
	private UnicoRadioButton radioBtnResumido;
	private UnicoButtonGroup radiogroup;

	/**
	 * The balance and receipt-days fields are numeric inputs. Both are read with getValor in
	 * executar.
	 */
	private UnicoNumberField txtSaldoInicial;
	private UnicoNumberField editDiasRecebimento;
	private BindingGroup bindingGroup;

	private UnicoDateField editDataFinal;

	/**
	 * The bindings are bound as soon as the superclass has finished its setup. After that, the
	 * branch selector is registered as the default component.
	 */
	public FluxoDeCaixaView() {

		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);

		getBindingGroup().bind();
		this.setComponenteDefault(this.getCbxFilial());
	}

	private UnicoNumberField getTxtSaldoInicial() {

		if (txtSaldoInicial == null) {

			txtSaldoInicial = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey("")) ;
			txtSaldoInicial.setComportamentoAtual(0);
			// The first balance is computed once, when the field is created, from the ids that the
			// multi-branch combo returns for the flag true. Later updates come only from the
			// listener in getCbxFilial.
			txtSaldoInicial.setValor(ContaCorrenteRN.getInstance().getSaldoInicial(this.getCbxFilial().getComboMultiFilial().getIdsFiliais(true)));

		}
		return txtSaldoInicial;
	}

	public UnicoNumberField getEditDiasRecebimento() {

		if (this.editDiasRecebimento==null) {

			this.editDiasRecebimento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));

		}  return editDiasRecebimento;
	}


	private UnicoEscolhaEmpresaFilial getCbxFilial() {

		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
			// The listener calls getTxtSaldoInicial, so a branch change both creates the balance
			// field if it is missing and overwrites whatever balance it currently holds.
			this.cbxFilial.getComboMultiFilial().addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e) {

					// A combo item change produces a DESELECTED event for the old item and a
					// SELECTED event for the new one. Only SELECTED is handled here, so the
					// balance is queried once per change.
					if (e.getStateChange()==ItemEvent.SELECTED){

						getTxtSaldoInicial().setValor(ContaCorrenteRN.getInstance().getSaldoInicial(cbxFilial.getComboMultiFilial().getIdsFiliais(true)));
					}
				}
			});

		}
		return cbxFilial;
	}

	private UnicoRadioButton getRadioBtnResumido() {

		if (radioBtnResumido == null) {
			radioBtnResumido = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			// Summary starts out selected, which makes summary the report mode unless the user
			// picks the detail button.
			radioBtnResumido.setSelected(true);
			radioBtnResumido.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radioBtnResumido;
	}

	private UnicoRadioButton getRadioBtnDetalhe() {

		if (radioBtnDetalhe == null) {
			radioBtnDetalhe = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			radioBtnDetalhe.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radioBtnDetalhe;
	}

	private UnicoCheckBox getCheckMensal() {

		if (checkMensal == null) {
			checkMensal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkMensal.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkMensal;
	}

	private UnicoCheckBox getCheckDiario() {

		if (checkDiario == null) {
			checkDiario = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkDiario.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkDiario;
	}

	private UnicoButtonGroup getRadiogroup() {

		if (radiogroup==null){

			radiogroup  = new UnicoButtonGroup("");
			// Both radio buttons go into one group in the order summary, then detail. executar
			// reads only the summary button, so picking detail reaches the report as false for
			// that argument.
			radiogroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), this.getRadioBtnResumido(), 15, true);
			radiogroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), this.getRadioBtnDetalhe(), 15, true);
		}
		return radiogroup;
	}

	private BindingGroup getBindingGroup() {

		if (bindingGroup==null){
			bindingGroup = new BindingGroup();

			// A READ_WRITE auto binding keeps a property of radioBtnDetalhe and a property of
			// checkDiario in step in both directions. It refers to the fields directly rather than
			// going through their getters.
			AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,  radioBtnDetalhe, ELProperty.create(XorStringDecoderA.decryptWithFixedKey("")), checkDiario, BeanProperty.create(XorStringDecoderA.decryptWithFixedKey("")));
			bindingGroup.addBinding(binding);

			AutoBinding binding1 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,  radioBtnDetalhe, ELProperty.create(XorStringDecoderA.decryptWithFixedKey("")), checkDiario, BeanProperty.create(XorStringDecoderA.decryptWithFixedKey("")));
			bindingGroup.addBinding(binding1);

			bindingGroup.bind();
		}

		return bindingGroup;
	}
	
public UnicoDateField getEditDataFinal() {
		
		if (this.editDataFinal == null) {
			
			this.editDataFinal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDataFinal;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		// Arguments are the output choice, the selected branches, the current balance value, the
		// summary flag, the daily and monthly checkboxes, the receipt days as an int and the final
		// date as a LocalDate. The receipt-days field must hold a number, because intValue is
		// called on it.
		return new FluxoDeCaixa().getRelatorio(this.getSaidaRelatorio(),
				this.getCbxFilial().getFiliais(),
				this.getTxtSaldoInicial().getValor(),
				this.getRadioBtnResumido().isSelected(),
				this.getCheckDiario().isSelected(),
				this.getCheckMensal().isSelected(),
				this.getEditDiasRecebimento().getValor().intValue(),
				this.getEditDataFinal().getLocalDate());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {

		UnicoFormPanel formPanelWrapper = new UnicoFormPanel<>();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		// The branch selector is added with width 0 and a null second label. The remaining rows
		// follow in the order balance, receipt days, final date, mode group, daily and monthly.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(),  0,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtSaldoInicial(), 20,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getEditDiasRecebimento(), 20,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getEditDataFinal(), 16,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getRadiogroup(), 100,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckDiario(), 30,true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckMensal(), 30,true);

		formPanelWrapper.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return formPanelWrapper;
	}
}
