/*
 * Transaction window for customer categories. It passes the description and screen name to
 * JanelaTransacao and binds a CategoriaClienteView to CategoriaClienteRN for loading and saving.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.CategoriaClienteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CategoriaClienteTransacao extends JanelaTransacao<CategoriaClienteView> {

    public CategoriaClienteTransacao(String descricao, String nomeTela) {
        super(descricao, nomeTela);
        setFormPanel(new CategoriaClienteView());
        setRegraNegocio(CategoriaClienteRN.getInstance());
    }
}
