/*
 * Dialog where the user picks a driver record and attaches it to the manifest whose id was given
 * at construction. The content panel is a form holding one required driver selector, built on
 * first use. gravarObjeto reads that same selector and rejects an empty choice. It then passes the
 * manifest id and the chosen id to MdfeManagerView.incluirCondutor, and shows a confirmation
 * message only after that call returns.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaIncluirCondutorMdfe extends UnicoDialog {

  public static final long serialVersionUID = 1L;
  private UnicoEntidadeComponente comboCondutor;
  private Long idManifesto;

  public JanelaIncluirCondutorMdfe(final Long idManifesto) {
    super(XorStringDecoderA.decode(""));
    this.idManifesto = idManifesto;
  }

  @Override
  protected JPanel criarContentPanel() {
    return getFormCondutor();
  }

  public UnicoForm getFormCondutor() {
    final UnicoForm form = new UnicoForm("");
    form.addFormComponente(XorStringDecoderA.decode(""),
        XorStringDecoderA.decode(""), getComboCondutor(), 50, true);
    return form;
  }

  /**
   * Builds the selector on the first call and returns that same instance afterwards, so the form
   * and gravarObjeto read one component.
   */
  public UnicoEntidadeComponente getComboCondutor() {
    if (comboCondutor == null) {
      comboCondutor = new UnicoEntidadeComponente(TipoEntidade.MOTORISTA);
      comboCondutor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
      comboCondutor.setObrigatorio(true);
    }
    return comboCondutor;
  }

  @Override
  public void gravarObjeto() throws UnicoMensagemUsuarioException {
    // With no driver chosen, a user message is thrown and MdfeManagerView is never called.
    if (getComboCondutor().getValor() == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
          XorStringDecoderA.decode(""));
    }
    MdfeManagerView.getInstance().incluirCondutor(this.idManifesto,
        getComboCondutor().getValor());
    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
        XorStringDecoderA.decode(""));
  }

}
