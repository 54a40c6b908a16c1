/*
 * Runs the general ECF tab for the local configuration: it loads the tab's widgets from a
 * PdvConfLocalModel, sends the connect, disconnect and refresh buttons to background threads, and
 * writes the widgets back to the model on save. The printer handle is read from the PdvControl
 * singleton into impFis, and whether impFis is null decides which buttons are enabled and whether
 * the finalizer combo and the finalizer mapping are filled or saved. Each button task ends by
 * posting listener.atualizar to the Swing event thread. setFinalizadores builds the table rows,
 * and getIndicesEcf turns them back into a code-to-index string.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Componentes.TableMenu;
import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.RN.Periferico.CapturaPesoConferencia;
import Sistema.Util.PdvConf.AtualizaComponentesEcfListener;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.Util.PdvConf.PanelControleECF;
import Sistema.Util.PdvConf.PdvConfConectaECF;

import br.telnerio.commons.core.util.Util;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import evdemex.pdvconf.model.FinalizadorPdvConf;
import evdemex.pdvconf.model.PdvConfLocalModel;

/**
 * Classe controladora do painel geral do ECF nas configurações do PDVConf
 * com o modelo de configuração local.
 *
 */
public class EcfGeralControleLocal extends PanelControleECF<EcfGeralAbaLocal> {

    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Taken once at construction and read again after each connect; null means no printer, and
     * habilitarBotoes, inicializarComponentesECF and gravarPropriedades branch on it.
     */
    private ImpressoraFiscalInterface impFis = pdvControl.getImpressoraFiscal();
    private final PdvConfLocalModel model;
    private final AtualizaComponentesEcfListener listener;

    public EcfGeralControleLocal(final PdvConfLocalModel model, final AtualizaComponentesEcfListener listener) {
        super(new EcfGeralAbaLocal());
        this.model = model;
        this.listener = listener;
    }

    /**
     * Inicializa componentes do Painel.
     */
    @Override
    protected void inicializarComponentes() {
        habilitarBotoes();
    }

    /**
     * Inicializa os componentes com as propriedades já gravadas no modelo.
     */
    @Override
    protected void inicializarPropriedades() {
        panel.getCmbPortaSerial().setSelectedItem(model.getString(TableMenu.IIiIiiiIIIII("")));

        int i;
        // O valor gravado é o índice do combo somado de um
        if (((i = model.getInt(CapturaPesoConferencia.IIiIiiiIIIII("")) - 1) < panel.getCmbDescontoServico().getItemCount())) {
            panel.getCmbDescontoServico().setSelectedIndex(i);
        }

        panel.getTableModel().fireTableDataChanged();

        // The default "" means a missing key also shows the not-configured label.
        final String configurado = model.getString(TableMenu.IIiIiiiIIIII(""), "");
        panel.getLblMsgConfiguracao().setVisible(configurado.isEmpty());
    }

    /**
     * Registra listeners do Painel.
     */
    @Override
    protected void registrarListeners() {
        // CONECTAR
        panel.getBtnConectar().addActionListener(e -> threadComunicarComEcf(() -> {
            // The chosen port goes into the model before PdvConfConectaECF is built from that same
            // model.
            model.setProp(CapturaPesoConferencia.IIiIiiiIIIII(""), (String) panel.getCmbPortaSerial().getSelectedItem());
            new PdvConfConectaECF(model).conectar();
            // impFis then holds whatever PdvControl holds after the attempt, which may still be
            // null.
            impFis = pdvControl.getImpressoraFiscal();
        }));

        // DESCONECTAR
        panel.getBtnDesconectar().addActionListener(e -> threadComunicarComEcf(() -> {
            // The shared reference is cleared first, then finaliza runs on the local handle, so
            // both end as null.
            pdvControl.setImpressoraFiscal(null);
            impFis.finaliza();
            impFis = null;
        }));

        // ATUALIZAR
        panel.getBtnAtualizar().addActionListener(e -> threadComunicarComEcf(() -> {
            // Refresh is a disconnect followed by a connect on the port currently selected, in the
            // same order as the two handlers above.
            pdvControl.setImpressoraFiscal(null);
            impFis.finaliza();
            impFis = null;

            model.setProp(CapturaPesoConferencia.IIiIiiiIIIII(""), (String) panel.getCmbPortaSerial().getSelectedItem());
            new PdvConfConectaECF(model).conectar();
            impFis = pdvControl.getImpressoraFiscal();
        }));
    }

    @Override
    public void inicializarComponentesECF() {
        habilitarBotoes();
        // Adiciona os valores ao combo
        panel.getCmbFinalizadorECF().removeAllItems();
        // The -999 option matches the marker that setFinalizadores and getIndicesEcf use for a
        // finalizer with no ECF index.
        panel.getCmbFinalizadorECF().addItem(new OpcaoComboBox(-999, CapturaPesoConferencia.IIiIiiiIIIII("")));

        if (impFis != null) {
            // One option per map entry, keyed by the map key; with no printer only the -999 option
            // is offered.
            for (Map.Entry<Integer, String> entry : impFis.getMapaFinalizadores().entrySet()) {
                panel.getCmbFinalizadorECF().addItem(new OpcaoComboBox(entry.getKey(), entry.getValue()));
            }
        }
    }

