/*
 * Takes weights from a file. A named background thread checks every 500 ms and, while enabled and
 * the file exists, parses the file's first line as a BigDecimal and hands it to setPeso.
 */
package Sistema.Periferico.Balanca;

import Sistema.Control.PdvControl;
import Sistema.RN.VendaManual;
import Sistema.Remoto.ClientPafFactory;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

public class BalancaTeste extends Balanca {

    private boolean envia;

    BalancaTeste(PdvControl pdvControl) {
        super(pdvControl);
        new Thread(() -> {
            File f = new File(VendaManual.decryptText(""));
            while (true) {
                if (envia && f.exists()) {
                    capturarPeso(f);
                }
                Util.espera(500);
            }
        }, VendaManual.decryptText("")).start();
    }

    /**
     * An empty file makes readLine return null, and a non-numeric line is rejected by the
     * BigDecimal constructor. Either exception, like the wrapped IOException, leaves the polling
     * loop and ends the thread.
     */
    private void capturarPeso(File f) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            setPeso(new BigDecimal(r.readLine()));
        } catch (IOException e) {
            throw new UnicoException(ClientPafFactory.decodeString(""), e);
        }
    }

    @Override
    public void enviaPeso(boolean enviar) {
        // Only sets the flag. The polling thread notices the change within about 500 ms.
        this.envia = enviar;
    }
}
