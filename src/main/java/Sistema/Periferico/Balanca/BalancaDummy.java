/*
 * Scale with no controller whose enviaPeso ignores its flag.
 */
package Sistema.Periferico.Balanca;

public class BalancaDummy extends Balanca {

    public BalancaDummy() {
        super(null);
    }

    @Override
    public void enviaPeso(boolean imprimir) {
    }
}
