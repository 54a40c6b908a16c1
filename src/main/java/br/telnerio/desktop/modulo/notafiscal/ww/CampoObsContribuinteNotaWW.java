/*
 * Opens a work-with window for CampoObsContribuinteNota records, backed by the shared rule object
 * from CampoObsContribuinteNotaRN.getInstance(). The constructor sets that rule object, then calls
 * montaJanela, then sets the description column, in that order.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.CampoObsContribuinteNotaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CampoObsContribuinteNotaWW
        extends JanelaTrabalharCom<CampoObsContribuinteNotaRN> {

    public static final long serialVersionUID = 1L;

    public CampoObsContribuinteNotaWW() {
        super(null,
                XorStringDecoderA.decode(""));

        setRegraNegocio(CampoObsContribuinteNotaRN.getInstance());
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new CampoObsContribuinteNotaTransacao(
                getId(),
                XorStringDecoderA.decode(""));
    }
}
