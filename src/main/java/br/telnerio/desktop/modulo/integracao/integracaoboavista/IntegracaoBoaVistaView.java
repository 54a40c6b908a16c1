/*
 * Adds one mandatory periodicity combo to the generic IntegracaoView as an extra panel. The form
 * and combo are built lazily and cached, so the combo that IntegracaoBoaVista reads during export
 * is the same one the user edited.
 */
package br.telnerio.desktop.modulo.integracao.integracaoboavista;

import br.telnerio.commons.modulo.integracao.integracaoboavista.enuns.Periodicidade;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoView;

import unnamed.XorStringDecoderA;

public class IntegracaoBoaVistaView extends IntegracaoView {

  private UnicoEnumComboBox<Periodicidade> cbPeriodicidade;
  private UnicoForm formAdicional;

  @Override
  public UnicoFormPanel getPanelAdicional() {
    // A new wrapper panel is created on each call, but the form inside it is the cached one.
    UnicoFormPanel formPanel = new UnicoFormPanel();
    formPanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
    formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormAdicional(), true);
    return formPanel;
  }

  private UnicoForm getFormAdicional() {
    if (formAdicional == null) {
      formAdicional = new UnicoForm();
      formAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPeriodicidade(), 20, true, true);
    }
    return formAdicional;
  }

  public UnicoEnumComboBox<Periodicidade> getComboPeriodicidade() {
    if (cbPeriodicidade == null) {
      cbPeriodicidade = new UnicoEnumComboBox(Periodicidade.class, XorStringDecoderA.decryptWithFixedKey(""));
      // Puts an empty entry at index 0 and selects it, so the combo opens with no periodicity
      // chosen while being marked mandatory.
      cbPeriodicidade.insertItemAt("", 0);
      cbPeriodicidade.setSelectedIndex(0);
      cbPeriodicidade.setObrigatorio(true);
    }
    return cbPeriodicidade;
  }
}
