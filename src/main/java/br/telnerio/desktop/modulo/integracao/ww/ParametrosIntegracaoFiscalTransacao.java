/*
 * Edits the fiscal integration parameters of one branch, loaded and saved through FilialRN.
 * setIdBinding ignores its argument, loads the Filial by idFilial and fills the view with its
 * fiscal parameters. When those parameters exist, it also adjusts the fields to their integration
 * type. getObjeto takes the parameters from the form and clears three options the chosen
 * TipoIntegracaoFiscal does not support, then attaches them to a freshly fetched Filial. After
 * saving, depoisGravar reloads the branch and refreshes the branch context before the base
 * post-save step.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ParametrosIntegracaoFiscalTransacao
        extends JanelaTransacao<ParametrosIntegracaoFiscalView> {

    public static final long serialVersionUID = 1L;
    private final Long idFilial;

    public ParametrosIntegracaoFiscalTransacao(Long idFilial)
            throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new ParametrosIntegracaoFiscalView());
        setRegraNegocio(FilialRN.getInstance());
        // Assigned before the setIdBinding call below, which reads it to find the branch.
        this.idFilial = idFilial;
        setModo(1);
        setIdBinding(null);
    }

    @Override
    public void setIdBinding(Object idBinding)
            throws UnicoMensagemUsuarioException {
        super.setIdBinding(null);
        // The argument is replaced, so the binding always comes from the stored branch.
        idBinding = (Filial) FilialRN.getInstance().buscarPorId(this.idFilial);
        ((ParametrosIntegracaoFiscalView) getFormPanel()).
                populaView(((Filial) idBinding).
                        getParametroIntegracaoFiscal());
        // When the branch has no fiscal parameters, populaView gets null and atualizaCampos is
        // skipped.
        if (((Filial) idBinding).getParametroIntegracaoFiscal() != null) {
            getFormPanel().atualizaCampos(((Filial) idBinding).
                    getParametroIntegracaoFiscal().getTipoIntegracaoFiscal());
        }
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {

        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        ParametroIntegracaoFiscal paramIntFiscal =
                (ParametroIntegracaoFiscal) super.getObjeto();

        TipoIntegracaoFiscal tipoIntegracao =
                paramIntFiscal.getTipoIntegracaoFiscal();

        boolean informaSeControlaProdutosEnviados =
                tipoIntegracao.isInformaSeControlaProdutosEnviados();
        // Each option is kept only if the type supports it; for example, with a type whose
        // isRetornaCFOP is false, atualizaCfop is saved as false even if it was ticked.
        if (!informaSeControlaProdutosEnviados) {
            paramIntFiscal.setControlaProdEnviadosIntFiscal(false);
        }
        if (!tipoIntegracao.isUtilizaCheckTributacaoFinal()) {
            paramIntFiscal.setUtilizaAliquotaFinalIntFiscal(false);
        }

        if (!tipoIntegracao.isRetornaCFOP()) {
            paramIntFiscal.setAtualizaCfopIntegracaoFiscal(false);
        }

        filial.setParametroIntegracaoFiscal(paramIntFiscal);
        filial.setNaoGravarListas(true);

        return filial;
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        // Reloaded after the save so the context receives the stored state, not the object built
        // in getObjeto.
        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        super.atualizaContextoFilial(filial);

        super.depoisGravar();
    }
}
