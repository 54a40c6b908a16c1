/*
 * Static helpers for reading and changing reservations for a given day, each handing the call
 * straight to one shared remote client and returning its result or letting its user-message
 * exception pass through.
 */
package Sistema.evlarix;

import Sistema.Control.PdvControl;
import Sistema.Remoto.ClientEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.time.LocalDate;
import java.util.List;

import evlarix.pojo.ReservaConta;

public class ReservaEvlarixDesktopUtil {
   /**
    * Read once, when the class is first initialized, so every method uses the client reference
    * PdvControl held at that moment.
    */
   private static ClientEvlarix clientEvlarix = PdvControl.getPdvControl().getClientEvlarix();

   public static List<ReservaConta> buscarReservasDoDia(String onde, LocalDate data, TipoPedidoEvlarix tipoConta) {
      return clientEvlarix.buscarReservasDoDia(onde, data, tipoConta);
   }

   /**
    * Returns whatever Long the client yields for the new reservation.
    */
   public static Long incluirReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException {
      return clientEvlarix.incluirReserva(reserva);
   }

   public static void excluirReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException {
      clientEvlarix.excluirReserva(reserva);
   }

   public static void alterarReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException {
      clientEvlarix.alterarReserva(reserva);
   }
}
