/*
 * Edits one natureza de operação record and the IBS/CBS tax classifications attached to it. When a
 * record id is bound, its classifications are loaded from
 * NaturezaOperacaoClassificacaoTributariaRN into the form's IBS/CBS panel. When the object is read
 * back, the panel's current list is copied onto it, so the panel holds that list between load and
 * save. An extra action button opens CfopPadraoWW as a separate document.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.modulo.fiscal.regranegocio.NaturezaOperacaoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

/**
 * Cadastro da natureza de operação (CFOP). O botão das CFOPs importadas abre a tabela oficial de CFOPs, da qual o
 * usuário parte para criar a natureza de operação.
 */
public class NaturezaOperacaoTransacao extends JanelaTransacao<NaturezaOperacaoView> {

	private static final long serialVersionUID = 2731504406651981147L;

	private UnicoButton btnCfopImportadas;

	/**
	 * Same as the three-argument constructor with cadastroViaOperacaoFiscal set to false.
	 */
	public NaturezaOperacaoTransacao(String ww, String rotulo) {
		this(ww, rotulo, false);
	}

	public NaturezaOperacaoTransacao(String ww, String rotulo, boolean cadastroViaOperacaoFiscal) {
		super(ww, rotulo);
		setTransacaoImprimivel(true);
		// The flag is only handed to the view; this class does not read it itself.
		setFormPanel(new NaturezaOperacaoView(cadastroViaOperacaoFiscal));
		setRegraNegocio(NaturezaOperacaoRN.getInstance());
		addButtonAcao(getBtnCfopImportadas());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// A null or zero id leaves the IBS/CBS panel untouched, so a new record gets no
		// classifications loaded from storage. The id is cast to Long here and in the lookup.
		if (!Util.longNullOuZero((Long) id)) {
			getFormPanel().getPanelIbsCbs().setListaClassificacaoTributaria(NaturezaOperacaoClassificacaoTributariaRN.getInstance().buscarPorIdNaturezaOperacao((Long) id));
		}
	}

	@Override
	protected NaturezaOperacao getObjeto() throws UnicoMensagemUsuarioException {
		NaturezaOperacao objeto = (NaturezaOperacao) super.getObjeto();
		// Attaches the panel's list, so the returned object carries the classifications edited on
		// screen and not only the fields the base class binds.
		objeto.setListaClassificacaoTributariaIbsCbs(getFormPanel().getPanelIbsCbs().getListaClassificacaoTributaria());
		return objeto;
	}

	public UnicoButton getBtnCfopImportadas() {
		if (btnCfopImportadas == null) {
			btnCfopImportadas = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			// The button is created once and reused. Errors from opening the window are handled by
			// UnicoTratamentoExcecao instead of escaping the Swing listener.
			btnCfopImportadas.addActionListener(evento -> {
				try {
					TrabalharComFrame.addDocument(new CfopPadraoWW());
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnCfopImportadas;
	}
}
