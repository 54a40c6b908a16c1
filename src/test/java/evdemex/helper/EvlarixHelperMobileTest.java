/*
 * Checks the waiter app's open-bill list by swapping the rule objects the helper gets from the
 * PoolRegraNegocio singleton for stubs, then calling buscarDadosGourmetMobile for comandas and
 * tables. The stubs go into the pool's private map before the call and are taken out in the
 * finally block. That order of put, call and remove keeps other tests in the same JVM from meeting
 * these stubs.
 */
package evdemex.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.MesaStatus;
import evlarix.pojo.ReservaConta;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.MesaStatusRN;
import evlarix.regranegocio.ReservaContaRN;

import org.junit.jupiter.api.Test;

/**
 * The waiter app's open bills (MobileEvlarixService /conta/list, comandas and tables together): table 5 and comanda 5 both
 * come; reserved are the bills whose reservation holds now, as UniplusPosFacade builds its table map.
 */
class EvlarixHelperMobileTest {

    /**
     * Builds a reservation that holds only its bill number, which is all the stubs below need.
     */
    private static ReservaConta reserva(long conta) {
        ReservaConta reserva = new ReservaConta();
        reserva.setConta(conta);
        return reserva;
    }

    @Test
    @SuppressWarnings("unchecked")
    void mesaEComandaDeMesmoNumero() throws Exception {
        // The pool keeps its rules in a private map keyed by rule class, so reflection is used to
        // reach it; renaming that field makes the test fail with NoSuchFieldException.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        regras.put(ContaClienteRN.class, new ContaClienteRN() {
            @Override
            public List<ContaCliente> buscarContasAbertas(TipoPedidoEvlarix tipo, Long idFilial, int inicio, int limite) {
                ContaCliente conta = new ContaCliente();
                // Each type gets its own id but the same bill number 5, so the two results differ
                // only in type. With COMANDA and MESA both asked for, a list that merged bills by
                // number would hold 1 entry instead of 2.
                conta.setId(tipo == TipoPedidoEvlarix.MESA ? 1L : 2L);
                conta.setNumeroConta(5L);
                conta.setTipoPedido(tipo);
                return List.of(conta);
            }

            @Override
            public Set<Long> buscarMesasComComanda(Long idFilial) {
                return Collections.emptySet();
            }
        });
        regras.put(MesaStatusRN.class, new MesaStatusRN() {
            @Override
            public List<MesaStatus> buscarLista(TipoPedidoEvlarix tipo, Long idFilial) {
                return List.of();
            }
        });
        regras.put(ReservaContaRN.class, new ReservaContaRN() {
            @Override
            public List<ReservaConta> buscarReservasDoDia(String filtro, LocalDate data, TipoPedidoEvlarix tipo) {
                // Bills 5 and 7 are reserved for the day, but only 5 is reserved at the current
                // hour below. The expected set {5} shows that the reserved set comes from the
                // hourly query, not the daily one.
                return List.of(reserva(5L), reserva(7L));
            }

            @Override
            public List<ReservaConta> buscarReservasNoHorario(LocalDate data, int hora, int minuto, TipoPedidoEvlarix tipo) {
                return List.of(reserva(5L));
            }
        });
        try {
            ContainerConta container = EvlarixHelperMobile.buscarDadosGourmetMobile(new SessaoComanda(), TipoPedidoEvlarix.COMANDA, TipoPedidoEvlarix.MESA);
            assertEquals(2, container.getContasAbertas().size());
            assertEquals(Set.of(5L), container.getContasReservadas());
        } finally {
            // The cleanup runs even when an assertion fails, so a failing run doesn't leave stubs
            // behind in the shared pool.
            regras.remove(ContaClienteRN.class);
            regras.remove(MesaStatusRN.class);
            regras.remove(ReservaContaRN.class);
        }
    }
}
