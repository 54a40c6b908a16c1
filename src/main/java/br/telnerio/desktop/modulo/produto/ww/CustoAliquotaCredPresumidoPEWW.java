/*
 * Sets up the list window for CustoAliquotaCredPresumidoPE records. It hides the duplicate button,
 * binds CustoAliquotaCredPresumidoPERN as the business rule, picks the description column and
 * registers a date renderer for one column. Each record opened from the list is handled by a
 * CustoAliquotaCredPresumidoPETransacao built in criaTransacaoFilha.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.CustoAliquotaCredPresumidoPERN;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoder;

public class CustoAliquotaCredPresumidoPEWW extends JanelaTrabalharCom<CustoAliquotaCredPresumidoPERN>{

	public CustoAliquotaCredPresumidoPEWW() {
		super(null, XorStringDecoder.decryptWithFixedKey(""));
		setBtnDuplicarVisible(false);
		setRegraNegocio(CustoAliquotaCredPresumidoPERN.getInstance());
		setColunaDescricao(XorStringDecoder.decryptWithFixedKey(""));
		
	    getTablePanel().getMapRenderer().put(XorStringDecoder.decryptWithFixedKey(""), new UnicoDateTableCellRenderer(XorStringDecoder.decryptWithFixedKey("")));
		
		// Called last, so the window is built with the rule, description column and renderer
		// already in place.
		montaJanela();
	}
	
	@Override
	protected JanelaTransacao<CustoAliquotaCredPresumidoPEView> criaTransacaoFilha() {
		return new CustoAliquotaCredPresumidoPETransacao(getId(), XorStringDecoder.decryptWithFixedKey(""));
	}

}
