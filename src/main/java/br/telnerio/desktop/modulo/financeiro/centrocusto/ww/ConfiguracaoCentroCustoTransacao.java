/*
 * Opens the edit window for the cost-centre configuration of the current branch's company. The
 * constructor sets the view and the business rule before binding. It binds the id of the company's
 * configuration, or null when the company has none.
 */
package br.telnerio.desktop.modulo.financeiro.centrocusto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.financeiro.ConfiguracaoCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.ConfiguracaoCentroCustoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ConfiguracaoCentroCustoTransacao extends JanelaTransacao<ConfiguracaoCentroCustoView> {
    
    public ConfiguracaoCentroCustoTransacao() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        this.setFormPanel(new ConfiguracaoCentroCustoView());
        this.setRegraNegocio(ConfiguracaoCentroCustoRN.getInstance());
        ConfiguracaoCentroCusto classFilho = ConfiguracaoCentroCustoRN.getInstance().buscaConfiguracao(Contexto.getInstance().getFilial().getIdEmpresa());
        this.setIdBinding(classFilho != null ? classFilho.getId() : null);
    }
    
}
