/*
 * Dialog that edits the fee records of one card administrator for a chosen branch, or for no
 * branch when the branch is null. The constructor loads the existing fees into a TaxaCartaoView,
 * and grava saves the whole list back. Both calls are keyed by the administrator's id and the
 * branch id from getIdFilial.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartaoTaxa;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoTaxaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class AdministradoraCartaoTaxaTransacao extends JanelaTransacao<TaxaCartaoView>
{
	private AdministradoraCartao adm;
	private Filial filial;
	
	public AdministradoraCartaoTaxaTransacao(String idJanelaPai, AdministradoraCartao administradora, Filial filialSelecionada)
	{
		super(idJanelaPai, XorStringDecoderA.decryptWithFixedKey("") + administradora.getNome());
		// Assigned before the query below, which reads it through getIdFilial.
		filial = filialSelecionada;
		adm = administradora;
		setFormPanel(new TaxaCartaoView(AdministradoraCartaoTaxa.class, filialSelecionada, administradora, null));
		List lista = AdministradoraCartaoTaxaRN.getInstance()
				.buscarListaPorAdministradora(administradora.getId(), getIdFilial());
		((TaxaCartaoView) getFormPanel()).setLista(lista);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException
	{
		AdministradoraCartaoTaxaRN.getInstance()
			.gravarLista(adm.getId(), getIdFilial(), (List) ((TaxaCartaoView) getFormPanel()).getLista(), sessao);
	}
	
	/**
	 * A null branch gives a null id, and that null is passed as it is to both the load and the
	 * save.
	 */
	private Long getIdFilial()
	{
		if(filial != null)
		{
			return filial.getId();
		}
		return null;
	}
}
