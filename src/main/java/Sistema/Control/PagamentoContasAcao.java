/*
 * Runs a bill-payment TEF transaction with zero amount. First it clears the menu, disables the PDV
 * menus and shows a standby panel; then it runs the transaction on a background thread.
 */
package Sistema.Control;

import Sistema.Tef.CapturaBinCartaoSitef;
import Sistema.Util.NumeroSerie;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.math.BigDecimal;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class PagamentoContasAcao implements Acao {

    /**
     * This must be set through setaPdvControl before executa runs, because this class implements
     * Acao directly and every step of executa uses it.
     */
    private PdvControl pdvControl;

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", OpcaoComboBox.decodeText(""));

        // The TEF manager number is read on the calling thread, before the worker starts, and then
        // passed to the transaction.
        final int gerenciador = pdvControl.getConfiguracao().getInt(CapturaBinCartaoSitef.unmaskSitefText(""));
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        pdvControl.getPainelMenu().iniciaMenu();

        pdvControl.getPdv().habilitaMenus(false);

        final PainelStandBy tela = new PainelStandBy(OpcaoComboBox.decodeText(""));
        pdvControl.setaAreaDisplay(tela);

        final TefDiscadoAcao tefDiscadoAcao = new TefDiscadoAcao();
        
        // A SwingWorker runs the transaction off the Swing event thread, so the screen stays
        // responsive while the TEF call blocks.
        SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
            @Override
            public Object doInBackground() throws UnicoMensagemUsuarioException {
                tefDiscadoAcao.executaTransacao(gerenciador, 8, BigDecimal.ZERO, 0);
                return null;
            }

            @Override
            protected void done() {
                // done() runs on the event thread. get() rethrows any failure from doInBackground
                // as ExecutionException, which is wrapped here in UnicoException.
                try {
                    get();
               
                } catch (InterruptedException | ExecutionException ex) {
                    throw new UnicoException(NumeroSerie.decodeText(""), ex);
                }
            }
            
        };
        worker.execute();
    }

    /**
     * Input and key events are ignored while the transaction runs.
     */
    @Override
    public void trataEntradaDados(String entradaDados) {
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
    }
}
