/*
 * "Work with" window for fiscal document adjustments, backed by AjusteDocumentoFiscalRN. Its
 * constructor sets the rule, builds the window and names the description column.
 * criaTransacaoFilha opens a new AjusteDocumentoFiscalTransacao with this window's id.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class AjusteDocumentoFiscalWW extends
        JanelaTrabalharCom<AjusteDocumentoFiscalRN> {

    public static final long serialVersionUID = -1661847089748661684L;

    public AjusteDocumentoFiscalWW() {
        super(null, XorStringDecoderA.decrypt(""));
        setRegraNegocio(AjusteDocumentoFiscalRN.getInstance());
        montaJanela();

        setColunaDescricao(XorStringDecoderA.decrypt(""));

    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {

        // A new transaction window is created on every call and receives this window's id.
        return new AjusteDocumentoFiscalTransacao(getId(),
                XorStringDecoderA.decrypt(""));
    }

}
