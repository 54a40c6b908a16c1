/*
 * Loads the ordered list of self-checkout groups into the group list model and then selects the
 * first one. doInBackground clears the model synchronously on the event thread, fetches the groups
 * and publishes each as a GrupoVenda. process runs on the event thread: it appends each group and
 * takes its image from CacheImagem, or starts a CarregarThumbnailGrupoWorker. done notifies the
 * listener with the element at index 0.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.CacheImagem;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.GrupoVenda;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutVendaPanel;
import Sistema.View.SelfCheckout.Gourmet.GourmetSelfCheckoutVendaPanelListener;

import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;
import br.telnerio.commons.modulo.gourmetselfcheckout.regranegocio.GrupoGourmetSelfCheckoutRN;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ListarGruposWorker extends SwingWorker<Void, GrupoVenda> {

    private static final PdvControl PC = PdvControl.getPdvControl();

    private GourmetSelfCheckoutVendaPanel.GrupoVendaListModel listModel;
    private GourmetSelfCheckoutVendaPanelListener vendaPanelListener;

    public ListarGruposWorker(GourmetSelfCheckoutVendaPanel.GrupoVendaListModel listModel,
                              GourmetSelfCheckoutVendaPanelListener vendaPanelListener) {
        this.listModel = listModel;
        this.vendaPanelListener = vendaPanelListener;
    }

    @Override protected Void doInBackground() {
        try {
            // The clear waits on the event thread so every published group lands in an already
            // emptied model.
            SwingUtilities.invokeAndWait(() -> listModel.clear());
        } catch (InvocationTargetException | InterruptedException e) {
            // Clear failures are logged only, and the groups are still fetched and published.
            PC.getLog().escreveErro("SYSERR  ", e);
        }

        List<GrupoGourmetSelfCheckout> grupos = GrupoGourmetSelfCheckoutRN.getInstance().buscarListaOrdenada();

        for (GrupoGourmetSelfCheckout grupoGourmetSelfCheckout : grupos) {
            GrupoVenda grupoVenda = new GrupoVenda(grupoGourmetSelfCheckout);

            // Each published group reaches process on the event thread, possibly batched with
            // others.
            publish(grupoVenda);
        }

        return null;
    }

    @Override protected void process(List<GrupoVenda> grupos) {
        for (GrupoVenda grupo : grupos) {

            listModel.addElement(grupo);

            carregarImagem(grupo);
        }
    }

    private void carregarImagem(GrupoVenda grupo) {
        CacheImagem cacheImagem = CacheImagem.getInstance();

        // A cached image is reused at once. Otherwise a separate worker loads the thumbnail and is
        // given the model.
        if (cacheImagem.containsKey(grupo.getKeyImagem())) {
            grupo.setImagem(cacheImagem.get(grupo.getKeyImagem()));
        } else {
            new CarregarThumbnailGrupoWorker(grupo, listModel).execute();
        }
    }

    @Override
    protected void done() {
        // get() surfaces any exception thrown in doInBackground, which skips the selection and
        // goes to the log.
        try {
            get();

            // With no groups the listener is not called. Otherwise index 0 is the first group
            // returned by buscarListaOrdenada, since groups are appended in that order.
            if (listModel.getSize() > 0) {
                GrupoVenda grupoVenda = listModel.get(0);

                vendaPanelListener.grupoSelecionado(grupoVenda);
            }
        } catch (InterruptedException | ExecutionException e) {
            PC.getLog().escreveErro("SYSERR  ", e);
        }
    }
}