    @Override
    public void gravarPropriedades() {
        model.setProp(TableMenu.IIiIiiiIIIII(""), (String) getPanel().getCmbPortaSerial().getSelectedItem());
        // The inverse of inicializarPropriedades: index 2 is saved as 3, and no selection (-1) is
        // saved as 0.
        model.setProp(CapturaPesoConferencia.IIiIiiiIIIII(""), panel.getCmbDescontoServico().getSelectedIndex() + 1);

        // With no printer connected, the stored finalizer mapping is left as it was.
        if (impFis != null) {
            model.setProp(TableMenu.IIiIiiiIIIII(""), getIndicesEcf());
        }
    }

    /**
     * Executa em uma thread separada uma ação de comunicação com o ECF,
     * desabilitando os botões enquanto ela ocorre.
     *
     * @param acao ação a ser executada
     */
    private void threadComunicarComEcf(final Runnable acao) {
        // Nothing in this method turns the buttons back on.
        panel.getBtnConectar().setEnabled(false);
        panel.getBtnDesconectar().setEnabled(false);
        panel.getBtnAtualizar().setEnabled(false);

        // The action runs on a new thread so the event thread is not blocked while the ECF is
        // contacted; the listener call is posted back through invokeLater.
        new Thread(() -> {
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            acao.run();
            panel.setCursor(Cursor.getDefaultCursor());
            SwingUtilities.invokeLater(listener::atualizar);
        }, TableMenu.IIiIiiiIIIII("")).start();
    }

    /**
     * Rows marked -999 are skipped; each other row adds code, a separator and index, with a second
     * separator between rows. Example: rows (1,-999), (2,5) and (4,0) yield the pairs 2/5 and 4/0
     * only.
     */
    private String getIndicesEcf() {
        final StringBuilder builder = new StringBuilder();
        for (final FinalizadorPdvConf finalizador : panel.getTableModel().getFinalizadores()) {
            FinalizadorPdvConf conf;
            if ((conf = finalizador).getIndiceEcf() != -999) {
                if (builder.length() > 0) {
                    builder.append(CapturaPesoConferencia.IIiIiiiIIIII(""));
                }
                builder.append(conf.getCodigo()).append(TableMenu.IIiIiiiIIIII("")).append(conf.getIndiceEcf());
            }
        }
        return builder.toString();
    }

    /**
     * Monta a lista de finalizadores exibida na tabela a partir dos códigos
     * informados, associando a cada um o índice do ECF gravado no modelo.
     *
     */
    public void setFinalizadores(final List<FinalizadorPdvConf> finalizadores, final String indices) {
        final List<FinalizadorPdvConf> selecionados = new ArrayList<>(finalizadores.size());
        // Arrays.binarySearch needs a sorted array. The match is by string, so code 10 is found
        // only as the exact text "10".
        final String[] codigos = indices.split(CapturaPesoConferencia.IIiIiiiIIIII(""));
        Arrays.sort(codigos);

        for (final FinalizadorPdvConf conf : finalizadores) {
            int binarySearch;
            // Only finalizers whose code appears in indices are kept, and each is reset to -999
            // before any stored index is applied.
            if ((binarySearch = Arrays.binarySearch(codigos, Integer.toString(conf.getCodigo()))) > -1) {
                conf.setIndiceEcf(-999);
                selecionados.add(conf);
            }
        }

        // Each stored pair gives its index to the kept finalizer with the same code; pairs whose
        // code was not kept are ignored.
        for (final String indice : model.getString(TableMenu.IIiIiiiIIIII("")).split(CapturaPesoConferencia.IIiIiiiIIIII(""))) {
            final String[] codigoIndice = indice.split(TableMenu.IIiIiiiIIIII(""));
            final int codigo = Util.string2int(codigoIndice[0]);
            FinalizadorPdvConf conf;
            if ((conf = selecionados.stream().filter(f -> f.getCodigo() == codigo)
                    .findFirst().orElse(null)) != null) {
                conf.setIndiceEcf(Util.string2int(codigoIndice[1]));
            }
        }

        // The table receives only the kept finalizers, in the order of the input list.
        getPanel().getTableModel().setFinalizadores(selecionados);
    }

    private void habilitarBotoes() {
        // With no printer, only the port combo and the connect button are usable; with one, only
        // disconnect and refresh.
        panel.getCmbPortaSerial().setEnabled(impFis == null);
        panel.getBtnConectar().setEnabled(impFis == null);
        panel.getBtnDesconectar().setEnabled(impFis != null);
        panel.getBtnAtualizar().setEnabled(impFis != null);
    }
}
