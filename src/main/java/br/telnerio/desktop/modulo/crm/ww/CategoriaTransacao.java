/*
 * Form window for registering a category, pairing a CategoriaView panel with a CategoriaRN that is
 * newly built here instead of taken from getInstance().
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.CategoriaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Formulário para cadastro de categoria
 * 
 */
public class CategoriaTransacao extends JanelaTransacao<CategoriaView> {

    public static final long serialVersionUID = 3559870832848879788L;

    public CategoriaTransacao(String idJanela, String titulo) {
	super(idJanela, titulo);

	setFormPanel(new CategoriaView());
	setRegraNegocio(new CategoriaRN());
    }
}
