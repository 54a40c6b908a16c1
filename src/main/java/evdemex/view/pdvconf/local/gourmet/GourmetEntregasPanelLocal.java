/*
 * Builds a panel with four numeric fields, arranged as a Pronto pair and an EmEntrega pair, each
 * pair holding an Alerta field and an Atraso field. Each pair sits in its own inner form, and an
 * outer form nests both inner forms. The fields are created lazily by public getters. The
 * constructor builds the form, which calls all four getters, so each field exists once
 * construction ends. Other code then reads and writes the fields through the same getters.
 */
package evdemex.view.pdvconf.local.gourmet;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class GourmetEntregasPanelLocal extends PdvConfAba {
	/**
	 * Each field stays null until its getter first runs. Because getFormTimer calls every getter
	 * during construction, none of them is null afterwards.
	 */
	private UnicoNumberField txtProntoAlerta, txtProntoAtraso, txtEmEntregaAlerta, txtEmEntregaAtraso;

	public GourmetEntregasPanelLocal() {
		super(XorStringDecoderA.decode(""));
		
		add(XorStringDecoderA.decode(""), getFormTimer(), true);
	}

	/**
	 * Creates the field on the first call and returns that same instance on every later call. The
	 * form and outside callers therefore share one component.
	 */
	public UnicoNumberField getTxtProntoAlerta() {
		if(txtProntoAlerta == null) {
			txtProntoAlerta = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtProntoAlerta;
	}

	public UnicoNumberField getTxtProntoAtraso() {
		if(txtProntoAtraso == null) {
			txtProntoAtraso = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtProntoAtraso;
	}

	public UnicoNumberField getTxtEmEntregaAlerta() {
		if(txtEmEntregaAlerta == null) {
			txtEmEntregaAlerta = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtEmEntregaAlerta;
	}

	public UnicoNumberField getTxtEmEntregaAtraso() {
		if(txtEmEntregaAtraso == null) {
			txtEmEntregaAtraso = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtEmEntregaAtraso;
	}
	
	/**
	 * Called once, from the constructor. Each inner form adds its Alerta field with width 20 and a
	 * trailing false, then its Atraso field with width 20 and a trailing true. The outer form then
	 * adds both inner forms at width 60, with null in place of the second string argument that the
	 * field rows pass.
	 */
	private UnicoForm getFormTimer() {
		UnicoForm formTimerPronto = new UnicoForm(XorStringDecoderA.decode(""));
		formTimerPronto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProntoAlerta(), 20, false);
		formTimerPronto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProntoAtraso(), 20, true);
		
		UnicoForm formTimerEmEntrega = new UnicoForm(XorStringDecoderA.decode(""));
		formTimerEmEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmEntregaAlerta(), 20, false);
		formTimerEmEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmEntregaAtraso(), 20, true);
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), null, formTimerPronto, 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, formTimerEmEntrega, 60, true);
		
		return form;
	}
}
