/*
 * Result of a pinpad request, holding either error text or a response buffer; isOk treats any
 * non-null error as failure. The three shared constants each carry an error text and a null
 * buffer.
 */
package Sistema.Tef;

import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;

public class RetornoPinpad {

    public static final RetornoPinpad NAO_IMPLEMENTADO = new RetornoPinpad(BalancaFactory.decodeString(""), null);
    public static final RetornoPinpad ERRO_COMUNICACAO = new RetornoPinpad(VerificaSuprimentoInicial.decodeText(""), null);
    public static final RetornoPinpad CANCELADO_PELO_USUARIO = new RetornoPinpad(BalancaFactory.decodeString(""), null);

    private String erro;
    private String bufferString;

    /**
     * Success constructor: erro is null, so isOk returns true.
     */
    public RetornoPinpad(String bufferString) {
        this(null, bufferString);
    }

    public RetornoPinpad(String erro, String bufferString) {
        this.erro = erro;
        this.bufferString = bufferString;
    }

    public String getErro() {
        return erro;
    }

    public String getBufferString() {
        return bufferString;
    }

    /**
     * Retorna se nao houve erro
     */
    public boolean isOk() {
        // Only null counts as success, so an empty error string still makes isOk false.
        if (erro == null)
            return true;
        return false;
    }

}
