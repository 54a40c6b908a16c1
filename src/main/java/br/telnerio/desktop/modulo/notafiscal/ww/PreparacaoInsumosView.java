/*
 * Builds the single form used by PreparacaoInsumosTransacao. A date field defaulting to the
 * current date is always present. Two required fiscal-operation combos, entry and exit, are added
 * only when boolean property 372 is true for the current branch. Every field is created lazily by
 * its getter, so the transaction can reach the same instances the form displays.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class PreparacaoInsumosView extends UnicoFormPanel{
	
	private UnicoDateField textData;
	private UnicoAutoCompletionComboBox comboOperacaoFiscalSaida;
	private UnicoAutoCompletionComboBox comboOperacaoFiscalEntrada;


	public PreparacaoInsumosView() {
		super();
		initComponentes();
	}
	
	private void initComponentes() {
		// Makes the date field the component the panel treats as default.
		setComponentDefault(getTextData());
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextData(), 15, true);
		// The property is read once at construction. Changing it afterwards does not add or remove
		// the combos from an open view.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalEntrada(), 30, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalSaida(), 30, true);
		}
		add(XorStringDecoderA.decode(""), form, true);
	}
	
	/**
	 * Created once and preset to DataHoraFactory.getData(), so the user only edits the date when
	 * it should differ.
	 */
	public UnicoDateField getTextData() {
		if (textData == null) {
			textData = new UnicoDateField("");
			textData.setValor(DataHoraFactory.getData());
		}
		return textData;
	}
	
	/**
	 * Required combo built with the 226 argument and OperacaoFiscalRN as its rule. Its items come
	 * from the listener, which asks OperacaoFiscalRN for a combo controller tied to the current
	 * session.
	 */
	public UnicoAutoCompletionComboBox getComboOperacaoFiscalEntrada() {
		if (comboOperacaoFiscalEntrada == null) {
			comboOperacaoFiscalEntrada = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),226);
			comboOperacaoFiscalEntrada.setRegraNegocio(OperacaoFiscalRN.getInstance());
			comboOperacaoFiscalEntrada.setObrigatorio(true);
			comboOperacaoFiscalEntrada.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao());
				}
			});
		}
		return comboOperacaoFiscalEntrada;
	}
	
	/**
	 * Configured identically to the entry combo, so both offer the same list of operations and
	 * differ only in which value the transaction reads.
	 */
	public UnicoAutoCompletionComboBox getComboOperacaoFiscalSaida() {
		if (comboOperacaoFiscalSaida == null) {
			comboOperacaoFiscalSaida = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),226);
			comboOperacaoFiscalSaida.setRegraNegocio(OperacaoFiscalRN.getInstance());
			comboOperacaoFiscalSaida.setObrigatorio(true);
			comboOperacaoFiscalSaida.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao());
				}
			});
		}
		return comboOperacaoFiscalSaida;
	}
	
}
