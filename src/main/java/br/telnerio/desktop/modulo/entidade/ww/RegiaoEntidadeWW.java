/*
 * Builds a list window for region entities backed by the RegiaoEntidadeRN singleton, and its
 * criaTransacaoFilha hook supplies a RegiaoEntidadeTransacao tied to this window's id for editing
 * one record.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * WW da REGIÃO ENTIDADE
 */
public class RegiaoEntidadeWW extends JanelaTrabalharCom<RegiaoEntidadeRN> {

    public static final long serialVersionUID = 8772937908040041078L;

    public RegiaoEntidadeWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));

        setRegraNegocio(RegiaoEntidadeRN.getInstance());

        setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));

        // Placed after setRegraNegocio and setColunaDescricao, so both are set before the window
        // is assembled.
        montaJanela();

    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new RegiaoEntidadeTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }

}
