/*
 * Edits the weekly opening hours of a HorarioAtendimento, with one row per weekday made of a
 * checkbox and a start and an end time field. Each component is built lazily by its getter, and
 * every getter returns the same instance on later calls. getFormDias calls all the getters to lay
 * out the rows. populaView turns each LocalDateTime into text for the matching field and then
 * calls the superclass. getObjeto starts from the superclass object and sets all fourteen times
 * from the field text. Each checkbox listener and habilitarCampos decide which time fields can be
 * edited.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.vendas.HorarioAtendimento;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;

import java.time.LocalDateTime;

import unnamed.StringDecoder;

/**
 * Bound to HorarioAtendimento. The superclass is called around the per-day conversions here: after
 * the fields are filled in populaView, and before the times are set in getObjeto.
 */
public class HorarioAtendimentoView extends UnicoFormPanel<HorarioAtendimento> {

	public static final long serialVersionUID = 1606538587280234488L;

	/**
	 * Built on the first call to getFormDias. It holds the header labels and all seven day rows,
	 * and initComponents adds it to this panel.
	 */
	private UnicoForm formDias;

	/**
	 * There is one checkbox per weekday. Each one's listener keeps the enabled state of that day's
	 * two time fields equal to its own selection, and clears both fields when it is unchecked.
	 */
	private UnicoCheckBox chkValidaDomingo;

	private UnicoCheckBox chkValidaSegunda;

	private UnicoCheckBox chkValidaTerca;

	private UnicoCheckBox chkValidaQuarta;

	private UnicoCheckBox chkValidaQuinta;

	private UnicoCheckBox chkValidaSexta;

	private UnicoCheckBox chkValidaSabado;

	/**
	 * Start and end fields pair up by weekday suffix. Each uses the HORA mask. populaView writes
	 * it, getObjeto reads it, and habilitarCampos or its day's checkbox enables or disables it.
	 */
	private UnicoMaskField txtHoraInicialDomingo;
	private UnicoMaskField txtHoraFinalDomingo;

	private UnicoMaskField txtHoraInicialSegunda;
	private UnicoMaskField txtHoraFinalSegunda;

	private UnicoMaskField txtHoraInicialTerca;
	private UnicoMaskField txtHoraFinalTerca;

	private UnicoMaskField txtHoraInicialQuarta;
	private UnicoMaskField txtHoraFinalQuarta;

	private UnicoMaskField txtHoraInicialQuinta;
	private UnicoMaskField txtHoraFinalQuinta;

	private UnicoMaskField txtHoraInicialSexta;
	private UnicoMaskField txtHoraFinalSexta;

	private UnicoMaskField txtHoraInicialSabado;
	private UnicoMaskField txtHoraFinalSabado;

	private static final String HORA_INICIAL = ""; //$NON-NLS-1$

	private static final String HORA_FINAL = ""; //$NON-NLS-1$

	/**
	 * When construction ends, every time field is disabled. It stays that way until
	 * habilitarCampos(true) runs or the user changes a day's checkbox.
	 */
	public HorarioAtendimentoView() {
		initComponents();
	}

	private void initComponents() {
		// getFormDias calls every checkbox and time-field getter, so all components exist once
		// this add returns.
		add(StringDecoder.decode(""), getFormDias());

		// Only the fourteen time fields are disabled here. habilitarCampos leaves the checkboxes
		// alone, so they keep whatever enabled state they already had.
		habilitarCampos(false);
	}

