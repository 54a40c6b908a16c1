/*
 * List window for informativos that uses InformativoRN and opens an InformativoTransacao for a
 * record.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.InformativoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Trabalhar com os informativos (programa 9000017).
 */
public class InformativoWW
    extends JanelaTrabalharCom<InformativoRN>
{

    public InformativoWW()
    {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(InformativoRN.getInstance());
        // The window is built last, after the business rule is set.
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        // The child receives this window's id.
        return new InformativoTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
