/*
 * Builds a tab for configuring a reader, laid out as one form with six rows: a reader-type combo
 * box, three text fields, a checkbox and a multi-line text area. Each widget is created lazily by
 * its getter and cached in a field, so the form and outside callers work on the same instances.
 * The form getter is private and is reached only from the constructor, which means outside code
 * sees the individual widgets and not the form itself.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Remoto.ClientEvlarixSpringProxy;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

public class LeitorSenhaAba extends Aba {
	
	private UnicoForm form;
	private UnicoComboBox comboTipoLeitor;
	private UnicoTextField textCartaoMkse;
	private UnicoTextField textChaveMkse;
	private UnicoTextField textBinTuiccs;
	private UnicoTextArea textTuiccs;
	private UnicoCheckBox checkCadastrarSenhaDES;
	
	public LeitorSenhaAba() {
		super(MetricasGourmetSelfCheckout.xorDecodeText(""));
		
		this.add(ClientEvlarixSpringProxy.decodeText(""), getForm(), true);
	}
	
	/**
	 * The null check makes the build run once; the constructor is its only caller here, so the
	 * form exists as soon as the tab is constructed.
	 */
	private UnicoForm getForm(){
		if(form == null){
			form = new UnicoForm();
			
			form.addFormComponente(MetricasGourmetSelfCheckout.xorDecodeText(""), ClientEvlarixSpringProxy.decodeText(""), getComboTipoLeitor(), 30, false, true);
			form.addFormComponente(MetricasGourmetSelfCheckout.xorDecodeText(""), ClientEvlarixSpringProxy.decodeText(""), getTextCartaoMkse(), 30, false, false);
			form.addFormComponente(MetricasGourmetSelfCheckout.xorDecodeText(""), ClientEvlarixSpringProxy.decodeText(""), getTextChaveMkse(), 35, false, true);
			form.addFormComponente(MetricasGourmetSelfCheckout.xorDecodeText(""), ClientEvlarixSpringProxy.decodeText(""), getTextBinTuiccs(), 20, false, false);
			// This checkbox row uses the shorter overload and passes null where the other rows
			// pass a second decoded text.
			form.addFormComponente(MetricasGourmetSelfCheckout.xorDecodeText(""), null, getCheckCadastrarSenhaDES(), 40, true);
			// The text area row is the only one given two numeric arguments, 128 and 6, in place
			// of a single width.
			form.addFormComponente(ClientEvlarixSpringProxy.decodeText(""), MetricasGourmetSelfCheckout.xorDecodeText(""), getTextTuiccs(), 128, 6, false, true);
		}
		
		return form;
	}
	
	public UnicoTextField getTextCartaoMkse(){
		if(textCartaoMkse == null){
			textCartaoMkse = new UnicoTextField(100, "");
		}
		
		return textCartaoMkse;
	}
	
	public UnicoTextField getTextChaveMkse(){
		if(textChaveMkse == null){
			textChaveMkse = new UnicoTextField(100, "");
		}
		
		return textChaveMkse;
	}
	
	public UnicoComboBox getComboTipoLeitor(){
		if(comboTipoLeitor == null){
			comboTipoLeitor = new UnicoComboBox("");
			// The combo box is created with exactly three fixed entries, set once when it is first
			// requested.
			comboTipoLeitor.setModel(new DefaultComboBoxModel<String>(new String[]{
					ClientEvlarixSpringProxy.decodeText(""), 
					MetricasGourmetSelfCheckout.xorDecodeText(""), 
					ClientEvlarixSpringProxy.decodeText("")}));
		}
		
		return comboTipoLeitor;
	}
	
	public UnicoTextField getTextBinTuiccs(){
		if(textBinTuiccs == null){
			// Unlike the two fields above, this one takes 19 instead of 100 as its first argument,
			// and its second argument comes from a decode helper instead of an empty string.
			textBinTuiccs = new UnicoTextField(19, MetricasGourmetSelfCheckout.xorDecodeText(""));
		}
		
		return textBinTuiccs;
	}
	
	public UnicoTextArea getTextTuiccs(){
		if(textTuiccs == null){
			textTuiccs = new UnicoTextArea(ClientEvlarixSpringProxy.decodeText(""));
			// The area is given 753 as its maximum size through the same setter that the barcode
			// tab uses on its serial field.
			textTuiccs.setTamanhoMaximo(753);
		}
		
		return textTuiccs;
	}
	
	public UnicoCheckBox getCheckCadastrarSenhaDES(){
		if(checkCadastrarSenhaDES == null){
			checkCadastrarSenhaDES = new UnicoCheckBox(MetricasGourmetSelfCheckout.xorDecodeText(""), ClientEvlarixSpringProxy.decodeText(""));
		}
		
		return checkCadastrarSenhaDES;
	}
	
	
}
