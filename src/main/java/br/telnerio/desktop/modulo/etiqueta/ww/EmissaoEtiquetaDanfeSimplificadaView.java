/*
 * Shows a dialog for printing simplified DANFE labels for a batch of invoice ids, or prints at
 * once when there is nothing to choose. The caller invokes imprimir, which stores the ids and
 * tries the single-layout shortcut. Otherwise it restores the last model and printer for the
 * branch and opens the dialog, whose confirm action (gravarObjeto) prints with the selected model.
 * Each print loads the model's fields, builds one label per invoice and sends it through either
 * the graphic or the script route. The chosen model and printer are then saved for the next time.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEtiqueta;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.ModeloEtiquetaCampoCommonRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaDanfeSimplificada;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaDanfeSimplificada;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaDriverNativoRelatorio;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JPanel;

import unnamed.StringDecoder;

@SuppressWarnings("rawtypes")
public class EmissaoEtiquetaDanfeSimplificadaView extends UnicoDialog {

    /**
     * Invoice ids to label, set by imprimir; getModel iterates this list, so it must be assigned
     * before any print path runs.
     */
    private List<Long> ids;

    private UnicoComboBox cmbModeloEtiqueta;
    private UnicoComboBox cmbImpressora;

    public EmissaoEtiquetaDanfeSimplificadaView() {
        super(StringDecoder.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCmbModeloEtiqueta(), 60, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCmbImpressora(), 60,false, true);

        UnicoFormPanel panel = new UnicoFormPanel<>();
        panel.add(StringDecoder.decode(""), form, true);
        return panel;
    }

    /**
     * Built once, lazily. It holds every DANFE_SIMPLIFICADA model, and its item listener keeps the
     * printer combo's enabled state in step with the selection. The direct call sets that state
     * for the initial selection, since adding items alone is not handled here.
     */
    private UnicoComboBox getCmbModeloEtiqueta() {
        if (cmbModeloEtiqueta == null) {
            cmbModeloEtiqueta = new UnicoComboBox(StringDecoder.decode(""));
            cmbModeloEtiqueta.setObrigatorio(true);
            ModeloEtiquetaRN.getInstance().buscarListaLayout(LayoutEtiqueta.DANFE_SIMPLIFICADA).forEach(cmbModeloEtiqueta::addItem);
            cmbModeloEtiqueta.addItemListener(event -> habilitarComboImpressora());
            habilitarComboImpressora();
        }
        return cmbModeloEtiqueta;
    }

    private UnicoComboBox getCmbImpressora() {
        if (cmbImpressora == null) {
            cmbImpressora = new UnicoComboBox(StringDecoder.decode(""));
            cmbImpressora.setObrigatorio(true);

            carregarImpressoras();
        }
        return cmbImpressora;
    }

    /**
     * The printer choice matters only for SCRIPT models, which are sent to a named printer.
     * GRAFICO models go to the report window, so the combo is disabled for them. With nothing
     * selected it stays enabled.
     */
    private void habilitarComboImpressora() {
        ModeloEtiqueta etiqueta = (ModeloEtiqueta) getCmbModeloEtiqueta().getSelectedItem();
        getCmbImpressora().setEnabled(etiqueta == null || etiqueta.getTipo() == TipoEtiqueta.SCRIPT);
    }

    /**
     * Lists the print services that accept Printable data, with no attribute filter, and adds only
     * their names, which imprimirScript later hands to JanelaRelatorio. If none are found the
     * combo stays empty.
     */
    private void carregarImpressoras() {
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
        for (PrintService service : printServices) {
            getCmbImpressora().addItem(service.getName());
        }
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        imprimirLayout((ModeloEtiqueta) getCmbModeloEtiqueta().getSelectedItem());
    }

    /**
     * When the shortcut prints, the dialog is never shown and saved preferences are not loaded
     * first.
     */
    public void imprimir(List<Long> ids) {
        this.ids = ids;

        if (imprimirLayoutUnico()) return;

        carregarPreferencias();
        setVisible(true);
    }

    /**
     * Only a lone GRAFICO model is printed without asking, because no printer has to be picked.
     * For example, one GRAFICO model returns true and prints; one SCRIPT model, or two models of
     * any type, returns false and the dialog opens.
     */
    private boolean imprimirLayoutUnico() {
        List<ModeloEtiqueta> etiquetas = ModeloEtiquetaRN.getInstance().buscarListaLayout(LayoutEtiqueta.DANFE_SIMPLIFICADA);
        if (etiquetas.size() == 1 && etiquetas.get(0).getTipo() == TipoEtiqueta.GRAFICO) {
            imprimirLayout(etiquetas.get(0));
            return true;
        }
        return false;
    }

    /**
     * Fields are fetched by model id and attached before the report is built, so the model handed
     * in needs a valid id. Preferences are saved even when the print step reported an error,
     * because consumir handles that error instead of rethrowing it.
     */
    private void imprimirLayout(ModeloEtiqueta modeloEtiqueta) {
        modeloEtiqueta.setCampos(ModeloEtiquetaCampoCommonRN.getInstance().buscarCamposPorModeloEtiqueta(modeloEtiqueta.getId()));

        if (modeloEtiqueta.getTipo() == TipoEtiqueta.GRAFICO) {
            imprimirGrafico(modeloEtiqueta);
        } else {
            imprimirScript(modeloEtiqueta);
        }

        gravarPreferencias();
    }

    /**
     * The printer name is read from the combo before the lambda runs, and no extra report
     * parameters are passed.
     */
    private void imprimirScript(ModeloEtiqueta modeloEtiqueta) {
        String impressora = (String) getCmbImpressora().getSelectedItem();
        consumir(() -> JanelaRelatorio.imprimir(EtiquetaDriverNativoRelatorio.getInstance().getRelatorio(
                Contexto.getInstance().getSessao(), getModel(modeloEtiqueta), Collections.emptyMap()), impressora));
    }

    /**
     * Graphic labels go through the Jasper report and are shown with JanelaRelatorio.visualizar,
     * not sent to a named printer.
     */
    private void imprimirGrafico(ModeloEtiqueta modeloEtiqueta) {
        consumir(() -> JanelaRelatorio.visualizar(false, new EtiquetaJasperRelatorio()
                .getRelatorio(Contexto.getInstance().getSessao(), getModel(modeloEtiqueta), null, 1, 1), null));
    }

    /**
     * Produces one label per id, in the order of ids. Each invoice must have the expected series
     * and NFE_AUTORIZADA status, and the first one that fails aborts the whole batch with a user
     * message. For example, with ids [10, 11] where 11 is not authorized, nothing is printed and
     * consumir shows the error.
     */
    private ModeloEtiquetaDanfeSimplificada getModel(ModeloEtiqueta modeloEtiqueta) throws UnicoMensagemUsuarioException {
        ModeloEtiquetaDanfeSimplificada model = new ModeloEtiquetaDanfeSimplificada();
        model.setModeloEtiqueta(modeloEtiqueta);

        List<EtiquetaDanfeSimplificada> etiquetas = new ArrayList<>(ids.size());

        for (Long id : ids) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(id);
            if (!notaFiscal.getSerie().equals(StringDecoder.decode(""))) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                        StringDecoder.decode("") + notaFiscal.getSerie() + StringDecoder.decode("") + notaFiscal.getNumeroNotaFiscal() + StringDecoder.decode(""));
            }
            if (notaFiscal.getStatus() != StatusNotaFiscal.NFE_AUTORIZADA) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                        StringDecoder.decode("") + notaFiscal.getModelo() + StringDecoder.decode("") + notaFiscal.getNumeroNotaFiscal() + StringDecoder.decode(""));
            }

            etiquetas.add(new EtiquetaDanfeSimplificada(notaFiscal));
        }

        model.setEtiquetas(etiquetas);
        return model;
    }

    /**
     * Each saved value is applied only when present: a model id that no longer resolves, or an
     * empty printer name, leaves the combo's current selection alone.
     */
    private void carregarPreferencias() {
        Filial filial = Contexto.getInstance().getFilial();
        // 929: modelo de etiqueta salvo, 930: impressora salva
        Long idModeloEtiqueta = PropriedadeRN.getInstance().getPropriedadeLong(filial, 929);
        String impressora = PropriedadeRN.getInstance().getPropriedadeString(filial, 930);

        ModeloEtiqueta modelo = ModeloEtiquetaRN.getInstance().buscarPorId(idModeloEtiqueta);
        if (modelo != null) {
            getCmbModeloEtiqueta().setSelectedItem(modelo);
        }
        if (!Util.stringNullOrEmpty(impressora)) {
            getCmbImpressora().setSelectedItem(impressora);
        }
    }

    /**
     * The selections are read before the lambda, and failures while saving are shown to the user
     * through consumir rather than thrown.
     */
    private void gravarPreferencias() {
        Sessao sessao = Contexto.getInstance().getSessao();
        ModeloEtiqueta modelo = (ModeloEtiqueta) getCmbModeloEtiqueta().getSelectedItem();
        String impressora = (String) getCmbImpressora().getSelectedItem();

        consumir(() -> {
            PropriedadeRN.getInstance().setPropriedade(sessao, 929, modelo.getId());
            PropriedadeRN.getInstance().setPropriedade(sessao, 930, impressora);
        });
    }

    /**
     * Only UnicoMensagemUsuarioException is caught and routed to UnicoTratamentoExcecao; any other
     * exception still propagates to the caller.
     */
    private void consumir(UnicoConsumerInterface consumer) {
        try {
            consumer.consumir();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

}
