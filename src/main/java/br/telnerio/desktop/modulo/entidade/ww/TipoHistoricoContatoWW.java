/*
 * List window for TipoHistoricoContato records backed by the TipoHistoricoContatoRN singleton,
 * built by montaJanela after the rule is set.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.TipoHistoricoContatoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoHistoricoContatoWW extends JanelaTrabalharCom<TipoHistoricoContatoRN> {

    public static final long serialVersionUID = 4335307308633979774L;

    public TipoHistoricoContatoWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(TipoHistoricoContatoRN.getInstance());
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new TipoHistoricoContatoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }

}
