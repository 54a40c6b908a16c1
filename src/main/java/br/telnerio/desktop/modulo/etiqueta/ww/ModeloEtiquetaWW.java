/*
 * Opens a list window of label models for the layout held by the given model. ModeloEtiquetaRN
 * builds the grid for the current session and that layout. Opening a row creates a
 * ModeloEtiquetaTransacao whose title ends with the layout description and which shares this
 * window's model.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ModeloEtiquetaWW
  extends JanelaTrabalharCom<ModeloEtiquetaRN>
{
  /**
   * Kept so every child transaction is built on the same model and layout as the grid.
   */
  private final ModeloEtiquetaModel modeloEtiquetaModel;
  
  public ModeloEtiquetaWW(ModeloEtiquetaModel modeloEtiquetaModel)
  {
    super(null,
      XorStringDecoderA.decryptWithFixedKey("") + modeloEtiquetaModel.getLayoutEtiqueta().getDescricao());
    this.modeloEtiquetaModel = modeloEtiquetaModel;
    getTablePanel().setGridControler(
      ModeloEtiquetaRN.getInstance()
      .getGridModeloEtiqueta(Contexto.getInstance().getSessao(),
      modeloEtiquetaModel.getLayoutEtiqueta()));
    
    setColunaDescricao("");
    // Runs after the grid controller and description column are set, so the window is built from
    // them.
    montaJanela();
  }
  
  @Override
  protected JanelaTransacao criaTransacaoFilha()
  {
    // The model is passed on unchanged, so the transaction's layout and preview target match the
    // list's layout.
    return new ModeloEtiquetaTransacao(
      getId(),
      XorStringDecoderA.decryptWithFixedKey("")+ 
        this.modeloEtiquetaModel.getLayoutEtiqueta().getDescricao(),
      this.modeloEtiquetaModel);
  }
}
