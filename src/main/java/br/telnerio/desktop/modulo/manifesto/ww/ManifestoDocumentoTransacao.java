/*
 * Transaction window for manifest documents that pairs ManifestoDocumentoView with
 * ManifestoDocumentoRN. Before saving, it asks for confirmation when the gross weight or the total
 * value is null or zero.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class ManifestoDocumentoTransacao extends
    JanelaTransacao<ManifestoDocumentoView> {

  public ManifestoDocumentoTransacao(final String titulo, final String indice) {
    super(titulo, indice);
    setFormPanel(new ManifestoDocumentoView());
    setRegraNegocio(ManifestoDocumentoRN.getInstance());
  }

  @Override
  protected void verificaGravar() throws UnicoMensagemUsuarioException {
    final ManifestoDocumento documento = ((ManifestoDocumento) getObjeto());
    // A null object skips both questions and goes straight to the parent check.
    if (documento != null) {
      // Se existir algum valor zerado na aba totais, questionar o usuário
      // antes de salvar:
      if (Util.bigDecimalNullOrZero(documento.getPesoBrutoTotalMercadoria())
          && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode("")) == 1
      ) {
        // An answer code of 1 stops the save here, so the value check and the parent's checks are
        // skipped; for example, a weight of 0 answered with 1 returns without asking about the
        // value.
        return;
      }
      if (Util.bigDecimalNullOrZero(documento.getValorTotalMercadoria())
          && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode("")) == 1
      ) {
        return;
      }
    }
    super.verificaGravar();
  }

}
