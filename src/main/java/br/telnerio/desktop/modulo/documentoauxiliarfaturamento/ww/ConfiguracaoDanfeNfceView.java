/*
 * Edit form for a ConfiguracaoDanfeNfce: description, printer model, printer, layout and line
 * advance. The constructor builds one UnicoForm from lazily created fields and adds it to the
 * panel. A listener on the model combo switches the printer, layout and line-advance fields on or
 * off. Each getter creates its component on the first call and returns that same instance
 * afterwards, so the form and the listener work on the same objects.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.ConfiguracaoDanfeNfce;
import br.telnerio.commons.domain.pojo.enuns.LayoutDanfeNfce;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

@SuppressWarnings("all")
public class ConfiguracaoDanfeNfceView extends UnicoFormPanel<ConfiguracaoDanfeNfce> {
	
	private UnicoTextField textDescricao;
	private UnicoNumberField textAvancoLinhas;
	private UnicoAutoCompletionComboBox comboImpressora;
	private UnicoEnumComboBox<ModeloImpressoraNaoFiscal> comboModelo;
	private UnicoEnumComboBox<LayoutDanfeNfce> comboLayout;
	
	public ConfiguracaoDanfeNfceView() {
		
		initComponents();
	}
	
	/**
	 * The fields are added in this order: description, model, printer, layout, line advance.
	 */
	private void initComponents() {
		
		UnicoForm form = new UnicoForm("");
				
		form.addFormComponente("", XorStringDecoderA.decode(""), this.getTextDescricao(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboModelo(), 40, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboImpressora(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboLayout(), 30, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTextAvancoLinhas(), 15, true);
		
		this.add(XorStringDecoderA.decode(""), form, true);
	}
	
	private UnicoTextField getTextDescricao() {
		
		if (this.textDescricao == null) {
			
			this.textDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			this.textDescricao.setObrigatorio(true);
		}
		
		return this.textDescricao;
	}
	
	/**
	 * The printer combo is required. Its options come from ImpressoraNaoFiscal.getImpressoras().
	 */
	private UnicoAutoCompletionComboBox getComboImpressora() {
		
		if (this.comboImpressora == null) {
			
			this.comboImpressora = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// The lambda reads the printer list each time the combo calls the loader, not when the
			// field is built, so printers added later can still be listed.
			this.comboImpressora.setCarregarComboboxListener(() -> new UnicoComboboxControler(ImpressoraNaoFiscal.getImpressoras().toArray()));
			this.comboImpressora.setObrigatorio(true);
		}
		
		return this.comboImpressora;
	}
	
	/**
	 * The line-advance number field is not marked required, unlike the other four fields.
	 */
	private UnicoNumberField getTextAvancoLinhas() {
		
		if (this.textAvancoLinhas == null) {
			
			this.textAvancoLinhas = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		
		return this.textAvancoLinhas;
	}
	
	/**
	 * The model combo defaults to PDF and is required.
	 */
	@SuppressWarnings("unchecked")
	private UnicoEnumComboBox<ModeloImpressoraNaoFiscal> getComboModelo() {
		
		if (this.comboModelo == null) {
			
			this.comboModelo = new UnicoEnumComboBox<ModeloImpressoraNaoFiscal>(ModeloImpressoraNaoFiscal.class, XorStringDecoderA.decode(""));
			this.comboModelo.setValorDefault(ModeloImpressoraNaoFiscal.PDF);
			this.comboModelo.setObrigatorio(true);
			// The listener calls the getters rather than reading the fields directly, so it works
			// even if the other components are not yet created.
			this.comboModelo.addItemListener(evt -> {
				
				// If PDF is selected, enabled is false and the printer, layout and line-advance
				// fields are turned off. Any other model turns all three back on.
				boolean enabled = (this.comboModelo.getSelectedItem() != ModeloImpressoraNaoFiscal.PDF);
				
				this.getComboImpressora().setEnabled(enabled);
				this.getComboLayout().setEnabled(enabled);
				this.getTextAvancoLinhas().setEnabled(enabled);
			});
		}
		
		return this.comboModelo;
	}
	
	/**
	 * The layout combo defaults to NORMAL and is required.
	 */
	@SuppressWarnings("unchecked")
	private UnicoEnumComboBox<LayoutDanfeNfce> getComboLayout() {
		
		if (this.comboLayout == null) {
			
			this.comboLayout = new UnicoEnumComboBox<LayoutDanfeNfce>(LayoutDanfeNfce.class, XorStringDecoderA.decode(""));
			this.comboLayout.setValorDefault(LayoutDanfeNfce.NORMAL);
			this.comboLayout.setObrigatorio(true);
		}
		
		return this.comboLayout;
	}
}
