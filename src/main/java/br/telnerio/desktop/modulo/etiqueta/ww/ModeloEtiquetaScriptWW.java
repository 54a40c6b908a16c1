/*
 * Opens a list window of script rows for the label layout held by the given model.
 * ModeloEtiquetaRN builds the grid for the current session and that layout. A row opened from this
 * list is handled by a ModeloEtiquetaScriptTransacao, which receives the same model instance.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ModeloEtiquetaScriptWW
  extends JanelaTrabalharCom<ModeloEtiquetaRN>
{
  private ModeloEtiquetaModel<?> modelo;
  
  public ModeloEtiquetaScriptWW(ModeloEtiquetaModel modeloEtiquetaModel)
  {
    // The title ends with the layout's description, so the model and its layout must be non-null
    // before super is even called.
    super(null, XorStringDecoderA.decryptWithFixedKey("") + modeloEtiquetaModel
      .getLayoutEtiqueta().getDescricao());
    this.modelo = modeloEtiquetaModel;
    
    getTablePanel().setGridControler(
      ModeloEtiquetaRN
      .getInstance()
      .getGridModeloEtiquetaScript(
      Contexto.getInstance().getSessao(),
      modeloEtiquetaModel.getLayoutEtiqueta()));
    
    setColunaDescricao("");
    // montaJanela runs only after the grid controller and description column are set, so it builds
    // the window from that configuration.
    montaJanela();
  }
  
  @Override
  protected JanelaTransacao criaTransacaoFilha()
  {
    // Each child transaction gets the model captured in the constructor, not a copy chosen per
    // row.
    return new ModeloEtiquetaScriptTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""),
      this.modelo);
  }
}
