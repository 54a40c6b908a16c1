package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import unnamed.StringDecoder;

public class PromocaoView extends UnicoFormPanel<Promocao> {

	private UnicoForm formDias;

	// Builds the weekday schedule form: three header labels, then each day's enable checkbox
	// followed by its start and end time fields.
	private UnicoForm getFormDias() {
		if (formDias == null) {
			formDias = new UnicoForm(StringDecoder.decode(""));
			formDias.addFormComponente(StringDecoder.decode(""), "",
					new UnicoLabel(StringDecoder.decode("")), 100, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					new UnicoLabel(StringDecoder.decode("")), 70, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					new UnicoLabel(StringDecoder.decode("")), 60, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaDomingo(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialDomingo(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalDomingo(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaSegunda(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialSegunda(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalSegunda(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaTerca(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialTerca(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalTerca(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaQuarta(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialQuarta(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalQuarta(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaQuinta(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialQuinta(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalQuinta(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaSexta(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialSexta(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalSexta(), 10, false, true);

			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getChkValidaSabado(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraInicialSabado(), 10, false, false);
			formDias.addFormComponente(StringDecoder.decode(""), "",
					getTxtHoraFinalSabado(), 10, false, true);
		}
		return formDias;
	}

}
