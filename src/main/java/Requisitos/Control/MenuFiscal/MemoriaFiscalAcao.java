/*
 * Prints the fiscal printer's memory report for either a date range or a Z-reduction range.
 * `executa` builds the menu, where ESC goes back and function 3 runs the report, and then creates
 * the view. Function 3 validates the form and checks the printer. The printing runs in a
 * `SwingWorker` (`TarefaEcf`), whose `ok` flag tells `done()` whether to show an error or return
 * to standby.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.RN.AtualizaSaldoEstoque;
import Requisitos.View.MenuFiscal.MemoriaFiscalView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.time.LocalDate;

import javax.swing.SwingWorker;

public class MemoriaFiscalAcao extends AbstractAcaoFormPanel<MemoriaFiscalView> {

    @Override
    public void executa() {
        getPC().getLog().escreve("ACAO    ", this.getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC("Volta");
        getPC().getPainelMenu().habilitaOpcao(3, "Executa");
        setFormPanel(new MemoriaFiscalView());
        getFormPanel().mudaSelecao();
    }

    @Override
    public void trataRequisicaoFuncao(final int numero) throws UnicoMensagemUsuarioException {
        if (numero == 3) {
            leituraMemoria();
        }
    }

    private void leituraMemoria() throws UnicoMensagemUsuarioException {
        // Each field is checked only while it is enabled, so the view's current enablement decides
        // which pair of values is required.
        if (getFormPanel().getTextData1().isEnabled() && getFormPanel().getTextData1().getValor() == null) {
            throw new UnicoMensagemUsuarioException("COM1637", "Informe a data inicial");
        }
        if (getFormPanel().getTextData2().isEnabled() && getFormPanel().getTextData2().getValor() == null) {
            throw new UnicoMensagemUsuarioException("COM1638", "Informe a data final");
        }
        // A reduction value that parses to zero or less is rejected, so for example "0" fails
        // here.
        if (getFormPanel().getTextReducao1().isEnabled()
                && Util.string2int(getFormPanel().getTextReducao1().getText()) <= 0) {
            throw new UnicoMensagemUsuarioException("COM1639", "Informe a redução z inicial");
        }
        if (getFormPanel().getTextReducao2().isEnabled()
                && Util.string2int(getFormPanel().getTextReducao2().getText()) <= 0) {
            throw new UnicoMensagemUsuarioException("COM1640", "Informe a redução z final");
        }
        // A null clock reading from the fiscal printer is treated as the printer being off, out of
        // paper or unreachable, and nothing is started.
        if (getPC().getImpressoraFiscal().getDataHora() == null) {
            throw new UnicoMensagemUsuarioException("COM1641",
                    "Impressora fiscal desligada ou sem papel ou sem comunicação");
        }
        getPC().getPainelInfo().setaMensagem("Aguarde...");
        // The print runs off the Swing event thread, and the panel stays on "Aguarde..." until
        // `done()` clears it.
        new TarefaEcf().execute();
    }

    @Override
    public void trataRequisicaoControle(final int numero) {
        // 27 = ESC
        if (numero == 27) {
            getPC().executaAcao(new StandbyAcao());
        }
    }

    private class TarefaEcf extends SwingWorker<Object, Object> {
        /**
         * Set in `doInBackground` and read in `done()`, which `SwingWorker` calls only after
         * `doInBackground` has finished.
         */
        boolean ok = false;

        @Override
        protected Object doInBackground() {
            // Controls stay disabled for the whole print and are re-enabled in `done()`, whether
            // or not it succeeded.
            getPC().setEnabledComponentsButton(false, getFormPanel());
            getFormPanel().getCmbTipo().requestFocus();

            LocalDate data1 = getFormPanel().getTextData1().getValor();
            LocalDate data2 = getFormPanel().getTextData2().getValor();
            int red1 = Util.string2int(getFormPanel().getTextReducao1().getText());
            int red2 = Util.string2int(getFormPanel().getTextReducao2().getText());

            // The type combo's first entry requests the complete form of the report.
            boolean completa = getFormPanel().getCmbTipo().getSelectedIndex() == 0;
            // Selection index 0 prints by date, and any other index prints by reduction number.
            if (getFormPanel().getCmbSelecao().getSelectedIndex() == 0) {
                ok = getPC().getImpressoraFiscal().imprimeMemoriaFiscalPorData(data1, data2, completa);
            } else {
                ok = getPC().getImpressoraFiscal().imprimeMemoriaFiscalPorReducao(red1, red2, completa);
            }

            if (ok) {
                // Only a successful print registers the document with the printer utility and
                // triggers the start-of-operations stock update.
                getPC().getImpressoraFiscalUtil().registraDocumentoEmitidoEcf(6);
                AtualizaSaldoEstoque.getInstance().atualizaSaldoEstoqueInicioOperacoes();
            }
            return null;
        }

        @Override
        protected void done() {
            getPC().setEnabledComponentsButton(true, getFormPanel());
            getPC().getPainelInfo().setaMensagem("");
            // A failure leaves the user on this screen with an error, while success returns to the
            // standby action.
            if (!ok) {
                getPC().exibeMensagem("COM1642",
                        "Impressora fiscal desligada ou sem papel ou sem comunicação");
            } else {
                getPC().executaAcao(new StandbyAcao());
            }
        }

    }

}
