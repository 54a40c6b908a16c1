/*
 * Runs a transaction that sends a SAT association signature request. On save it validates the
 * GeraAssinaturaAssociacaoSATView form, then passes the CNPJ reduced by Util.apenasNumeros, the
 * company name and the chosen entity's technical e-mail to LogRest and shows the reply.
 * setFecharAoGravar(false) keeps the window open after each send.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogRest;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoder;

public class GeraAssinaturaAssociacaoSATTransacao extends JanelaTransacao<GeraAssinaturaAssociacaoSATView> {

    public GeraAssinaturaAssociacaoSATTransacao() {
        super(null, XorStringDecoder.decryptWithFixedKey(""));
        setFecharAoGravar(false);
        setFormPanel(new GeraAssinaturaAssociacaoSATView());
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Validation runs first, so an invalid form throws before any field is read or anything is
        // sent.
        getFormPanel().validaForm();
        Entidade entidade = getFormPanel().getTxtEntidade().getValor();
        String cnpj = Util.apenasNumeros(getFormPanel().getTxtCnpj().getText());
        String razaoSocial = getFormPanel().getTxtRazaoSocial().getText();
        LogRest logRest = new LogRest();
        String retorno =  logRest.enviarAssinaturaACSAT(cnpj,razaoSocial,entidade.getEmailTecnico());
        MensagemSistema.showMensagemAtencao(XorStringDecoder.decryptWithFixedKey(""), retorno);
    }


}
