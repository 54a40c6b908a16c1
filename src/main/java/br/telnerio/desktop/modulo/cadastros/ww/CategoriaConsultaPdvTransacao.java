/*
 * Connects the category form panel to CategoriaConsultaPdvRN in a printable transaction window.
 * The id and title go unchanged to the base window.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.produto.regranegocio.CategoriaConsultaPdvRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Cadastro de uma categoria da consulta de produtos do PDV.
 */
public class CategoriaConsultaPdvTransacao extends JanelaTransacao<CategoriaConsultaPdvView> {

    public static final long serialVersionUID = 1L;

    public CategoriaConsultaPdvTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new CategoriaConsultaPdvView());
        setRegraNegocio(CategoriaConsultaPdvRN.getInstance());
    }
}
