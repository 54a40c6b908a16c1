/*
 * Window transaction that edits card fee rates for one pairing of card administrator and card
 * brand, optionally within a branch. The title joins both names. setIdBandeiraAdm stores the
 * pairing id and loads its fee list into the view. grava writes the view's current list back under
 * that same id and branch, so the id stays null until setIdBandeiraAdm is called.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraAdmCartaoTaxa;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraAdmCartaoTaxaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class BandeiraAdministradoraTaxaTransacao extends JanelaTransacao<TaxaCartaoView> {

	/**
	 * Id of the administrator–brand pairing being edited; assigned only in setIdBandeiraAdm.
	 */
	private Long idBandeiraAdm;
	/**
	 * May be null; getIdFilial then yields null, and both loading and saving receive a null branch
	 * id.
	 */
	private Filial filial;

	public BandeiraAdministradoraTaxaTransacao(String idJanela, AdministradoraCartao administradoraCartao, BandeiraCartao bandeiraCartao, Filial filial) {
		super(idJanela, XorStringDecoderA.decryptWithFixedKey("") + administradoraCartao.getNome() +
				        XorStringDecoderA.decryptWithFixedKey("") + bandeiraCartao.getNome());

		this.filial = filial;

		setFormPanel(new TaxaCartaoView(BandeiraAdmCartaoTaxa.class, filial, administradoraCartao, bandeiraCartao) );
	}

	public void setIdBandeiraAdm(Long idBandeiraAdm) {
		this.idBandeiraAdm = idBandeiraAdm;

		// The list comes back untyped and is handed as is to the view, which later returns it for
		// grava.
		List list = BandeiraAdmCartaoTaxaRN.getInstance().getPorIdRelacionamento(idBandeiraAdm, getIdFilial());
		( (TaxaCartaoView)getFormPanel() ).setLista(list);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		BandeiraAdmCartaoTaxaRN.getInstance().gravarLista(idBandeiraAdm, getIdFilial(), ((TaxaCartaoView)getFormPanel()).getLista(), sessao);
	}

	/**
	 * Avoids a null dereference when no branch was given.
	 */
	private Long getIdFilial(){
		return filial != null ? filial.getId() : null;
	}
}
