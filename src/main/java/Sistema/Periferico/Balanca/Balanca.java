/*
 * Abstract base for the scale drivers. Subclasses obtain a weight from a device or a file and pass
 * it to setPeso, which sends it to a registered listener or, when none is set, to the quantity
 * action of the PdvControl. The int constants are the type codes BalancaFactory switches on, and
 * logar writes through the same controller when one is present.
 */
package Sistema.Periferico.Balanca;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.periferico.balanca.UnicoBalancaListener;

import java.math.BigDecimal;

public abstract class Balanca {

    public static final int SEM_BALANCA = 0;
    public static final int TOLEDO = 1;
    public static final int FILIZOLA = 2;
    public static final int URANO = 3;
    public static final int TESTE = 99;
    private UnicoBalancaListener listener;
    private int casasDecimais;
    private PdvControl pdvControl;

    public Balanca(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    public abstract void enviaPeso(boolean enviar);

    public void setListener(UnicoBalancaListener listener) {
        this.listener = listener;
    }

    public UnicoBalancaListener getListener() {
        return listener;
    }

    public void setCasasDecimais(int pCasasDecimais) {
        this.casasDecimais = pCasasDecimais;
    }

    public int getCasasDecimais() {
        return this.casasDecimais;
    }

    /**
     * The listener takes priority over the quantity action. The fallback branch dereferences
     * pdvControl, so it needs a controller that is not null.
     */
    public void setPeso(BigDecimal peso) {
        if (getListener() != null) {
            getListener().setPeso(peso);
        } else {
            pdvControl.getQuantidadeAcao().setaQuantidade(peso);
        }
    }

    /**
     * Both null checks let a scale built without a controller, such as BalancaDummy, call logar
     * without failing.
     */
    protected void logar(String log, String texto) {
        if ((pdvControl != null) && (pdvControl.getLog() != null)) {
            pdvControl.getLog().escreve(log, texto);
        }
    }

    /**
     * Fills the result from the last character backwards, XORing characters alternately with key3
     * and key2, so the output has the same length as the input.
     */
    public static String decodeString(String str) {
        int key = ((3 ^ 5) << 4) ^ ((2 ^ 5) << 1);
        int len = str.length();
        char[] result = new char[len];
        int key2 = ((5 << 4) ^ ((3 << 2) ^ 3));
        int pos = len - 1;
        int key3 = ((2 << 3) ^ 3);
        while (pos >= 0) {
            result[pos] = (char) (str.charAt(pos--) ^ key3);
            if (pos < 0) {
                break;
            }
            result[pos] = (char) (str.charAt(pos--) ^ key2);
        }
        return new String(result);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodifica(String s) {
        return s;
    }
}
