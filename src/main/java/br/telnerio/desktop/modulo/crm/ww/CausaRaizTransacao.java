/*
 * Form window for registering a root cause, combining a CausaRaizView panel with the shared
 * CausaRaizRN instance; all saving and loading is inherited from JanelaTransacao.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.CausaRaizRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Formulário para Cadastro de causa raiz
 * 
 */
public class CausaRaizTransacao extends JanelaTransacao<CausaRaizView> {

    public static final long serialVersionUID = 6926431225412710904L;

    public CausaRaizTransacao(String idJanela, String titulo) {
	super(idJanela, titulo);
	setFormPanel(new CausaRaizView());
	setRegraNegocio(CausaRaizRN.getInstance());
    }
}
