/*
 * Transaction window for DisponibilidadeVenda that moves the per-weekday schedule between the
 * domain object and the view's checkbox and hour maps. setIdBinding copies the loaded object's
 * dias into the widgets after the base binding has run. getObjeto goes the other way, replacing
 * dias with a map rebuilt from the widgets. Both loop over every DiaSemana value, so the object's
 * map and the view's maps are keyed by the same days.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.DiaDisponibilidadeVenda;
import br.telnerio.commons.domain.pojo.DiaSemana;
import br.telnerio.commons.domain.pojo.DisponibilidadeVenda;
import br.telnerio.commons.modulo.evlarix.regranegocio.DisponibilidadeVendaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.time.LocalTime;
import java.util.HashMap;

public class DisponibilidadeVendaTransacao extends JanelaTransacao<DisponibilidadeVendaView> {
  /**
   * Construtor da classe
   * 
   * @param idJanela id da janela
   * @param titulo titulo da janela
   */
  public DisponibilidadeVendaTransacao(String idJanela, String titulo) {
    super(idJanela, titulo);
    setFormPanel(new DisponibilidadeVendaView());
    setRegraNegocio(DisponibilidadeVendaRN.getInstance());
  }

  @Override
  public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
    // Runs the base binding first, then reads the panel's original object; when there is none, the
    // per-day widgets keep their current values.
    super.setIdBinding(id);
    DisponibilidadeVenda disponibilidadeBase = getFormPanel().getObjetoOriginal();

    if (disponibilidadeBase != null) {
      for (DiaSemana diaSemana : DiaSemana.values()) {
        // Expects the stored dias map to hold an entry for every DiaSemana; that entry's flag and
        // hours go to the same day's checkbox and two hour fields.
        DiaDisponibilidadeVenda diaDisponibilidadeVenda = disponibilidadeBase.getDias().get(diaSemana);
        getFormPanel().getChkDiaHabilitado().get(diaSemana).setSelected(diaDisponibilidadeVenda.isHabilitado());
        getFormPanel().setHoraInicial(diaSemana, diaDisponibilidadeVenda.getHoraInicial());
        getFormPanel().setHoraFinal(diaSemana, diaDisponibilidadeVenda.getHoraFinal());
      }
    }
  }

  @Override
  protected DisponibilidadeVenda getObjeto() throws UnicoMensagemUsuarioException {
    // Starts from the object built by the base class and discards any dias it carried, so the
    // saved days are exactly those read from the widgets.
    DisponibilidadeVenda disponibilidade = (DisponibilidadeVenda) super.getObjeto();
    disponibilidade.setDias(new HashMap<DiaSemana, DiaDisponibilidadeVenda>());

    for (DiaSemana diaSemana : DiaSemana.values()) {
      // An unchecked day still keeps its hours. Blank hour fields give null, and an hour outside
      // 0–23 or a minute outside 0–59 throws UnicoMensagemUsuarioException, which stops the object
      // from being built.
      boolean habilitado = getFormPanel().getChkDiaHabilitado().get(diaSemana).isSelected();
      LocalTime horaInicial = getFormPanel().getHoraInicial(diaSemana);
      LocalTime horaFinal = getFormPanel().getHoraFinal(diaSemana);
      disponibilidade.getDias().put(diaSemana, new DiaDisponibilidadeVenda(habilitado, horaInicial, horaFinal));
    }

    return disponibilidade;
  }
}
