/*
 * Fills the item list model with the combos of one self-checkout group. doInBackground clears the
 * model synchronously on the event thread, then loads the combinations for the group id and
 * publishes each one as a ComboVenda. process runs on the event thread: it appends a
 * PanelItemVenda per combo and either takes the image from CacheImagem or starts a thumbnail
 * worker. done then calls atualizarLista on the model.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.CacheImagem;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboVenda;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutVendaPanel;
import Sistema.View.SelfCheckout.Gourmet.PanelItemVenda;

import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;
import br.telnerio.commons.modulo.cadastros.regranegocio.CombinacaoRN;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ListarCombosWorker extends SwingWorker<Void, ComboVenda> {

    private static final PdvControl PC = PdvControl.getPdvControl();

    private GourmetSelfCheckoutVendaPanel.ItemVendaListModel listModel;
    private GrupoGourmetSelfCheckout grupo;

    public ListarCombosWorker(GourmetSelfCheckoutVendaPanel.ItemVendaListModel listModel, GrupoGourmetSelfCheckout grupo) {
        this.listModel = listModel;
        this.grupo = grupo;
    }

    /**
     * invokeAndWait makes sure the old items are gone before the first publish. Because process
     * also runs on the event thread afterwards, new combos are never appended to stale content.
     */
    @Override protected Void doInBackground() {
        try {
            SwingUtilities.invokeAndWait(() -> listModel.clear());
        } catch (InvocationTargetException | InterruptedException e) {
            // A failed or interrupted clear is only logged, and loading continues regardless.
            PC.getLog().escreveErro("SYSERR  ", e);
        }

        Long idGrupoSelfCheckout = grupo.getId();

        // For a group with no id the list stays empty. done still runs and refreshes it.
        if (idGrupoSelfCheckout == null) {
            return null;
        }

        List<Combinacao> combos = CombinacaoRN.getInstance().buscarPorIdGrupoSelfCheckout(grupo.getId());

        for (Combinacao combinacao : combos) {
            ComboVenda combo = new ComboVenda(combinacao);

            publish(combo);
        }

        return null;
    }

    @Override protected void process(List<ComboVenda> combos) {
        for (ComboVenda combo : combos) {

            listModel.addElement(new PanelItemVenda(combo));

            carregarImagem(combo);
        }
    }

    private void carregarImagem(ComboVenda combo) {
        CacheImagem cacheImagem = CacheImagem.getInstance();

        // On a cache hit the image is set immediately. On a miss, one CarregarThumbnailComboWorker
        // is started per combo and receives the model.
        if (cacheImagem.containsKey(combo.getKeyImagem())) {
            combo.setImagem(cacheImagem.get(combo.getKeyImagem()));
        } else {
            new CarregarThumbnailComboWorker(combo, listModel).execute();
        }
    }

    @Override
    protected void done() {
        // get() rethrows a failure from doInBackground as ExecutionException. In that case
        // atualizarLista is skipped and the error is logged.
        try {
            get();

            listModel.atualizarLista();

        } catch (InterruptedException | ExecutionException e) {
            PC.getLog().escreveErro("SYSERR  ", e);
        }
    }
}
