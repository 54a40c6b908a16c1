/*
 * FiscNet driver variant that changes only the driver name it writes to the log.
 */
package Sistema.ImpressorasFiscais;

import Sistema.RN.ConfiguraContaCorrentePix;

public class ImpressoraFiscalZPM extends ImpressoraFiscalFiscNet {

  @Override
  protected void logarNomeDriver() {
    getPdvControl().getLog().escreve("", ConfiguraContaCorrentePix.decodeString(""));
  }
}
