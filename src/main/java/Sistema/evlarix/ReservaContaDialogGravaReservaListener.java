/*
 * Save button handler of the reservation dialog. It reads date, start and end time, name, phones,
 * people and account number from the inputs, checks the required ones, and shows a message at the
 * first missing value. A valid form either updates the reservation the dialog is editing or
 * creates a new one. It then reloads the dialog's table for that date and account type and resets
 * the form for the next entry. The dialog's reservaSendoAlterada field is the shared state that
 * switches between editing and inserting.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.HourInput;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.TelefoneInput;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.TravaAcao;
import Sistema.RN.Operacao.SubTotalizaVenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.time.LocalTime;

import evlarix.pojo.ReservaConta;
import evlarix.pojo.StatusReservaConta;

/**
 * Holds references to the dialog's own inputs and buttons, handed in by the dialog; this handler
 * creates none of them.
 */
class ReservaContaDialogGravaReservaListener implements ActionListener {
   final DateInput dataReservaInput;
   final HourInput horaInicialInput;
   final HourInput horaFinalInput;
   final TextInput nomeInput;
   final TelefoneInput telefoneInput;
   final TelefoneInput celularInput;
   final NumericInput pessoasInput;
   final NumericInput contaInput;
   /**
    * The order type is fixed per dialog and is stored on every reservation saved through this
    * handler.
    */
   final TipoPedidoEvlarix tipoConta;
   final BotaoEvlarix alterarBotao;
   final BotaoEvlarix confirmarBotao;
   final BotaoEvlarix cancelarBotao;
   final EvlarixTable tabelaEvlarix;
   final ReservaContaDialog reservaContaDialog;

   ReservaContaDialogGravaReservaListener(ReservaContaDialog dialog, DateInput dataReserva, HourInput horaInicial, HourInput horaFinal, TextInput nome, TelefoneInput telefone, TelefoneInput celular, NumericInput pessoas, NumericInput conta, TipoPedidoEvlarix tipoConta, BotaoEvlarix alterar, BotaoEvlarix confirmar, BotaoEvlarix cancelar, EvlarixTable tabela) {
      this.reservaContaDialog = dialog;
      this.dataReservaInput = dataReserva;
      this.horaInicialInput = horaInicial;
      this.horaFinalInput = horaFinal;
      this.nomeInput = nome;
      this.telefoneInput = telefone;
      this.celularInput = celular;
      this.pessoasInput = pessoas;
      this.contaInput = conta;
      this.tipoConta = tipoConta;
      this.alterarBotao = alterar;
      this.confirmarBotao = confirmar;
      this.cancelarBotao = cancelar;
      this.tabelaEvlarix = tabela;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // All values are read before any check, so each check works on the same snapshot of the
      // form.
      LocalDate data = this.dataReservaInput.getValor();
      LocalTime horaInicio = this.horaInicialInput.getValor();
      LocalTime horaFim = this.horaFinalInput.getValor();
      String nome = this.nomeInput.getText();
      String telefone = this.telefoneInput.getValor();
      String celular = this.celularInput.getValor();
      int pessoas = this.pessoasInput.getValorInteiro();
      Long conta = this.contaInput.getValor().longValue();
      // Checks run in this order and stop at the first failure: start time, end time, name, then
      // account; date, phones and people are not checked here.
      if (horaInicio == null) {
         ReservaContaDialog.pc.exibeMensagem(TravaAcao.decodeString(""), SubTotalizaVenda.decodeString(""));
      } else if (horaFim == null) {
         ReservaContaDialog.pc.exibeMensagem(TravaAcao.decodeString(""), SubTotalizaVenda.decodeString(""));
      } else if (Util.stringNullOrEmpty(nome)) {
         ReservaContaDialog.pc.exibeMensagem(TravaAcao.decodeString(""), SubTotalizaVenda.decodeString(""));
      } else if (Util.longNullOuZero(conta)) {
         // The account message includes the order type's description, so it names the kind of
         // account that is missing.
         ReservaContaDialog.pc.exibeMensagem(TravaAcao.decodeString(""), (new StringBuilder()).insert(0, SubTotalizaVenda.decodeString("")).append(this.tipoConta.getDescricao()).append(TravaAcao.decodeString("")).toString());
      } else {
         // Reuses the reservation being edited, otherwise creates a new one
         ReservaConta reserva;
         if (this.reservaContaDialog.reservaSendoAlterada != null) {
            reserva = this.reservaContaDialog.reservaSendoAlterada;
         } else {
            reserva = new ReservaConta();
         }

         // Only hour and minute of each time are stored and seconds are dropped; for example,
         // 19:30:45 is saved as hour 19, minute 30.
         reserva.setData(data);
         reserva.setHora(horaInicio.getHour());
         reserva.setMinuto(horaInicio.getMinute());
         reserva.setHoraFinal(horaFim.getHour());
         reserva.setMinutoFinal(horaFim.getMinute());
         reserva.setNome(nome);
         reserva.setTelefone(telefone);
         reserva.setCelular(celular);
         reserva.setPessoas(pessoas);
         // Every save, including an edit, sets the status to ABERTA.
         reserva.setStatus(StatusReservaConta.ABERTA);
         reserva.setConta(conta);
         reserva.setTipoConta(this.tipoConta);

         try {
            // The same field is tested again to choose update or insert; it is cleared only after
            // a successful update.
            if (this.reservaContaDialog.reservaSendoAlterada != null) {
               ReservaEvlarixDesktopUtil.alterarReserva(reserva);
               // Clearing the field leaves edit mode, so the next save inserts a new reservation;
               // the alter, confirm and cancel buttons are then enabled again.
               this.reservaContaDialog.reservaSendoAlterada = null;
               this.alterarBotao.setEnabled(true);
               this.confirmarBotao.setEnabled(true);
               this.cancelarBotao.setEnabled(true);
            } else {
               ReservaEvlarixDesktopUtil.incluirReserva(reserva);
            }

            // Reached only when the save did not throw, so a failed save keeps the form filled for
            // correction.
            this.reservaContaDialog.atualizarTabela(data, this.tipoConta, this.tabelaEvlarix);
            this.nomeInput.setText("");
            this.telefoneInput.setText("");
            // Both the shown text and the held value of each phone input are cleared.
            this.telefoneInput.setValue(null);
            this.celularInput.setText("");
            this.celularInput.setValue(null);
            // People and account go back to 1, not zero, so the next entry starts with an account
            // number that passes the check above.
            this.pessoasInput.setValorInteiro(1);
            this.contaInput.setValorInteiro(1);
            this.reservaContaDialog.resetTxtHorarios(this.horaInicialInput, this.horaFinalInput);
         } catch (UnicoMensagemUsuarioException ex) {
            ReservaContaDialog.pc.exibeMensagem(ex);
         }

      }
   }
}
