/*
 * Work-with window for CreditoPresumidoIbsCbs records. It uses
 * CreditoPresumidoIbsCbsRN.getInstance() and creates a new CreditoPresumidoIbsCbsTransacao for
 * each child transaction.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.modulo.fiscal.regranegocio.CreditoPresumidoIbsCbsRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Classe que representra a Window de trabalhar com o POJO CreditoPresumidoIbsCbs
 */
public class CreditoPresumidoIbsCbsWW extends JanelaTrabalharCom<CreditoPresumidoIbsCbsRN> {

    public static final long serialVersionUID = 1L;

    /**
     * The business rule is set before montaJanela and the description column after it; super gets
     * null as its first argument.
     */
    public CreditoPresumidoIbsCbsWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(CreditoPresumidoIbsCbsRN.getInstance());
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Builds a new transaction on every call and passes it this window's getId().
        return new CreditoPresumidoIbsCbsTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
