/*
 * Form panel for a BeneficioFiscal record: a code, a description, a state combo and twelve CST
 * check boxes stacked on one UnicoForm. Each widget is built once by its lazy getter.
 * initComponent calls every getter while laying out the form, so all fields exist after the
 * constructor and outside callers get the same instances that are on screen.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.StringDecoder;

public class BeneficioFiscalView extends UnicoFormPanel<BeneficioFiscal> {

	/**
	 * Text fields for the record's code and description; both are created and marked obrigatorio
	 * in their getters.
	 */
	private UnicoTextField codigo,descricao;
	/**
	 * One check box per CST code in the field name, 00 through 90 across these two lines, twelve
	 * in all; none of them is marked obrigatorio.
	 */
	private UnicoCheckBox checkCst00,checkCst10,checkCst20,checkCst30,checkCst40,checkCst41;
	private UnicoCheckBox checkCst50,checkCst51,checkCst60,checkCst61,checkCst70,checkCst90;
	private UnicoAutoCompletionComboBox comboEstado;

	/**
	 * The constructor only builds the layout; it neither reads nor writes any record values.
	 */
	public BeneficioFiscalView() {
		initComponent();
	}
	
	/**
	 * The calls follow the order code, description, state, then the CST boxes from 00 to 90, and
	 * each getter builds its component on first use here.
	 */
	private void initComponent() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(StringDecoder.decode(""), "", getCodigo(),  20, true);
		form.addFormComponente("", StringDecoder.decode(""), getDescricao(), 80, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEstado(), 10, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst00(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst10(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst20(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst30(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst40(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst41(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst50(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst51(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst60(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst61(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst70(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckCst90(), 50, true);
		// The whole form is added to this panel in a single call, after every component has been
		// placed on it.
		this.add(StringDecoder.decode(""), form, true);
	}
	public UnicoTextField getCodigo() {
		if (codigo == null) {
			codigo = new UnicoTextField("");
			codigo.setObrigatorio(true);
			// The registration with setComponenteSequenciador sits inside the null check, so it
			// runs only once, on the first getCodigo call.
			setComponenteSequenciador(codigo);
		}
		return codigo;
	}

	public UnicoTextField getDescricao() {
		if (descricao == null) {
			descricao = new UnicoTextField(StringDecoder.decode(""));
			descricao.setObrigatorio(true);
		}
		return descricao;
	}
	/**
	 * All twelve CST getters follow this pattern: they build the box on the first call and return
	 * the cached one afterwards.
	 */
	public UnicoCheckBox getCheckCst00() {
		if (checkCst00 == null) {
			checkCst00 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst00;
	}
	public UnicoCheckBox getCheckCst10() {
		if (checkCst10 == null) {
			checkCst10 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst10;
	}
	public UnicoCheckBox getCheckCst20() {
		if (checkCst20 == null) {
			checkCst20 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst20;
	}
	public UnicoCheckBox getCheckCst30() {
		if (checkCst30 == null) {
			checkCst30 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst30;
	}
	public UnicoCheckBox getCheckCst40() {
		if (checkCst40 == null) {
			checkCst40 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst40;
	}
	public UnicoCheckBox getCheckCst41() {
		if (checkCst41 == null) {
			checkCst41 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst41;
	}
	public UnicoCheckBox getCheckCst50() {
		if (checkCst50 == null) {
			checkCst50 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst50;
	}
	public UnicoCheckBox getCheckCst51() {
		if (checkCst51 == null) {
			checkCst51 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst51;
	}
	public UnicoCheckBox getCheckCst60() {
		if (checkCst60 == null) {
			checkCst60 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst60;
	}
	public UnicoCheckBox getCheckCst61() {
		if (checkCst61 == null) {
			checkCst61 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst61;
	}
	public UnicoCheckBox getCheckCst70() {
		if (checkCst70 == null) {
			checkCst70 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst70;
	}
	public UnicoCheckBox getCheckCst90() {
		if (checkCst90 == null) {
			checkCst90 = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			
		}
		return checkCst90;
	}
	
	
	/**
	 * Unlike the state combo in AliquotaEstadoView, this one gets no setSelectedIndex(-1) call; it
	 * is bound to EstadoRN and marked obrigatorio.
	 */
	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16);
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			comboEstado.setObrigatorio(true);
		}
		return comboEstado;
	}

}
