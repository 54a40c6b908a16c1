/*
 * Saves a local fiscal-printer control record for the DEBUG_COM_LICENCA model, then pushes the
 * updated local configuration to the remote service. The record gets a password from
 * PedidoAutorizacao.gerar for that model and serial number, a zero grand total, the current year
 * and month, an MD5 value produced by the PDV controller and the PAF version. After that, two
 * properties are set on the local model and sent together with the branch and PDV number. A remote
 * failure is logged and shown to the user, not rethrown.
 */
package Sistema.Util.PdvConf;

import Requisitos.DadosPafEcf;
import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.PdvControl;
import Sistema.Remoto.ClientPdv;
import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.Util.PedidoAutorizacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;

import java.math.BigDecimal;
import java.time.LocalDate;

import evdemex.ModeloEcf;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.pdvconf.model.PdvConfLocalModel;

public class AutorizaEmuladorECF {

  /**
   * Taken from the shared PdvControl when the object is built, so it must already exist by then.
   */
  private final PdvControl pdvControl = PdvControl.getPdvControl();
  private final PdvConfLocalModel model;
  private final ClientPdv client;

  public AutorizaEmuladorECF(PdvConfLocalModel model, ClientPdv client) {
    this.model = model;
    this.client = client;
  }

  public void autorizar() {
    final LocalDate dataMovimento = DataHoraFactory.getData();
    final String numeroSerie = DocumentoCorrespondenteBancario.decodeText("");
    // The amount passed to the password generator is zero, matching the zero grand total stored
    // below.
    final String senha = PedidoAutorizacao.gerar(ModeloEcf.DEBUG_COM_LICENCA,
            numeroSerie, BigDecimal.ZERO);
    final ImpressoraFiscalControle imp = new ImpressoraFiscalControle();
    imp.setSenha(senha);
    imp.setGtAtual(BigDecimal.ZERO);
    imp.setAnoLmf(dataMovimento.getYear());
    imp.setMesLmf(dataMovimento.getMonthValue());
    imp.setMd5(pdvControl.geraArquivoTextoComMD5());
    imp.setVersaoPaf(DadosPafEcf.VERSAO);
    imp.setNumeroSerie(numeroSerie);
    imp.grava();
    // Runs after imp.grava(), so if the remote save fails the local record stays written.
    gravarConfiguracoes();
  }

  private void gravarConfiguracoes() {
    model.setProp(ElginTefResult.decodeText(""), ModeloEcf.DEBUG_COM_LICENCA.getId().intValue());
    model.setProp(DocumentoCorrespondenteBancario.decodeText(""), ElginTefResult.decodeText(""));
    final String filial = pdvControl.getConfiguracao().getControlePdv().
            getFilial();
    final int pdv = pdvControl.getConfiguracao().getControlePdv().getNumero();
    final GravaConfiguracaoPdvRequest request = new GravaConfiguracaoPdvRequest();
    request.setModelLocal(model);
    request.setFilial(filial);
    request.setPdv(pdv);
    try {
      // On UnicoMensagemUsuarioException the user sees the message without its code; the method
      // returns normally either way.
      client.gravarConfiguracoes(request);
    } catch (UnicoMensagemUsuarioException ex) {
      pdvControl.getLog().escreveErro("", ex);
      pdvControl.exibeMensagem("", DocumentoCorrespondenteBancario.decodeText("") + ex.getMensagemSemCodigo());
    }
  }
}
