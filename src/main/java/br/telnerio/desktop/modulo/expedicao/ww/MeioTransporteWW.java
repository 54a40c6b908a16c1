/*
 * Work-with window for transport means. The constructor binds MeioTransporteRN as the business
 * rule, builds the window and then sets its description column. criaTransacaoFilha supplies a
 * MeioTransporteTransacao created with this window's id whenever a child transaction is needed.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MeioTransporteWW extends JanelaTrabalharCom<MeioTransporteRN> {
    public static final long serialVersionUID = 4811621956459302213L;

    public MeioTransporteWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(MeioTransporteRN.getInstance());
        this.montaJanela();
        this.setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new MeioTransporteTransacao(getId(), XorStringDecoderA.decode(""));
    }

}
