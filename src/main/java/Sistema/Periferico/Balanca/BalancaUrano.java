/*
 * Reads weight from a serial scale through the native LEPESO binding and passes positive readings
 * to the inherited setPeso. The constructor reads the token position, divisor, multiplier, port
 * and model from configuration, sets the scale model and operation mode, and then starts a polling
 * thread that loops for as long as the program runs. enviaPeso opens or closes the serial port and
 * sets the envia flag. The thread reads only while both envia and portaAberta are true, and it
 * waits 500 ms between passes.
 */
package Sistema.Periferico.Balanca;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Control.PdvControl;
import Sistema.JNA.LEPESO;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.EspelhoVendaPOS;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class BalancaUrano extends Balanca
{
    boolean portaAberta;
    boolean envia;
    Thread thread;
    String portaserial;
    LEPESO lepeso;

    BalancaUrano(PdvControl pdvControl)
    {
        super(pdvControl);
        // posicaoPesoString is a 1-based count over only those tokens that contain a comma, and it
        // is used in the token-parsing branch below.
        int posicaoPesoString = pdvControl.getConfiguracao().getInt(LancaSangriaSuprimento.decodeText(""), 1);
        int dividirPor = pdvControl.getConfiguracao().getInt(CargaBaseLocal.decodeText(""), 1);
        int multiplicarPor = pdvControl.getConfiguracao().getInt(LancaSangriaSuprimento.decodeText(""), 1);
        lepeso = LEPESO.INSTANCE;
        portaserial = pdvControl.getConfiguracao().getString(CargaBaseLocal.decodeText(""));
        int modelo = Util.string2int(pdvControl.getConfiguracao().getString(LancaSangriaSuprimento.decodeText("")));
        lepeso._AlteraModeloBalanca(modelo);
        lepeso._AlteraModoOperacao(0);

        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    if (envia && portaAberta)
                    {
                        // defaultString turns a null reading into an empty string, so startsWith
                        // and the tokenizer below always get a string.
                        String leitura = StringUtils.defaultString(lepeso._LePeso());
                        logar("BALANCA ", EspelhoVendaPOS.decodeText("") + leitura);
                        String peso = "";
                        if (leitura.startsWith(ConsultaOptinDotz.decodeString("")))
                        {
                            // StringUtils.substring takes characters 6 to 12 and returns a shorter
                            // or empty result instead of throwing when the reading is short.
                            peso = StringUtils.substring(leitura, 6, 13).trim();
                            pdvControl.getLog().escreve("BALANCA ", peso);
                        }
                        else
                        {
                            // Tokens are split on whitespace, and only tokens with a comma are
                            // counted; e.g. "PESO 0,000 1,250" with posicaoPesoString 2 yields
                            // "1,250", while with no match peso stays "".
                            StringTokenizer st = new StringTokenizer(leitura);
                            int i = 0;
                            while (st.hasMoreTokens())
                            {
                                String token = st.nextToken();
                                {
                                    if(token.indexOf(',') != -1)
                                    {
                                        i++;
                                        if(i == posicaoPesoString)
                                        {
                                            peso = token;
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                        BigDecimal d = Util.string2BigDecimal(peso, 3);
                        // Zero or negative readings never reach setPeso, so the last positive
                        // weight remains the current one.
                        if (d.compareTo(BigDecimal.ZERO) > 0)
                        {
                            if (dividirPor > 1)
                            {
                                // divide with a RoundingMode keeps d's scale and truncates, e.g.
                                // 12.345 divided by 10 gives 1.234 rather than 1.2345.
                                d = d.divide(new BigDecimal(dividirPor), RoundingMode.DOWN);
                            }
                            d = d.multiply(new BigDecimal(multiplicarPor));
                            setPeso(d);
                        }
                    }
                    // The wait runs even while idle, so the thread polls the flags twice a second.
                    Util.espera(500);
                }
            }
        });
        thread.start();
    }

    @Override
    public void enviaPeso(boolean enviar)
    {
        // envia is set before the port is opened, and the thread starts reading on its next pass
        // once portaAberta also becomes true.
        envia = enviar;
        if (enviar)
        {
            if (!portaAberta)
            {
                // Only a return value of 1 counts as open; any other value leaves portaAberta
                // false, so the polling thread stays idle.
                int ok = lepeso._AbrePortaSerial(portaserial);
                if (ok == 1)
                {
                    portaAberta = true;
                }
                else
                {
                    portaAberta = false;
                }
            }
        }
        else
        {
            // The port is closed whatever portaAberta was, and resetting the flag stops the thread
            // from reading.
            lepeso._FechaPortaSerial();
            portaAberta = false;
        }
    }
}
