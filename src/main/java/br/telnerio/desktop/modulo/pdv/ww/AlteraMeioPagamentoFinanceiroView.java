/*
 * Lets the user pick a payment finalizer for an already recorded operation and rebuild its
 * financial documents, by plugging fixed answers into the shared financial view for VendaNfce.
 * Most hooks return constants or empties: no items, no consignment, no order date, no invoice
 * parameters. So the amount to split comes from the operation's net value and the issue date from
 * the operation's date, and setOperacao must run before either is read or a NullPointerException
 * follows. The finalizer combo also serves as the document-type combo. Its selection maps to a
 * document type through the finalizer's back-office type, and leaving the combo with a new value
 * triggers regeneration of the installments.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.modulo.notafiscal.ww.AbstractViewFinanceiro;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

class AlteraMeioPagamentoFinanceiroView extends AbstractViewFinanceiro<VendaNfceDocumentoFinanceiro, VendaNfce> {

	private UnicoAutoCompletionComboBox comboFinalizador;
	private Operacao operacao;
	private Long idCondicaoPagamento;
	private Long idEntidade;

	/**
	 * Passes the VendaNfce class through a raw Class variable so the base view receives it as its
	 * generic entity class.
	 */
	public AlteraMeioPagamentoFinanceiroView() {
		super(null);

		@SuppressWarnings({"unchecked", "rawtypes"})
		Class classeVenda = VendaNfce.class;
		setClasseGenerica(classeVenda);
	}

	@Override
	protected int getModoTransacao() {
		return 1;
	}

	@Override
	protected boolean isTranscaoEditavel() {
		return true;
	}

	/**
	 * @param operacao the operacao to set
	 */
	public void setOperacao(Operacao operacao) {
		this.operacao = operacao;
	}

	@Override
	protected boolean isSaida() {
		return true;
	}

	@Override
	protected boolean utilizarNovosMeiosPagamentos() {
		return true;
	}

	@Override
	protected BigDecimal getValorVendor() {
		return BigDecimal.ZERO;
	}

	@Override
	protected Consignacao getConsignacao() {
		return null;
	}

	@Override
	protected List<? extends ItemTributavelInterface> getItens() {
		return Collections.emptyList();
	}

	@Override
	protected Long getIdCondicaoPagamento() {
		return this.idCondicaoPagamento;
	}

	public void setIdCondicaoPagamento(Long idCondicaoPagamento) {
		this.idCondicaoPagamento = idCondicaoPagamento;
	}

	@Override
	protected Long getIdEntidade() {
		return this.idEntidade;
	}

	public void setIdEntidade(Long idEntidade) {
		this.idEntidade = idEntidade;
	}

	@Override
	protected LocalDate getDataPedido() {
		return null;
	}

	@Override
	protected LocalDate getDataEmissao() {

		// Throws NullPointerException if setOperacao has not been called yet.
		return operacao.getData();
	}

	@Override
	protected LocalDate getDataVencimentoContrato() {
		return null;
	}

	@Override
	protected ParametrosNotaFiscalInterface getParametrosNotaFiscal() {
		return null;
	}

	@Override
	protected void verificaSeHabilitaBotaoGravar(boolean atualizar) {
	}

	@Override
	protected void gerarObservacaoDocumento() throws UnicoMensagemUsuarioException {
	}

	@Override
	protected Boolean isTipoDocumentoFinanceiroImportado() {
		return Boolean.FALSE;
	}

	@Override
	protected boolean isHabilitarCamposImportacaoDevolucao() {
		return true;
	}

	@Override
	protected int getDiaFaturamentoContrato() {
		return 0;
	}

	@Override
	protected void setObrigatorioCondicaoPagamento(boolean obrigatorio) {
	}

	@Override
	protected boolean isAbaFinanceiroHabilitada() {
		return true;
	}

	@Override
	protected TipoIntegracaoFinanceiro getIntegracaoCFOP() {
		return TipoIntegracaoFinanceiro.RECEBER;
	}

	@Override
	protected void atualizarFocoNoUltimoComponente() {
	}

	@Override
	protected Class getClasseDocumentoFinanceiro() {
		return VendaNfceDocumentoFinanceiro.class;
	}

	@Override
	protected List<VendaNfceDocumentoFinanceiro> gerarParcelas(Long idCondicaoPagamento, BigDecimal valorParaParcelar,
			boolean gerarParcelasPeloValor, Long idTipoDocumentoFinalizador, Long idFinalizador, LocalDate dataPedido,
			LocalDate dataReferencia, int diaFaturamento, LocalDate dataVenctoContrato, Filial filial)
			throws UnicoMensagemUsuarioException {
		// Forwards every argument unchanged to the business rule and appends null as its extra
		// final argument.
		return VendaNfceDocumentoFinanceiroRN.getInstance().gerarParcelas(idCondicaoPagamento, valorParaParcelar, gerarParcelasPeloValor, idTipoDocumentoFinalizador, idFinalizador, dataPedido,
				dataReferencia, diaFaturamento, dataVenctoContrato, filial, null);
	}

	@Override
	protected BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, Filial filial, BigDecimal valorAcrescimo) {
		// Items, branch and surcharge are ignored: for an operation with net value 150.00 and a
		// surcharge of 10.00, the amount offered for splitting is still 150.00.
		return operacao.getValorLiquido();
	}

	@Override
	protected boolean utilizarMeioPagamentoDeposito() {
		return false;
	}

	@Override
	protected void atualizarTipoDocumentoFinanceiro() {
	}

	@Override
	public Long getIdTipoDocumentoFinanceiro() {
		// Yields null when the combo is empty or zero, or when no finalizer has that id; otherwise
		// it converts the finalizer's back-office type with Long.valueOf.
		Long idTipoDocumento = null;
		Long idFinalizador = getComboFinalizador().getValorLong();
		if (!Util.longNullOuZero(idFinalizador)) {
			Finalizador finalizador = FinalizadorRN.getInstance().buscarPorId(idFinalizador);
			if (finalizador != null) {
				idTipoDocumento = Long.valueOf(finalizador.getTipoDocumentoRetaguarda());
			}
		}

		return idTipoDocumento;
	}

	@Override
	public UnicoAutoCompletionComboBox getComboTipoDocumentoFinalizador() {
		// Handing back the finalizer combo makes the base class read the finalizer choice wherever
		// it expects the document-type selection.
		return getComboFinalizador();
	}

	@Override
	protected UnicoForm getFormFormaPagamento() {
		// Built lazily once and reused, so repeated calls return the same form holding the same
		// combo.
		if(formFormaPagamento == null) {
			formFormaPagamento = new UnicoForm();
			formFormaPagamento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFinalizador(), 40, true);
		}
		return formFormaPagamento;
	}

	@Override
	protected UnicoForm getFormCamposFinanceiro() {
		if(formCamposFinanceiro == null) {
			formCamposFinanceiro = new UnicoForm();
			// The three amount fields share width 15 and the same flags, except that the last call
			// passes true as its final flag.
			formCamposFinanceiro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalDocumento(), 15, false, false);
			formCamposFinanceiro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorAVista(), 15, false, false);
			formCamposFinanceiro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorAPrazo(), 15, false, true);
		}
		return formCamposFinanceiro;
	}

	/**
	 * @return Combo tipo documento.
	 */
	public UnicoAutoCompletionComboBox getComboFinalizador() {
		// Created on first access; options load on demand from the finalizer list for this sale
		// type, and the same value 4 is set as both the current and the default selection.
		if (comboFinalizador == null) {
			comboFinalizador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboFinalizador.setCarregarComboboxListener(() -> {
				return FinalizadorRN.getInstance().getComboVendaNfce();
			});
			comboFinalizador.setValor(4L);
			comboFinalizador.setValorDefault(4L);
			comboFinalizador.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				// Each listener instance remembers the value held when the editor gained focus,
				// for comparison when focus is lost.
				Long ultimoId = null;

				@Override
				public void focusGained(FocusEvent evt) {
					ultimoId = comboFinalizador.getValorLong();
				}

				@Override
				public void focusLost(FocusEvent evt) {
					// Counts as modified only when the new value is non-null, non-zero and
					// different: gaining focus on 4 and leaving on 4 does nothing, and clearing
					// the combo does nothing either.
					boolean modificado = !Util.longNullOuZero(comboFinalizador.getValorLong()) &&
							(!comboFinalizador.getValorLong().equals(ultimoId));

					// Skipped while getComboTipoDocumento reports that it is loading data, so a
					// load in progress does not cause regeneration.
					if (modificado && !getComboTipoDocumento().isCarregandoDados()) {
						// Regeneration also requires the base view to report changed financial
						// data.
						if (alterouDadosFinanceiro()) {
							try {
								atualizarDocumentosFinanceiro();

							} catch (UnicoMensagemUsuarioException ex) {
								// The error is shown to the user here instead of escaping the
								// focus listener.
								UnicoTratamentoExcecao.tratarErro(ex);
							}
						}
					}
				}
			});
		}
		return comboFinalizador;
	}

	/**
	 * The transaction uses this amount to decide whether a customer is mandatory when nothing is
	 * left to split.
	 */
	public BigDecimal getValorCheque() {
		return getTxtCheque().getValor();
	}

}
