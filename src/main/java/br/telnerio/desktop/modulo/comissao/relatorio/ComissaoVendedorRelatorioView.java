/*
 * Parameter window for the commission report of a given entity type. getTituloRelatorio stores
 * that type in a static field while the constructor runs, and executar and getFormPanelParametros
 * both read the field later. For users who are not administrators, the constructor fills the
 * seller prompt from their saved preference and disables it. Getters create each component lazily
 * and reuse it, so the form and executar share the same widgets. executar hands every parameter to
 * ComissaoVendedorRelatorio, including combo indexes and labels, the selected branches and their
 * ids.
 */
package br.telnerio.desktop.modulo.comissao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.comissao.relatorio.ComissaoVendedorRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

@SuppressWarnings({ "serial" })
public class ComissaoVendedorRelatorioView extends JanelaRelatorio2 {
	public static final long serialVersionUID = 614929314377996746L;
	private UnicoPromptTextFieldEntidade editVendedor;
	private UnicoComboBox comboTipoRelatorio;
	private UnicoComboBox comboStatusComissao;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEscolhaEmpresaFilial comboFilial;
	private UnicoCheckBox checkBoxMostrarValoresZerados;
	// Static, so every instance shares it. Building a window for another type changes the value
	// that windows already open will read.
	private static TipoEntidade tipoEntidade;
	
	
	public ComissaoVendedorRelatorioView(TipoEntidade tipo) {
		// getTituloRelatorio runs before the superclass constructor and also sets tipoEntidade, so
		// the field is filled before any other method reads it. A null tipo throws
		// NullPointerException there.
		super(null, getTituloRelatorio(tipo), true);
		
		Usuario usuario = Contexto.getInstance().getUsuario();
		// Administrators skip this block and keep the seller field free to edit.
		if ( !usuario.isAdministrador()) {
			PreferenciaUsuario preferenciaUsuario = null;
			try {
				preferenciaUsuario = PreferenciaUsuarioRN.getInstance().buscarPorIdUsuario(
						Contexto.getInstance().getSessao(), usuario.getId());
			} catch (UnicoMensagemUsuarioException e1) {
				// If the preference lookup fails, the error is shown and the window still opens
				// with the seller field editable.
				UnicoTratamentoExcecao.tratarErro(e1);
			}
			// A preference without a usable seller id leaves the field editable. Otherwise the
			// field is filled with that entity and disabled, which pins the report to that seller.
			if (preferenciaUsuario != null 
					&& !Util.longNullOuZero(preferenciaUsuario.getIdVendedorDav())) {
				getEditVendedor().setValor(EntidadeRN.getInstance().buscarPorId(
						preferenciaUsuario.getIdVendedorDav()));
				getEditVendedor().setEnabled(false);
			}
		}
	}
	
	private static String getTituloRelatorio(TipoEntidade tipo) {
		tipoEntidade = tipo;
		StringBuilder titulo = new StringBuilder();
		titulo.append(XorStringDecoderA.decryptWithFixedKey(""));
		// The second part of the title depends only on whether tipo is COMISSIONADO. Every other
		// type gets the same alternative text.
		titulo.append((tipo.equals(TipoEntidade.COMISSIONADO) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("")));
		return titulo.toString();
	}

	
	public UnicoPromptTextFieldEntidade getEditVendedor() {
		if (editVendedor == null) {
			// Accepts three entity kinds whatever tipoEntidade is.
			editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.COMISSIONADO, 
					TipoEntidade.REPRESENTANTE, TipoEntidade.TECNICO);
		}
		return editVendedor;
	}
	
	
	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}
	
	public UnicoComboBox getComboTipoRelatorio() {
		if (comboTipoRelatorio == null) {
			comboTipoRelatorio = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// executar passes this combo's selected index (0 or 1) and its label, so the order of
			// these two items matters.
			comboTipoRelatorio.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoRelatorio.addItem(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboTipoRelatorio;
	}
	
	public UnicoComboBox getComboStatusComissao() {
		if (comboStatusComissao == null) {
			comboStatusComissao = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// Three options in a fixed order. executar sends both the selected index (0 to 2) and
			// its label.
			comboStatusComissao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboStatusComissao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
			comboStatusComissao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboStatusComissao;
	}
	
	
	public UnicoCheckBox getCheckBoxMostrarValoresZerados() {
		if (checkBoxMostrarValoresZerados == null) {
			// executar passes whether this box is selected as the flag for showing zero values.
			checkBoxMostrarValoresZerados = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));			
		}
		return checkBoxMostrarValoresZerados;
	}
	
	public UnicoEscolhaEmpresaFilial getComboFilial() {
		if (this.comboFilial == null)
			this.comboFilial = new UnicoEscolhaEmpresaFilial();
		return this.comboFilial;
	}
	
	// Maps the selected branches to their ids. When getFiliais returns null, the result is an
	// empty list, never null.
	public List<Long> getIdsFiliais() {
		List<Long> ids = new ArrayList<Long>();
		List<Filial> lista = this.getComboFilial().getFiliais();
		if ( lista != null) {
			for (Filial item : lista) {
				ids.add(item.getId());
			}
		} 
		return ids;
		
	}
		

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		ComissaoVendedorRelatorio relatorio = new ComissaoVendedorRelatorio();
		// The arguments must follow the report method's order. The status index and zero-values
		// flag come before the report-type index, the branch list comes before its ids, and both
		// labels come just before the output.
		Remessa remessa = relatorio.getRelatorio(tipoEntidade,
				getEditVendedor().getValor(),
				getEditPeriodo().getDataInicial(), 
				getEditPeriodo().getDataFinal(),
				getComboStatusComissao().getSelectedIndex(),
				getCheckBoxMostrarValoresZerados().isSelected(),
				getComboTipoRelatorio().getSelectedIndex(),
				this.getComboFilial().getFiliais(), 
				this.getIdsFiliais(),			
				getComboStatusComissao().getSelectedItem(),
				getComboTipoRelatorio().getSelectedItem(),
				this.getSaidaRelatorio()
				);
		return remessa;
	}

	
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		
		UnicoForm form = new UnicoForm();
		
		// The branch chooser is the first row of the form.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFilial(), 50, true);
		
		String nomeCampo = XorStringDecoderA.decryptWithFixedKey("");
		String nomeCampoAux2;
		// Picks the seller label from the static type, with the same COMISSIONADO test that builds
		// the title.
		if (tipoEntidade.equals(TipoEntidade.COMISSIONADO)) {
			nomeCampoAux2 = XorStringDecoderA.decryptWithFixedKey("");
		} else {
			nomeCampoAux2 = XorStringDecoderA.decryptWithFixedKey("");
		}
		form.addFormComponente(nomeCampo, nomeCampoAux2, getEditVendedor(), 20, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditVendedor().getTextDisplay(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboStatusComissao(), 20, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRelatorio(), 20, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCheckBoxMostrarValoresZerados(), 5, false);
		
		// Only this one form is added to the returned panel.
		formPanel.add(form);
		
		return formPanel;
	}

}
