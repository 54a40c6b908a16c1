/*
 * List window for categories built on the shared CategoriaRN instance. The window is assembled
 * once the rule object is set. Each child form is a CategoriaTransacao that gets this window's id.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.CategoriaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.Linguagem;

/**
 * Tela de trabalhar com para categoria
 * 
 * 
 */
public class CategoriaWW extends JanelaTrabalharCom<CategoriaRN> {

    public static final long serialVersionUID = -529558247440919348L;

    public CategoriaWW() {
	super(null, Linguagem.getTexto(""));
	setRegraNegocio(CategoriaRN.getInstance());
	montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
	JanelaTransacao janela = new CategoriaTransacao(getId(), Linguagem.getTexto(""));
	return janela;
    }
}
