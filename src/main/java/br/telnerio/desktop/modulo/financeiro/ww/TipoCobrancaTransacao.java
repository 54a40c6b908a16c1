/*
 * Transaction window for a single TipoCobranca record: it pairs a TipoCobrancaView form with the
 * TipoCobrancaRN rule inside a JanelaTransacao.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.TipoCobrancaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoCobrancaTransacao extends JanelaTransacao<TipoCobrancaView>
{

    public static final long serialVersionUID = 3738745036759918909L;

    /**
     * Inicializa a instância da classe.
     */
    public TipoCobrancaTransacao( String id, String titulo )
    {
        super( id, titulo );

        this.setFormPanel( new TipoCobrancaView() );
        this.setRegraNegocio( TipoCobrancaRN.getInstance() );
    }

}
