/*
 * Drives a KT44 keyboard display through a KT44Runner built on an integer read from configuration,
 * and sends the runner's log output to the PDV log. inicializa has to run before finaliza or any
 * display method, because all of them use the runner it creates. Each display write is sent as a
 * driver command object.
 */
package Sistema.Periferico.Teclado;

import Sistema.Control.PdvControl;
import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.Util.Log;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.teclado.kt44.KT44Driver;
import br.telnerio.commons.core.periferico.teclado.kt44.KT44Runner;

public class TecladoKT44USB extends TecladoCommon {
    private Log log;
    private KT44Runner runner;

    public TecladoKT44USB(PdvControl pdvControl) {
        super(pdvControl);
        this.log = pdvControl.getLog();
    }

    public void inicializa() {
        try {
            int porta = pdvControl.getConfiguracao().getInt(CarteiraDigitalManager.decodeString(""));

            runner = new KT44Runner(porta);
            // Runner messages and exceptions both go to the outer instance's log, set in the
            // constructor, under the TECLADO tag.
            runner.setLogListener(new KT44Runner.LogListener() {
                @Override
                public void log(String texto) {
                    TecladoKT44USB.this.log.escreve("TECLADO ", texto);
                }

                @Override
                public void log(Throwable throwable) {
                    TecladoKT44USB.this.log.escreveErro("TECLADO ", throwable);
                }
            });
            runner.iniciar();
        } catch (UnicoMensagemUsuarioException e) {
            // A UnicoMensagemUsuarioException while building or starting the runner is not
            // rethrown; it is passed with two decoded texts to pdvControl.erroFatal.
            pdvControl.erroFatal(ImpressaoComprovanteNfce.decodeString(""), CarteiraDigitalManager.decodeString(""), e);
        }
    }

    public void finaliza() {
        runner.parar();
    }

    protected void displayLimpar() {
        runner.display(new KT44Driver.LimparDisplayCmd());
    }

    protected void beepOn(boolean beep) {

    }

    protected void displayEscreverLinha1(String string) {
        runner.display(new KT44Driver.CursorRetornoOrigemCmd());
        runner.display(new KT44Driver.EscreverStringCmd(string));
    }

    protected void displayEscreverLinha2(String string) {
        // The cursor is moved to the start of the second line first, so this text does not follow
        // on from the last write.
        runner.display(new KT44Driver.CursorRetornoSegundaLinhaCmd());
        runner.display(new KT44Driver.EscreverStringCmd(string));
    }

    protected void displayEscreverChar(char c) {

    }
}
