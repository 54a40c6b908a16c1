/*
 * Work-with window for EnquadramentoIPI records, wired to EnquadramentoIPIRN before montaJanela
 * runs. Each child transaction it creates is an EnquadramentoIPITransacao given this window's id,
 * which shows an EnquadramentoIPIView.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class EnquadramentoIPIWW extends JanelaTrabalharCom<EnquadramentoIPIRN>
{
    public static final long serialVersionUID = 1L;

    /**
     * Construtor
     */
    public EnquadramentoIPIWW()
    {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(EnquadramentoIPIRN.getInstance());
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        return new EnquadramentoIPITransacao(this.getId(), XorStringDecoderA.decode(""));
    }
}
