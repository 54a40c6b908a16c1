/*
 * Builds the list window for commission types on TipoComissaoRN, and creates a
 * TipoComissaoTransacao carrying this window's id as its child editing window.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.modulo.comissao.regranegocio.TipoComissaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoComissaoWW extends JanelaTrabalharCom<TipoComissaoRN> {
    
    public static final long serialVersionUID = 1L;
    
    public TipoComissaoWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(TipoComissaoRN.getInstance());
        
        // The business rule is set before montaJanela, so the window is built with the rule
        // already in place.
        montaJanela();
        setColunaDescricao("");
    }
    
    @Override
    @SuppressWarnings("unchecked")
    protected JanelaTransacao criaTransacaoFilha() {
        return new TipoComissaoTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
