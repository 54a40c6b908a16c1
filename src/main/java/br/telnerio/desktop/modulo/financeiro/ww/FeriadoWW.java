/*
 * List window for holiday records, built on JanelaTrabalharCom and bound to the FeriadoRN
 * singleton. Whenever a child transaction is needed, criaTransacaoFilha opens a new
 * FeriadoTransacao carrying this window's id.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.FeriadoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringDecoder;

public class FeriadoWW extends JanelaTrabalharCom<FeriadoRN> {

    public static final long serialVersionUID = -9008818162618238092L;

    public FeriadoWW() {
        super(
            null,
            StringDecoder.decode("")
        );
        // The rule is set before montaJanela builds the window, and the description column is set
        // afterwards.
        this.setRegraNegocio(
        		FeriadoRN.getInstance()
        );
        /* Monta a Janela */
        this.montaJanela();
        this.setColunaDescricao(
        	""
        );
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new FeriadoTransacao(
        	this.getId(), 
        	StringDecoder.decode("")
        );
    }
}
