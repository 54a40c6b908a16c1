/*
 * Edit form for an asset location with four required inputs: a code, a cost-centre tree combo, a
 * description and a responsible person. Each input is created lazily by its getter on first call
 * and then reused. The constructor calls initComponents, which places all four inputs in a single
 * form section. The code field is also registered as the form's sequencer and default component.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ativoimobilizado.LocalizacaoAtivo;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;

import unnamed.XorStringDecoderA;

public class LocalizacaoAtivoView extends UnicoFormPanel<LocalizacaoAtivo> {
	
	private UnicoTextField txtCodigo;
	private UnicoTreeCombobox comboCentroCusto;
	private UnicoTextField txtDescricao;
	private UnicoTextField txtResponsavel;

	public LocalizacaoAtivoView() {
		super();
		initComponents();
	}

	private void initComponents() {
		UnicoForm panel = new UnicoForm("");
		panel.addFormComponente(XorStringDecoderA.decode(""), "Código", getTxtCodigo(), 7,true);
		panel.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getComboCentroCusto(), 40, true);
		panel.addFormComponente("descricao",XorStringDecoderA.decode(""), getTxtDescricao(), 40,true);
		panel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtResponsavel(), 40,true);
		
		add(XorStringDecoderA.decode(""), panel, true);
	}

	/**
	 * On first creation the code field is marked required and is handed to the panel both as the
	 * sequencing component and as the default component. Later calls return the same instance
	 * without registering it again.
	 */
	private UnicoTextField getTxtCodigo() {
		if(txtCodigo==null){
			txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
			txtCodigo.setObrigatorio(true);
			setComponenteSequenciador(txtCodigo);
			setComponentDefault(txtCodigo);
		}
		return txtCodigo;
	}

	private UnicoTextField getTxtDescricao() {
		if(txtDescricao==null){
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	private UnicoTreeCombobox getComboCentroCusto() {
		if(comboCentroCusto==null){
			// The tree controller comes from the cost-centre rules for the company of the current
			// branch, so the choices depend on the session context at the time the field is first
			// built.
			comboCentroCusto = new UnicoTreeCombobox(XorStringDecoderA.decode(""),1339,CentroCustoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getFilial().getIdEmpresa()));
			comboCentroCusto.setObrigatorio(true);
		}
		return comboCentroCusto;
	}
	
	private UnicoTextField getTxtResponsavel() {
		if(txtResponsavel==null){
			txtResponsavel = new UnicoTextField(XorStringDecoderA.decode(""));
			txtResponsavel.setObrigatorio(true);
		}
		return txtResponsavel;
	}

}
