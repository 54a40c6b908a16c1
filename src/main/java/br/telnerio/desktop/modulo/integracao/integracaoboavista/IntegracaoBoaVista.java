/*
 * Exports a file built from the period and periodicity the user picks on an
 * IntegracaoBoaVistaView, then shows an information message. getView and exportarArquivos both go
 * through getViewIntegracao, so they share one view instance and the export reads exactly the
 * values the user filled in on the displayed screen.
 */
package br.telnerio.desktop.modulo.integracao.integracaoboavista;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.integracaoboavista.IntegracaoArquivoBoaVista;
import br.telnerio.commons.modulo.integracao.integracaoboavista.enuns.Periodicidade;
import br.telnerio.desktop.modulo.integracao.IntegracaoConfiguracao;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoView;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class IntegracaoBoaVista implements IntegracaoConfiguracao {

  /**
   * Created on the first call to getViewIntegracao and then reused for the life of this object.
   */
  private IntegracaoBoaVistaView integracaoBoaVistaView;

  @Override
  public String getTitulo() {
    return XorStringDecoderA.decryptWithFixedKey("");
  }

  @Override
  public IntegracaoView getView() {
    return getViewIntegracao();
  }

  private IntegracaoBoaVistaView getViewIntegracao() {
    if (integracaoBoaVistaView == null) {
      integracaoBoaVistaView = new IntegracaoBoaVistaView();
    }
    return integracaoBoaVistaView;
  }

  @Override
  public void verificaGeracaoIntegracao() throws UnicoMensagemUsuarioException {
  }

  @Override
  public void exportarArquivos(String path) throws UnicoMensagemUsuarioException {
    // Reads start date, end date and the selected periodicity from the shared view and passes the
    // built IntegracaoArquivoBoaVista with the target path to IntegracaoArquivo.exportaArquivo;
    // the message on the next line is reached only if that call returns without throwing.
    IntegracaoArquivo.exportaArquivo(path, new IntegracaoArquivoBoaVista(getViewIntegracao().getDataInicial(), getViewIntegracao().getDataFinal(), (Periodicidade) getViewIntegracao().getComboPeriodicidade().getSelectedItem()));
    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
  }
}
