package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.enuns.nfse.TipoRetornoProvedorNfse;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGeracaoAutomaticaNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.MovimentoNumeroSerieCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorNotaFiscalAutomaticaXML;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.table.DefaultTableModel;

import unnamed.XorStringDecoderA;

public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN> {

	private final TipoNotaFiscal tipoDocumento;
	private UnicoCheckBox checkListarItens;

	private UnicoMenuItem btnObservacoesFiscais;
	private UnicoMenuItem btnRastreabilidade;
	private UnicoSplitButton btnMenuNFSe;
	private UnicoButton btnVariacoes;
	private UnicoButton btnNumeroSerie;

	private void chamarJanelaDevolucaoParcial() throws UnicoMensagemUsuarioException {
		List<Long> linhasIds = buscarLinhasSelecionadasParaDevolucao();
		if (!Util.listNullOrEmpty(linhasIds)) {
			Long idNotaFiscal = null;
			Map<String, Object> mapDados;
			for (Long idLinha : linhasIds) {
				if (!Util.mapNullOrEmpty(mapDados = NotaFiscalRN.getInstance().buscarValoresPorID(
						idLinha,
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("")
				))) {
					if (!ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()
							.equals(mapDados.get(XorStringDecoderA.decode("")))) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
					if (idNotaFiscal == null) {
						idNotaFiscal = (Long) mapDados.get(XorStringDecoderA.decode(""));
					} else if (!idNotaFiscal.equals(mapDados.get(XorStringDecoderA.decode("")))) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
				}
			}
			JanelaEscolhaItensNotaFiscalDevolucao janelaDevolucao = new JanelaEscolhaItensNotaFiscalDevolucao(
					linhasIds);
			janelaDevolucao.setVisible(true);

			if (janelaDevolucao.isOk()) {
				gerarDevolucao(janelaDevolucao.getMapItensSelecionados(), linhasIds,
						janelaDevolucao.isDevolverFrete(), janelaDevolucao.isDevolverSeguro(),
						janelaDevolucao.isDevolverOutrasDespesas());
			}

		}
	}

	private void gerarDevolucao(List<HashMap<String, Object>> itensSelecionados, List<Long> idsNotas,
			boolean isDevolverFrete, boolean isDevolverSeguro, boolean isDevolverOutrasDespesas)
			throws UnicoMensagemUsuarioException {

		List<HashMap<String, Object>> itensNegativos =
				itensSelecionados.stream().filter(e -> ((BigDecimal) e.get(XorStringDecoderA.decode("")))
						.compareTo((BigDecimal) e.get(XorStringDecoderA.decode(""))) > 0)
						.collect(Collectors.toList());

		if (!Util.listNullOrEmpty(itensNegativos)) {
			MensagemSistema.showMensagemInformacaoComDescricao(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					itensNegativos.stream()
							.map(e -> e.get(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("")
									+ e.get(XorStringDecoderA.decode("")) + XorStringDecoderA.decode(""))
							.collect(Collectors.joining())
			);
		}
		NotaFiscal nfs = null;
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(), 372
		)) {
			JanelaEscolhaOperacaoFiscal janela = new JanelaEscolhaOperacaoFiscal();
			janela.setVisible(true);
			if (janela.isOk()) {
				nfs = new GeradorNotaFiscalAutomaticaXML(TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA,
						Contexto.getInstance().getSessao(), idsNotas, itensSelecionados,
						janela.getComboOperacaoFiscal().getValorLong(), null, null, isDevolverFrete, isDevolverSeguro,
						isDevolverOutrasDespesas
				).getNotaFiscalGerada();
			}
		} else {
			nfs = new GeradorNotaFiscalAutomaticaXML(TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA,
					Contexto.getInstance().getSessao(), idsNotas, itensSelecionados, null, null, null, isDevolverFrete,
					isDevolverSeguro, isDevolverOutrasDespesas).getNotaFiscalGerada();
		}
		if (nfs != null) {
			final NotaFiscalTransacao2 nsT = new NotaFiscalTransacao2(
					getId(), XorStringDecoderA.decode(""), TipoNotaFiscal.SAIDA, false, false, null
			);

			nsT.setModo(0);
			nsT.eventoExibirTransacao();
			nsT.getFormPanel().eventoMostraFormPanel(nsT);
			nsT.setIdBinding(null);

			nsT.criaNotaFiscal(nfs, 2,
					nfs.getMapOrigens().get(2), null);

			if (!Util.listNullOrEmpty(nfs.getNotaFiscalItens())) {
				NotaFiscalTransacao2.validaImportacao(nsT, 2);
				// exibindo a nota
				TrabalharComFrame.addDocument(nsT);
			}
		}
	}

	public UnicoMenuItem getBtnRastreabilidade() {
		if (btnRastreabilidade == null) {
			btnRastreabilidade = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnRastreabilidade.setToolTipText(XorStringDecoderA.decode(""));
			btnRastreabilidade.setNomeAcao(XorStringDecoderA.decode(""));
			btnRastreabilidade.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (isLinhaSelecionada()) {
						JanelaRastreabilidade j = new JanelaRastreabilidade(NotaFiscalRN.getInstance()
								.buscarListaRastreabilidade(getIDNotafiscalSelecionada()));
						j.setVisible(true);
					}
				}
			});

		}
		return btnRastreabilidade;
	}

	public UnicoButton getBtnVariacoes() {
		if (btnVariacoes == null) {
			btnVariacoes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.VISUALIZAR);

			btnVariacoes.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (getTableItens().isLinhaSelecionada()) {
						long longItem = getTableItens().getValorFromLinhaSelecionadaLong("");
						NotaFiscalItem item = NotaFiscalItemRN.getInstance().buscarPorId(longItem);
						if (ProdutoRN.getInstance().buscarPorId(item.getIdProduto()).isPossuiVariacao()) {
							GradeManager p = new GradeManager(item.getIdProduto(), item.getQuantidade().intValue(),
									true, TipoNotaFiscal.ENTRADA.equals(tipoDocumento));
							p.setVerificarEstoque(false);
							if (TipoNotaFiscal.ENTRADA.equals(tipoDocumento)) {
								p.setEmbalagens(null, item.getIdEmbalagem(), true);
							}
							if (item.getVariacoes() != null) {
								p.setVariacoes(item.getVariacoes());
							}
							p.setApenasVisualizar(true);
							p.setVisible(true);
						}
					}
				}
			});
		}
		return btnVariacoes;
	}

	public UnicoButton getBtnNumeroSerie() {
		if (btnNumeroSerie == null) {
			btnNumeroSerie = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.VISUALIZAR);
			btnNumeroSerie.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (getTableItens().isLinhaSelecionada()) {
						long longItem = getTableItens().getValorFromLinhaSelecionadaLong("");
						final NotaFiscalItem item = NotaFiscalItemRN.getInstance().buscarPorId(longItem);
						if (ProdutoRN.getInstance().buscarPorId(item.getIdProduto()).isNumeroSerie()) {
							List<ProdutoNumeroSerie> lista = MovimentoNumeroSerieCommonRN.getInstance()
									.buscarPorIdOrigemTipoOrigem(item.getId(), 2);

							JanelaNumeroSerie j = new JanelaNumeroSerie(
									tipoDocumento.equals(TipoNotaFiscal.SAIDA) ? TipoMovimento.SAIDA
											: TipoMovimento.ENTRADA,
									item.getIdProduto(),
									item.getDescricao()
							);
							j.getBtnExcluir().setVisible(false);
							j.getBtnIncluir().setVisible(false);
							j.getBtnPesquisar().setVisible(false);
							j.getBotaoOk().setVisible(false);
							j.getTable().setEnabled(false);
							j.getTable().removeAll();
							if (!Util.listNullOrEmpty(lista)) {
								for (final ProdutoNumeroSerie pns : lista) {
									((DefaultTableModel) j.getTable().getModel()).addRow(new Object[] {
											pns.getNumeroserie() });
								}
							}

							j.setVisible(true);

						}
					}
				}
			});
		}
		return btnNumeroSerie;
	}

	public UnicoCheckBox getCheckListarItens() {
		if (checkListarItens == null) {
			checkListarItens = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkListarItens.setToolTipText(XorStringDecoderA.decode(""));
			checkListarItens.addActionListener(e -> {
				if (checkListarItens.isSelected()) {
					getTableItens().setVisible(true);
					if (NotaFiscalWW2.this.isLinhaSelecionada()) {
						carregarItens();
					}
				} else {
					getTableItens().setVisible(false);
				}
			});
		}
		return checkListarItens;
	}

	private void carregarItens() {
		if (isLinhaSelecionada()) {
			List lc = new ArrayList<>();
			Long id = this.getValorFromLinhaSelecionadaLong("");
			if (id != null) {
				lc.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, id));
				getTableItens().getGridControler().setCondicoes(lc);
				getTableItens().atualizaTabela(false);
			}

		}
	}

	public UnicoMenuItem getBtnObservacoesFiscais() {
		if (btnObservacoesFiscais == null) {
			btnObservacoesFiscais = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnObservacoesFiscais.setToolTipText(XorStringDecoderA.decode(""));
			btnObservacoesFiscais.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.SPED));
			btnObservacoesFiscais.setNomeAcao(XorStringDecoderA.decode(""));
			btnObservacoesFiscais.addActionListener(e -> {

				if (!isLinhaSelecionada() || Util.longNullOuZero(getIDNotafiscalSelecionada())) {

					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));

				} else {

					Long idNf = getIDNotafiscalSelecionada();

					NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(idNf);

					if (nf != null) {

						if (EnumUtils.getPorId(ModeloNotaFiscal.class, nf.getSerie()).isPermiteC195C197()) {
							try {
								TrabalharComFrame.addDocument(new NotaFiscalObsLancamentoFiscalTransacao(
										getId(), idNf, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)
								);
							} catch (UnicoMensagemUsuarioException ex) {
								UnicoTratamentoExcecao.tratarErro(ex);
							}
						} else {
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}
					}

				}
			});
			btnObservacoesFiscais.setVisible(ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL));
		}
		return btnObservacoesFiscais;
	}

	public UnicoSplitButton getBtnMenuNFSe() {
		if (btnMenuNFSe == null) {
			btnMenuNFSe = new UnicoSplitButton(XorStringDecoderA.decode(""));
			btnMenuNFSe.setToolTipText(XorStringDecoderA.decode(""));
			btnMenuNFSe.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
			btnMenuNFSe.add(getBtnAtualizaStatusNfse());
			btnMenuNFSe.add(getBtnImprimirNfse());
			if (ModeloNfse.UNICO.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())
					&& Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse() != null) {
				if (TipoRetornoProvedorNfse.OFF_LINE
						.equals(Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse().getTipoRetorno())) {
					btnMenuNFSe.add(getBtnRetransmitirNfse());
					btnMenuNFSe.add(getBtnImportarRetornoNfse());
				} else {
					// Envio de emails
					btnMenuNFSe.add(getBtnEnviarEmailNfse());
				}
				// Inutilização de intervalo de nfse
				if (Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse().isPossuiInutilizacao()) {
					btnMenuNFSe.add(getBtnInutilizarNumeracaoNfse());
				}
				if (Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse().isPossuiArquivoAIDF()) {
					btnMenuNFSe.add(getBtnImportarAIDFs());
				}
			} else {
				if (ModeloNfse.NFSE_NACIONAL
						.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())) {
					btnMenuNFSe.add(getBtnEnviarEmailNfse());
				}
			}

			btnMenuNFSe.add(getBtnSalvarXmlNfse());

			btnMenuNFSe.setVisible(!isNotaEntrada() && LicencaManager.getInstance().isNfse());
		}
		return btnMenuNFSe;
	}

}
