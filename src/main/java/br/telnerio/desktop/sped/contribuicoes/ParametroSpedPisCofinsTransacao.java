/*
 * Edits the head office's SPED PIS/COFINS parameters together with CFOP, C100 series, 0200
 * description, account-code and inbound-freight account settings kept on the head office Filial
 * record. The constructor binds the head office, and setIdBinding fills the view from the head
 * office loaded when the window was built. On save, getObjeto reloads that Filial by id and copies
 * the view values back onto it. verificaGravar checks the incidence combination first, grava
 * refreshes the context filial afterwards, and gravarObjeto routes the write through FilialRN.
 */
package br.telnerio.desktop.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroSpedPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoContaContabilSPED;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.AppLibrary;

public class ParametroSpedPisCofinsTransacao extends JanelaTransacao<ParametroSpedPisCofinsView> {

	public static final long serialVersionUID = 5162265960547340148L;
	/**
	 * Id of the head office; it stays null when no head office was found, and getObjeto reloads
	 * the Filial by this id.
	 */
	private Long idFilial;
	/**
	 * Resolved once per window from the current session, before the constructor body runs. The
	 * view always shows this snapshot, even if the record changes later.
	 */
	private final Filial matriz = FilialCommonRN.getInstance().getMatrizDaFilialAtual(Contexto.getInstance().getSessao());
	
	public ParametroSpedPisCofinsTransacao() throws UnicoMensagemUsuarioException {
	
		super(null, AppLibrary.decryptWithFixedKey(""));
		
		// Without a head office, idFilial is left null and setIdBinding later shows a warning
		// instead of filling the view.
		if(matriz != null) {
		  idFilial = matriz.getId();
		}

		setFormPanel(new ParametroSpedPisCofinsView());

		setModo(1);
		setIdBinding(idFilial);
		// Generic operations inherited from the superclass use FilialCommonRN, while the actual
		// write is done in gravarObjeto through FilialRN.
		setRegraNegocio(FilialCommonRN.getInstance());

	}

	@Override
	public void setIdBinding(final Object id) throws UnicoMensagemUsuarioException {
		// The given id is ignored: the view always shows the head office's parameters
		super.setIdBinding(null);
		
		// With no head office, the method returns right after the reset, so no field is populated.
		if(matriz == null) {
		  MensagemSistema.showMensagemAtencao(AppLibrary.decryptWithFixedKey(""), AppLibrary.decryptWithFixedKey(""));
		  return;
		}

		((ParametroSpedPisCofinsView) getFormPanel()).populaView(matriz.getParametroSpedPisCofins());
		
		
        // These settings are fields of Filial itself rather than of ParametroSpedPisCofins, and
        // getObjeto writes the same fields back.
        getFormPanel().getEditCfopVenda().setValor(matriz.getCfopVenda());
        getFormPanel().getEditCfopVendaST().setValor(matriz.getCfopVendaST());
        getFormPanel().getEditCfopFabricacaoPropria().setValor(matriz.getCfopFabricacaoPropria());
        getFormPanel().getEditCfopFabricacaoPropriaST().setValor(matriz.getCfopFabricacaoPropriaST());
        getFormPanel().getEditCfopVendaServico().setValor(matriz.getCfopVendaServico());
        getFormPanel().getCheckFormatarNumeroSerieC100().setValor(matriz.isFormatarNumeroSerieC100());
        // The component is given the stored account id, but getObjeto reads it back as an object
        // and takes getId().
        getFormPanel().getEditContaContabilConhecimentoEntrada().setValor(matriz.getIdContaContabilConhecEntrada());
        ((ParametroSpedPisCofinsView) getFormPanel()).getComboTipoCodigoConta().setValor(matriz.getTipoCodigoContaSped());
        getFormPanel().getCheckEscriturarNomeDescComp0200().setValor(matriz.isEscriturarNomeDescComp0200());

	}

	/**
	 * Builds the object to save from a freshly loaded Filial, not the cached matriz, and attaches
	 * the PIS/COFINS parameters assembled by the superclass from the form. If no Filial has that
	 * id, null is returned and nothing is copied.
	 */
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		Filial filial = FilialCommonRN.getInstance().buscarPorId(idFilial);
		
		if(filial != null){
			filial.setParametroSpedPisCofins((ParametroSpedPisCofins) super.getObjeto());
			filial.setCfopVenda(getFormPanel().getEditCfopVenda().getValorString());
			filial.setCfopVendaST(getFormPanel().getEditCfopVendaST().getValorString());
			filial.setCfopVendaServico(getFormPanel().getEditCfopVendaServico().getValorString());
			filial.setCfopFabricacaoPropria(getFormPanel().getEditCfopFabricacaoPropria().getValorString());
			filial.setCfopFabricacaoPropriaST(getFormPanel().getEditCfopFabricacaoPropriaST().getValorString());
			filial.setFormatarNumeroSerieC100(getFormPanel().getCheckFormatarNumeroSerieC100().isSelected());
			// A cleared account field is stored as a null id instead of failing on getId().
			filial.setIdContaContabilConhecEntrada(getFormPanel().getEditContaContabilConhecimentoEntrada().getValor() != null ? getFormPanel().getEditContaContabilConhecimentoEntrada().getValor().getId() : null);
			filial.setTipoCodigoContaSped((TipoCodigoContaContabilSPED) ((ParametroSpedPisCofinsView) getFormPanel()).getComboTipoCodigoConta().getValor());
			filial.setEscriturarNomeDescComp0200(getFormPanel().getCheckEscriturarNomeDescComp0200().isSelected());
		}
			
		return filial;
	}

	/**
	 * Example: when an escrituration indicator is chosen and the incidence is anything other than
	 * CUMULATIVO_2, an error is shown and the inherited check is skipped. If either combo is
	 * empty, the inherited check runs as usual.
	 */
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		if (((ParametroSpedPisCofinsView) getFormPanel()).getComboIndicadorEscrituracao().getValor() != null && ((ParametroSpedPisCofinsView) getFormPanel()).getComboIncidenciaTributaria().getValor() != null &&
				!(((IndicadorIncidenciaTributaria) ((ParametroSpedPisCofinsView) getFormPanel()).getComboIncidenciaTributaria().getValor()).equals(IndicadorIncidenciaTributaria.CUMULATIVO_2))) {
			MensagemSistema.showMensagemErro(AppLibrary.decryptWithFixedKey(""), AppLibrary.decryptWithFixedKey(""));
			return;
		}
		
		super.verificaGravar();
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		super.grava(sessao);
		
		// After saving, the session's own filial is reloaded into the context so that later
		// screens see the new values. With a null session, this refresh is skipped.
		if (sessao != null ){
			atualizaContextoFilial(FilialCommonRN.getInstance().buscarPorId(sessao.getIdFilial()));
		}
	}
	
	@Override
	protected void gravarObjeto(int modo,  AbstractPojo objeto, Sessao sessao)  throws UnicoMensagemUsuarioException {
		((Filial) objeto).setNaoGravarListas(true);
		FilialRN.getInstance().gravar(modo, (Filial) objeto, true, sessao);
	}
}
