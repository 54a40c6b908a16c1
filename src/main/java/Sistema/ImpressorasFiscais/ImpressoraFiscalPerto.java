/*
 * Driver that keeps all the behaviour of ImpressoraFiscalFiscNet and overrides only the
 * driver-name entry it writes to the PDV log.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Util.PdvConf.Controle.TesteImpressao;

public class ImpressoraFiscalPerto extends ImpressoraFiscalFiscNet {

    @Override
    protected void logarNomeDriver() {
        getPdvControl().getLog().escreve("", TesteImpressao.decryptString(""));
    }
}
