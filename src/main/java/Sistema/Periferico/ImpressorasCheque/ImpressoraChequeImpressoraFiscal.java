/*
 * Prints a cheque through the fiscal printer on a SwingWorker background thread, so the calling
 * thread returns at once. When printing finishes, done runs on the Swing event thread, clears the
 * message and passes every cheque field plus proximaAcao to a ReImprimeChequeAcao.
 */
package Sistema.Periferico.ImpressorasCheque;

import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.Control.ReImprimeChequeAcao;
import Sistema.View.JanelaConsultaGradePdv;

import java.math.BigDecimal;
import java.time.LocalDate;

import javax.swing.SwingWorker;

public class ImpressoraChequeImpressoraFiscal implements ImpressoraCheque
{
    PdvControl pdvControl;

    ImpressoraChequeImpressoraFiscal(PdvControl pdvControl)
    {
        this.pdvControl = pdvControl;
    }

    @Override
    public void imprimeCheque(final BigDecimal valor,final LocalDate emissao,final String banco,final String favorecido,
        final String cidade,final String compl,final Acao proximaAcao)
    {
        pdvControl.getPainelInfo().setaMensagem(JanelaConsultaGradePdv.decodeText(""));
        new SwingWorker()
        {
            @Override
            public Object doInBackground()
            {
                pdvControl.getImpressoraFiscal().imprimeCheque(valor, emissao, banco, favorecido, cidade, compl);
                return null;
            }

            @Override
            public void done()
            {
                pdvControl.getPainelInfo().setaMensagem("");
                // SwingWorker calls done after doInBackground ends, even if it threw, so the
                // ReImprimeChequeAcao step runs either way.
                pdvControl.executaAcao(new ReImprimeChequeAcao(valor, emissao, banco, favorecido, cidade, compl, proximaAcao));
            }
        }.execute();
    }
}
