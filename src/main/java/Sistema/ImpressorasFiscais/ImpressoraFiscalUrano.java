package Sistema.ImpressorasFiscais;

import Sistema.RN.Operacao.VendeItem;

public class ImpressoraFiscalUrano extends ImpressoraFiscalFiscNet {
    
    /**
     * Só serve para imprimir no log o nome do driver usado.
     */
    @Override
    protected void logarNomeDriver() {
        this.getPdvControl().getLog().escreve("", VendeItem.unscrambleText(""));
    }

}
