/*
 * On each action event, while the monitor window is visible, it blinks the window title if a new
 * order is flagged. It then refreshes the "Tempo" cell of every row in the orders table.
 */
package Sistema.evlarix.integracao;

import Sistema.RN.Promocoes.LancaPromocaoQuota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EvlarixIntegracaoMonitorViewAtualizaTempoListener implements ActionListener {
    
    final EvlarixIntegracaoMonitorView view;
    
    EvlarixIntegracaoMonitorViewAtualizaTempoListener(EvlarixIntegracaoMonitorView view) {
        this.view = view;
    }
    
    @Override
    public void actionPerformed(ActionEvent evento) {
        if (!view.isVisible()) {
            return;
        }

        if (view.notificarNovoPedido) {
            // The title alternates between the bare integration name and the name plus a suffix,
            // so successive events make it blink.
            if (view.getTitle().equals(view.nomeIntegracao)) {
                view.setTitle(view.nomeIntegracao + LancaPromocaoQuota.decryptString(""));
            } else {
                view.setTitle(view.nomeIntegracao);
            }
            view.repaint();
        }

        // Every row's Tempo cell is refreshed on every event, which keeps the displayed elapsed
        // times current.
        for (int i = 0, linha = 0; linha < view.tablePedidos.getModelo().getRowCount(); linha++) {
            view.atualizarCelula("Tempo", i++);
        }
    } 
}
