/*
 * Provides the list window for carrier configurations. The constructor sets the business-rule
 * singleton before montaJanela builds the window. criaTransacaoFilha opens a
 * ConfiguracaoEcommerceTransportadoraTransacao, passing this window's id, to edit a single record.
 */
package br.telnerio.desktop.modulo.ecommerce.ww.transporte;

import br.telnerio.commons.domain.regranegocio.ecommerce.ConfiguracaoEcommerceTransportadoraRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ConfiguracaoEcommerceTransportadoraWW extends JanelaTrabalharCom<ConfiguracaoEcommerceTransportadoraRN> {

    public ConfiguracaoEcommerceTransportadoraWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(ConfiguracaoEcommerceTransportadoraRN.getInstance());
        montaJanela();
        setColunaDescricao("");
    }

    @Override
    public JanelaTransacao criaTransacaoFilha() {
        return new ConfiguracaoEcommerceTransportadoraTransacao(getId(), XorStringDecoderA.decode(""));
    }

}
