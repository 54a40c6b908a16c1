/*
 * getAcao returns FechamentoPdvNovoAcao when fechamentoPdvAtivo() is true and
 * FechamentoPdvAntigoAcao otherwise, passing impressaoSaida to either one.
 */
package Sistema.Control;

public class FechamentoPdvAcao extends AbstractAcao {

    public static Acao getAcao(boolean impressaoSaida) {
        return getPC().fechamentoPdvAtivo() ? new FechamentoPdvNovoAcao(impressaoSaida) : new FechamentoPdvAntigoAcao(impressaoSaida);
    }

}
