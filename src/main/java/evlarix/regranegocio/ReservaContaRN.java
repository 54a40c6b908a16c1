/*
 * Reservations of gourmet tables and tabs for one day and account type. Both searches read the
 * day's reservations from the DAO. One filters them by text, the other by time of day counted in
 * minutes since midnight. When an account is closed, fecharReservaCasoExista cuts short its
 * current reservation by moving its end to that moment.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import evlarix.dao.ReservaContaDAO;
import evlarix.pojo.ReservaConta;

// Reservas de mesas e comandas do gourmet
public class ReservaContaRN extends AbstractRegraNegocio<ReservaConta, ReservaContaDAO> {

    public ReservaContaRN() {
        super(new ReservaContaDAO());
    }

    public static ReservaContaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ReservaContaRN.class);
    }

    // reservas do dia; com filtro, só as cujo nome ou telefone o contém
    public List<ReservaConta> buscarReservasDoDia(String filtro, LocalDate data, TipoPedidoEvlarix tipoConta) {
        List<ReservaConta> reservas = getDao().buscarReservasDoDia(data, tipoConta);
        if (Util.stringNullOrEmpty(filtro)) {
            return reservas;
        }
        // The filter is trimmed and upper-cased once, and contem upper-cases each field, so the
        // match ignores case. Example: " ana " matches the name "Mariana".
        String procurado = filtro.trim().toUpperCase(Locale.ROOT);
        List<ReservaConta> encontradas = new ArrayList<>();
        for (ReservaConta reserva : reservas) {
            // Besides name and phone, the mobile phone also counts. A reservation is kept if any
            // one of the three contains the text.
            if (contem(reserva.getNome(), procurado) || contem(reserva.getTelefone(), procurado) || contem(reserva.getCelular(), procurado)) {
                encontradas.add(reserva);
            }
        }
        return encontradas;
    }

    // reservas do dia cujo período abrange a hora informada
    public List<ReservaConta> buscarReservasNoHorario(LocalDate data, int hora, int minuto, TipoPedidoEvlarix tipoConta) {
        // Times become minutes since midnight. Example: 12:30 is 750.
        int momento = hora * 60 + minuto;
        List<ReservaConta> vigentes = new ArrayList<>();
        for (ReservaConta reserva : getDao().buscarReservasDoDia(data, tipoConta)) {
            int inicio = reserva.getHora() * 60 + reserva.getMinuto();
            int fim = reserva.getHoraFinal() * 60 + reserva.getMinutoFinal();
            // The window includes its start and excludes its end. A 12:00–13:00 reservation (720
            // to 780) is current at 12:30 (750) but not at 13:00 (780). A reservation whose end is
            // not after its start never matches.
            if (momento >= inicio && momento < fim) {
                vigentes.add(reserva);
            }
        }
        return vigentes;
    }

    // a conta foi fechada: a reserva vigente dela termina nesta hora
    public void fecharReservaCasoExista(LocalDate data, int hora, int minuto, Long conta, TipoPedidoEvlarix tipoConta, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Without an account or type there is nothing to close.
        if (conta == null || tipoConta == null) {
            return;
        }
        for (ReservaConta reserva : buscarReservasNoHorario(data, hora, minuto, tipoConta)) {
            if (conta.equals(reserva.getConta())) {
                // Setting the end to this very minute means the reservation no longer matches
                // buscarReservasNoHorario at this time, since the end is excluded.
                reserva.setHoraFinal(hora);
                reserva.setMinutoFinal(minuto);
                alterar(reserva, sessao);
            }
        }
    }

    private static boolean contem(String texto, String procurado) {
        // A null field never matches.
        return texto != null && texto.toUpperCase(Locale.ROOT).contains(procurado);
    }
}
