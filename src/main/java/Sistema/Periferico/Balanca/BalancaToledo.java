/*
 * Reads a scale over a serial port with the Serialio classes. The constructor loads scaling and
 * port settings, opens the port, starts RcvTask and sends a single byte 5. RcvTask waits on a
 * snoop loop, and while envia is true it resends byte 5 at most once every 200 ms. Its
 * snoopLoopEvent collects incoming characters until byte 3 arrives. It then parses the frame
 * without its first character, divides and multiplies it, and passes positive results to setPeso.
 */
package Sistema.Periferico.Balanca;

import Serialio.SerInputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;
import Serialio.SnoopInputStream;
import Serialio.SnoopLoop;
import Serialio.SnoopLoopListener;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.VendeItem;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.evlarix.BalcaoCommonAcao;

import bemajava.BemaString;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class BalancaToledo extends Balanca {

    boolean envia;
    int baudrate;
    int databits;
    int parity;
    int stopbits;
    String portaserial;
    private SerialPortLocal sp;
    private RcvTask rcv;
    /**
     * Fixed to 3 in the constructor. Receiving it closes the current frame.
     */
    private char caracterFimLeitura;
    /**
     * Timeout handed to each waitFor call in RcvTask. The constructor raises configured values
     * below 500 to 500.
     */
    private int tempoLeitura;
    /**
     * Defaults to 1 when not configured, as does multiplicarPor. snoopLoopEvent applies both to
     * every parsed frame.
     */
    private int dividirPor;
    private int multiplicarPor;

    BalancaToledo(PdvControl pdvControl) {
        super(pdvControl);

        dividirPor = pdvControl.getConfiguracao().getInt(TecladoNumerico.decodeXorString(""), 1);
        multiplicarPor = pdvControl.getConfiguracao().getInt(BemaString.decodeBemaString(""), 1);
        this.baudrate = pdvControl.getConfiguracao().getInt(TecladoNumerico.decodeXorString(""));
        this.databits = pdvControl.getConfiguracao().getInt(BemaString.decodeBemaString(""));
        this.parity = pdvControl.getConfiguracao().getInt(TecladoNumerico.decodeXorString(""));
        this.stopbits = pdvControl.getConfiguracao().getInt(BemaString.decodeBemaString(""));
        this.portaserial = pdvControl.getConfiguracao().getString(TecladoNumerico.decodeXorString(""));
        this.tempoLeitura = pdvControl.getConfiguracao().getInt(BemaString.decodeBemaString(""));
        if (tempoLeitura < 500) {
            tempoLeitura = 500;
        }
        caracterFimLeitura = 3;
        try {
            SerialConfig config = new SerialConfig(portaserial);
            config.setBitRate(baudrate);
            config.setParity(parity);
            config.setDataBits(databits);
            config.setStopBits(stopbits);
            sp = new SerialPortLocal(config);
            // RcvTask's constructor throws UnicoException when the port number is -1 or the stream
            // cannot be built. Neither catch below handles it, so it leaves this constructor.
            rcv = new RcvTask(sp);
            rcv.start();
            // Sent only after the receiver thread has started, so the first reply is not missed.
            sp.putData(new byte[]{5});
        } catch (IllegalArgumentException e) {
            logar("", TecladoNumerico.decodeXorString("") + e.getMessage());
        } catch (IOException e) {
            logar("", BemaString.decodeBemaString("") + e.getMessage());
        }
    }

    @Override
    public void enviaPeso(boolean enviar) {
        // Only toggles the flag. RcvTask uses it both to resend byte 5 and to decide whether a
        // completed frame is used.
        this.envia = enviar;
        logar("", TecladoNumerico.decodeXorString("") + enviar);
    }

    class RcvTask extends Thread implements SnoopLoopListener
    {

        protected SnoopLoop spy = null;
        protected SerialPortLocal p;
        /**
         * Holds the characters of the frame in progress across snoopLoopEvent calls. It is
         * replaced with an empty buffer each time byte 3 arrives.
         */
        StringBuffer buffer = new StringBuffer("");

        // Constructor

        RcvTask(SerialPortLocal port) {
            try {
                if (port.getPortNum() == -1) {
                    throw new UnicoException(VendeItem.unscrambleText(""), BalcaoCommonAcao.decodeString(""));
                }
                p = port;
                spy = new SnoopLoop(this, new SnoopInputStream(new SerInputStream(p)), 100);
            } catch (IOException ie) {
                throw new UnicoException(VendeItem.unscrambleText(""), ie);
            }
        }

        // The body of the thread is the "start spying" routine

        @Override
        public void run() {
            // Time of the last byte 5 sent from this loop. It throttles resends to one per 200 ms.
            long timeoutEnviaEnq = System.currentTimeMillis();
            spy.setDataDiscard(false);
            for (;;) {
                try {
                    // Each pass waits on the snoop loop first, so resends happen at most once per
                    // pass and only after more than 200 ms.
                    spy.waitFor(1, tempoLeitura);
                    if (envia) {
                        logar("", BalcaoCommonAcao.decodeString(""));
                        if ((System.currentTimeMillis() - timeoutEnviaEnq) > 200) {
                            timeoutEnviaEnq = System.currentTimeMillis();
                            sp.putData(new byte[]{5});
                        }
                    }
                } catch (IOException | InterruptedException ie) {
                    logar("", VendeItem.unscrambleText("") + ie.getMessage());
                }
            }
        }

        @Override
        public void snoopLoopEvent(byte[] data, int len) {
            // The whole data array is converted with the default charset only for the log. Parsing
            // below uses just the first len bytes.
            String hex = new String(data);
            logar("", BalcaoCommonAcao.decodeString("") + hex);
            for (int i = 0; i < len; i++) {
                char ch = (char) data[i];
                // The buffer is cleared on byte 3 whether or not envia is set, so frames received
                // while disabled are dropped.
                if (ch == caracterFimLeitura) {
                    if (envia) {
                        logar("", buffer.toString());
                        String bufferString = buffer.toString();
                        // substring(1) drops the frame's first character before conversion with
                        // getCasasDecimais.
                        BigDecimal bigPeso = Util.string2BigDecimal(bufferString.substring(1, bufferString.length()), 2, getCasasDecimais());
                        // divide keeps the dividend's scale and rounds toward zero. For example,
                        // 2.55 divided by 2 gives 1.27, and multiplying by 1 leaves 1.27.
                        bigPeso = bigPeso.divide(new BigDecimal(dividirPor), RoundingMode.DOWN);
                        bigPeso = bigPeso.multiply(new BigDecimal(multiplicarPor));
                        if (bigPeso.compareTo(BigDecimal.ZERO) > 0) {
                            setPeso(bigPeso);
                        }
                    }
                    buffer = new StringBuffer("");
                } else {
                    buffer.append((char) data[i]);
                }
            }
        }
    }
}
