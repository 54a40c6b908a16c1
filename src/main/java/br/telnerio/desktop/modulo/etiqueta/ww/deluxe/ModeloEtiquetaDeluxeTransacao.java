/*
 * Provides the edit window for one graphic label model: it loads a model with its fields, lets the
 * user edit it through ModeloEtiquetaDeluxeView, and turns the form back into a ModeloEtiqueta for
 * saving, previewing or exporting. buscarObjeto sorts fields by sequence on load, and getObjeto
 * renumbers them from the table order, so field order survives a save and reload. Three extra
 * action buttons export the current form to a JSON file, import a JSON file into the form, and
 * open a report preview. All three build on getObjeto, so they stamp the same layout, type and
 * sequence rules as a normal save.
 */
package br.telnerio.desktop.modulo.etiqueta.ww.deluxe;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.pojo.enuns.TipoEtiqueta;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModelDeluxe;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.Comparator;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import evdemex.servidor.RestUtil;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class ModeloEtiquetaDeluxeTransacao extends JanelaTransacao<ModeloEtiquetaDeluxeView> {
    /**
     * Shared label model. It supplies the layout stamped on every object built here, and it builds
     * the preview data source.
     */
    private final ModeloEtiquetaModelDeluxe modelo;
    private UnicoButton btnExportarModelo;
    private UnicoButton btnImportarModelo;
    private UnicoButton btnPrevisualizar;

    public ModeloEtiquetaDeluxeTransacao(final String id, final String descricao, final ModeloEtiquetaModelDeluxe modeloDeluxe) {
        super(id, descricao);
        this.modelo = modeloDeluxe;
        setFormPanel(new ModeloEtiquetaDeluxeView(modeloDeluxe));
        setRegraNegocio(ModeloEtiquetaRN.getInstance());

        addButtonAcao(getBtnExportarModelo());
        addButtonAcao(getBtnImportarModelo());
        addButtonAcao(getBtnPrevisualizar());
    }

    @Override
    public void setIdBinding(final Object id) throws UnicoMensagemUsuarioException {
        // The buttons are enabled from the current mode before the base binding runs: export only
        // in mode 1, import only in mode 0, preview in every mode except 2.
        getBtnExportarModelo().setEnabled(getModo() == 1);
        getBtnImportarModelo().setEnabled(getModo() == 0);
        getBtnPrevisualizar().setEnabled(getModo() != 2);
        super.setIdBinding(id);
    }

    @Override
    protected AbstractPojo buscarObjeto(final Object id) {
        final ModeloEtiqueta etiqueta = ModeloEtiquetaRN.getInstance().buscarPorId((Long) id, true);
        // Fields come back sorted ascending by sequence so the table shows them in stored order. A
        // null model or null field list is returned unsorted.
        if (etiqueta != null && etiqueta.getCampos() != null) {
            etiqueta.getCampos().sort(Comparator.comparing(ModeloEtiquetaCampo::getSequencia));
        }
        return etiqueta;
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The base object gets this window's layout and is always typed GRAFICO, whatever the
        // loaded record held.
        final ModeloEtiqueta objeto = (ModeloEtiqueta) super.getObjeto();
        objeto.setTipoLayout(modelo.getLayoutEtiqueta());
        objeto.setTipo(TipoEtiqueta.GRAFICO);

        // Sequences are rewritten from the table's current row order, starting at 1. For example,
        // rows previously numbered 5, 2, 9 in that display order become 1, 2, 3.
        int sequencia = 1;
        for (final ModeloEtiquetaCampo campo : getFormPanel().getTable().getFonteDados()) {
            campo.setSequencia(sequencia++);
        }
        objeto.setCampos(getFormPanel().getTable().getFonteDados());

        return objeto;
    }

    private UnicoButton getBtnExportarModelo() {
        // The button is created lazily once, with its action and F7 shortcut registered on first
        // access only.
        if (btnExportarModelo == null) {
            btnExportarModelo =
                    new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.EXPORTAR);
            btnExportarModelo.addActionListener(evento -> salvarArquivo());
            configuraTeclaAtalho(KeyEvent.VK_F7, btnExportarModelo.getActionPerformed());
        }
        return btnExportarModelo;
    }

    private UnicoButton getBtnImportarModelo() {
        // Lazily created like the export button, with F6 as its shortcut.
        if (btnImportarModelo == null) {
            btnImportarModelo =
                    new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);
            btnImportarModelo.addActionListener(evento -> importarArquivo());
            configuraTeclaAtalho(KeyEvent.VK_F6, btnImportarModelo.getActionPerformed());
        }
        return btnImportarModelo;
    }

    private UnicoButton getBtnPrevisualizar() {
        // Lazily created, with its own action bound to an F7 shortcut.
        if (btnPrevisualizar == null) {
            btnPrevisualizar = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.DEMOSTRACAO);
            btnPrevisualizar.addActionListener(evento -> preview());
            configuraTeclaAtalho(KeyEvent.VK_F7, btnPrevisualizar.getActionPerformed());
        }
        return btnPrevisualizar;
    }

    private void preview() {
        try {
            // The preview uses the unsaved form contents. The compiled report is cleared so the
            // report is generated from the current fields rather than a stored compilation.
            final ModeloEtiqueta etiqueta = (ModeloEtiqueta) getObjeto();
            etiqueta.setJrxmlCompilado(null);
            JanelaRelatorio.visualizar(false,
                    new EtiquetaJasperRelatorio(true).getRelatorio(
                            Contexto.getInstance().getSessao(), modelo.getPreview(etiqueta), null, 1, 1), null);
        } catch (final UnicoMensagemUsuarioException e) {
            // Validation or build failures from getObjeto or the report are shown to the user
            // instead of propagating out of the listener.
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    private void salvarArquivo() {
        // The dialog opens in the user directory. If the user cancels, nothing is written.
        final JFileChooser dialogoSalvar = new JFileChooser(Util.getDiretorioUsuario());
        dialogoSalvar.setFileFilter(new FileNameExtensionFilter(
                decryptWithFixedKey(""), decryptWithFixedKey("")));

        final int resultado = dialogoSalvar.showSaveDialog(null);
        if (resultado == JFileChooser.APPROVE_OPTION) {
            String arquivo = dialogoSalvar.getSelectedFile().getAbsolutePath();
            // The expected extension is appended when the chosen name lacks it, so "modelo" and
            // "modelo" plus the extension both end up with the extension.
            if (!arquivo.endsWith(decryptWithFixedKey(""))) {
                arquivo = arquivo + decryptWithFixedKey("");
            }

            try {
                final ModeloEtiqueta objeto = (ModeloEtiqueta) getObjeto();
                // Id and compiled report are nulled before serialising, so neither appears in the
                // exported JSON.
                objeto.setId(null);
                objeto.setJrxmlCompilado(null);

                Util.salvarStringEmArquivo(RestUtil.getJSONObject(objeto).toString(), arquivo);
            } catch (final UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    private void importarArquivo() {
        final JFileChooser dialogoImportar = new JFileChooser(Util.getDiretorioUsuario());
        dialogoImportar.setFileFilter(new FileNameExtensionFilter(
                decryptWithFixedKey(""), decryptWithFixedKey("")));

        // On cancel, the form is left untouched.
        final int resultado = dialogoImportar.showOpenDialog(null);
        if (resultado == JFileChooser.APPROVE_OPTION) {
            try {
                // The file text is parsed as JSON into a ModeloEtiqueta and only loaded into the
                // form. Nothing is persisted until the user saves through the normal transaction.
                final String conteudo = Util.file2String(dialogoImportar.getSelectedFile());
                final ModeloEtiqueta objeto = RestUtil.getObject(conteudo, ModeloEtiqueta.class);
                getFormPanel().populaView(objeto);
            } catch (final UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

}
