/*
 * Changes which fiscal emission mode this PDV uses, depending on whether it now runs as NFC-e or
 * MF-e. It fetches the PDV's local configuration, overwrites two properties and sends the model
 * back to the server. It then shows a message and closes the system with exit code 1, so the
 * change takes effect on restart.
 */
package Sistema.Control;

import Sistema.RN.BuscaConfiguracaoPdv;
import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.GravaConfiguracaoPdv;
import Sistema.RN.RateioOperacao;

import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.pdvconf.model.PdvConfLocalModel;

public class TrocarEmissaoPDVAcao extends AbstractAcao {

  @Override
  public void executa() {
    getPC().getLog().escreve("", this.getClass().getSimpleName());

    BuscaConfiguracaoPdvRequest buscaConfiguracaoCompletaRequest = new BuscaConfiguracaoPdvRequest();
    buscaConfiguracaoCompletaRequest.setLocal(true);
    buscaConfiguracaoCompletaRequest.setFilial(getPC().getSessao().getCodigoFilial());
    buscaConfiguracaoCompletaRequest.setPdv(getPC().getNumeroPdvInt());
    BuscaConfiguracaoPdvResponse configuracaoPdv = new BuscaConfiguracaoPdv(
        getPC().getRemotoClient()).buscar(buscaConfiguracaoCompletaRequest);
    // Without a configuration the action stops early: nothing is saved and the system is not
    // closed.
    if (configuracaoPdv == null) {
      return;
    }
    PdvConfLocalModel configModel = configuracaoPdv.getModelLocal();

    // If neither mode is active, the properties stay as fetched, but the model is still saved and
    // the system still exits.
    if (getPC().isNfce()) {
      configModel.setProp(ComprovanteRpsFactory.decodeXorString(""), "");
      configModel.setProp(RateioOperacao.decodeString(""), "");
    } else if (getPC().isMfe()) {
      configModel.setProp(ComprovanteRpsFactory.decodeXorString(""), "");
      configModel.setProp(RateioOperacao.decodeString(""), "");
    }

    gravar(configuracaoPdv);
    getPC().exibeMensagem(ComprovanteRpsFactory.decodeXorString(""),
        RateioOperacao.decodeString(""));

    LogoutAcao.saidaSistema(1);
  }

  /**
   * Saves only the local model for the session's branch and PDV, passing the isBasePdv flag from
   * the response it came from.
   */
  private void gravar(BuscaConfiguracaoPdvResponse model) {
    GravaConfiguracaoPdvRequest gravarConfiguracaoCompletaRequest = new GravaConfiguracaoPdvRequest();
    gravarConfiguracaoCompletaRequest.setFilial(getPC().getSessao().getCodigoFilial());
    gravarConfiguracaoCompletaRequest.setPdv(getPC().getNumeroPdvInt());
    gravarConfiguracaoCompletaRequest.setModelLocal(model.getModelLocal());
    new GravaConfiguracaoPdv(getPC().getRemotoClient())
        .gravar(gravarConfiguracaoCompletaRequest, model.isBasePdv());
  }
}
