/*
 * Edit form for ContribuicaoPrevidenciaria with six fields: a code, a multi-line description, a
 * numeric rate, an NCM text field, and initial and final dates. initComponents adds them to a
 * single UnicoForm in that order through the getters, each of which builds its field once and
 * returns the same instance afterwards. Only the code and the description are marked required, and
 * the code field is also registered as the sequencer component.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.domain.pojo.sped.ContribuicaoPrevidenciaria;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ContribuicaoPrevidenciariaView extends UnicoFormPanel<ContribuicaoPrevidenciaria> {
	public static final long serialVersionUID = 2387387993334496620L;
	private UnicoTextArea editDescricao;
	private UnicoTextField editCodigo;
	private UnicoNumberField editAliquota;
	private UnicoTextField editNcm;
	private UnicoDateField editDataInicial;
	private UnicoDateField editDataFinal;

	public ContribuicaoPrevidenciariaView() {
		super();
		initComponents();
	}
	
	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		
        form.addFormComponente(XorStringDecoderA.decode(""), "" , getEditCodigo() , 15, true);
        // The description text area uses an overload with an extra argument, 4, after its width of
        // 90; every other field uses the shorter form.
        form.addFormComponente("", XorStringDecoderA.decode("") , getEditDescricao() , 90,4, true);
        // The last argument is false for the rate and the initial date and true for the code,
        // description, NCM and final date.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") , getEditAliquota(), 10, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNcm(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataFinal(), 15, true);
		
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("");
			editCodigo.setObrigatorio(true);
			// Registered as the sequencer only on first creation, so later getter calls do not
			// register it again.
			setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}
	
	public UnicoTextArea getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextArea(XorStringDecoderA.decode(""));
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}
	
	/**
	 * The rate, NCM and both date getters never call setObrigatorio, so these four fields are the
	 * form's optional ones.
	 */
	public UnicoNumberField getEditAliquota() {
		if (editAliquota == null) {
			editAliquota = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return editAliquota;
	}
	
	public UnicoDateField getEditDataFinal() {
		if (editDataFinal == null) {
			editDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editDataFinal;
	}

	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editDataInicial;
	}

	public UnicoTextField getEditNcm() {
		if (editNcm == null) {
			editNcm = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editNcm;
	}
}
