/*
 * Form panel for DisponibilidadeVenda with two sections: general data (code, description, inactive
 * flag) and a weekly schedule. The schedule has one checkbox and two hour mask fields per
 * DiaSemana, kept in maps keyed by day. Every widget and map is created lazily on its first getter
 * call and reused afterwards, so the forms and the transaction reach the same instances.
 * setHoraInicial/setHoraFinal turn a LocalTime into field text, and getHoraInicial/getHoraFinal
 * parse it back with a range check. Each checkbox enables or disables its day's two hour fields.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DiaSemana;
import br.telnerio.commons.domain.pojo.DisponibilidadeVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;

import unnamed.XorStringDecoderA;

public class DisponibilidadeVendaView extends UnicoFormPanel<DisponibilidadeVenda> {
  private static final String HORA_INICIAL = "";
  private static final String HORA_FINAL = "";
  private UnicoNumberField txtCodigo;
  private UnicoTextField txtDescricao;
  private UnicoCheckBox chkInativa;
  private UnicoForm formGeral;
  private UnicoForm formHorario;
  /**
   * Keyed by DiaSemana; each map gets one entry per DiaSemana value when first built and is never
   * rebuilt.
   */
  private Map<DiaSemana, UnicoCheckBox> chkDiaHabilitado;
  private Map<DiaSemana, UnicoMaskField> txtHoraInicial;
  private Map<DiaSemana, UnicoMaskField> txtHoraFinal;

  /**
   * Construtor da classe
   */
  public DisponibilidadeVendaView() {
    super();
    add(XorStringDecoderA.decode(""), this.getFormGeral(), true);
    add(XorStringDecoderA.decode(""), this.getFormHorario(), true);
  }

  /**
   * Built once; the code, description and inactive components come from their lazy getters, so the
   * same instances are placed in the form.
   */
  private UnicoForm getFormGeral() {
    if (formGeral == null) {
      formGeral = new UnicoForm(XorStringDecoderA.decode(""));

      formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 10, true);
      formGeral.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
      formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkInativa(), 50,
          true);
    }
    return formGeral;
  }

  /**
   * A header row of three labels (widths 100, 70, 60) is followed by groups of three components
   * per DiaSemana: checkbox, start hour, end hour. Only the last one in each group passes true as
   * the final argument, the same as the header.
   */
  private UnicoForm getFormHorario() {
    if (formHorario == null) {
      formHorario = new UnicoForm(XorStringDecoderA.decode(""));

      formHorario.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 100, false, false);
      formHorario.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 70, false, false);
      formHorario.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 60, false, true);

      for (DiaSemana diaSemana : DiaSemana.values()) {
        // Each component id is a format pattern filled with the day's id, so ids differ between
        // days.
        String idHabilitado = String.format(XorStringDecoderA.decode(""), diaSemana.getId());
        String idHoraInicial = String.format(XorStringDecoderA.decode(""), diaSemana.getId());
        String idHoraFinal = String.format(XorStringDecoderA.decode(""), diaSemana.getId());
        // These are the same map entries the transaction reads and writes, so the form shows
        // exactly what getObjeto and setIdBinding use.
        UnicoCheckBox chkDiaHabilitado = getChkDiaHabilitado().get(diaSemana);
        UnicoMaskField txtHoraInicial = getTxtHoraInicial().get(diaSemana);
        UnicoMaskField txtHoraFinal = getTxtHoraFinal().get(diaSemana);

        formHorario.addFormComponente(idHabilitado, diaSemana.getDescricao(), chkDiaHabilitado, 5, false, false);
        formHorario.addFormComponente(idHoraInicial, "", txtHoraInicial, 10, false, false);
        formHorario.addFormComponente(idHoraFinal, "", txtHoraFinal, 10, false, true);
      }
    }

    return formHorario;
  }

  /**
   * Required, with no default value, and registered as both default component and sequencing
   * component; the null check keeps these registrations to one.
   */
  private UnicoNumberField getTxtCodigo() {
    if (txtCodigo == null) {
      txtCodigo = new UnicoNumberField("");
      txtCodigo.setObrigatorio(true);
      txtCodigo.setValorDefault((BigDecimal) null);
      setComponentDefault(txtCodigo);
      setComponenteSequenciador(txtCodigo);
    }
    return txtCodigo;
  }

  private UnicoTextField getTxtDescricao() {
    if (txtDescricao == null) {
      txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
      // Here the description is required, so a record cannot be saved with it empty.
      txtDescricao.setObrigatorio(true);
    }
    return txtDescricao;
  }

  /**
   * Recupera um mapa de checkbox
   * 
   * @return mapa de checkbox
   */
  public Map<DiaSemana, UnicoCheckBox> getChkDiaHabilitado() {
    // Each checkbox defaults to selected and cannot take focus.
    if (chkDiaHabilitado == null) {
      chkDiaHabilitado = new HashMap<DiaSemana, UnicoCheckBox>();
      for (final DiaSemana diaSemana : DiaSemana.values()) {
        String descricao = String.format(XorStringDecoderA.decode(""), diaSemana.getDescricao());
        final UnicoCheckBox chkDiaSemana = new UnicoCheckBox(descricao);
        chkDiaSemana.setValorDefault(true);
        chkDiaSemana.setFocusable(false);
        // On every change the day's two hour fields follow the checkbox: selected enables them,
        // cleared disables them. The getters build the hour maps if needed, so the listener works
        // whichever map was built first.
        chkDiaSemana.addChangeListener((ChangeEvent evento) -> {
          getTxtHoraInicial().get(diaSemana).setEnabled(chkDiaSemana.isSelected());
          getTxtHoraFinal().get(diaSemana).setEnabled(chkDiaSemana.isSelected());
        });
        this.chkDiaHabilitado.put(diaSemana, chkDiaSemana);
      }
    }
    return chkDiaHabilitado;
  }

  /**
   * Recupera um mapa de horas inicial
   * 
   * @return mapa de horas inicial
   */
  public Map<DiaSemana, UnicoMaskField> getTxtHoraInicial() {
    // Each field uses the HORA mask and a label made of a decoded prefix plus the day's
    // description, with an empty default value.
    if (txtHoraInicial == null) {
      txtHoraInicial = new HashMap<DiaSemana, UnicoMaskField>();
      for (DiaSemana diaSemana : DiaSemana.values()) {
        UnicoMaskField txtDiaHoraInicial = new UnicoMaskField(TipoMascara.HORA.getId(),
            new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(diaSemana.getDescricao()).toString());
        txtDiaHoraInicial.setValorDefault("");
        txtHoraInicial.put(diaSemana, txtDiaHoraInicial);
      }
    }
    return txtHoraInicial;
  }

  /**
   * Recupera um mapa de horas final
   * 
   * @return mapa de horas final
   */
  public Map<DiaSemana, UnicoMaskField> getTxtHoraFinal() {
    // Built the same way as the start-hour map, with its own label prefix.
    if (txtHoraFinal == null) {
      txtHoraFinal = new HashMap<DiaSemana, UnicoMaskField>();
      for (DiaSemana diaSemana : DiaSemana.values()) {
        UnicoMaskField txtDiaHoraFinal = new UnicoMaskField(TipoMascara.HORA.getId(),
            new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(diaSemana.getDescricao()).toString());
        txtDiaHoraFinal.setValorDefault("");
        txtHoraFinal.put(diaSemana, txtDiaHoraFinal);
      }
    }
    return txtHoraFinal;
  }

  /**
   * Informa a hora inicial
   * 
   * @param diaSemana dia da semana
   * @param localTime tempo local
   */
  public void setHoraInicial(DiaSemana diaSemana, LocalTime localTime) {
    // Writes formatted text into the field for that day, for example 08:05 gives the arguments 8
    // and 5 to the pattern.
    getTxtHoraInicial().get(diaSemana).setValor(formatLocalTime(localTime));
  }

  /**
   * Informa a hora Final
   * 
   * @param diaSemana dia da semana
   * @param localTime tempo local
   */
  public void setHoraFinal(DiaSemana diaSemana, LocalTime localTime) {
    getTxtHoraFinal().get(diaSemana).setValor(formatLocalTime(localTime));
  }

  /**
   * Recupera a hora inicial no campo
   * 
   * @param diaSemana dia da semana
   * @return hora inicial
   * @throws UnicoMensagemUsuarioException exceção de validação
   */
  public LocalTime getHoraInicial(DiaSemana diaSemana) throws UnicoMensagemUsuarioException {
    // Returns null when the field is blank; otherwise parses it with the range check in
    // toLocalTime.
    return toLocalTime(getTxtHoraInicial().get(diaSemana));
  }

  /**
   * Recupera a hora final no campo
   * 
   * @param diaSemana dia da semana
   * @return hora final
   * @throws UnicoMensagemUsuarioException exceção de validação
   */
  public LocalTime getHoraFinal(DiaSemana diaSemana) throws UnicoMensagemUsuarioException {
    return toLocalTime(getTxtHoraFinal().get(diaSemana));
  }

  /** Formata o tempo local */
  private String formatLocalTime(LocalTime localTime) {
    // Only hour and minute are used; seconds and nanoseconds of the LocalTime are dropped.
    return String.format(XorStringDecoderA.decode(""), localTime.getHour(), localTime.getMinute());
  }

  /**
   * Converte o campo de mascara em tempo local
   * 
   * @param unicoMaskField campo de mascara
   * @return tipo de tempo local
   * @throws UnicoMensagemUsuarioException exceção de validação
   */
  private LocalTime toLocalTime(UnicoMaskField unicoMaskField) throws UnicoMensagemUsuarioException {
    String valor = unicoMaskField.getText();

    // Empty or null text means no time for that day, so null is returned instead of an error.
    if (Util.stringNullOrEmpty(valor)) {
      return null;
    }

    String[] horaMinuto = valor.split("");
    final int hora = Util.string2Integer(horaMinuto[0]);
    final int minuto = Util.string2Integer(horaMinuto[1]);

    // Values outside a day's range are rejected with a message built from the field's getDica().
    // For example, hour 24 or minute 60 fails, while hour 7 and minute 30 pass.
    if (hora < 0 || hora > 23 || minuto < 0 || minuto > 59) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
          String.format(XorStringDecoderA.decode(""), unicoMaskField.getDica()));
    }

    // Reached only after both values pass the range check, so LocalTime.of gets valid arguments
    // here.
    return LocalTime.of(hora, minuto);
  }

  /**
   * Lazily created once; getFormGeral places this same instance in the general form.
   */
  public UnicoCheckBox getChkInativa() {
    if (chkInativa == null) {
      chkInativa = new UnicoCheckBox(XorStringDecoderA.decode(""));
    }
    return chkInativa;
  }
}
