/*
 * JNA binding for SK terminals driven as a state machine; loadLibrary logs and returns null when
 * the native library cannot be loaded. A Tproc callback is registered per state, and the library
 * invokes it with the type and state; the two display lines are cleared and written through
 * Clear_L1, Clear_L2 and Disp.
 */
package br.telnerio.commons.core.jna;

import br.telnerio.commons.core.util.LogSistema;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import unnamed.XorStringDecoderB;

/**
 * Biblioteca de acesso por TCP aos terminais de consulta SK (máquina de estados): cada estado registrado chama o seu
 * callback; o texto lido no estado é buscado por State_String e o visor tem duas linhas (Clear_L1/Clear_L2 e Disp).
 */
public interface SKAccessTcp extends Library {

    /** Callback chamado pela biblioteca ao entrar em um estado registrado. */
    interface Tproc extends Callback {
        /**
         * Called from native code. JNA hands exceptions thrown here to its callback exception
         * handler, not back to the native caller.
         */
        void invoke(int tipo, int estado);
    }

    /** Carrega a biblioteca do sistema; null quando ela não está instalada nesta estação. */
    static SKAccessTcp loadLibrary() {
        try {
            return (SKAccessTcp) Native.loadLibrary(XorStringDecoderB.decode(""), SKAccessTcp.class);
        } catch (UnsatisfiedLinkError | RuntimeException e) {
            LogSistema.escreveErroFatal(e);
            return null;
        }
    }

    int Set_Port(int porta);

    int Start_Server(Pointer parametro, int parametro1, int parametro2);

    /**
     * The Tproc passed here must stay strongly referenced on the Java side, or JNA may release it
     * while the library can still call it.
     */
    int Register_State(int estado, Tproc callback);

    int Start_Machine();

    int Free_Sk_Access();

    int Get_State_String(int estado, int tamanho, byte terminador);

    String State_String(Pointer parametro);

    int Set_State(int tipo, int estado);

    int Clear_L1();

    int Clear_L2();

    int Disp(String texto);
}
