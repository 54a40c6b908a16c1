/*
 * Builds the form for a Captacao record. A required numeric code field with no default value is
 * registered with the base panel as both its sequencing and default component. A text description
 * field sits beside it, both at width 20 in one UnicoForm that is then added to the panel.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.domain.pojo.Captacao;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class CaptacaoView extends UnicoFormPanel<Captacao> {

  /**
   * Construtor da classe
   */
  public CaptacaoView() {
    super();
    UnicoNumberField txtCodigo;
    txtCodigo = new UnicoNumberField("C\u00f3digo");
    txtCodigo.setObrigatorio(true);
    txtCodigo.setValorDefault((BigDecimal) null);
    setComponenteSequenciador(txtCodigo);
    setComponentDefault(txtCodigo);

    // Unlike the code field, the description field is not marked obrigatorio here, so the form
    // itself does not require it.
    UnicoTextField txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
    UnicoForm form = new UnicoForm("");
    form.addFormComponente(XorStringDecoderA.decode(""), "C\u00f3digo", txtCodigo, 20, true, true);
    form.addFormComponente("descricao", XorStringDecoderA.decode(""), txtDescricao, 20, true,
        true);

    this.add(XorStringDecoderA.decode(""), form, true);
  }
}
