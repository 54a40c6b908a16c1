/*
 * Shows a parameter dialog for the ABC curve report and runs CurvaABCRelatorio with the values
 * chosen. Each input component is built lazily by its getter and cached in a field, so
 * getFormPanelParametros lays out the same instances that executar later reads. The two radio
 * buttons drive other inputs: picking the fornecedor option clears and disables the REPRESENTANTE
 * list and the split checkbox, and picking the cliente option enables them again. executar turns
 * the checked list entries into a list of Long ids and passes it with the branches, the period and
 * the checkbox states.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.vendas.relatorio.CurvaABCRelatorio;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class CurvaABCView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 589026103309240917L;

	private UnicoButtonGroup buttonGroup;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoRadioButton radCliente;
	private UnicoRadioButton radFornecedor;
	/**
	 * Package-private, unlike the other fields, and null until getCbxVendedor first runs, so other
	 * code should go through that getter rather than read the field.
	 */
	UnicoCheckBoxListComboBox<Entidade> cbxVendedor;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoCheckBox checkProdutos;
	private UnicoCheckBox checkServicos;
	private UnicoCheckBox checkSepararAvistaPrazo;
	
	public CurvaABCView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}

	/**
	 * The default range, from the start to the end of the current month, is set only when the
	 * component is first created, so later calls keep whatever the user typed.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	/**
	 * Starts selected, so the REPRESENTANTE list and the split checkbox begin enabled. Its
	 * listener only enables them again; it does not bring back values that the fornecedor listener
	 * cleared.
	 */
	private UnicoRadioButton getRadCliente() {
		if (radCliente == null) {
			radCliente = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			radCliente.setSelected(true);
			radCliente.setText( "" );
			radCliente.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if(radCliente.isSelected()) {
						getCbxVendedor().setEnabled(true);
						getCheckSepararAvistaPrazo().setEnabled( true );
					}
				}
			});
		}
		return radCliente;
	}

	/**
	 * When chosen, it resets the split checkbox to false and the list selection to null before
	 * disabling both. This keeps earlier choices from being sent by executar while the controls
	 * are greyed out.
	 */
	private UnicoRadioButton getRadFornecedor() {
		if (radFornecedor == null) {
			radFornecedor = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			radFornecedor.setText( "" );
			radFornecedor.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if(radFornecedor.isSelected()) {
						getCheckSepararAvistaPrazo().setValor( false );
						getCheckSepararAvistaPrazo().setEnabled( false );
						
						getCbxVendedor().setValor( null );
						getCbxVendedor().setEnabled(false);
						}
				}
			});
		}
		return radFornecedor;
	}

	/**
	 * The list is filled through a load listener that asks EntidadeRN for REPRESENTANTE entities.
	 * Its selected entries supply the ids that executar collects.
	 */
	public UnicoCheckBoxListComboBox<Entidade> getCbxVendedor() {
		if (cbxVendedor == null) {
			cbxVendedor = new UnicoCheckBoxListComboBox<Entidade>(
					XorStringDecoderA.decryptWithFixedKey(""),
					null, true);
			cbxVendedor
					.setCarregarComboboxListener(() -> { return EntidadeRN.getInstance().getSelectCombo(TipoEntidade.REPRESENTANTE); });
		}
		return cbxVendedor;
	}

	/**
	 * The first call also creates both radio buttons, because it calls their getters while adding
	 * them to the group.
	 */
	private UnicoButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new UnicoButtonGroup();
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""),
					getRadCliente(), 13, false);
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""),
					getRadFornecedor(),  16,
					false);
		}
		return buttonGroup;
	}


	/**
	 * Appears on the form only when UnicoSistema.isGnio() is true. It is still created and read by
	 * executar in every case, so with the flag off the report gets its unchanged state.
	 */
	private UnicoCheckBox getChekProduto() {
		if (checkProdutos == null) {
			checkProdutos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkProdutos.setText( XorStringDecoderA.decryptWithFixedKey("") );
		}
		return checkProdutos;
	}

	private UnicoCheckBox getChekServico() {
		if (checkServicos == null) {
			checkServicos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkServicos.setText( XorStringDecoderA.decryptWithFixedKey("") );
		}
		return checkServicos;
	}
	private UnicoCheckBox getCheckSepararAvistaPrazo() {
		if (checkSepararAvistaPrazo == null) {
			checkSepararAvistaPrazo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkSepararAvistaPrazo.setText( XorStringDecoderA.decryptWithFixedKey("") );
		}
		return checkSepararAvistaPrazo;
	}
	/**
	 * getSelectedObjects may return null, which leaves the id list empty. Otherwise each entry is
	 * cast to ItemComboBox and its id to Long, so checked entries with ids 5 and 9 give [5, 9].
	 * The fifth argument is the cliente radio's state and is false whenever that option is not
	 * selected.
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		List<Long> aNaturezaOperacoes = new ArrayList<Long>();
		Object aObjects[] = getCbxVendedor().getSelectedObjects();
		// Every selected object must be an ItemComboBox whose id is a Long; any other type throws
		// ClassCastException here.
		if(aObjects != null) for(Object aObject: aObjects) aNaturezaOperacoes.add( (Long)((ItemComboBox)aObject).getId() ) ;
		
		return new CurvaABCRelatorio().getRelatorio(getSaidaRelatorio(),
				getCbxFilial().getFiliais(), getEditPeriodo().getDataInicial(),
				getEditPeriodo().getDataFinal(), getRadCliente().isSelected(),
				getChekProduto().isSelected(), getChekServico().isSelected(), getCheckSepararAvistaPrazo().isSelected(),
				aNaturezaOperacoes);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel panelParam = new UnicoFormPanel();
		// Makes the branch chooser the default component before the form is built.
		setComponenteDefault(getCbxFilial());
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(),
				0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditPeriodo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxVendedor(), 36, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getButtonGroup(), 20, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckSepararAvistaPrazo(), 50, false, true);
		
		// The product and service checkboxes are added only under this flag; the split checkbox
		// above is added in every case.
		if(UnicoSistema.isGnio()) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),   "", getChekProduto(),  12, false );
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),   "", getChekServico(),  12, true  );
		}
		
		panelParam.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		

		return panelParam;
	}

}
