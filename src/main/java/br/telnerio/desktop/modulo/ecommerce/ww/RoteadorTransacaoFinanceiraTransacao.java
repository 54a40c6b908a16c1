/*
 * Window transaction for the financial transaction router, bound to one e-commerce configuration
 * id. The constructor gives the view that id and registers RoteadorTransacaoFinanceiraRN as the
 * business rule.
 */
package br.telnerio.desktop.modulo.ecommerce.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.regranegocio.b2c.RoteadorTransacaoFinanceiraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class RoteadorTransacaoFinanceiraTransacao extends JanelaTransacao<RoteadorTransacaoFinanceiraView> {

  private final Long idConfiguracaoEcommerce;

  public RoteadorTransacaoFinanceiraTransacao(String iconeName, String nomeModulo, Long idConfiguracaoEcommerce) {
    super(iconeName, nomeModulo);
    setFormPanel(new RoteadorTransacaoFinanceiraView(idConfiguracaoEcommerce));
    setRegraNegocio(RoteadorTransacaoFinanceiraRN.getInstance());
    this.idConfiguracaoEcommerce = idConfiguracaoEcommerce;
  }

  @Override
  protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
    // Takes the object built by the base transaction and stamps this window's configuration id on
    // it, so each saved router belongs to that configuration.
    final RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = (RoteadorTransacaoFinanceira) super.getObjeto();
    roteadorTransacaoFinanceira.setIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
    return roteadorTransacaoFinanceira;
  }
}
