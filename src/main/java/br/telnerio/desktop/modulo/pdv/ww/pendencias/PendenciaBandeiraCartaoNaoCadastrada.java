/*
 * Resolves a processing pending item caused by a payment whose card brand matches no registered
 * brand. The payments of the pending item's operation are scanned for the first unmatched brand.
 * The user then either registers it as a new brand on the brand screen or attaches its name as an
 * identifier to an existing brand. All the work starts from the constructor and handles one
 * payment per run.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartaoIdentificador;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoIdentificadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.pdv.ww.BandeiraCartaoTransacao;
import br.telnerio.desktop.modulo.pdv.ww.BandeiraCartaoView;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.List;

import javax.swing.JPanel;

import unnamed.StringDecoder;

public class PendenciaBandeiraCartaoNaoCadastrada {

	/**
	 * Loads every payment of the pending item's operation and resolves at most one of them at
	 * once; the object keeps no state afterwards.
	 */
	public PendenciaBandeiraCartaoNaoCadastrada(PendenciaProcessamento pendencia) {

		List<Pagamento> lista =PagamentoRN.getInstance().buscarListaPorOperacao(pendencia.getIdOperacao());

		resolverPendencia(lista);
	}

	private void resolverPendencia(List<Pagamento> lista) {

		Pagamento pagamento = null;
		// Finds the first payment naming a brand, by code or name, that BandeiraCartaoRN cannot
		// find; payments with both code and name blank are skipped because there is nothing to
		// look up.
		for (Pagamento pag : lista) {
			if(Util.stringNullOrEmpty(pag.getCodigoBandeira()) && Util.stringNullOrEmpty(pag.getNomeBandeira())){
				continue;
			}
			BandeiraCartao bandeira = BandeiraCartaoRN.getInstance().buscarBandeiraPorCodigoOrNome(pag.getCodigoBandeira(), pag.getNomeBandeira());
			
			if(bandeira == null){
				pagamento = pag;
				break;
			}
		}

		// When no payment has an unmatched brand, only a notice is shown and nothing is changed.
		if(pagamento == null){
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			return;
		}

		String[] opcoes = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};

		// Answer 0 registers a new brand and 1 adds an identifier to an existing brand; any other
		// answer, such as the third option, does nothing.
		int resposta = MensagemSistema.showMensagemEscolha(StringDecoder.decode(""), StringDecoder.decode("")+pagamento.getNomeBandeira()+StringDecoder.decode(""), opcoes);
		if(resposta == 0){
			resolverPendenciaCadastrandoBandeira(pagamento);
		}else if (resposta ==1){

			resolverPendenciaCadastrandoIdentificador(pagamento);

		}

	}

	/**
	 * Opens the brand registration screen pre-filled with the payment's brand code and name, so
	 * the user can finish and save the new brand there.
	 */
	private void resolverPendenciaCadastrandoBandeira(Pagamento pagamento) {
	
		BandeiraCartaoTransacao trasacao = new BandeiraCartaoTransacao(null, StringDecoder.decode(""));
		trasacao.setModo(0);
		trasacao.getFormPanel().getTxtCodigo().setValor(pagamento.getCodigoBandeira());
		trasacao.getFormPanel().getTxtNome().setValor(pagamento.getNomeBandeira());

		// Picks the first NFE brand type whose description equals the payment's brand name
		// ignoring case; if none matches, the type combo is left as the screen set it.
		for (TipoBandeiraNFE tipoBandeiraNFE : TipoBandeiraNFE.values()) {
			if(tipoBandeiraNFE.getDescricao().equalsIgnoreCase(pagamento.getNomeBandeira())){
				((BandeiraCartaoView)trasacao.getFormPanel()).getComboTipoBandeira().setValor(tipoBandeiraNFE);
				break;
			}
		}

		try {

			// A UnicoMensagemUsuarioException from these calls is shown through
			// UnicoTratamentoExcecao instead of reaching the caller.
			trasacao.setIdBinding(null);
			TrabalharComFrame.addDocument(trasacao);


		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

	}
	/**
	 * Maps the unknown brand name to an existing brand by storing that name as an identifier of
	 * the brand the user chooses.
	 */
	private void resolverPendenciaCadastrandoIdentificador(Pagamento pagamento) {

		final Sessao sessao = Contexto.getInstance().getSessao();

		final UnicoAutoCompletionComboBox cbCombo = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
		// Marked required, and loads its items from BandeiraCartaoRN for the current session.
		cbCombo.setObrigatorio(true);
		cbCombo.setCarregarComboboxListener(() -> {
			return BandeiraCartaoRN.getInstance().getCombo(sessao);
		});

		UnicoDialog dialog = new UnicoDialog(StringDecoder.decode(""), false) {
			@Override
			protected JPanel criarContentPanel() {
				UnicoForm form = new UnicoForm("");
				form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), cbCombo, 40, false, true);

				 UnicoFormPanel panel = new UnicoFormPanel();
				 panel.add(StringDecoder.decode(""), form, true);
				 panel.packAllForms();

				 return panel;
			}
		};

		dialog.setVisible(true);
		// Cancelling the dialog records nothing.
		if(!dialog.isOk()){
			return;
		}

		BandeiraCartao bandeira = BandeiraCartaoRN.getInstance().buscarPorId(cbCombo.getValorLong());

		BandeiraCartaoIdentificador identificador = new BandeiraCartaoIdentificador();
		identificador.setIdBandeira(bandeira.getId());
		// The identifier text is the payment's brand name, not its brand code.
		identificador.setIdentificador(pagamento.getNomeBandeira());

		try {
			BandeiraCartaoIdentificadorRN.getInstance().incluir(identificador, sessao);
			// The confirmation appends the brand object itself, so its text comes from
			// BandeiraCartao's string form.
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode("")+bandeira);

		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

	}


}
