/*
 * Form for one CST conversion entry with a source combo and a target combo, both mandatory. The
 * constructor lays out the form and then fills the combos. Which code lists the combos get depends
 * on the current branch's tax regime, read from Contexto, so that context must be set before the
 * view is created.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class TabelaConversaoCstView extends UnicoFormPanel<TabelaConversaoCst>{

	public static final long serialVersionUID = -7485174850823641849L;

	private UnicoComboBox comboCstDe;
	private UnicoComboBox comboCstPara;
	
	public TabelaConversaoCstView(){
		initComponents();
	}
	
	private void initComponents(){
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstDe(), 10, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPara(), 10, true);
		add(XorStringDecoderA.decode(""), form, true);
		configuraCombos();
	}
	
	public UnicoComboBox getComboCstDe() {
		if (comboCstDe == null) {
			// Created only on the first call, so initComponents and configuraCombos both work on
			// this one combo.
			comboCstDe = new UnicoComboBox(null);
			comboCstDe.setObrigatorio(true);
		}
		return comboCstDe;
	}
	
	public UnicoComboBox getComboCstPara() {
		if (comboCstPara == null) {
			comboCstPara = new UnicoComboBox(null);
			comboCstPara.setObrigatorio(true);
		}
		return comboCstPara;
	}
	
	/**
	 * For a Simples Nacional branch the source combo lists CstICMS ids and the target lists
	 * CstSNICMS ids; for any other regime the two lists are swapped.
	 */
	private void configuraCombos(){
		if(Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL){
			getComboCstDe().setModel(new DefaultComboBoxModel(EnumUtils.getArrayDeIds(CstICMS.class)));
			getComboCstPara().setModel(new DefaultComboBoxModel(EnumUtils.getArrayDeIds(CstSNICMS.class)));
		}
		else{
			getComboCstDe().setModel(new DefaultComboBoxModel(EnumUtils.getArrayDeIds(CstSNICMS.class)));
			getComboCstPara().setModel(new DefaultComboBoxModel(EnumUtils.getArrayDeIds(CstICMS.class)));
		}
	}
	
}
