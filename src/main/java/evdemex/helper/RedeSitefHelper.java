/*
 * Singleton that returns the network name RedeSitef gives for a SiTef network code. It only
 * delegates to RedeSitef and keeps no state of its own.
 */
package evdemex.helper;

import br.telnerio.tef.infraestrutura.sitef.RedeSitef;

/**
 * Nome da rede autorizadora de uma transação SiTef pelo código da rede, para o comprovante do PDV.
 */
public final class RedeSitefHelper {

    private static final RedeSitefHelper INSTANCE = new RedeSitefHelper();

    private RedeSitefHelper() {
    }

    public static RedeSitefHelper getInstance() {
        return INSTANCE;
    }

    public String getNomeRede(String codigoRede) {
        return RedeSitef.getInstance().getRede(codigoRede);
    }
}
