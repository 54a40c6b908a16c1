/*
 * Dialog whose content is one form holding a single text field for a key. criarContentPanel puts
 * that form into a UnicoFormPanel and packs it, and the field comes from getTxtChave so the form
 * and any caller use the same instance.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ChaveInativacaoBlocoX extends UnicoDialog {

  private UnicoTextField txtChave;

  public ChaveInativacaoBlocoX() {
    super(XorStringDecoderA.decode(""));
  }

  @Override
  protected JPanel criarContentPanel() {
    UnicoForm formConfiguraConexao = new UnicoForm("");
    formConfiguraConexao
        .addFormComponente(XorStringDecoderA.decode(""), 
            XorStringDecoderA.decode(""), 
            getTxtChave(), 64, false, true);

    UnicoFormPanel<?> pnTabs = new UnicoFormPanel<>();
    pnTabs.add(XorStringDecoderA.decode(""), formConfiguraConexao, true);
    pnTabs.packAllForms();

    return pnTabs;
  }

  public UnicoTextField getTxtChave() {
    // Created on first call only; later calls return the same field.
    if (txtChave == null) {
      txtChave = new UnicoTextField(256, "");
    }
    return txtChave;
  }

}
