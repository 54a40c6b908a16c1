/*
 * A list window for stock locations backed by LocalEstoqueRN. It builds its layout in the
 * constructor, and each child transaction it opens is a LocalEstoqueTransacao that receives this
 * window's id.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringDecoder;

/**
 * Janela de trabalhar com de local de estoque.
 *
 */
public class LocalEstoqueWW extends JanelaTrabalharCom<LocalEstoqueRN> {

    public static final long serialVersionUID = -7024057380819743575L;

    /**
     * construtor
     */
    public LocalEstoqueWW() {
        super(null, StringDecoder.decode(""));
        setRegraNegocio(LocalEstoqueRN.getInstance());
        montaJanela();
        setColunaDescricao("");
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // A new transaction window is created on each call rather than reused.
        return new LocalEstoqueTransacao(getId(), StringDecoder.decode(""));
    }

} // class
