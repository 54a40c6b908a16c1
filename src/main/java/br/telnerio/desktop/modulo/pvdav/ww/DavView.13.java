package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoParcelasRN;
import br.telnerio.commons.modulo.preco.regranegocio.MargemBrutaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

	private Long idTabelaFinanciamentoAtual;
	private Long idTabelaFinanciamentoAPrazo;
	private UnicoTextField txtIdentificacao;
	private UnicoNumberField txtValorBaseFinanciamento;
	private UnicoButton botaoDescontoPrestacao;

	public UnicoButton getBotaoDescontoPrestacao() {
		if (botaoDescontoPrestacao == null) {
			botaoDescontoPrestacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoDescontoPrestacao.addActionListener(evento -> {
				TabelaFinanciamentoParcelas parcelaSelecionada;
				int linha = getTableParcelas().getSelectedRow();
				if (linha < 0 || (parcelaSelecionada = getTableParcelas().getFonteDados().get(linha)) == null) {
					return;
				}

				if (!parcelaSelecionada.isSelecionado()) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));

					return;
				}
				JanelaDescontoPrestacao prestacao = new JanelaDescontoPrestacao(parcelaSelecionada);
				prestacao.setVisible(true);

				if (prestacao.isOk()) {
					BigDecimal valorTotal = prestacao.getEditValorPrestacao().getValor()
							.multiply(new BigDecimal(parcelaSelecionada.getParcela()));
					if (parcelaSelecionada.getTipo() == TipoParcela.COM_ENTRADA) {
						valorTotal = valorTotal.add(prestacao.getEditValorPrestacao().getValor());
					} else if (parcelaSelecionada.getTipo() == TipoParcela.ENTRADA_INFORMADA) {
						valorTotal = valorTotal.add(parcelaSelecionada.getValorEntradaOriginal());
					}
					calculaDescontoPrestacaoParaVenda(parcelaSelecionada, prestacao.getEditValorPrestacao().getValor(),
							valorTotal);

				}
			});
		}
		return botaoDescontoPrestacao;
	}

	private ActionListener listenerImportacao;

	public ActionListener importarItensColetor() {
		if (this.listenerImportacao == null) {
			this.listenerImportacao = (evento) -> {
				final JanelaImportaDadosColetor<DavItem> janela = new JanelaImportaDadosColetor<>(DavItem.class,
						getComboCondPagto().getValorLong(), getComboPautaPreco().getValor(), TipoValorPreco.PRECO);
				janela.setVisible(true);
				if (janela.isOk()) {
					List<DavItem> listaProduto = janela.getListaItensDav();

					for (DavItem item : listaProduto) {
						try {
							if (isUtilizaTabelaFinanciamento()) {
								Long idTabFinan = ProdutoRN.getInstance().buscaTabelaFinanciamento(
										Contexto.getInstance().getSessao(), ProdutoRN.getInstance().buscarPorId(item.getIdproduto()), item.getIdPromocao());
								item.setIdTabelaFinanciamento(idTabFinan);
								
								if(idTabelaFinanciamentoAtual == null) {
									idTabelaFinanciamentoAtual = item.getIdTabelaFinanciamento();
								}

								validaTabelaFinanciamento(item);
								limparDadosFinanciamento();
							}
							getTransacao().validarGravacao(false, false);

							addItem(item);
							getTransacao().preGravarDAV(true);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}

			};
		}
		return listenerImportacao;
	}

	public void atualizaFinanceiro(boolean recalcularItens) {
		final BigDecimal totalDocumento = getValorLiquido().add(getTxtValorFrete().getValor())
				.add(getTxtOutrasDespesas().getValor());
		getFormFinanceiro().setValorFinanceiro(totalDocumento);
		this.getEditTotalDocumento().setValor(totalDocumento);
		
		if(recalcularItens) {
			// quando a soma dos itens diverge do total informado, o valor todo vai para o primeiro item
			if(!Util.listNullOrEmpty(getItens())) {
				BigDecimal totalDespesas = getItens().stream()
												.map(DavItem::getOutrasDespesas)
													.reduce(BigDecimal.ZERO, BigDecimal::add);
				if(totalDespesas.compareTo(getTxtOutrasDespesas().getValor()) != 0) {
					getItens().forEach(i -> i.setOutrasDespesas(BigDecimal.ZERO));
					getItens().get(0).setOutrasDespesas(getTxtOutrasDespesas().getValor());
				}
			}
			if(!Util.listNullOrEmpty(getItens())) {
				BigDecimal totalFrete = getItens().stream()
												.map(DavItem::getFrete)
													.reduce(BigDecimal.ZERO, BigDecimal::add);
				if(totalFrete.compareTo(getTxtValorFrete().getValor()) != 0) {
					getItens().forEach(i -> i.setFrete(BigDecimal.ZERO));
					getItens().get(0).setFrete(getTxtValorFrete().getValor());
				}
			}
			
			MargemBrutaRN.getInstance().calcular(Contexto.getInstance().getSessao(), getItens(),
					TipoDataCustoMargemBruta.DATA_DOCUMENTO);
			atualizaMargemBruta();
		}
		getFormFinanceiro().atualizarDadosFinanceiro(null);
	}

	private void atualizarOpcoesFinanciamento() throws UnicoMensagemUsuarioException {
		List<DavItem> lista = getItens().stream().filter(item -> item.isCancelado() ? false : true)
				.collect(Collectors.toList());
		boolean financiamentoAlterado = false;
		if (Util.listNullOrEmpty(lista)) {
			atualizaGroupFinanciamento();
			if (!Util.listNullOrEmpty(getTableParcelas().getFonteDados())) {
				atualizarTabelaFinanciamento();
			}
		} else {

			if (DavItemRN.getInstance().isPermitePromocaoPrazo(lista)) {
				Long idCategoriaCliente = null;
				if (getTxtCliente().getEntidade() != null) {
					idCategoriaCliente = getTxtCliente().getEntidade().getIdCategoriaCliente();
				}
				DavItemRN.getInstance().carregaPromocaoPrazoItem(Contexto.getInstance().getSessao(), lista,
						idCategoriaCliente);
				Long idPromocao = lista.get(0).getIdPromocaoPrazo();
				Optional<DavItem> itemPromocaoDiferente = lista.stream()
						.filter(p -> (idPromocao == null && p.getIdPromocaoPrazo() != null) || (idPromocao != null && !idPromocao.equals(p.getIdPromocaoPrazo()))).findFirst();
				if (itemPromocaoDiferente.isPresent()) {
					limparDadosFinanciamento();
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));

				}
				
				if (!Util.longNullOuZero(idPromocao)) {
					Long idTemp = lista.get(0).getIdTabelaFinanciamentoPrazo();
					if (!idTemp.equals(idTabelaFinanciamentoAPrazo)) {
						idTabelaFinanciamentoAPrazo = idTemp;
						financiamentoAlterado = true;
					}

				} else {
					if (idTabelaFinanciamentoAPrazo != null) {
						financiamentoAlterado = true;
					} else if (Util.listNullOrEmpty(getTableParcelas().getFonteDados())) {
						financiamentoAlterado = true;
					}

					this.idTabelaFinanciamentoAPrazo = null;

				}
				if (financiamentoAlterado) {
					atualizaGroupFinanciamento();
					atualizarTabelaFinanciamento();
				}
			}
		} 
	}

	private void limparDadosFinanciamento() {
		this.idTabelaFinanciamentoAPrazo = null;
		atualizaGroupFinanciamento();
		getTableParcelas().getFonteDados().clear();
		getTableParcelas().fireTableDataChanged();
	}

	public void atualizarTabelaFinanciamento() {
		if (this.idTabelaFinanciamentoAtual == null) {
			getTableParcelas().getFonteDados().clear();
			this.getTableParcelas().fireTableDataChanged();
			return;
		}
		Long idTabFinanciamento;
		if (!Util.longNullOuZero(this.idTabelaFinanciamentoAPrazo)
				&& this.getRbTabelaFinanciamentoPromocao().isSelected()) {
			idTabFinanciamento = this.idTabelaFinanciamentoAPrazo;
		} else {
			idTabFinanciamento = this.idTabelaFinanciamentoAtual;
		}

		List<TabelaFinanciamentoParcelas> lista = TabelaFinanciamentoParcelasRN.getInstance()
				.buscaParcelasFinanciamento(idTabFinanciamento, this.getEditValorEntrada().getValor(),
						this.getTxtValorLiquido().getValor(), this.getCheckMostrarTodasParcelas().isSelected());

		Optional<TabelaFinanciamentoParcelas> parcelas = this.getTableParcelas().getFonteDados().stream()
				.filter((p) -> p.isSelecionado()).findFirst();
		if (parcelas.isPresent()) {
			lista.stream().filter(p -> p.equals(parcelas.get())).findFirst()
					.ifPresent((p) -> p.setSelecionado(true));
		}
		this.getTableParcelas().setFonteDados(lista);
		this.getTableParcelas().fireTableDataChanged();
	}

	public void calculaDescontoPrestacaoParaVenda(TabelaFinanciamentoParcelas parcela, BigDecimal valorPrestacao,
			BigDecimal valorTotal) {
		try {
			BigDecimal valorOriginal = parcela.getValorPrestacaoOriginal().multiply(new BigDecimal(parcela.getParcela()))
					.add(parcela.getValorEntradaOriginal());
			BigDecimal valorDesconto = valorOriginal.subtract(valorTotal);

			BigDecimal percentualNecessario = Util.percentual(valorDesconto, valorOriginal);
			percentualNecessario = percentualNecessario.add(getTxtPercDescontoSubTotal().getValor());

			Usuario usuario = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
					percentualNecessario, this.getTxtCliente().getEntidade());

			parcela.setValorDescontoUsuario(valorDesconto);
			parcela.setValorPrestacao(valorPrestacao);
			if (parcela.getTipo() == TipoParcela.COM_ENTRADA) {
				parcela.setValorEntrada(valorPrestacao);
			}
			parcela.setValorTotal(valorTotal);
			parcela.setIdUsuarioDesconto(usuario.getId());
			getTableParcelas().fireTableDataChanged();
		} catch (UnicoMensagemUsuarioException e) {
			getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
			UnicoTratamentoExcecao.tratarErro(e);
		}

	}

	public boolean isFinanciamentoEscolhido() {
		if (this.idTabelaFinanciamentoAtual != null) {
			return getTableParcelas().getFonteDados().stream()
					.anyMatch(TabelaFinanciamentoParcelas::isSelecionado);
		} else {
			return false;
		}
	}

	public void setIdTabelaFinanciamentoAtual(Long idTabelaFinanciamento) {
		this.idTabelaFinanciamentoAtual = idTabelaFinanciamento;
	}

	public void setIdTabelaFinanciamentoAPrazo(Long idTabelaFinanciamentoPrazo) {
		this.idTabelaFinanciamentoAPrazo = idTabelaFinanciamentoPrazo;
	}

	public Long getIdTabelaFinanciamento() {
		if (this.idTabelaFinanciamentoAPrazo != null) {
			return this.idTabelaFinanciamentoAPrazo;
		}
		return this.idTabelaFinanciamentoAtual;
	}

	public boolean setParcelaEscolhida(Dav dav) {
		List<TabelaFinanciamentoParcelas> lista = getTableParcelas().getFonteDados();
		if (lista != null) {
			if (!Util.longNullOuZero(dav.getIdTabelaFinanParcelaCond())) {
				Optional<TabelaFinanciamentoParcelas> op = lista.stream()
						.filter((p) -> dav.getIdTabelaFinanParcelaCond().equals(p.getIdTabelaCondicaoPgmto()))
						.findFirst();
				if (!op.isPresent()) {
					return false;
				}
				setDadosParcela(dav, op.get());
			} else if (!Util.longNullOuZero(dav.getIdTabelaFinanciamentoParcela())) {
				Optional<TabelaFinanciamentoParcelas> op = lista.stream()
						.filter((p) -> dav.getIdTabelaFinanciamentoParcela().equals(p.getId())).findFirst();
				if (!op.isPresent()) {
					return false;
				}
				setDadosParcela(dav, op.get());
			}
		}
		return true;
	}

	private void setDadosParcela(Dav dav, TabelaFinanciamentoParcelas parcela) {
		parcela.setSelecionado(true);
		parcela.setValorEntrada(dav.getValorEntrada());
		parcela.setValorPrestacao(dav.getValorPrestacao());
		parcela.setValorTotal(dav.getValorTotalParcelas());
		parcela.setValorDescontoUsuario(dav.getValorDescontoUsuario());
	}

	public TabelaFinanciamentoParcelas getParcelaSelecionada() {

		return getTableParcelas().getFonteDados().stream().filter((p) -> p.isSelecionado()).findFirst().orElse(null);

	}

	private UnicoTextField getTxtIdentificacao() {
		if (this.txtIdentificacao == null) {
			this.txtIdentificacao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtIdentificacao.setComportamentoDigitacao(2);
		}

		return txtIdentificacao;
	}

	public UnicoNumberField getTxtValorBaseFinanciamento() {
		if (txtValorBaseFinanciamento == null) {
			txtValorBaseFinanciamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorBaseFinanciamento.setEnabled(false);
		}
		return txtValorBaseFinanciamento;
	}

}
