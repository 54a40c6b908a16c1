/*
 * Form with two date fields, start and end, whose values ReplicaOperacaoAcao reads to bound its
 * update. The getters create the fields lazily, so the constructor's initComponets call and any
 * outside caller share the same instances.
 */
package Sistema.Control;

import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Model.DadosCliente;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;

import java.awt.Dimension;

public class ReplicaOperacaoView extends FormPanel {

	private DateInput txtDataInicio;
	private DateInput txtDataFim;

	public ReplicaOperacaoView() {
		super(EnvioCouponMercafacil.decodeString(""), Densidade.BAIXA);
		initComponets();
	}

	private void initComponets() {
		
		addComponent(getTxtDataInicio(), DadosCliente.decodeString(""));
		addComponent(getTxtDataFim(), EnvioCouponMercafacil.decodeString(""));
		
	}
	
	public DateInput getTxtDataInicio() {
		if (txtDataInicio == null) {
			txtDataInicio = new DateInput();
			// Fixes the width at 140 while keeping the height DateInput chose by default.
			txtDataInicio.setPreferredSize(new Dimension(140, (int) txtDataInicio.getPreferredSize().height));
		}
		return txtDataInicio;
	}
	
	public DateInput getTxtDataFim() {
		if (txtDataFim == null) {
			txtDataFim = new DateInput();
			txtDataFim.setPreferredSize(new Dimension(140, (int) txtDataFim.getPreferredSize().height));
		}
		return txtDataFim;
	}
}
