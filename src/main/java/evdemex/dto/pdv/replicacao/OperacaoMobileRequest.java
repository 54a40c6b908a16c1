/*
 * Adds a long app version number to everything OperacaoRequest already carries.
 */
package evdemex.dto.pdv.replicacao;

// Operação emitida por um terminal móvel, com a versão do aplicativo que pede a impressão
public class OperacaoMobileRequest extends OperacaoRequest {

    private long versaoApp;

    public long getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(long versaoApp) {
        this.versaoApp = versaoApp;
    }
}
