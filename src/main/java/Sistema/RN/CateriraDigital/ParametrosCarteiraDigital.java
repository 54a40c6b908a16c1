/*
 * Holds the PIX checking-account settings for the digital wallet: an optional stored account plus
 * a flag saying every finalizer already has its own account. isContaCorrentePixConfigurada reports
 * the setup as usable when either one is set, and getIdContaCorrente resolves the account for the
 * current payment by asking the payment buffer's finalizer first and falling back to the stored
 * account.
 */
package Sistema.RN.CateriraDigital;

import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;

public class ParametrosCarteiraDigital {
    private ContaCorrente contaCorrentePix;
    private boolean todosFinalizadoresConfigurados;

    public ParametrosCarteiraDigital() {
    }

    public void setContaCorrentePix(ContaCorrente contaCorrentePix) {
        this.contaCorrentePix = contaCorrentePix;
    }

    public void setTodosFinalizadoresConfigurados(boolean todosFinalizadoresConfigurados) {
        this.todosFinalizadoresConfigurados = todosFinalizadoresConfigurados;
    }

    /**
     * Returns false only when no account is stored and the flag is false; for example, a null
     * account with the flag true still returns true.
     */
    public boolean isContaCorrentePixConfigurada() {
        if (this.contaCorrentePix == null && !this.todosFinalizadoresConfigurados) {
            return false;
        } else {
            return true;
        }
    }

    public Long getIdContaCorrente() {
        FinalizadorPdv finalizador = PdvControl.getPdvControl().getOperacaoContexto().getBufferPagamento().getFinalizador();
        // The finalizer's account id wins unless Util.longNullOuZero rejects it, so an id of 0 or
        // null falls through to the stored account, which must then be non-null.
        return !Util.longNullOuZero(finalizador.getIdContaCorrente()) ? finalizador.getIdContaCorrente() : this.contaCorrentePix.getId();
    }

    // Decodifica um texto percorrendo-o do fim para o inicio, alternando entre duas chaves de XOR
    public static String decodificar(String texto) {
        int chaveAuxiliar = 1 << 3 ^ 1;
        int tamanho = texto.length();
        char[] caracteres = new char[tamanho];
        int chaveImpar = (2 ^ 5) << 3 ^ 5;
        int posicao;
        int indice = posicao = tamanho - 1;
        int chavePar = 5;
        // Walks from the last index toward the first, handling two characters per pass: the first
        // with chavePar, the one before it with chaveImpar. An empty input never enters the loop
        // and yields an empty string.
        for (; indice >= 0; indice = posicao) {
            int atual = posicao;
            char caractere = texto.charAt(atual);
            posicao--;
            caracteres[atual] = (char) (caractere ^ chavePar);
            if (posicao < 0) {
                break;
            }
            int seguinte = posicao;
            posicao--;
            caracteres[seguinte] = (char) (texto.charAt(seguinte) ^ chaveImpar);
        }
        return new String(caracteres);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeObfuscatedString(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }
}
