/*
 * Shows a dialog whose list receives progress lines while a base load runs on a SwingWorker
 * background thread. inicializa disables OK, hides Cancel and blocks window closing, starts the
 * worker, then shows the dialog. The worker passes the same list model into CargaBasePdvConf, so
 * lines it adds appear in the dialog, and it disposes the dialog when the load ends.
 */
package Sistema.View;

import Sistema.BaseLocal.CargaBasePdvConf;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.ValidaLimiteCredito;
import Sistema.Util.NumeroSerie;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;

import java.awt.Dimension;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class ForcarCargaBase extends UnicoDialog {

    private JList<String>          list;
    private DefaultListModel<String> listModel;

    public ForcarCargaBase() {
        super(ValidaLimiteCredito.decodeString(""));
        inicializa();
    }

    private void inicializa() {
        // Together with the disabled OK and hidden Cancel, the user cannot close the dialog while
        // the load runs.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getBotaoOk().setEnabled(false);
        getBotaoCancelar().setVisible(false);
        getListModel().addElement(NumeroSerie.decodeText(""));
        // execute is called before setVisible; if the dialog is modal, setVisible blocks, and a
        // worker started afterwards would not run until the dialog closed.
        new SwingWorker<Object, Void>() {

            @Override
            protected Object doInBackground() throws UnicoMensagemUsuarioException {
                PdvControl pdvControl = PdvControl.getPdvControl();
                CargaBasePdvConf baseConf = new CargaBasePdvConf(pdvControl, getListModel());
                // Only a load reported as successful calls atualizarUltimaCarga and shows a
                // message; the dialog is disposed either way.
                if (baseConf.executaCarga(true, true)) {
                    baseConf.atualizarUltimaCarga();
                    pdvControl.exibeMensagem(DetalhePagamento.unscrambleText(""), LinhaPagamento.decryptString(""));
                }
                dispose();
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    throw new UnicoException(DetalhePagamento.unscrambleText(""), ex);
                }
                getBotaoOk().setEnabled(true);
            }
        }.execute();
        setVisible(true);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoPanel panel = new UnicoPanel();
        panel.add(getList());
        return panel;
    }

    public JList<String> getList() {
        if (list == null) {
            list = new JList<>();
            list.setModel(getListModel());
            list.setPreferredSize(new Dimension(300, 200));
        }
        return list;
    }

    public DefaultListModel<String> getListModel() {
        if (listModel == null) {
            listModel = new DefaultListModel<>();
        }
        return listModel;
    }

}
