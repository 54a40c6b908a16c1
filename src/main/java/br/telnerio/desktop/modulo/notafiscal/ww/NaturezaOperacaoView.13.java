package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CFOPDevolucao;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;

import unnamed.StringDecoder;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	private UnicoNumberField txtPercentualContribuicaoSocial;
	private UnicoNumberField txtPercentualImpostoRenda;
	private UnicoNumberField txtPercentualINSS;
	private UnicoNumberField txtPercentualReducaoINSS;
	private UnicoNumberField editAliquotaPisRetido;
	private UnicoNumberField editAliquotaCofinsRetido;
	private UnicoCheckBox chkNaoConsidDescontoPisCofinsRetido;
	private UnicoNumberField editValorMinimoRetencao;
	private UnicoNumberField editValorMinimoInssRetencao;
	private UnicoNumberField editValorMinimoIrRetencao;
	private UnicoTableComboBox comboNaturezaOperacaoInversa;
	private UnicoEnumComboBox<TipoEnquadramentoFilial> comboTipoEnquadramentoFilial;
	private UnicoCheckBox chkConsideraInscricaoEstadualSubstituto;
	private UnicoTableComboBox comboNaturezaOperacaoDevolucao;
	private UnicoTableComboBox comboNaturezaOperacaoNaoContribuinteICMS;
	private UnicoAutoCompletionComboBox comboCondPagto;
	private UnicoCheckBox chkPermitirBaixarLoteVencido;
	private UnicoCheckBox chkRegistrarProducaoVenda;
	private UnicoCheckBox chkExigirDocumentoFiscalReferenciado;
	private UnicoCheckBox chkUtilizarTodasOperacoes;
	private UnicoCheckBox checkIcmsUFOrigem;
	private UnicoAutoCompletionComboBox comboEstadoOrigem;
	private UnicoAutoCompletionComboBox comboEstadoDestino;
	private UnicoCheckBox chkAdicionarPisCofinsInfComp;
	private UnicoNcmTableComboBox comboNcmIbpt;
	private UnicoCheckBox checkCalcularImpostoAproximado;

	public UnicoNumberField getTxtPercentualContribuicaoSocial() {
		if (this.txtPercentualContribuicaoSocial == null) {
			this.txtPercentualContribuicaoSocial = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.txtPercentualContribuicaoSocial;
	}

	public UnicoNumberField getTxtPercentualImpostoRenda() {
		if (this.txtPercentualImpostoRenda == null) {
			this.txtPercentualImpostoRenda = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.txtPercentualImpostoRenda;
	}

	public UnicoNumberField getTxtPercentualReducaoINSS() {
		if (this.txtPercentualReducaoINSS == null) {
			this.txtPercentualReducaoINSS = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.txtPercentualReducaoINSS;
	}

	public UnicoNumberField getTxtPercentualINSS() {
		if (this.txtPercentualINSS == null) {
			this.txtPercentualINSS = new UnicoNumberField(StringDecoder.decode(""));
		}
		return this.txtPercentualINSS;
	}

	public UnicoTableComboBox getComboNaturezaOperacaoInversa() {
		if (this.comboNaturezaOperacaoInversa == null) {
			this.comboNaturezaOperacaoInversa = new UnicoTableComboBox(
					StringDecoder.decode(""), 18);
			this.configurarComboNaturezaperacao(this.comboNaturezaOperacaoInversa);
		}
		return this.comboNaturezaOperacaoInversa;
	}

	public UnicoNumberField getEditAliquotaPisRetido() {
		if (this.editAliquotaPisRetido == null) {
			this.editAliquotaPisRetido = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.editAliquotaPisRetido;
	}

	public UnicoCheckBox getChkNaoConsidDescontoPisCofinsRetido() {
		if (this.chkNaoConsidDescontoPisCofinsRetido == null) {
			this.chkNaoConsidDescontoPisCofinsRetido = new UnicoCheckBox(
					StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return this.chkNaoConsidDescontoPisCofinsRetido;
	}

	public UnicoNumberField getEditValorMinimoRetencao() {
		if (this.editValorMinimoRetencao == null) {
			this.editValorMinimoRetencao = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.editValorMinimoRetencao;
	}

	public UnicoNumberField getEditValorMinimoInssRetencao() {
		if (this.editValorMinimoInssRetencao == null) {
			this.editValorMinimoInssRetencao = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.editValorMinimoInssRetencao;
	}

	public UnicoNumberField getEditValorMinimoIrRetencao() {
		if (this.editValorMinimoIrRetencao == null) {
			this.editValorMinimoIrRetencao = new UnicoNumberField(StringDecoder.decode(""));
		}
		return this.editValorMinimoIrRetencao;
	}

	public UnicoNumberField getEditAliquotaCofinsRetido() {
		if (this.editAliquotaCofinsRetido == null) {
			this.editAliquotaCofinsRetido = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.editAliquotaCofinsRetido;
	}

	public UnicoCheckBox getChkPermitirBaixarLoteVencido() {
		if (this.chkPermitirBaixarLoteVencido == null) {
			this.chkPermitirBaixarLoteVencido = new UnicoCheckBox(
					StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return this.chkPermitirBaixarLoteVencido;
	}

	public UnicoCheckBox getChkRegistrarProducaoVenda() {
		if (this.chkRegistrarProducaoVenda == null) {
			this.chkRegistrarProducaoVenda = new UnicoCheckBox(
					StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.chkRegistrarProducaoVenda;
	}

	public UnicoCheckBox getChkExigirDocumentoFiscalReferenciado() {
		if (this.chkExigirDocumentoFiscalReferenciado == null) {
			this.chkExigirDocumentoFiscalReferenciado =
					new UnicoCheckBox(
							StringDecoder.decode(""),
							StringDecoder.decode(""));
		}
		return this.chkExigirDocumentoFiscalReferenciado;
	}

	public UnicoCheckBox getChkUtilizarTodasOperacoes() {
		if (this.chkUtilizarTodasOperacoes == null) {
			this.chkUtilizarTodasOperacoes = new UnicoCheckBox(
					StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.chkUtilizarTodasOperacoes;
	}

	public UnicoCheckBox getCheckIcmsUFOrigem() {
		if (this.checkIcmsUFOrigem == null) {
			this.checkIcmsUFOrigem = new UnicoCheckBox(StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.checkIcmsUFOrigem;
	}

	public UnicoEnumComboBox<TipoEnquadramentoFilial> getComboTipoEnquadramentoFilial() {
		if (this.comboTipoEnquadramentoFilial == null) {
			this.comboTipoEnquadramentoFilial = new UnicoEnumComboBox<TipoEnquadramentoFilial>(
					TipoEnquadramentoFilial.class, StringDecoder.decode(""));
			this.comboTipoEnquadramentoFilial.insertItemAt(null, 0);
		}
		return this.comboTipoEnquadramentoFilial;
	}

	public UnicoCheckBox getChkConsideraIncricaoEstadualSubstituto() {
		if (this.chkConsideraInscricaoEstadualSubstituto == null) {
			this.chkConsideraInscricaoEstadualSubstituto = new UnicoCheckBox(
					StringDecoder.decode(""), "");
		}
		return this.chkConsideraInscricaoEstadualSubstituto;
	}

	public UnicoAutoCompletionComboBox getComboEstadoOrigem() {
		if (this.comboEstadoOrigem == null) {
			this.comboEstadoOrigem = new UnicoAutoCompletionComboBox(StringDecoder.decode(""),
					16);
			this.comboEstadoOrigem.setRegraNegocio(EstadoRN.getInstance());
		}
		return this.comboEstadoOrigem;
	}

	public UnicoAutoCompletionComboBox getComboEstadoDestino() {
		if (this.comboEstadoDestino == null) {
			this.comboEstadoDestino = new UnicoAutoCompletionComboBox(StringDecoder.decode(""),
					16);
			this.comboEstadoDestino.setRegraNegocio(EstadoRN.getInstance());
		}
		return this.comboEstadoDestino;
	}

	public UnicoTableComboBox getComboNaturezaOperacaoDevolucao() {
		if (this.comboNaturezaOperacaoDevolucao == null) {
			this.comboNaturezaOperacaoDevolucao = new UnicoTableComboBox(
					StringDecoder.decode(""), 18);
			this.configurarComboNaturezaperacao(this.comboNaturezaOperacaoDevolucao);
			this.comboNaturezaOperacaoDevolucao.addValidador((valorAnterior, valor) -> {
				if (!Util.stringNullOrEmpty(valor)) {
					Long id = NaturezaOperacaoView.this.getComboNaturezaOperacaoDevolucao()
							.getValorLong();
					String codigoDevolucao =
							NaturezaOperacaoRN.getInstance().buscarPorId(id)
									.getCodigo();
					String codigoNaturezaAtual =
							NaturezaOperacaoView.this.getTxtCodigo().getValorString();
					if (codigoNaturezaAtual.equals(codigoDevolucao)) {
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
								StringDecoder.decode(""));
					}
					this.validaCFOPDevolucao(codigoNaturezaAtual, codigoDevolucao);
				}
			});
		}
		return this.comboNaturezaOperacaoDevolucao;
	}

	// Checks that the return CFOP has the prefix expected for this nature's CFOP.
	private void validaCFOPDevolucao(String codigoNaturezaAtual, String codigoDevolucao)
			throws UnicoMensagemUsuarioException {
		if (codigoNaturezaAtual.startsWith(CFOPDevolucao.CFOP_5102.getId())
				|| codigoNaturezaAtual.startsWith(CFOPDevolucao.CFOP_5405.getId())) {
			if (!codigoDevolucao.startsWith("")) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
						StringDecoder.decode(""));
			}
		} else if (codigoNaturezaAtual.startsWith(CFOPDevolucao.CFOP_6102.getId())) {
			if (!codigoDevolucao.startsWith("")) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
						StringDecoder.decode(""));
			}
		}
	}

	public UnicoTableComboBox getComboNaturezaOperacaoNaoContribuinteICMS() {
		if (this.comboNaturezaOperacaoNaoContribuinteICMS == null) {
			this.comboNaturezaOperacaoNaoContribuinteICMS = new UnicoTableComboBox(
					StringDecoder.decode(""), 18);
			this.configurarComboNaturezaperacao(this.comboNaturezaOperacaoNaoContribuinteICMS);
			this.comboNaturezaOperacaoNaoContribuinteICMS.addValidador((valorAnterior, valor) -> {
				Long id = NaturezaOperacaoView.this.comboNaturezaOperacaoNaoContribuinteICMS
						.getValorLong();
				if (!Util.longNullOuZero(id)) {
					NaturezaOperacao naturezaOperacao =
							NaturezaOperacaoRN.getInstance().buscarPorId(id);
					if (naturezaOperacao != null) {
						String codigoNaturezaNaoContribuinte = naturezaOperacao.getCodigo();
						String codigoNaturezaAtual =
								NaturezaOperacaoView.this.getTxtCodigo().getValorString();
						String primeiraCaracterCodigoNaturezaAtual =
								codigoNaturezaAtual.substring(0, 1);
						if (!codigoNaturezaNaoContribuinte
								.startsWith(primeiraCaracterCodigoNaturezaAtual)) {
							throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
									(new StringBuilder()).append(StringDecoder.decode(""))
											.append(primeiraCaracterCodigoNaturezaAtual)
											.append(StringDecoder.decode("")).toString());
						}
						if (codigoNaturezaAtual.equals(codigoNaturezaNaoContribuinte)) {
							throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
									StringDecoder.decode(""));
						}
					}
				}
			});
		}

		return this.comboNaturezaOperacaoNaoContribuinteICMS;
	}

	public UnicoAutoCompletionComboBox getComboCondPagto() {
		if (this.comboCondPagto == null) {
			this.comboCondPagto = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 12);
			this.comboCondPagto.setCampoNaoConfiguravel(true);
			this.comboCondPagto
					.setCarregarComboboxListener(() -> {
						EscopoCondicaoPagamento escopo = null;
						if (!Util.stringNullOrEmpty(
								NaturezaOperacaoView.this.getTxtCodigo().getValorString())) {
							escopo = TipoMovimento.SAIDA.equals(
									(TipoMovimento.getTipoMovimentoPorCFOP(
											NaturezaOperacaoView.this.getTxtCodigo()
													.getValorString())))
															? EscopoCondicaoPagamento.VENDA
															: EscopoCondicaoPagamento.COMPRA;
						}
						return CondicaoPagamentoRN.getInstance()
								.getSelectCombo(Contexto.getInstance().getSessao(), escopo);
					});
		}
		return this.comboCondPagto;
	}

	public UnicoCheckBox getChkAdicionarPisCofinsInfComp() {
		if (this.chkAdicionarPisCofinsInfComp == null) {
			this.chkAdicionarPisCofinsInfComp = new UnicoCheckBox(
					StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.chkAdicionarPisCofinsInfComp;
	}

	public UnicoNcmTableComboBox getComboNcmIbpt() {
		if (this.comboNcmIbpt == null) {
			this.comboNcmIbpt = new UnicoNcmTableComboBox(TipoRegistroNcm.SERVICO);
		}
		return this.comboNcmIbpt;
	}

	public UnicoCheckBox getCheckCalcularImpostoAproximado() {
		if (this.checkCalcularImpostoAproximado == null) {
			this.checkCalcularImpostoAproximado = new UnicoCheckBox(
					StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.checkCalcularImpostoAproximado;
	}

}
