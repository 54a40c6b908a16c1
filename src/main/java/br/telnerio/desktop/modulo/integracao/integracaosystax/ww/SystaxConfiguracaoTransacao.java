/*
 * Window transaction for editing the Systax configuration of the current filial's empresa. The
 * constructor looks up an existing configuration. If one is found, the window opens in mode 1
 * bound to its id. Otherwise it opens in mode 0, where getObjeto stamps the empresa id onto the
 * object built by the parent.
 */
package br.telnerio.desktop.modulo.integracao.integracaosystax.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.systax.SystaxConfiguracao;
import br.telnerio.commons.domain.regranegocio.SystaxConfiguracaoCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class SystaxConfiguracaoTransacao extends JanelaTransacao<SystaxConfiguracaoView> {
    /**
     * Initialized after the super call returns and before the rest of the constructor body, so it
     * is already set when checked below.
     */
    private Long idEmpresa = Contexto.getInstance().getFilial().getIdEmpresa();

    public SystaxConfiguracaoTransacao() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setFormPanel(new SystaxConfiguracaoView());

        // A null or zero empresa id aborts construction with a user message, after the view has
        // already been attached.
        if(Util.longNullOuZero(idEmpresa)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        this.setRegraNegocio(SystaxConfiguracaoCommonRN.getInstance());

        SystaxConfiguracao configuracao;
        if((configuracao = SystaxConfiguracaoCommonRN.getInstance().buscarPorEmpresa(idEmpresa)) != null) {
            this.setModo(1);
            eventoExibirTransacao();
            setIdBinding(configuracao.getId());
        } else {
            this.setModo(0);
        }
    }

    @Override
    protected SystaxConfiguracao getObjeto() throws UnicoMensagemUsuarioException {
        SystaxConfiguracao c = (SystaxConfiguracao) super.getObjeto();

        // Only mode 0 sets the empresa id; in other modes the object from super.getObjeto is
        // returned unchanged.
        if(getModo() == 0) {
            c.setIdEmpresa(idEmpresa);
        }

        return c;
    }
}
