/*
 * Edits the SPED fiscal settings of the branch that is current when the window opens. Loading and
 * saving both go through the Filial record fetched again by the stored branch id. setIdBinding
 * copies its ParametroSpedFiscal into the form and its branch-level fields into dedicated editors,
 * and getObjeto writes the form values back onto a freshly loaded Filial. Saving goes through
 * FilialRN and then refreshes the branch held in the context.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroSpedFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoContaContabilSPED;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ParametroSpedFiscalTransacao extends JanelaTransacao<ParametroSpedFiscalView> {

	public static final long serialVersionUID = -8393550984373338880L;
	/**
	 * Read once per window, after superclass construction; every load and save uses this id,
	 * whatever id is passed in.
	 */
	private final Long idFilial = Contexto.getInstance().getFilial().getId();

	public ParametroSpedFiscalTransacao() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		// The form must exist before setIdBinding below, which writes into it straight away.
		setFormPanel(new ParametroSpedFiscalView());
		setModo(1);
		setIdBinding(idFilial);
		setRegraNegocio(FilialCommonRN.getInstance());
	}

	/**
	 * Ignores the given id: the superclass gets null, and the branch is loaded by idFilial
	 * instead. When no branch is found, the form is left untouched.
	 */
	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		super.setIdBinding(null);

		idBinding = FilialCommonRN.getInstance().buscarPorId(idFilial);
		if (idBinding != null) {
			// The nested parameter object fills the form's bound fields; the remaining values live
			// on Filial itself and are set editor by editor.
			getFormPanel().populaView(((Filial) idBinding).getParametroSpedFiscal());
			getFormPanel().getEditCfopVenda().setValor(((Filial) idBinding).getCfopVenda());
			getFormPanel().getEditCfopVendaST().setValor(((Filial) idBinding).getCfopVendaST());
			getFormPanel().getEditCfopFabricacaoPropria()
					.setValor(((Filial) idBinding).getCfopFabricacaoPropria());
			getFormPanel().getEditCfopFabricacaoPropriaST().setValor(
					((Filial) idBinding).getCfopFabricacaoPropriaST());
			getFormPanel().getEditCfopVendaServico().setValor(
					((Filial) idBinding).getCfopVendaServico());
			getFormPanel().getCheckFormatarNumeroSerieC100().setValor(
					((Filial) idBinding).isFormatarNumeroSerieC100());

			getFormPanel().getComboIndicador().setValor(
					((Filial) idBinding).getIndicadorAtividadeSpedFiscal());

			getFormPanel().getEditContaContabilConhecimentoEntrada().setValor(
					((Filial) idBinding).getIdContaContabilConhecEntrada());

			getFormPanel().getComboTipoCodigoConta().setValor(((Filial) idBinding).getTipoCodigoContaSped());

			getFormPanel().getCheckEscriturarNomeDescComp0200().setValor(
					((Filial) idBinding).isEscriturarNomeDescComp0200());
		}
	}

	/**
	 * Builds the object to save from a fresh copy of the branch, so fields the form does not show
	 * keep their stored values; returns null if no branch is found for the id.
	 */
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		final Filial filial = FilialCommonRN.getInstance().buscarPorId(idFilial);
		if (filial != null) {

			// The superclass builds the ParametroSpedFiscal from the form's bound fields, and it
			// replaces the one on the branch.
			filial.setParametroSpedFiscal((ParametroSpedFiscal) super.getObjeto());
			filial.setCfopVenda(getFormPanel().getEditCfopVenda().getValorString());
			filial.setCfopVendaST(getFormPanel().getEditCfopVendaST().getValorString());
			filial.setCfopFabricacaoPropria(getFormPanel().getEditCfopFabricacaoPropria().getValorString());
			filial.setCfopFabricacaoPropriaST(getFormPanel().getEditCfopFabricacaoPropriaST()
					.getValorString());
			filial.setCfopVendaServico(getFormPanel().getEditCfopVendaServico().getValorString());
			filial.setFormatarNumeroSerieC100(getFormPanel().getCheckFormatarNumeroSerieC100().isSelected());
			filial.setIndicadorAtividadeSpedFiscal((IndicadorAtividade) getFormPanel().getComboIndicador()
					.getValor());

			// The account editor holds an object, but only its id is stored; an empty editor
			// clears the stored id.
			filial.setIdContaContabilConhecEntrada(getFormPanel().getEditContaContabilConhecimentoEntrada()
					.getValor() != null ? getFormPanel().getEditContaContabilConhecimentoEntrada().getValor()
					.getId() : null);

			filial.setTipoCodigoContaSped((TipoCodigoContaContabilSPED) getFormPanel().getComboTipoCodigoConta()
					.getValor());

			filial.setEscriturarNomeDescComp0200(getFormPanel().getCheckEscriturarNomeDescComp0200()
					.isSelected());
		}
		return filial;
	}

	/**
	 * After saving, reloads the branch for the session's branch id and puts it into the context so
	 * that the context holds the saved settings; a null session skips this refresh.
	 */
	@Override
	protected void grava(final Sessao sessao) throws UnicoMensagemUsuarioException {
		super.grava(sessao);
		if (sessao != null) {
			atualizaContextoFilial(FilialCommonRN.getInstance().buscarPorId(sessao.getIdFilial()));
		}
	}

	@Override
	protected void gravarObjeto(final int modo, final AbstractPojo objeto, final Sessao sessao)
			throws UnicoMensagemUsuarioException {
		((Filial) objeto).setNaoGravarListas(true);
		// The line above flags the branch so its lists are not written; the save then goes through
		// FilialRN with the given mode and session.
		FilialRN.getInstance().gravar(modo, (Filial) objeto, true, sessao);
	}
}
