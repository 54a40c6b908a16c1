/*
 * Form panel for editing one GrupoDRE record, with four required fields: an order number, a
 * description and two enum combo boxes. The constructor calls initComponents, whose getter calls
 * create each field on first use and lay all four out in one form. Later getter calls return the
 * same instances. When the order field loses focus while empty or zero, it is filled with the next
 * order value from GrupoDRERN.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;
import br.telnerio.commons.domain.pojo.financeiro.NaturezaGrupoDRE;
import br.telnerio.commons.domain.pojo.financeiro.OrigemInformacaoGrupoDRE;
import br.telnerio.commons.domain.regranegocio.GrupoDRERN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.StringDecoder;

public class GrupoDREView extends UnicoFormPanel<GrupoDRE> {
	public static final long serialVersionUID = 1L;

	private UnicoNumberField editOrdem;
	private UnicoTextField editDescricao;
	private UnicoEnumComboBox<NaturezaGrupoDRE> comboBoxNatureza;
	private UnicoEnumComboBox<OrigemInformacaoGrupoDRE> comboBoxOrigem;

	public GrupoDREView() {
		super();
		initComponents();
	}

	/**
	 * Each getter builds its field the first time it is called, so once this runs all four fields
	 * exist and sit in a single form added to the panel. The order of the addFormComponente calls
	 * is the order the fields are registered.
	 */
	public void initComponents() {
		UnicoForm form = new UnicoForm();

		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditOrdem(), 15, true);
		form.addFormComponente("", StringDecoder.decode(""), getEditDescricao(), 40, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboBoxNatureza(), 15, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboBoxOrigem(), 50, true);
		
		add(StringDecoder.decode(""), form, true);
	}

	/**
	 * Creates the field lazily and marks it required. It attaches a single focus listener, because
	 * later calls return the field already built.
	 */
	public UnicoNumberField getEditOrdem() {
		if (editOrdem == null) {
			editOrdem = new UnicoNumberField("", StringDecoder.decode(""));
			editOrdem.setObrigatorio(StringDecoder.decode(""));
			editOrdem.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent e) {
					// Runs on every focus loss. A typed value such as 3 is kept, while null or 0
					// is replaced by the result of buscarProximaOrdem, so leaving the field blank
					// gives it a value without the user typing one.
					if(Util.bigDecimalNullOrZero(editOrdem.getValor())){
						editOrdem.setValor(GrupoDRERN.getInstance().buscarProximaOrdem());
					}
				}
			});
		}
		return editOrdem;
	}
	
	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(StringDecoder.decode(""));
			editDescricao.setObrigatorio(StringDecoder.decode(""));
		}
		return editDescricao;
	}
	
	public UnicoEnumComboBox<NaturezaGrupoDRE> getComboBoxNatureza() {
		if (comboBoxNatureza == null) {
			comboBoxNatureza = new UnicoEnumComboBox<NaturezaGrupoDRE>(NaturezaGrupoDRE.class, StringDecoder.decode(""));
			comboBoxNatureza.setObrigatorio(StringDecoder.decode(""));
		}
		return comboBoxNatureza;
	}
	
	/**
	 * Like the nature combo, this combo is required, but its constructor also receives an extra
	 * true argument.
	 */
	public UnicoEnumComboBox<OrigemInformacaoGrupoDRE> getComboBoxOrigem() {
		if (comboBoxOrigem == null) {
			comboBoxOrigem = new UnicoEnumComboBox<OrigemInformacaoGrupoDRE>(OrigemInformacaoGrupoDRE.class, true, StringDecoder.decode(""));
			comboBoxOrigem.setObrigatorio(StringDecoder.decode(""));
		}
		return comboBoxOrigem;
	}
}
