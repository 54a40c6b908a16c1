/*
 * Provides an abstract confirm-to-preview dialog for label printing, where subclasses supply the
 * form, the label list and the report parameters. The content panel is a Janela wrapping a form
 * panel; both are built lazily, and building the form panel is the only place criarForm is called.
 * On OK the steps run in a fixed order: validate the form, save the screen view, put the labels on
 * the model, generate the Jasper report with the current session, hide the dialog and open the
 * report viewer.
 */
package br.telnerio.desktop.modulo.etiqueta.ww.preview;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.Etiqueta;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public abstract class JanelaModeloEtiquetaPreview extends UnicoDialog {
    private UnicoNumberField txtQuantidade;
    private ModeloEtiquetaModel model;
    private int idTela;
    private Janela janela;
    private UnicoFormPanel formPanel;

    protected abstract UnicoForm criarForm();

    protected abstract List<Etiqueta> getEtiquetas();


    protected JanelaModeloEtiquetaPreview(ModeloEtiquetaModel modelo, int idTela) {
        super(XorStringDecoderA.decode(""));
        this.model = modelo;
        this.idTela = idTela;
    }

    protected abstract Map<String, Object> getParametros();

    @Override
    protected void acaoOk() throws UnicoMensagemUsuarioException {
        // Runs first so an invalid form throws before the view is saved or any report is built.
        getFormPanel().validaForm();
        getJanela().gravarVisaoTela();
        // Overwrites the model's labels on every confirmation; the shared model keeps the last
        // list.
        model.setEtiquetas(getEtiquetas());
        Sessao sessao = Contexto.getInstance()
                .getSessao();
        Remessa relatorio = new EtiquetaJasperRelatorio(true)
                .getRelatorio(sessao, model, getParametros(), 1, 1);
        // The dialog is only hidden, so its lazily built components and their values remain if it
        // is shown again.
        setVisible(false);
        JanelaRelatorio.visualizar(false, relatorio, null);
    }

    @Override
    protected JPanel criarContentPanel() {
        // Asking for the content panel builds the Janela, which builds the form panel and so
        // triggers the subclass's criarForm.
        return getJanela();
    }


    public Janela getJanela() {
        if (this.janela == null) {
            janela = new Janela(null, null);
            this.janela.addPainelTrabalho(this.getFormPanel());
            this.janela.setFocusCycleRoot(false);
            this.janela.setFocusTraversalPolicyProvider(false);
            this.janela.getBtnFechar()
                    .setVisible(false);

            // The screen id must be set before carregarVisaTela so the saved view of the right
            // screen is loaded.
            this.janela.setTelaGravarVisao(this.idTela);
            janela.carregarVisaTela();
        }

        return this.janela;
    }

    public UnicoFormPanel getFormPanel() {
        if (this.formPanel == null) {
            this.formPanel = new UnicoFormPanel();
            // Calls the subclass once; the components it adds are cached by their getters and read
            // back later by getEtiquetas and getParametros.
            this.formPanel.add(XorStringDecoderA.decode(""), this.criarForm(), true);
            this.formPanel.packAllForms();
        }

        return formPanel;
    }

    protected UnicoNumberField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = new UnicoNumberField("", "");
            // The quantity starts at one, so confirming without touching it prints a single set.
            txtQuantidade.setValor(BigDecimal.ONE);
            txtQuantidade.setComportamentoAtual(1);
        }
        return txtQuantidade;
    }
}
