/*
 * Builds a payment-method tab with two sections: a scrollable FinalizadorNfceTable and a
 * quick-selection form of four combo boxes. The table and the combos are created lazily and cached
 * in fields. The scroll pane and the form are instead rebuilt on every call to their private
 * builders, which only the constructor calls. getAbaPane offers a separate tabbed container around
 * the same cached table, and the constructor does not use it.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.Operacao.ProcessaNfce;
import Sistema.Util.PdvConf.FinalizadorNfceTable;

import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTabbedPane;

import java.awt.Dimension;

import javax.swing.JScrollPane;

public class MeioPagamentoAba extends Aba {
	
	private FinalizadorNfceTable finalizadorNfceTable;
	private UnicoTabbedPane abaPane;
	private UnicoComboBox cmbFinalizadorR1;
	private UnicoComboBox cmbFinalizadorR2;
	private UnicoComboBox cmbFinalizadorR3;
	private UnicoComboBox cmbFinalizadorR4;

	public MeioPagamentoAba() {
		super("");
		this.add(ProcessaNfce.decodeXorText(""), getTable(), true);
		this.add(ComprovanteContraVale.decodeString(""), getFormRapido(), true);
	}
	
	/**
	 * Returning one cached table lets outside code fill or read the same instance that the
	 * constructor placed inside the tab's scroll pane.
	 */
	public FinalizadorNfceTable getFinalizadorNfceTable(){
		if(finalizadorNfceTable == null){
			finalizadorNfceTable = new FinalizadorNfceTable();
		}
		
		return finalizadorNfceTable;
	}
	
	/**
	 * A new scroll pane is made on each call and is not cached. It wraps the shared table, and its
	 * 800 by 350 preferred size is the value layout managers read when sizing it.
	 */
	private JScrollPane getTable(){
		JScrollPane jp = new JScrollPane();
		jp.setPreferredSize(new Dimension(800, 350));
		jp.setViewportView(getFinalizadorNfceTable());
		
		return jp;
	}
	
	/**
	 * Built once on first call: a tabbed pane with a single tab holding a fresh scroll pane around
	 * the cached table.
	 */
	public UnicoTabbedPane getAbaPane(){
		if(abaPane == null){
			abaPane = new  UnicoTabbedPane();
			
			JScrollPane jp = new JScrollPane();
			jp.setPreferredSize(new Dimension(800, 350));
			jp.setViewportView(getFinalizadorNfceTable());

			abaPane.addTab(ProcessaNfce.decodeXorText(""), jp);
		}
		
		return abaPane;
	}
	
	/**
	 * The form is created anew on each call, while the four combos come from their caching
	 * getters, so they stay the same objects across calls.
	 */
	private UnicoForm getFormRapido(){
		UnicoForm form = new UnicoForm(ComprovanteContraVale.decodeString(""));
		
		form.addFormComponente(ProcessaNfce.decodeXorText(""), "", getCmbFinalizadorR1(), 50, false, true);
		form.addFormComponente(ComprovanteContraVale.decodeString(""), "", getCmbFinalizadorR2(), 50, false, true);
		form.addFormComponente(ProcessaNfce.decodeXorText(""), ComprovanteContraVale.decodeString(""), getCmbFinalizadorR3(), 50, false, true);
		form.addFormComponente(ProcessaNfce.decodeXorText(""), ComprovanteContraVale.decodeString(""), getCmbFinalizadorR4(), 50, false, true);
		
		return form;
	}
	
	/**
	 * No items or model are set here, so each of the four combos starts empty until a caller fills
	 * it through its getter.
	 */
	public UnicoComboBox getCmbFinalizadorR1(){
		if(cmbFinalizadorR1 == null){
			cmbFinalizadorR1 = new UnicoComboBox("");
		}
		
		return cmbFinalizadorR1;
	}
	
	public UnicoComboBox getCmbFinalizadorR2(){
		if(cmbFinalizadorR2 == null){
			cmbFinalizadorR2 = new UnicoComboBox("");
		}
		
		return cmbFinalizadorR2;
	}
	
	public UnicoComboBox getCmbFinalizadorR3(){
		if(cmbFinalizadorR3 == null){
			cmbFinalizadorR3 = new UnicoComboBox("");
		}
		
		return cmbFinalizadorR3;
	}
	
	public UnicoComboBox getCmbFinalizadorR4(){
		if(cmbFinalizadorR4 == null){
			cmbFinalizadorR4 = new UnicoComboBox("");
		}
		
		return cmbFinalizadorR4;
	}
}
