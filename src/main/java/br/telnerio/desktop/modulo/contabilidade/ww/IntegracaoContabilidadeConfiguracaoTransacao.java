/*
 * Opens the transaction window for the accounting integration configuration of the current
 * branch's company. It installs the view and the business rule, then looks up that company's
 * existing configuration. With none found, the window starts in mode 0 with no bound id. Otherwise
 * it uses mode 1, bound to the found configuration's id. When the object is built, getObjeto
 * stamps it with the company id taken from the context.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.contabil.IntegracaoContabilidadeConfiguracao;
import br.telnerio.commons.modulo.contabilidade.regranegocio.IntegracaoContabilidadeConfiguracaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class IntegracaoContabilidadeConfiguracaoTransacao extends JanelaTransacao<IntegracaoContabilidadeConfiguracaoView> {

    public IntegracaoContabilidadeConfiguracaoTransacao() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new IntegracaoContabilidadeConfiguracaoView());
        setRegraNegocio(IntegracaoContabilidadeConfiguracaoRN.getInstance());

        eventoExibirTransacao();

        IntegracaoContabilidadeConfiguracao configuracao;
        // The lookup is keyed only by the company of the context branch, so all branches of one
        // company open the same configuration.
        if ((configuracao = IntegracaoContabilidadeConfiguracaoRN.getInstance().buscaConfiguracao(Contexto.getInstance().getFilial().getIdEmpresa())) == null) {
            setModo(0);
            setIdBinding(null);
        } else {
            setModo(1);
            setIdBinding(configuracao.getId());
        }
    }

    /**
     * {@inheritDoc} Define o identificador da empresa com a empresa da filial do contexto.
     */
    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The cast assumes the superclass builds an IntegracaoContabilidadeConfiguracao from the
        // bound view.
        IntegracaoContabilidadeConfiguracao objeto = (IntegracaoContabilidadeConfiguracao) super.getObjeto();
        objeto.setIdEmpresa(Contexto.getInstance().getFilial().getIdEmpresa());
        return objeto;
    }
}
