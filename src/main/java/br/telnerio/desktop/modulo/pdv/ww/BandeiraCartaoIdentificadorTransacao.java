/*
 * Window transaction that lists and saves the identifiers of one card brand. The constructor
 * stores the brand, installs the view and loads the brand's existing identifiers into it by brand
 * id. grava sends the view's current list back under that same brand id.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartaoIdentificador;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoIdentificadorRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class BandeiraCartaoIdentificadorTransacao extends JanelaTransacao<AdmBandeiraIdentificadorView> {

	private BandeiraCartao bandeira;

	public BandeiraCartaoIdentificadorTransacao(String idJanela, BandeiraCartao bandeiraCartao) {
		super(idJanela, XorStringDecoderA.decryptWithFixedKey("") + bandeiraCartao.getNome());

		// Kept so grava can reuse the brand id after construction.
		bandeira = bandeiraCartao;

		setFormPanel(new AdmBandeiraIdentificadorView(BandeiraCartaoIdentificador.class));

		List lista = BandeiraCartaoIdentificadorRN.getInstance().buscarPorBandeira(bandeiraCartao.getId());
		( (AdmBandeiraIdentificadorView)getFormPanel() ).setLista(lista);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		BandeiraCartaoIdentificadorRN.getInstance().gravarList(bandeira.getId(),
				((AdmBandeiraIdentificadorView)getFormPanel()).getLista(),
				Contexto.getInstance().getSessao());
	}
}
