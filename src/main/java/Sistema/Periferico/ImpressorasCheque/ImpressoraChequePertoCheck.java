/*
 * Prints a cheque on a PertoCheck device. imprimeCheque stores the formatted data and the serial
 * settings in fields, and then starts TarefaImpressaoCheque. That task opens the port, sends the
 * text lines in order and closes the port off the event thread. done then reports any failure and
 * runs the stored next action.
 */
package Sistema.Periferico.ImpressorasCheque;

import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.RN.VendaManual;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.time.LocalDate;

import javax.swing.SwingWorker;

public class ImpressoraChequePertoCheck implements ImpressoraCheque
{
    PdvControl pdvControl;
    PertoCheck pertoCheck;
    String dataString;
    String valorString;
    String porta;
    String banco2;
    String favorecido2;
    String cidade2;
    int bitrate;
    int parity;
    int databits;
    int stopbits;
    boolean alinhaCheque;
    Acao acao;

    ImpressoraChequePertoCheck(PdvControl pdvControl)
    {
        this.pdvControl = pdvControl;
    }

    @Override
    public void imprimeCheque(BigDecimal valor, LocalDate emissao, String banco, String favorecido, String cidade, String compl, Acao proximaAcao)
    {
        // Each call overwrites these shared fields, which the background task reads later, so the
        // task sees the values of the most recent call.
        this.acao = proximaAcao;
        pertoCheck = new PertoCheck();
        dataString = Util.formataDataHora(emissao, "");
        // movePointRight(2) gives the value in hundredths, e.g. 123.45 becomes 12345, before it is
        // formatted into the 12-character field.
        valorString = Util.formataNumero(valor.movePointRight(2), "000000000000", 12);
        porta = pdvControl.getConfiguracao().getString(ReimprimeComprovanteAcao.decodeText(""));
        bitrate = pdvControl.getConfiguracao().getInt(VendaManual.decryptText(""));
        parity = pdvControl.getConfiguracao().getInt(ReimprimeComprovanteAcao.decodeText(""));
        databits = pdvControl.getConfiguracao().getInt(VendaManual.decryptText(""));
        stopbits = pdvControl.getConfiguracao().getInt(ReimprimeComprovanteAcao.decodeText(""));
        alinhaCheque = pdvControl.getConfiguracao().getInt(VendaManual.decryptText("")) == 1;
        // A failed CMC7 read forces alignment even when the configuration turns it off.
        if (pdvControl.getLeitorCMC7().ultimaLeituraFalhou())
        {
            alinhaCheque = true;
        }
        this.banco2 = banco;
        this.cidade2 = cidade;
        this.favorecido2 = favorecido;
        new TarefaImpressaoCheque().execute();
    }

    private class TarefaImpressaoCheque extends SwingWorker
    {
        /**
         * ok starts false, so if inicializa throws, done still sees a failure and shows the error
         * message.
         */
        boolean ok;

        @Override
        protected Object doInBackground()
        {
            if (pertoCheck.inicializa(porta, bitrate, parity, databits, stopbits))
            {
                ok = true;
                if (alinhaCheque)
                {
                    // The alignment line is sent only when required, and always before the data
                    // lines.
                    pertoCheck.envia(MetricasGourmetSelfCheckout.decodeText(""));
                }
                // Lines go out in a fixed order: favorecido, cidade, the date, and then the value
                // followed by the bank. A false return from envia does not stop the sequence.
                pertoCheck.envia(BuscaFechamento.decodeText("") + favorecido2);
                pertoCheck.envia("" + cidade2);
                pertoCheck.envia(MetricasGourmetSelfCheckout.decodeText("") + dataString);
                pertoCheck.envia(BuscaFechamento.decodeText("") + valorString + banco2);
            }
            else
            {
                ok = false;
            }
            // finaliza closes the port after the sends, but it is not reached if inicializa threw.
            pertoCheck.finaliza();
            return null;
        }

        @Override
        protected void done()
        {
            if (!ok)
            {
                pdvControl.exibeMensagem(MetricasGourmetSelfCheckout.decodeText(""), BuscaFechamento.decodeText(""));
            }
            pdvControl.getPainelInfo().setaMensagem("");
            // The stored action runs on success and on failure, and in the failure case it runs
            // after the error message.
            pdvControl.executaAcao(acao);
        }
    }


}
