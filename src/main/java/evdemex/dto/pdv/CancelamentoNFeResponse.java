/*
 * Reports the result of a cancellation attempt: the returned message text and an EnumSimNao that
 * tells whether the NF-e ended up cancelled.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.util.EnumSimNao;

// Resultado do cancelamento de uma NF-e
public class CancelamentoNFeResponse {

    private String retorno;
    /**
     * This is a reference type, so it is null until set, apart from whatever EnumSimNao constant
     * is given.
     */
    private EnumSimNao nfeCancelada;

    public String getRetorno() {
        return retorno;
    }

    public void setRetorno(String retorno) {
        this.retorno = retorno;
    }

    public EnumSimNao getNfeCancelada() {
        return nfeCancelada;
    }

    public void setNfeCancelada(EnumSimNao nfeCancelada) {
        this.nfeCancelada = nfeCancelada;
    }
}