	/**
	 * Lays out a header row of three labels, then one group of three components per day: checkbox,
	 * start time, end time. In each group only the third call passes true as the last flag. Any
	 * reordering or new column must keep that pattern, and the widths 5, 10 and 10 per day sit
	 * under headers of 100, 70 and 60.
	 */
	private UnicoForm getFormDias() {
		if (formDias == null) {

			formDias = new UnicoForm(StringDecoder.decode(""));

			// The header labels are placed before any day row, so the day groups line up under
			// them in the same order: checkbox, start, end.
			formDias.addFormComponente(StringDecoder.decode(""),
					"", new UnicoLabel(StringDecoder.decode("")), 100, false, //$NON-NLS-1$
					false);

			formDias.addFormComponente(StringDecoder.decode(""),
					"", //$NON-NLS-1$
					new UnicoLabel(StringDecoder.decode("")),
					70, false, false);
			formDias.addFormComponente(StringDecoder.decode(""),
					"", //$NON-NLS-1$
					new UnicoLabel(StringDecoder.decode("")),
					60, false, true);
			
			// The checkbox uses the five-argument addFormComponente, while the two time fields use
			// the six-argument form, and only the end field closes the group with true. The same
			// arrangement is repeated for each later day.
			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkValidaDomingo(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraInicialDomingo(), 10, false, false); //$NON-NLS-1$
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraFinalDomingo(), 10, false, true); //$NON-NLS-1$
			
			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkValidaSegunda(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraInicialSegunda(), 10, false, false); //$NON-NLS-1$
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraFinalSegunda(), 10, false, true); //$NON-NLS-1$
			
			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkValidaTerca(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraInicialTerca(), 10, false, false); //$NON-NLS-1$
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraFinalTerca(), 10, false, true); //$NON-NLS-1$
			
			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkValidaQuarta(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraInicialQuarta(), 10, false, false); //$NON-NLS-1$
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraFinalQuarta(), 10, false, true); //$NON-NLS-1$
			
			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkValidaQuinta(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraInicialQuinta(), 10, false, false); //$NON-NLS-1$
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraFinalQuinta(), 10, false, true); //$NON-NLS-1$
			
			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkValidaSexta(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraInicialSexta(), 10, false, false); //$NON-NLS-1$
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraFinalSexta(), 10, false, true); //$NON-NLS-1$
			
			formDias.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkValidaSabado(), 5, false);
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraInicialSabado(), 10, false, false); //$NON-NLS-1$
			formDias.addFormComponente(StringDecoder.decode(""),
					"", getTxtHoraFinalSabado(), 10, false, true); //$NON-NLS-1$
			
		}
		return formDias;
	}

	/**
	 * Sunday's checkbox is built once, with default value 1. On every change event the listener
	 * reads the current selection. If it is unchecked, both Sunday fields are emptied first and
	 * then disabled, so a disabled day leaves blank text and getObjeto later turns it into null
	 * times. If it is checked, the fields are only re-enabled, and their text is kept.
	 */
	UnicoCheckBox getChkValidaDomingo() {
		if (chkValidaDomingo == null) {
			chkValidaDomingo = new UnicoCheckBox(StringDecoder.decode(""));
			chkValidaDomingo.setValorDefault(1);
			// The listener reads the chkValidaDomingo field rather than the event source. The
			// field is assigned on the line above, so the listener sees the same instance.
			chkValidaDomingo.addChangeListener(evento -> {
				boolean selecionado = chkValidaDomingo.isSelected();
				if (!selecionado) {
					getTxtHoraInicialDomingo().setText(""); //$NON-NLS-1$
					getTxtHoraFinalDomingo().setText(""); //$NON-NLS-1$
				}
				getTxtHoraInicialDomingo().setEnabled(selecionado);
				getTxtHoraFinalDomingo().setEnabled(selecionado);
			});
		}
		return chkValidaDomingo;
	}

	/**
	 * Monday's checkbox repeats the Sunday pattern: default value 1, and on change it clears and
	 * disables the Monday pair when unchecked, or enables it when checked.
	 */
	private UnicoCheckBox getChkValidaSegunda() {
		if (chkValidaSegunda == null) {
			chkValidaSegunda = new UnicoCheckBox(
					StringDecoder.decode(""));
			chkValidaSegunda.setValorDefault(1);
			chkValidaSegunda.addChangeListener(evento -> {
				boolean selecionado = chkValidaSegunda.isSelected();
				if (!selecionado) {
					getTxtHoraInicialSegunda().setText(""); //$NON-NLS-1$
					getTxtHoraFinalSegunda().setText(""); //$NON-NLS-1$
				}
				getTxtHoraInicialSegunda().setEnabled(selecionado);
				getTxtHoraFinalSegunda().setEnabled(selecionado);
			});

		}
		return chkValidaSegunda;
	}

	/**
	 * Tuesday's checkbox, with the same clear-then-toggle listener bound to the Tuesday start and
	 * end fields.
	 */
	private UnicoCheckBox getChkValidaTerca() {
		if (chkValidaTerca == null) {
			chkValidaTerca = new UnicoCheckBox(
					StringDecoder.decode(""));
			chkValidaTerca.setValorDefault(1);
			chkValidaTerca.addChangeListener(evento -> {
				boolean selecionado = chkValidaTerca.isSelected();
				if (!selecionado) {
					getTxtHoraInicialTerca().setText(""); //$NON-NLS-1$
					getTxtHoraFinalTerca().setText(""); //$NON-NLS-1$
				}
				getTxtHoraInicialTerca().setEnabled(selecionado);
				getTxtHoraFinalTerca().setEnabled(selecionado);
			});

		}
		return chkValidaTerca;
	}

	/**
	 * Wednesday's checkbox. When unchecked it blanks the Wednesday fields before disabling them,
	 * so no stale time survives into getObjeto.
	 */
	private UnicoCheckBox getChkValidaQuarta() {
		if (chkValidaQuarta == null) {
			chkValidaQuarta = new UnicoCheckBox(
					StringDecoder.decode(""));
			chkValidaQuarta.setValorDefault(1);
			chkValidaQuarta.addChangeListener(evento -> {
				boolean selecionado = chkValidaQuarta.isSelected();
				if (!selecionado) {
					getTxtHoraInicialQuarta().setText(""); //$NON-NLS-1$
					getTxtHoraFinalQuarta().setText(""); //$NON-NLS-1$
				}
				getTxtHoraInicialQuarta().setEnabled(selecionado);
				getTxtHoraFinalQuarta().setEnabled(selecionado);
			});
		}
		return chkValidaQuarta;
	}

	/**
	 * Thursday's checkbox, default value 1. Its listener enables the Thursday pair to match the
	 * selection and clears the pair when deselected.
	 */
	private UnicoCheckBox getChkValidaQuinta() {
		if (chkValidaQuinta == null) {
			chkValidaQuinta = new UnicoCheckBox(
					StringDecoder.decode(""));
			chkValidaQuinta.setValorDefault(1);
			chkValidaQuinta.addChangeListener(evento -> {
				boolean selecionado = chkValidaQuinta.isSelected();
				if (!selecionado) {
					getTxtHoraInicialQuinta().setText(""); //$NON-NLS-1$
					getTxtHoraFinalQuinta().setText(""); //$NON-NLS-1$
				}
				getTxtHoraInicialQuinta().setEnabled(selecionado);
				getTxtHoraFinalQuinta().setEnabled(selecionado);
			});
		}
		return chkValidaQuinta;
	}

	/**
	 * Friday's checkbox follows the same rule for the Friday start and end fields.
	 */
	private UnicoCheckBox getChkValidaSexta() {
		if (chkValidaSexta == null) {
			chkValidaSexta = new UnicoCheckBox(StringDecoder.decode(""));
			chkValidaSexta.setValorDefault(1);
			chkValidaSexta.addChangeListener(evento -> {
				boolean selecionado = chkValidaSexta.isSelected();
				if (!selecionado) {
					getTxtHoraInicialSexta().setText(""); //$NON-NLS-1$
					getTxtHoraFinalSexta().setText(""); //$NON-NLS-1$
				}
				getTxtHoraInicialSexta().setEnabled(selecionado);
				getTxtHoraFinalSexta().setEnabled(selecionado);
			});
		}
		return chkValidaSexta;
	}

	/**
	 * Saturday's checkbox, the last row. Its listener clears and disables, or enables, the
	 * Saturday pair.
	 */
	private UnicoCheckBox getChkValidaSabado() {
		if (chkValidaSabado == null) {
			chkValidaSabado = new UnicoCheckBox(StringDecoder.decode(""));
			chkValidaSabado.setValorDefault(1);
			chkValidaSabado.addChangeListener(evento -> {
				boolean selecionado = chkValidaSabado.isSelected();
				if (!selecionado) {
					getTxtHoraInicialSabado().setText(""); //$NON-NLS-1$
					getTxtHoraFinalSabado().setText(""); //$NON-NLS-1$
				}
				getTxtHoraInicialSabado().setEnabled(selecionado);
				getTxtHoraFinalSabado().setEnabled(selecionado);
			});
		}
		return chkValidaSabado;
	}

	/**
	 * Sunday start field, built once with the HORA mask from TipoMascara and an empty default
	 * value. The listener on Sunday's checkbox also calls this getter, so it can create the field
	 * if the form has not yet done so.
	 */
	UnicoMaskField getTxtHoraInicialDomingo() {
		if (txtHoraInicialDomingo == null) {
			txtHoraInicialDomingo = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraInicialDomingo.setValorDefault("");
		}
		return txtHoraInicialDomingo;
	}

	/**
	 * Sunday end field. It is built the same way as the start field and is paired with it both in
	 * the Sunday row and in the checkbox listener.
	 */
	UnicoMaskField getTxtHoraFinalDomingo() {
		if (txtHoraFinalDomingo == null) {
			txtHoraFinalDomingo = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraFinalDomingo.setValorDefault("");
		}
		return txtHoraFinalDomingo;
	}

	/**
	 * Monday start field, with the HORA mask and an empty default value, created on first access.
	 */
	UnicoMaskField getTxtHoraInicialSegunda() {
		if (txtHoraInicialSegunda == null) {
			txtHoraInicialSegunda = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraInicialSegunda.setValorDefault("");
		}
		return txtHoraInicialSegunda;
	}

	/**
	 * Monday end field, with the same mask and default value as its start counterpart.
	 */
	UnicoMaskField getTxtHoraFinalSegunda() {
		if (txtHoraFinalSegunda == null) {
			txtHoraFinalSegunda = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraFinalSegunda.setValorDefault("");
		}
		return txtHoraFinalSegunda;
	}

	/**
	 * Tuesday start field, created lazily with the HORA mask.
	 */
	UnicoMaskField getTxtHoraInicialTerca() {
		if (txtHoraInicialTerca == null) {
			txtHoraInicialTerca = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraInicialTerca.setValorDefault("");
		}
		return txtHoraInicialTerca;
	}

	/**
	 * Tuesday end field, created lazily with the HORA mask.
	 */
	UnicoMaskField getTxtHoraFinalTerca() {
		if (txtHoraFinalTerca == null) {
			txtHoraFinalTerca = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraFinalTerca.setValorDefault("");
		}
		return txtHoraFinalTerca;
	}

	/**
	 * Wednesday start field. getObjeto reads it into horaInicialQuarta.
	 */
	UnicoMaskField getTxtHoraInicialQuarta() {
		if (txtHoraInicialQuarta == null) {
			txtHoraInicialQuarta = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraInicialQuarta.setValorDefault("");
		}
		return txtHoraInicialQuarta;
	}

	/**
	 * Wednesday end field. getObjeto reads it into horaFinalQuarta.
	 */
	UnicoMaskField getTxtHoraFinalQuarta() {
		if (txtHoraFinalQuarta == null) {
			txtHoraFinalQuarta = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraFinalQuarta.setValorDefault("");
		}
		return txtHoraFinalQuarta;
	}

	/**
	 * Thursday start field, HORA-masked, with an empty default value.
	 */
	UnicoMaskField getTxtHoraInicialQuinta() {
		if (txtHoraInicialQuinta == null) {
			txtHoraInicialQuinta = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraInicialQuinta.setValorDefault("");
		}
		return txtHoraInicialQuinta;
	}

	/**
	 * Thursday end field, HORA-masked, with an empty default value.
	 */
	UnicoMaskField getTxtHoraFinalQuinta() {
		if (txtHoraFinalQuinta == null) {
			txtHoraFinalQuinta = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraFinalQuinta.setValorDefault("");
		}
		return txtHoraFinalQuinta;
	}

	/**
	 * Friday start field, created on first call and reused afterwards.
	 */
	UnicoMaskField getTxtHoraInicialSexta() {
		if (txtHoraInicialSexta == null) {
			txtHoraInicialSexta = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraInicialSexta.setValorDefault("");
		}
		return txtHoraInicialSexta;
	}

	/**
	 * Friday end field, created on first call and reused afterwards.
	 */
	UnicoMaskField getTxtHoraFinalSexta() {
		if (txtHoraFinalSexta == null) {
			txtHoraFinalSexta = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraFinalSexta.setValorDefault("");
		}
		return txtHoraFinalSexta;
	}

	/**
	 * Saturday start field, the last row's start time.
	 */
	UnicoMaskField getTxtHoraInicialSabado() {
		if (txtHoraInicialSabado == null) {
			txtHoraInicialSabado = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraInicialSabado.setValorDefault("");
		}
		return txtHoraInicialSabado;
	}

	/**
	 * Saturday end field. In getFormDias it closes the final group with the true flag.
	 */
	UnicoMaskField getTxtHoraFinalSabado() {
		if (txtHoraFinalSabado == null) {
			txtHoraFinalSabado = new UnicoMaskField(TipoMascara.HORA.getId(), 
					StringDecoder.decode(""));
			txtHoraFinalSabado.setValorDefault("");
		}
		return txtHoraFinalSabado;
	}

	/**
	 * Only the hour and minute are kept; the date part of dataHora is dropped. Each is left-padded
	 * to two digits and joined by the appended separator. For example, 9 hours and 5 minutes
	 * become "09", then the separator, then "05". A null input gives null, which populaView passes
	 * straight to setText.
	 */
	private String localDateTimeToString(LocalDateTime dataHora) {
		String resultado = null;
		if (dataHora != null) {
			// insert at position 0 on a new, empty StringBuilder has the same effect as append, so
			// the hour comes first.
			resultado = new StringBuilder()
					.insert(0, Util.zeroEsquerda(dataHora.getHour(), 2))
					.append("") //$NON-NLS-1$
					.append(Util.zeroEsquerda(dataHora.getMinute(), 2))
					.toString();
		}
		return resultado;
	}

	/**
	 * Turns one field's text back into a LocalDateTime. If the text is null or empty once the HORA
	 * mask is removed, it returns null. Otherwise it splits the raw masked text, reads element 0
	 * as the hour and element 1 as the minute through Util.string2int, and combines them with
	 * today's year, month and day from DataHoraFactory.getDataHora. For example, a field showing
	 * 14 and 30, read on a given day, gives that day at 14:30. So the stored date is the date
	 * getObjeto runs, not the date that was loaded.
	 */
	private LocalDateTime maskFieldToLocalDateTime(UnicoMaskField campo) {
		String resultado = campo.getText();
		if (Util.limpaMascara(resultado,
				TipoMascara.HORA.getId()) != null
				&& !Util.limpaMascara(resultado, TipoMascara.HORA.getId())
						.equalsIgnoreCase("")) { //$NON-NLS-1$
			// Element 1 must exist for the minute line below, so the text has to contain the
			// separator at least once after the mask check passes.
			int hora = Util.string2int(resultado.split("")[0]); //$NON-NLS-1$
			int minuto = Util.string2int(resultado.split("")[1]); //$NON-NLS-1$
			LocalDateTime data = DataHoraFactory.getDataHora();
			return DataHoraFactory.of(data.getYear(), data.getMonthValue(),
					data.getDayOfMonth(), hora, minuto);
		} else {
			return null;
		}
	}

	/**
	 * A null objeto skips every field write, but super.populaView is still called with null. Days
	 * with a null time get setText(null) through localDateTimeToString. Only the text is set here;
	 * the checkboxes and the enabled state are not changed.
	 */
	@Override
	public void populaView(HorarioAtendimento objeto)
			throws UnicoMensagemUsuarioException {
		if (objeto != null) {

			getTxtHoraInicialDomingo()
					.setText(localDateTimeToString(objeto.getHoraInicialDomingo()));
			getTxtHoraFinalDomingo()
					.setText(localDateTimeToString(objeto.getHoraFinalDomingo()));
			
			getTxtHoraInicialSegunda()
					.setText(localDateTimeToString(objeto.getHoraInicialSegunda()));
			getTxtHoraFinalSegunda()
					.setText(localDateTimeToString(objeto.getHoraFinalSegunda()));
			
			getTxtHoraInicialTerca()
					.setText(localDateTimeToString(objeto.getHoraInicialTerca()));
			getTxtHoraFinalTerca()
					.setText(localDateTimeToString(objeto.getHoraFinalTerca()));
			
			getTxtHoraInicialQuarta()
					.setText(localDateTimeToString(objeto.getHoraInicialQuarta()));
			getTxtHoraFinalQuarta()
					.setText(localDateTimeToString(objeto.getHoraFinalQuarta()));
			
			getTxtHoraInicialQuinta()
					.setText(localDateTimeToString(objeto.getHoraInicialQuinta()));
			getTxtHoraFinalQuinta()
					.setText(localDateTimeToString(objeto.getHoraFinalQuinta()));
			
			getTxtHoraInicialSexta()
					.setText(localDateTimeToString(objeto.getHoraInicialSexta()));
			getTxtHoraFinalSexta()
					.setText(localDateTimeToString(objeto.getHoraFinalSexta()));
			
			getTxtHoraInicialSabado()
					.setText(localDateTimeToString(objeto.getHoraInicialSabado()));
			getTxtHoraFinalSabado()
					.setText(localDateTimeToString(objeto.getHoraFinalSabado()));
			
		}

		// The superclass runs after the time fields are filled, so anything it does with the panel
		// happens with the times already in place.
		super.populaView(objeto);
	}

	/**
	 * super.getObjeto runs first, and then all fourteen time properties are overwritten from the
	 * fields, replacing whatever the superclass set for them. A blank field gives null, and
	 * checkbox state is not read directly: an unchecked day yields null only because its listener
	 * already emptied the text.
	 */
	@Override
	public HorarioAtendimento getObjeto() throws UnicoMensagemUsuarioException {
		HorarioAtendimento objeto = super.getObjeto();

		objeto.setHoraInicialDomingo(
				maskFieldToLocalDateTime(getTxtHoraInicialDomingo()));
		objeto.setHoraFinalDomingo(
				maskFieldToLocalDateTime(getTxtHoraFinalDomingo()));
		
		objeto.setHoraInicialSegunda(
				maskFieldToLocalDateTime(getTxtHoraInicialSegunda()));
		objeto.setHoraFinalSegunda(
				maskFieldToLocalDateTime(getTxtHoraFinalSegunda()));
		
		objeto.setHoraInicialTerca(
				maskFieldToLocalDateTime(getTxtHoraInicialTerca()));
		objeto.setHoraFinalTerca(
				maskFieldToLocalDateTime(getTxtHoraFinalTerca()));
		
		objeto.setHoraInicialQuarta(
				maskFieldToLocalDateTime(getTxtHoraInicialQuarta()));
		objeto.setHoraFinalQuarta(
				maskFieldToLocalDateTime(getTxtHoraFinalQuarta()));
		
		objeto.setHoraInicialQuinta(
				maskFieldToLocalDateTime(getTxtHoraInicialQuinta()));
		objeto.setHoraFinalQuinta(
				maskFieldToLocalDateTime(getTxtHoraFinalQuinta()));
		
		objeto.setHoraInicialSexta(
				maskFieldToLocalDateTime(getTxtHoraInicialSexta()));
		objeto.setHoraFinalSexta(
				maskFieldToLocalDateTime(getTxtHoraFinalSexta()));
		
		objeto.setHoraInicialSabado(
				maskFieldToLocalDateTime(getTxtHoraInicialSabado()));
		objeto.setHoraFinalSabado(
				maskFieldToLocalDateTime(getTxtHoraFinalSabado()));

		return objeto;
	}

	/**
	 * Sets the same enabled state on all fourteen time fields without looking at the checkboxes.
	 * Calling it with true enables the fields of unchecked days too. It neither clears text nor
	 * changes any checkbox, so field contents survive a disable followed by an enable.
	 */
	public void habilitarCampos(boolean habilitado) {

		getTxtHoraInicialDomingo().setEnabled(habilitado);
		getTxtHoraFinalDomingo().setEnabled(habilitado);
		
		getTxtHoraInicialSegunda().setEnabled(habilitado);
		getTxtHoraFinalSegunda().setEnabled(habilitado);

		getTxtHoraInicialTerca().setEnabled(habilitado);
		getTxtHoraFinalTerca().setEnabled(habilitado);
	
		getTxtHoraInicialQuarta().setEnabled(habilitado);
		getTxtHoraFinalQuarta().setEnabled(habilitado);

		getTxtHoraInicialQuinta().setEnabled(habilitado);
		getTxtHoraFinalQuinta().setEnabled(habilitado);

		getTxtHoraInicialSexta().setEnabled(habilitado);
		getTxtHoraFinalSexta().setEnabled(habilitado);

		getTxtHoraInicialSabado().setEnabled(habilitado);
		getTxtHoraFinalSabado().setEnabled(habilitado);

	}

}
