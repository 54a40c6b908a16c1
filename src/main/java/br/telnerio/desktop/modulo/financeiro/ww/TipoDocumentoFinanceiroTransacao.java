/*
 * Edit window for a financial document type. The constructor wires the form view and the business
 * rules. setIdBinding loads the record for the bound id and adjusts the form to it, and getObjeto
 * collects the edited record for saving. Both methods share the payment-condition table: it is
 * filled from the stored record on load and copied back into the object on save.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCondicaoPagamentoCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class TipoDocumentoFinanceiroTransacao extends JanelaTransacao<TipoDocumentoFinanceiroView> {

	public static final long serialVersionUID = 5741470814575808105L;

	public TipoDocumentoFinanceiroTransacao(String nomeJanela,
			String tituloJanela) {
		super(nomeJanela, tituloJanela);
		setTransacaoImprimivel(true);
		setTitulo(XorStringDecoderA.decode(""));
		setFormPanel(new TipoDocumentoFinanceiroView());
		setRegraNegocio(TipoDocumentoFinanceiroRN.getInstance());
	}
	
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		if (id != null) {
			
			// The cast requires the bound id to be a Long. The lookup may find nothing, which is
			// why each later use of the record checks for null.
			final TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId((Long) id);
			// registros com id negativo são fixos: em alteração ficam somente leitura
			if (getModo() == 1 && ((Long) id).compareTo(0L) == -1) {
				getFormPanel().desabilitarCampos();
				// Detaching the shared listener from both combos stops it from reacting to them
				// while the form is locked. For example, id -3 in mode 1 is locked, while id 5
				// stays editable.
				this.getFormPanel().getComboTipoUso().removeItemListener(getFormPanel().getListenerTipoUsoLocalUso());
				this.getFormPanel().getComboLocalUso().removeItemListener(getFormPanel().getListenerTipoUsoLocalUso());
				if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LOCALUSO_TIPOUSO_NO_TIPODOCUMENTOFINANCEIRO)) {
					if (tipoDocumentoFinanceiro!=null){
						// The action combo is cut down to the stored record's own action, so a
						// locked record offers no other choice.
						getFormPanel().getComboAcao().removeAllItems();
						getFormPanel().getComboAcao().addItem(tipoDocumentoFinanceiro.getAcao());
						getFormPanel().getComboAcao().setValor(tipoDocumentoFinanceiro.getAcao());
					}
				}
			}
			// Payment conditions are fetched by the record's id in every mode, so the grid always
			// shows the stored list for the bound record.
			if (tipoDocumentoFinanceiro != null){
				((TipoDocumentoFinanceiroView) getFormPanel()).getTableCondicaoPagamento()
					.setFonteDados(TipoDocumentoFinanceiroCondicaoPagamentoCommonRN.getInstance().buscarListaPorTipoDocumento(tipoDocumentoFinanceiro.getId()));
				((TipoDocumentoFinanceiroView) getFormPanel()).getTableCondicaoPagamento()
					.fireTableDataChanged();
			}
			if (getModo() != 0 && tipoDocumentoFinanceiro!=null){
				if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LOCALUSO_TIPOUSO_NO_TIPODOCUMENTOFINANCEIRO)){
					// The action is set later on the Swing event thread, so it is applied only
					// after the current binding and event have finished running.
					SwingUtilities.invokeLater(new Runnable(){
	
						@Override
						@SuppressWarnings("unchecked")
						public void run() {
							getFormPanel().getComboAcao().setValor(tipoDocumentoFinanceiro.getAcao());
						}
								
					});
				}
			}
		}
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		TipoDocumentoFinanceiro tipoDocumentoFinanceiro = (TipoDocumentoFinanceiro) super.getObjeto();
		if (tipoDocumentoFinanceiro!=null){
			// A disabled checkbox means negotiation use is not available, so the flag is forced to
			// false whatever the box shows.
			if (!getFormPanel().getCheckUtilizadoEmNegociacao().isEnabled()){
				tipoDocumentoFinanceiro.setUtilizadoEmNegociacao(false);
			}
			// The grid's current data source becomes the object's condition list, so rows edited
			// in the table are saved with the record.
			tipoDocumentoFinanceiro.setListaCondicoesPagamento(((TipoDocumentoFinanceiroView) getFormPanel()).getTableCondicaoPagamento().getFonteDados());
		}
		return tipoDocumentoFinanceiro;
	}		
	
}
