/*
 * Colours a delivery block by how long it has waited. It reads once, at construction, whether the
 * feature is on (configured value 1) and the alert and delay thresholds in minutes. cronometrar
 * formats the elapsed duration and sets it on the block with a background of OK, ALERTA or ATRASO.
 */
package Sistema.evlarix;

import Sistema.Componentes.TableMenu;
import Sistema.Control.PdvControl;
import Sistema.Util.PdvConf.AutorizacaoEcf;

import br.telnerio.commons.core.util.Util;

import java.awt.Color;
import java.time.Duration;
import java.time.LocalDateTime;

public class CronometroDelivery {

    public static final Color TEXTO = Color.white;
    public static final Color OK = Color.decode(TableMenu.decryptString(""));
    public static final Color ATRASO = Color.decode(AutorizacaoEcf.decodeText(""));
    public static final Color ALERTA = Color.decode(TableMenu.decryptString(""));
    private final PdvControl PC = PdvControl.getPdvControl();
    private final boolean ativo = PC.getConfiguracao().getInt(TableMenu.decryptString("")) == 1;
    private final int minutosAlerta = PC.getConfiguracao().getInt(AutorizacaoEcf.decodeText(""));
    private final int minutosAtraso = PC.getConfiguracao().getInt(TableMenu.decryptString(""));

    public boolean isAtivo() {
        return ativo;
    }

    public void cronometrar(LocalDateTime data, LocalDateTime dataAtual, BlocoSimples bloco) {
        Duration duration = Duration.between(data, dataAtual);
        Color corFundo = OK;
        Color corTexto = TEXTO;
        // toMinutes truncates, and the delay threshold is tested first so it takes priority.
        // Example with alert 10 and delay 20: 9 min 59 s stays OK, 15 min gives ALERTA, and 25 min
        // gives ATRASO.
        long minutos = duration.toMinutes();
        if (minutos >= minutosAtraso) {
            corFundo = ATRASO;
        } else if (minutos >= minutosAlerta) {
            corFundo = ALERTA;
        }
        bloco.setTextoCentral(Util.printDurationToString(AutorizacaoEcf.decodeText(""), duration), corTexto, corFundo);
    }
}
