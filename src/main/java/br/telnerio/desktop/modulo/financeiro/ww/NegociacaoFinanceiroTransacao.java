/*
 * Drives the form for a financial negotiation. The list constructor starts from selected financial
 * records and first checks that they share one accounting code and one entity. The other
 * constructor opens an empty form that setIdBinding fills from a saved negotiation, with its
 * origin and destination documents. Before saving, verificaGravar checks the dates and that the
 * totals balance, and getObjeto builds a NegociacaoFinanceiro from the form fields and both
 * destination tables. idCliente and idNegociacao carry state from loading to saving.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.financeiro.StatusNegociacaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoNegociacaoFinanceiroDestino;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroOrigemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class NegociacaoFinanceiroTransacao extends JanelaTransacao<NegociacaoFinanceiroView> {
	
	public static final long serialVersionUID = 1L;

	/**
	 * Set by verificaClientesDocumentos in the list constructor or from the stored negotiation in
	 * setIdBinding, and copied into the saved object by getObjeto.
	 */
	private Long idCliente;
	/**
	 * Set only in setIdBinding, where a null id becomes 0; it stays null if setIdBinding is never
	 * called, and getObjeto passes it on either way.
	 */
	private Long idNegociacao;

	public NegociacaoFinanceiroTransacao(String idJanela) {
		super(idJanela, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		setFormPanel(new NegociacaoFinanceiroView(null, null));
		setTransacaoImprimivel(true);
		getFormPanel().setValoresAlterados(true);
		setRegraNegocio(NegociacaoFinanceiroRN.getInstance());
	}
	
	public NegociacaoFinanceiroTransacao(String idJanela, List<FinanceiroDado> listaSelecionada) throws UnicoMensagemUsuarioException {
		super(idJanela, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		// Runs before the view is built because the view needs the client id; if this check
		// throws, the window is not constructed.
		idCliente = verificaClientesDocumentos(listaSelecionada);
		setFormPanel(new NegociacaoFinanceiroView(idCliente, listaSelecionada));
		setTransacaoImprimivel(true);
		getFormPanel().setValoresAlterados(true);
		setRegraNegocio(NegociacaoFinanceiroRN.getInstance());
	}
	
	/**
	 * Returns the entity id shared by every record, or null for an empty list. It throws on the
	 * first record whose accounting code or entity differs from the first recorded value; for
	 * accounting codes 5, 5, 7 it fails at the third record.
	 */
	private Long verificaClientesDocumentos(List<FinanceiroDado> listaSelecionada) throws UnicoMensagemUsuarioException {
		Long idEntidadeCorrente = null;
		Long idCodigoContabilCorrente = null;
		for (FinanceiroDado f : listaSelecionada) {
			if (idCodigoContabilCorrente == null) {
				idCodigoContabilCorrente = f.getIdCodigoContabil();
			} else if (!idCodigoContabilCorrente.equals(f.getIdCodigoContabil())) {
				throw new UnicoMensagemUsuarioException(
					unnamed.XorStringDecoderA.decryptWithFixedKey(""),
					unnamed.XorStringDecoderA.decryptWithFixedKey("")
				);
			}
			if (idEntidadeCorrente == null) {
				idEntidadeCorrente = f.getIdEntidade();
			} else if (!idEntidadeCorrente.equals(f.getIdEntidade())) {
				throw new UnicoMensagemUsuarioException(
					unnamed.XorStringDecoderA.decryptWithFixedKey(""),
					unnamed.XorStringDecoderA.decryptWithFixedKey("")
				);
			}
		}
		return idEntidadeCorrente;
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		LocalDate dataNegociacao = getFormPanel().getEditDataNegociacao().getLocalDate();
		LocalDate dataValidadeNegociacao = getFormPanel().getEditDataValidadeNegociacao().getLocalDate();
		
		// The order check runs only when both dates are filled; a negotiation date after the
		// validity date gives a warning.
		if (dataNegociacao != null && dataValidadeNegociacao != null &&
				dataNegociacao.compareTo(dataValidadeNegociacao) > 0) {
			MensagemSistema.showMensagemAtencao(
					unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
					unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			// Returning here instead of throwing shows the warning but never reaches
			// super.verificaGravar, so nothing is saved.
			return;
		}
		
		BigDecimal totalOrigem = getFormPanel().getTotalDocumentosOrigem().getValor(); 
		BigDecimal totalEntrada = getFormPanel().getEditValorEntrada().getValor(); 
		BigDecimal totalOutros = getFormPanel().getTotalDocumentosOutros().getValor();
		BigDecimal totalParcelamento = getFormPanel().getTotalDocumentosParcelamento().getValor();
		BigDecimal totalParaParcelamentoDigitado = getFormPanel().getEditValorParaParcelamento().getValor();
		
		// compareTo ignores scale, so a table total of 100.0 matches a typed 100.00, where
		// BigDecimal.equals would not.
		if (totalParcelamento.compareTo(totalParaParcelamentoDigitado) != 0) {
			MensagemSistema.showMensagemAtencao(
					unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
					unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		
		// The origin total must equal entry plus others plus installments. With origin 1000, entry
		// 200 and others 300, installments of 500 pass, but 400 gives the warning and stops the
		// save.
		if (totalOrigem.compareTo(totalEntrada.add(totalOutros).add(totalParcelamento)) != 0) {
			MensagemSistema.showMensagemAtencao(
					unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
					unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		
		super.verificaGravar();
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// The cast expects a Long id; null is turned into 0 so the next check treats it as a new
		// negotiation with nothing to load.
		idNegociacao = id != null ? (Long) id : 0l;
		if (Util.longNullOuZero(idNegociacao)) return;
		NegociacaoFinanceiro negociacao = NegociacaoFinanceiroRN.getInstance().buscarPorId(idNegociacao);
		if (negociacao != null) {
			idCliente = negociacao.getIdCliente();
			getFormPanel().getEditDataNegociacao().setValor(negociacao.getData());
			getFormPanel().getEditDataValidadeNegociacao().setValor(negociacao.getDataValidade());
			getFormPanel().getEditValorEntrada().setValor(negociacao.getValorEntrada());
			getFormPanel().getComboDestino().setValor(negociacao.getIdCaixaDestinoEntrada());
			
			// The stored origin documents become the origin table's data source, and the table is
			// refreshed.
			List documentosEscolhidosOrigem = NegociacaoFinanceiroOrigemRN.getInstance().buscaListaDocumentosEscolhidosPorNegociacao(idNegociacao); 
			((NegociacaoFinanceiroView) getFormPanel()).getTableDocumentosOrigem().setFonteDados(documentosEscolhidosOrigem);
			((NegociacaoFinanceiroView) getFormPanel()).getTableDocumentosOrigem().fireTableDataChanged();
			

			List<NegociacaoFinanceiroDestino> documentosDestino = NegociacaoFinanceiroDestinoRN.getInstance().buscarDocumentosDestinoPorNegociacao(idNegociacao);
			if (!Util.listNullOrEmpty(documentosDestino)) {
				// tipoDocumento is looked up again whenever a destination's type id differs from
				// idTipoDocumentoAnterior; otherwise the previously found type is reused.
				Long idTipoDocumentoAnterior = 0l;
				TipoDocumentoFinanceiro tipoDocumento = null;
				// Only the first non-OUTROS destination fills the installment header fields, but
				// every destination is still added to its table.
				boolean primeiroParcelamento = false;
				for (NegociacaoFinanceiroDestino destino : documentosDestino) {
					if (idTipoDocumentoAnterior.compareTo(destino.getIdTipoDocumento()) != 0) {
						tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(destino.getIdTipoDocumento());
					}
					
					if (tipoDocumento != null) {
						destino.setTipoDocumento(tipoDocumento.getDescricao());
					}
					
					// OUTROS destinations go to the others table; every other destination type
					// counts as an installment.
					if (destino.getTipoDestino().equals(TipoNegociacaoFinanceiroDestino.OUTROS)) {
						((NegociacaoFinanceiroView) getFormPanel()).getTableDocumentosDestinoOutros().getFonteDados().add(destino);
					} else {
						if (!primeiroParcelamento) {
							if (tipoDocumento != null) {
								getFormPanel().getComboTipoDocumentoParcelamento().setValor(tipoDocumento.getId());
								
								// Bank, branch, account, holder and CPF/CNPJ are copied only when
								// the document type's action is CHEQUE or CHEQUE_TERCEIRO.
								if (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE) ||
										tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO)) {
									getFormPanel().getComboBancoParcelamento().setValor(destino.getIdBanco());
									getFormPanel().getEditAgenciaChequeParcelamento().setValor(destino.getAgencia());
									getFormPanel().getEditContaChequeParcelamento().setValor(destino.getConta());
									getFormPanel().getEditEmitenteChequeParcelamento().setValor(destino.getNomeTitular());
									getFormPanel().getEditCpfCnpjChequeParcelamento().setValor(destino.getCpfCnpjTitular());
								}
							}
							
							Long idCondicaoPagamento = destino.getIdCondicaoPagamento();
							
							// With no stored payment condition, one is searched by installment
							// count across the three scopes. The count is
							// documentosDestino.size(), which includes OUTROS entries, so 3
							// installments plus 1 other searches for 4.
							if (Util.longNullOuZero(idCondicaoPagamento)) {
								CondicaoPagamento condicao = CondicaoPagamentoRN.getInstance().buscarPorParcelas(documentosDestino.size(), EscopoCondicaoPagamento.COMPRA_VENDA, EscopoCondicaoPagamento.VENDA, EscopoCondicaoPagamento.COMPRA);
								if (condicao != null) {
									idCondicaoPagamento = condicao.getId();
								}
							}
							
							getFormPanel().getComboCondicaoPagamentoParcelamento().setValor(idCondicaoPagamento);
							
							String numeroDocumento;
							numeroDocumento = destino.getDocumento();
							// The document number is cut at the last occurrence of the separator
							// string and keeps what comes before it; if the separator is absent or
							// only at position 0, the number is kept whole.
							if (numeroDocumento.lastIndexOf(unnamed.XorStringDecoderA.decryptWithFixedKey("")) > 0) {
								numeroDocumento = numeroDocumento.substring(0, numeroDocumento.lastIndexOf(unnamed.XorStringDecoderA.decryptWithFixedKey("")));
							}
							getFormPanel().getEditNumeroDocumentoParcelamento().setValor(numeroDocumento);
							
							primeiroParcelamento = true;
						}
						
						((NegociacaoFinanceiroView) getFormPanel()).getTableDocumentosDestinoParcelamento().getFonteDados().add(destino);
					}
				}
				
				((NegociacaoFinanceiroView) getFormPanel()).getTableDocumentosDestinoOutros().fireTableDataChanged();
				((NegociacaoFinanceiroView) getFormPanel()).getTableDocumentosDestinoParcelamento().fireTableDataChanged();
			}
			
			// Totals are recomputed after the tables are filled, so the fields verificaGravar
			// compares reflect the loaded documents.
			getFormPanel().atualizaTotaisNegociacao();
		}
	}

	@Override
	protected NegociacaoFinanceiro getObjeto() throws UnicoMensagemUsuarioException {
		// super.getObjeto supplies the base object; the lines below overwrite its fields from the
		// form and the transaction's state.
		NegociacaoFinanceiro negociacao = (NegociacaoFinanceiro) super.getObjeto();
		negociacao.setId(idNegociacao);
		negociacao.setData(getFormPanel().getEditDataNegociacao().getLocalDate());
		negociacao.setDataValidade(getFormPanel().getEditDataValidadeNegociacao().getLocalDate());
		negociacao.setIdCliente(idCliente);
		negociacao.setDocumentosFinanceiroEscolhidos(((NegociacaoFinanceiroView) getFormPanel()).getTableDocumentosOrigem().getFonteDados());
		negociacao.setValorEntrada(getFormPanel().getEditValorEntrada().getValor());
		negociacao.setIdCaixaDestinoEntrada(getFormPanel().getComboDestino().getValorLong());
		// Every object built here is saved with status ABERTO and confirmacaoPdv false, whether it
		// is new or was loaded.
		negociacao.setConfirmacaoPdv(false);
		negociacao.setStatus(StatusNegociacaoFinanceiro.ABERTO);
		
		// A new list joins the others rows first and then the installment rows, in the order
		// setIdBinding split them.
		List<NegociacaoFinanceiroDestino> destinos = new ArrayList<>();
		destinos.addAll(((NegociacaoFinanceiroView) getFormPanel()).getTableDocumentosDestinoOutros().getFonteDados());
		destinos.addAll(((NegociacaoFinanceiroView) getFormPanel()).getTableDocumentosDestinoParcelamento().getFonteDados());
		
		negociacao.setDocumentosDestino(destinos);
		
		return negociacao;
	}
	
}
