/*
 * List window for root causes built on the shared CausaRaizRN instance. The window is assembled
 * after the rule object is set. Each child form is a CausaRaizTransacao that gets this window's
 * id.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.CausaRaizRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.Linguagem;

/**
 * Tela de trabalhar com para causa raiz
 * 
 * 
 */
public class CausaRaizWW extends JanelaTrabalharCom<CausaRaizRN> {

    public static final long serialVersionUID = -3975026530182666862L;

    public CausaRaizWW() {
	super(null, Linguagem.getTexto(""));
	setRegraNegocio(CausaRaizRN.getInstance());
	montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
	JanelaTransacao janela = new CausaRaizTransacao(getId(), Linguagem.getTexto(""));
	return janela;
    }
}
