/*
 * Reads a scale through the PCSCALE native library. The constructor deletes matching files in a
 * subdirectory of the application directory, reads the port, baud and scaling settings from
 * configuration, and saves them to the library. If that succeeds, it starts a polling thread.
 * enviaPeso opens or closes reading, and the thread queries the device every 500 ms only while
 * both envia and portaAberta are true. Each reading is scaled, truncated to three decimals and, if
 * positive, passed to setPeso.
 */
package Sistema.Periferico.Balanca;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Componentes.WrapLayout;
import Sistema.Control.PdvControl;
import Sistema.Control.TravaAcao;
import Sistema.JNA.PCSCALE;

import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.math.BigDecimal;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class BalancaFilizola extends Balanca {

    /**
     * Set only by enviaPeso after InicializaLeitura succeeds or after FinalizaLeitura, and read by
     * the polling thread to decide whether to query the device.
     */
    boolean portaAberta;
    boolean envia;
    Thread thread;
    int balanca;
    /**
     * dividirPor and multiplicarPor rescale the raw reading. The constructor resets either one to
     * 1 when it falls outside 1..1000000.
     */
    int dividirPor = 1;
    int multiplicarPor = 1;
    PCSCALE pcscale = PCSCALE.INSTANCE;

    BalancaFilizola(PdvControl pdvControl) {
        super(pdvControl);

        String porta;
        int baudrate;
        int timeout;
        int goToZero;
        int codigoBaudrate;


        String subdiretorio = CargaBaseLocal.decodeText("");


        String padrao = WrapLayout.decodeLabel("");
        String extensao = CargaBaseLocal.decodeText("");
        String dir = Util.getAppDir() + subdiretorio;


        apagaArquivos(dir, padrao, extensao);

        balanca = pdvControl.getConfiguracao().getInt(WrapLayout.decodeLabel(""));
        timeout = pdvControl.getConfiguracao().getInt(CargaBaseLocal.decodeText(""));
        porta = pdvControl.getConfiguracao().getString(WrapLayout.decodeLabel(""));
        goToZero = pdvControl.getConfiguracao().getInt(CargaBaseLocal.decodeText(""));
        codigoBaudrate = pdvControl.getConfiguracao().getInt(WrapLayout.decodeLabel(""));
        String portaNum = pdvControl.getConfiguracao().getString(CargaBaseLocal.decodeText(""));
        // Only the last character of the port setting becomes the port number. For example, "COM3"
        // yields "3", which goes to string2int.
        String numero = portaNum.substring(portaNum.length() - 1);
        int portaNumero = Util.string2int(numero);
        int baud = Util.string2int(pdvControl.getConfiguracao().getString(WrapLayout.decodeLabel("")));
        dividirPor = pdvControl.getConfiguracao().getInt(CargaBaseLocal.decodeText(""), 1);
        multiplicarPor = pdvControl.getConfiguracao().getInt(WrapLayout.decodeLabel(""), 1);
        // A configured value of 1, which is also the default, requests field 3 from
        // ObtemInformacao, and any other value requests field 1.
        final int campo = (pdvControl.getConfiguracao().getInt(CargaBaseLocal.decodeText(""), 1) == 1) ? 3 : 1;
        // Resetting out-of-range factors to 1 keeps zero and negative divisors out of the polling
        // arithmetic.
        if ((dividirPor < 1) || (dividirPor > 1000000)) {
            dividirPor = 1;
        }
        if ((multiplicarPor < 1) || (multiplicarPor > 1000000)) {
            multiplicarPor = 1;
        }

        // Codes 4 through 8 map to 1200 through 19200 baud, and every other code, 0 included,
        // gives 38400.
        switch (codigoBaudrate) {
            case 4:
                baudrate = 1200;
                break;
            case 5:
                baudrate = 2400;
                break;
            case 6:
                baudrate = 4800;
                break;
            case 7:
                baudrate = 9600;
                break;
            case 8:
                baudrate = 19200;
                break;
            default:
                baudrate = 38400;
                break;
        }

        this.logar("", WrapLayout.decodeLabel("") + balanca + CargaBaseLocal.decodeText("") + baud + WrapLayout.decodeLabel("") + portaNumero + CargaBaseLocal.decodeText("") + baudrate + WrapLayout.decodeLabel("") + timeout + CargaBaseLocal.decodeText("") + porta + WrapLayout.decodeLabel("") + goToZero);

        // Only a return value of exactly 1 counts as connected. Any other value starts no thread,
        // so the scale never reports, and the library's error text is logged.
        boolean conectou = pcscale.SalvaParametrosBalanca(
                balanca,
                baud,
                portaNumero,
                baudrate,
                timeout,
                porta,
                goToZero
        ) == 1;
        if (conectou) {
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The loop has no exit. When disabled, it simply sleeps 500 ms between checks.
                    while (true) {
                        if (envia && portaAberta) {
                            double peso = pcscale.ObtemInformacao(balanca, campo);

                            logar("BALANCA ", TravaAcao.decodeString("") + peso);
                            // For example, a raw 2500.0 with dividirPor 1000 and multiplicarPor 1
                            // becomes 2.5, which the scale-3 round-down turns into 2.500.
                            peso = (peso / dividirPor) * multiplicarPor;
                            BigDecimal bigPeso = BigDecimal.valueOf(peso);
                            bigPeso = bigPeso.setScale(3, BigDecimal.ROUND_DOWN);
                            // Zero and negative readings are skipped, so the last quantity sent
                            // stays in place while the pan is empty.
                            if (bigPeso.compareTo(BigDecimal.ZERO) > 0) {
                                setPeso(bigPeso);
                            }
                        }
                        Util.espera(500);
                    }
                }

            });
            thread.start();
        } else {
            logar("", CargaBaseLocal.decodeText(""));
            // ObtemMsgErro fills a fixed 256-byte buffer. It is converted with the platform
            // default charset and trimmed of padding before logging.
            byte erro[] = new byte[256];

            pcscale.ObtemMsgErro(erro);
            logar("", new String(erro, 0, 256).trim());
        }



    }

    @Override
    public void enviaPeso(boolean enviar) {
        // envia is set before the port is opened, so the polling thread starts reading on its next
        // pass once portaAberta becomes true.
        this.envia = enviar;
        if (enviar) {
            if (!portaAberta) {
                // Only a positive return opens the port. On failure portaAberta stays false, so
                // polling stays idle, and the next enviaPeso(true) tries again.
                if (pcscale.InicializaLeitura(balanca) > 0) {
                    portaAberta = true;
                } else {
                    portaAberta = false;
                    byte erro[] = new byte[256];

                    pcscale.ObtemMsgErro(erro);
                    logar("", new String(erro, 0, 256).trim());
                }
            }
        } else {
            // Disabling calls FinalizaLeitura even when the port was never opened.
            pcscale.FinalizaLeitura(balanca);
            portaAberta = false;
        }
    }

    /**
     * Compares the upper-cased file names, so the prefix and suffix only match when they are given
     * in upper case. The path is joined to the name by plain concatenation, so pPath must end with
     * a separator. A missing directory makes list return null, and nothing is deleted.
     */
    public static void apagaArquivos(String pPath, String pPrefixo, String pSuffixo) {
        String[] files;
        File diretorio = new File(pPath);
        if ((files = diretorio.list()) != null) {
            for (int i = 0; i < files.length; i++) {
                if ((files[i].toUpperCase().startsWith(pPrefixo)) && (files[i].toUpperCase().endsWith(pSuffixo))) {
                    Util.excluirArquivo(new File(pPath + files[i]));
                }
            }
        }
    }
}
