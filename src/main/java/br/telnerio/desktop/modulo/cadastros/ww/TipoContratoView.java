/*
 * Builds the edit form for a TipoContrato: a required code field and a required description field,
 * then either one fiscal-operation combo or a pair of CFOP combos, all in one UnicoForm added to
 * this panel. The constructor runs initComponents once, so the choice read from the current
 * branch's property stays fixed for the life of the panel. Every component comes from a lazy
 * getter that creates and configures it on the first call and returns the same instance after
 * that. The form and any other caller therefore share one object per field.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoContratoView extends UnicoFormPanel<TipoContrato> {

	public static final long serialVersionUID = 274421428987795172L;
	/**
	 * Each field starts null and is filled by its getter; initComponents only calls the getters
	 * for the combos it places, so the other mode's combos stay null unless their getters are
	 * called from outside.
	 */
	private UnicoTextField editCodigo;
	private UnicoTextField editDescricao;
	private UnicoTableComboBox comboCfopDentroEstado;
	private UnicoTableComboBox comboCfopForaEstado;
	private UnicoAutoCompletionComboBox comboOperacaoFiscal;

	public TipoContratoView() {
		this.initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getEditCodigo(), 10, true);
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), this.getEditDescricao(), 50, true);
		
		// property 372 selects fiscal-operation mode instead of the two CFOP combos
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)){
			// Only one mode's fiscal fields enter the form, so only those become required inputs
			// on screen.
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboOperacaoFiscal(), 50, true);
		}else{
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboCfopDentroEstado(), 20, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboCfopForaEstado(), 20, true);
		}		
		this.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

	}


	public UnicoTextField getEditCodigo() {
		if (this.editCodigo == null) {
			this.editCodigo = new UnicoTextField("");
			this.editCodigo.setObrigatorio(true);
			this.setComponenteSequenciador(this.editCodigo);
			this.setComponentDefault(this.editCodigo);
		}
		return this.editCodigo;
	}

	public UnicoTextField getEditDescricao() {
		if (this.editDescricao == null) {
			this.editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editDescricao.setObrigatorio(true);
		}
		return this.editDescricao;
	}

	public UnicoTableComboBox getComboCfopDentroEstado() {
		if (this.comboCfopDentroEstado == null) {
			this.comboCfopDentroEstado = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 18);
			// The CFOP list comes from NaturezaOperacaoRN, filtered by a prefix and read in the
			// current session; the combo for outside the state below is set up the same way with
			// its own prefix.
			this.comboCfopDentroEstado.setGridControler(NaturezaOperacaoRN.getInstance()
					.getGridCFOPPorPrefixo(Contexto.getInstance().getSessao(), XorStringDecoderA.decryptWithFixedKey("")));
			// Search runs on column 1 and across columns 1 and 2 of the grid.
			this.comboCfopDentroEstado.setColunaPesquisa(1);
			this.comboCfopDentroEstado.setSearchColumnIndices(1, 2);
			this.comboCfopDentroEstado.setAjustarTableConformeColunas(false);
			// With focus traversal keys disabled, Tab and Shift-Tab reach the combo as key events
			// instead of moving focus automatically.
			this.comboCfopDentroEstado.setFocusTraversalKeysEnabled(false);
			this.comboCfopDentroEstado.setObrigatorio(true);
		}
		return this.comboCfopDentroEstado;
	}

	public UnicoTableComboBox getComboCfopForaEstado() {
		if (this.comboCfopForaEstado == null) {
			this.comboCfopForaEstado = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 18);
			this.comboCfopForaEstado.setGridControler(NaturezaOperacaoRN.getInstance()
					.getGridCFOPPorPrefixo(Contexto.getInstance().getSessao(), XorStringDecoderA.decryptWithFixedKey("")));
			this.comboCfopForaEstado.setColunaPesquisa(1);
			this.comboCfopForaEstado.setSearchColumnIndices(1, 2);
			this.comboCfopForaEstado.setAjustarTableConformeColunas(false);
			this.comboCfopForaEstado.setFocusTraversalKeysEnabled(false);
			this.comboCfopForaEstado.setObrigatorio(true);
		}
		return this.comboCfopForaEstado;
	}
	
	public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
		if (this.comboOperacaoFiscal == null) {
			this.comboOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 226);
			// Choices come from the OperacaoFiscalRN singleton, and a value is required.
			this.comboOperacaoFiscal.setRegraNegocio(OperacaoFiscalRN.getInstance());
			this.comboOperacaoFiscal.setObrigatorio(true);
		}
		return this.comboOperacaoFiscal;
	}
	
}
