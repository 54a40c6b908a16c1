/*
 * Hands out six-digit session numbers for equipment calls and saves operations. It remembers the
 * last 100 numbers so none repeats within that window. An operation is inserted the first time it
 * is saved and altered afterwards. The number history lives in the singleton, so every caller in
 * the process draws from the same window and shares the same last number.
 */
package evdemex.servidor.sat;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Deque;

// Números de sessão das chamadas ao SAT e gravação do CF-e na operação
public class SatHelper {

    private static final SatHelper INSTANCE = new SatHelper();
    // o equipamento recusa um número de sessão repetido entre as últimas 100 chamadas
    private static final int SESSOES_SEM_REPETICAO = 100;

    private final SecureRandom random = new SecureRandom();
    /**
     * Oldest first; never holds more than SESSOES_SEM_REPETICAO numbers.
     */
    private final Deque<Integer> ultimasSessoes = new ArrayDeque<>();

    public static SatHelper getInstance() {
        return INSTANCE;
    }

    // número aleatório de seis dígitos, diferente das últimas sessões usadas
    public synchronized int gerarNumeroSessao(Sessao sessao) {
        int numero;
        do {
            // nextInt(900000) yields 0 to 899999, so the number spans 100000 to 999999; drawing
            // repeats until it is outside the window, and the 101st stored number pushes out the
            // oldest.
            numero = 100000 + random.nextInt(900000);
        } while (ultimasSessoes.contains(numero));
        ultimasSessoes.addLast(numero);
        if (ultimasSessoes.size() > SESSOES_SEM_REPETICAO) {
            ultimasSessoes.removeFirst();
        }
        return numero;
    }

    /**
     * Gives 0 before any number was generated; ConsultaCfe treats 0 as no session.
     */
    public synchronized int getUltimoNumeroSessao() {
        return ultimasSessoes.isEmpty() ? 0 : ultimasSessoes.getLast();
    }

    // grava o documento: inclui a operação ainda não gravada ou altera a existente
    public void alterarDocumento(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(operacao.getId())) {
            operacao.setId(OperacaoRN.getInstance().incluirOperacaoCompleta(operacao, sessao));
        } else {
            OperacaoRN.getInstance().alterar(operacao, sessao);
        }
    }
}
