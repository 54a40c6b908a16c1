/*
 * Builds a PainelInfo with null and sets the link to ONLINE with zero pending. It then reads the
 * label text once queued Swing work has run.
 */
package Sistema.View;

import static org.junit.jupiter.api.Assertions.assertFalse;

import Sistema.BaseRemota.StatusMonitorBaseRemota;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The footer shows the link's state by the colour of its label: the label must keep visible content when no
 * replication is pending, or the colour paints nothing.
 */
class PainelInfoTest {

    @Test
    void statusDaLigacaoVisivelSemReplicacaoPendente() throws Exception {
        PainelInfo painel = new PainelInfo(null);
        painel.setaStatusLink(StatusMonitorBaseRemota.ONLINE, 0, null, "");
        // An empty task run with invokeAndWait waits for the event queue to reach it. Any label
        // update that setaStatusLink queued earlier with invokeLater has therefore run before the
        // text is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(painel.getLabelLink().getText().isEmpty());
    }
}
