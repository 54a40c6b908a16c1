/*
 * Edits one ModeloEtiqueta record through a ModeloEtiquetaView form backed by ModeloEtiquetaRN.
 * Export and import actions are always added, and a preview action is added when the layout's
 * isPreview() is true. Export and preview both read through the overridden getObjeto, which stamps
 * the shared model's layout and the view's field list onto the form object. Import deserializes a
 * ModeloEtiqueta from a file; in mode 1 it re-ids the object and its fields to the edited record,
 * then fills the form with it. Preview stores the object in the shared model and opens a window
 * only for the PRODUTO layout.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaCampoRN;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.etiqueta.ww.preview.JanelaEtiquetaProdutoPreview;
import br.telnerio.desktop.modulo.etiqueta.ww.preview.JanelaModeloEtiquetaPreview;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

public class ModeloEtiquetaTransacao
  extends JanelaTransacao<ModeloEtiquetaView>
{
  /**
   * Shared with the list window that created this transaction; it supplies the layout and receives
   * the object to preview.
   */
  private final ModeloEtiquetaModel<?> model;
  /**
   * Created on first use and kept, so repeated calls return the same button and listener.
   */
  private UnicoButton btnPrevisualizar;
  
  public ModeloEtiquetaTransacao(String id, String titulo, ModeloEtiquetaModel<?> modeloEtiquetaModel)
  {
    super(id, titulo);
    this.model = modeloEtiquetaModel;
    setFormPanel(new ModeloEtiquetaView());
    setRegraNegocio(ModeloEtiquetaRN.getInstance());
    
    addButtonAcao(getBtnExportarModelo());
    addButtonAcao(getBtnImportarModelo());
    // Layouts whose isPreview() is false get no preview button at all.
    if (modeloEtiquetaModel.getLayoutEtiqueta().isPreview()) {
      addButtonAcao(getBtnPrevisualizar());
    }
  }
  
  private UnicoButton getBtnExportarModelo()
  {
    UnicoButton button = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
      XorStringDecoderA.decryptWithFixedKey(""),
      IconesFactory.Botoes.EXPORTAR);
    // Export errors are shown to the user here instead of escaping the listener.
    button
      .addActionListener(event -> {
        try
        {
          salvarModeloArquivo();
        }
        catch (UnicoMensagemUsuarioException e)
        {
          UnicoTratamentoExcecao.tratarErro(e);
        }
      });
    configuraTeclaAtalho(118, button.getActionPerformed());
    return button;
  }
  
  private UnicoButton getBtnImportarModelo()
  {
    UnicoButton button = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
      XorStringDecoderA.decryptWithFixedKey(""),
      IconesFactory.Botoes.IMPORTAR);
    button.addActionListener(event -> importarModeloArquivo());
    configuraTeclaAtalho(117, button.getActionPerformed());
    return button;
  }
  
  private void salvarModeloArquivo()
    throws UnicoMensagemUsuarioException
  {
    JFileChooser chooser = new JFileChooser(Util.getDiretorioUsuario());
    chooser
      .setFileFilter(new FileNameExtensionFilter(
      XorStringDecoderA.decryptWithFixedKey(""), new String[] { XorStringDecoderA.decryptWithFixedKey("") }));
    // 0 is JFileChooser.APPROVE_OPTION, so cancelling or closing the dialog writes nothing.
    if (chooser.showSaveDialog(null) == 0)
    {
      String absolutePath = chooser.getSelectedFile().getAbsolutePath();
      // The extension is appended only when missing, so a name the user typed with it is not given
      // a second one.
      if (!absolutePath.endsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
        absolutePath = new StringBuilder().insert(0, absolutePath).append(XorStringDecoderA.decryptWithFixedKey("")).toString();
      }
      // May throw UnicoMensagemUsuarioException, which reaches the export button's handler.
      ModeloEtiqueta objeto = getObjeto();
      // the exported model carries no database id
      objeto.setId(null);
      // The object is written with a null id, so importing it later never carries over another
      // record's id.
      Util.gravarObjetoSerializadoEmArquivo(objeto, absolutePath);
    }
  }
  
  private void importarModeloArquivo()
  {
    JFileChooser chooser = new JFileChooser(Util.getDiretorioUsuario());
    chooser
      .setFileFilter(new FileNameExtensionFilter(
      XorStringDecoderA.decryptWithFixedKey(""), new String[] { XorStringDecoderA.decryptWithFixedKey("") }));
    if (chooser.showOpenDialog(null) == 0)
    {
      String absolutePath = chooser.getSelectedFile().getAbsolutePath();
      try
      {
        // The file must hold a serialized ModeloEtiqueta, or the cast fails.
        ModeloEtiqueta objeto = (ModeloEtiqueta)Util.getObjetoSerializadoDeArquivo(absolutePath);
        if (getModo() == 1)
        {
          // the imported model takes over the id of the record being edited
          Long id = getFormPanel().getObjetoOriginal().getId();
          if (objeto != null)
          {
            objeto.setId(id);
            // Stored fields are updated against the edited record's id only when the imported
            // model has a field list.
            if (objeto.getCampos() != null) {
              ModeloEtiquetaCampoRN.getInstance()
                .atualizaCamposImportados(id,
                objeto.getCampos());
            }
          }
        }
        // Outside mode 1 the object keeps whatever id it was read with; the form is filled even
        // when the object is null.
        getFormPanel().populaView(objeto);
      }
      catch (UnicoMensagemUsuarioException e)
      {
        UnicoTratamentoExcecao.tratarErro(e);
      }
    }
  }
  
  @Override
  protected AbstractPojo buscarObjeto(Object id)
  {
    // The id from the grid must be a Long for this cast to succeed.
    return ModeloEtiquetaRN.getInstance().buscarPorId((Long)id, true);
  }
  
  @Override
  protected ModeloEtiqueta getObjeto()
    throws UnicoMensagemUsuarioException
  {
    ModeloEtiqueta objeto = (ModeloEtiqueta)super.getObjeto();
    if (objeto != null)
    {
      // Layout comes from the shared model and the field list from the view, replacing whatever
      // the base object held; with a null object nothing is set.
      objeto.setTipoLayout(this.model.getLayoutEtiqueta());
      objeto.setCampos(((ModeloEtiquetaView)getFormPanel())
        .getCampos());
    }
    return objeto;
  }
  
  private UnicoButton getBtnPrevisualizar()
  {
    if (this.btnPrevisualizar == null)
    {
      this.btnPrevisualizar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
        XorStringDecoderA.decryptWithFixedKey(""),
        IconesFactory.Botoes.DEMOSTRACAO);
      this.btnPrevisualizar
        .addActionListener(event -> preview());
      configuraTeclaAtalho(118, this.btnPrevisualizar.getActionPerformed());
    }
    return this.btnPrevisualizar;
  }
  
  private void preview()
  {
    try
    {
      ModeloEtiqueta objeto = getObjeto();
      // The stored compiled report is cleared before the object becomes the model's current one,
      // so the preview gets no earlier compiled copy from it.
      objeto.setJrxmlCompilado(null);
      this.model.setModeloEtiqueta(objeto);
      JanelaModeloEtiquetaPreview janelaPreview = getJanelaPreview();
      // For layouts other than PRODUTO no window opens, though the object has already been stored
      // in the model.
      if (janelaPreview == null) {
        return;
      }
      janelaPreview.pack();
      // A null parent centres the window on the screen.
      janelaPreview.setLocationRelativeTo(null);
      janelaPreview.setVisible(true);
    }
    catch (UnicoMensagemUsuarioException e)
    {
      UnicoTratamentoExcecao.tratarErro(e);
    }
  }
  
  public ModeloEtiquetaModel<?> getModel()
  {
    return this.model;
  }
  
  /**
   * Only the PRODUTO layout has a preview window; every other layout yields null, which preview()
   * treats as nothing to show.
   */
  private JanelaModeloEtiquetaPreview getJanelaPreview()
  {
    if (this.model.getLayoutEtiqueta() == LayoutEtiqueta.PRODUTO) {
      return new JanelaEtiquetaProdutoPreview(
        this.model);
    }
    return null;
  }
}
