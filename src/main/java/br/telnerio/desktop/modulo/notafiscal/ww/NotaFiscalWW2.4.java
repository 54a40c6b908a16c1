package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGeracaoAutomaticaNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorNotaFiscalAutomaticaXML;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaProcessoNFE3;
import br.telnerio.desktop.modulo.preco.ww.PrecificacaoView;
import br.telnerio.desktop.modulo.produto.ww.GestaoCustoPrecoJanela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringDecoder;

public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN>

{

	private UnicoMenuItem btnDevolucao;

	private UnicoMenuItem btnEntregaRetirada;

	private UnicoMenuItem btnDevolucaoCompleta;

	private UnicoMenuItem btnTransferencia;

	private UnicoMenuItem btnPrecificarNota;

	private UnicoMenuItem btnTransmitirEpec;

	private UnicoMenuItem btnAcertoConsignacao;
	private UnicoMenuItem btnGestaoCustoPreco;

	public UnicoMenuItem getBtnAcertoConsignacao()
	{
		if (btnAcertoConsignacao == null)
		{
			btnAcertoConsignacao = new UnicoMenuItem(StringDecoder.decode(""));

			btnAcertoConsignacao.setNomeAcao(StringDecoder.decode(""));
			btnAcertoConsignacao.setText(StringDecoder.decode(""));

			btnAcertoConsignacao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.GRAVAR));

			btnAcertoConsignacao.addActionListener(evento ->
			{

				try
				{
					List<Long> listaIdsSelecionados = getTablePanel().getIdsSelecionados("");

					String mensagem;

					if (!Util.stringNullOrEmpty(mensagem =
							NotaFiscalRN.getInstance().validarNotasParaAcertoConsignacao(listaIdsSelecionados)))
					{
						int numeroOpcaoEscolhida =
								MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""),
										StringDecoder.decode("") + mensagem + StringDecoder.decode(""));

						if (numeroOpcaoEscolhida != 0)
						{
							return;
						}
					}

					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					ConsignacaoEntradaTransacao notaFiscalTransacao = new ConsignacaoEntradaTransacao(
							getId(), StringDecoder.decode(""), listaIdsSelecionados);

					TrabalharComFrame.addDocument(
							notaFiscalTransacao).addDocumentComponentListener(
							new DocumentComponentAdapter()
							{

								@Override
								public void documentComponentClosed(
										DocumentComponentEvent evento)
								{

									atualizaTabela();
								}
							});

					this.setCursor(Cursor.getDefaultCursor());

				}
				catch (UnicoMensagemUsuarioException e)
				{
					this.setCursor(Cursor.getDefaultCursor());
					UnicoTratamentoExcecao.tratarErro(e);
				}

			});
		}

		return btnAcertoConsignacao;
	}
	
	public UnicoMenuItem getBtnGestaoCustoPreco()
	{
		if (btnGestaoCustoPreco == null)
		{
			btnGestaoCustoPreco = new UnicoMenuItem(StringDecoder.decode(""));

			btnGestaoCustoPreco.setNomeAcao(StringDecoder.decode(""));
			btnGestaoCustoPreco.setText(StringDecoder.decode(""));

			btnGestaoCustoPreco.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CALCULA_PRECO_VENDA));

			configuraTeclaAtalho(KeyEvent.VK_F9, evento -> chamarJanelaGestaoCustoPreco());
			
			//adiciona acao ao botao
			btnGestaoCustoPreco.addActionListener(evento -> 
			{
				chamarJanelaGestaoCustoPreco();
			});

		}

		return btnGestaoCustoPreco;
	}
	
	private void chamarJanelaGestaoCustoPreco()
	{
		//se não tem nota fiscal selecionada retorna
		NotaFiscal notaFiscalSelecionada = NotaFiscalRN.getInstance().buscarPorId(getIDNotafiscalSelecionada());
		if(notaFiscalSelecionada == null)
		{
			return;
		}
		
		if(!notaFiscalSelecionada.isEmissaoTerceiros())
		{
			return;
		}
		
		try
		{
			TrabalharComFrame.addDocument(new GestaoCustoPrecoJanela(notaFiscalSelecionada.getId()));
		}
		catch(UnicoMensagemUsuarioException e1)
		{
			UnicoTratamentoExcecao.tratarErro(e1);
		}
		
	}

	public UnicoMenuItem getBtnDevolucao()
	{
		if (btnDevolucao == null)
		{

			btnDevolucao = new UnicoMenuItem(StringDecoder.decode(""));
			btnDevolucao.setNomeAcao(StringDecoder.decode(""));
			btnDevolucao.setText(StringDecoder.decode(""));

			btnDevolucao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));

			btnDevolucao.addActionListener(evento ->
			{

				try
				{
					NotaFiscalWW2.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					chamarJanelaDevolucaoParcial();

					this.setCursor(Cursor.getDefaultCursor());

				}
				catch (UnicoMensagemUsuarioException e)
				{
					this.setCursor(Cursor.getDefaultCursor());
					UnicoTratamentoExcecao.tratarErro(e);
				}

			});

		}

		return btnDevolucao;
	}

	public UnicoMenuItem getBtnEntregaRetirada()
			{
				if (btnEntregaRetirada == null)
				{
					btnEntregaRetirada = new UnicoMenuItem(StringDecoder.decode(""));
					btnEntregaRetirada.setNomeAcao(StringDecoder.decode(""));
					btnEntregaRetirada.setText(StringDecoder.decode(""));

					btnEntregaRetirada.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ALTERAR));

					btnEntregaRetirada.addActionListener(eventoBtn ->
					{

						this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();

						if (Util.longNullOuZero(idNotafiscalSelecionada))
						{

							this.setCursor(Cursor.getDefaultCursor());
							return;
						}

						try
						{

							NotaFiscalItemRN.getInstance().verificaPermiteAlterarEntregaRetirada(idNotafiscalSelecionada);

							String mensagemNotasTransferência = NotaFiscalRN.getInstance()
									.verificaNotasTransferenciaVinculadas(idNotafiscalSelecionada);

							if (!Util.stringNullOrEmpty(mensagemNotasTransferência))
							{
								MensagemSistema.showMensagemAtencao(
										StringDecoder.decode(""),
										mensagemNotasTransferência
				);
							}

							new JanelaEntregaRetirada(idNotafiscalSelecionada).setVisible(true);

						}
						catch (UnicoMensagemUsuarioException ex1)
						{
							UnicoTratamentoExcecao
									.tratarErro(ex1);
						}

						this.setCursor(Cursor.getDefaultCursor());

					});

				}

				return btnEntregaRetirada;
			}

			public UnicoMenuItem getBtnDevolucaoCompleta()
			{
				if (btnDevolucaoCompleta == null)
				{

					btnDevolucaoCompleta = new UnicoMenuItem(StringDecoder.decode(""));
					btnDevolucaoCompleta.setNomeAcao(StringDecoder.decode(""));
					btnDevolucaoCompleta.setText(StringDecoder.decode(""));

					btnDevolucaoCompleta.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));

					btnDevolucaoCompleta.addActionListener(evento ->
					{

						try
						{

							this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							gerarDevolucaoCompleta();

							this.setCursor(Cursor.getDefaultCursor());

						}
						catch (UnicoMensagemUsuarioException e)
						{
							this.setCursor(Cursor.getDefaultCursor());
							UnicoTratamentoExcecao.tratarErro(e);
						}

					});

				}


				return btnDevolucaoCompleta;
			}

			public UnicoMenuItem getBtnTransferencia()
			{

				if (btnTransferencia == null)
				{
					btnTransferencia = new UnicoMenuItem(StringDecoder.decode(""));
					btnTransferencia.setNomeAcao(StringDecoder.decode(""));
					btnTransferencia.setText(StringDecoder.decode(""));

					btnTransferencia.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));

					btnTransferencia.addActionListener(eventoBotao ->
					{

						try
						{

							this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							chamarJanelaTransferencia();

							this.setCursor(Cursor.getDefaultCursor());

						}
						catch (UnicoMensagemUsuarioException e)
						{
							this.setCursor(Cursor.getDefaultCursor());
							UnicoTratamentoExcecao.tratarErro(e);
						}

					});

				}
				return btnTransferencia;
			}

			/**
			 * Gera a nota fiscal de transferencia a partir das notas selecionadas.
			 *
			 * @throws UnicoMensagemUsuarioException
			 */
			private void chamarJanelaTransferencia() throws UnicoMensagemUsuarioException
			{
				//busca ids de nota fiscal selecionada para transferencia/devolucao
				List<Long> listaIdsNotaFiscalSelecionada = buscarLinhasSelecionadasParaDevolucao();

				if (Util.listNullOrEmpty(listaIdsNotaFiscalSelecionada))
				{
					return;
				}

				//verifica se alguma nota fiscal selecionada não é eletronica e dispara mensagem avisando que não pode
				for (Long idNota : listaIdsNotaFiscalSelecionada)
				{

					NotaFiscal notaFiscalSelecionada = NotaFiscalRN.getInstance()
							                                   .buscarPorId(idNota);

					if (notaFiscalSelecionada != null
							    && !ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()
									        .equals(notaFiscalSelecionada.getSerie()))
					{
						throw new UnicoMensagemUsuarioException(
								StringDecoder.decode(""),
								StringDecoder.decode("")
						);
					}

				}

				//abre janela de seleção de itens da transferencia
				JanelaEscolhaItensNotaFiscalTransferencia janelaEscolhaItensNotaFiscal = new JanelaEscolhaItensNotaFiscalTransferencia(
						listaIdsNotaFiscalSelecionada);

				janelaEscolhaItensNotaFiscal.setVisible(true);

				if (janelaEscolhaItensNotaFiscal.isOk())
				{
					//gera automaticamente a nota fiscal de transferencia
					NotaFiscal notaFiscalCadastroTransacao =
							new GeradorNotaFiscalAutomaticaXML(
									TipoGeracaoAutomaticaNotaFiscal.TRANSFERENCIA_AUTOMATICA,
									Contexto.getInstance().getSessao(),
									listaIdsNotaFiscalSelecionada,
									janelaEscolhaItensNotaFiscal.getMapItensSelecionados(),
									janelaEscolhaItensNotaFiscal.getComboOperacaoFiscal().getValorLong(),
									janelaEscolhaItensNotaFiscal.getComboNaturezaOperacao().getValorLong(),
									janelaEscolhaItensNotaFiscal.getEditFilial().getValor(),
									true,
									true,
									true
						).getNotaFiscalGerada();

					if (notaFiscalCadastroTransacao != null)
					{
						NotaFiscalTransacao2 notaFiscalTransacao = new NotaFiscalTransacao2(
								getId(),
								StringDecoder.decode(""),
								TipoNotaFiscal.SAIDA, true, false, null);

						notaFiscalTransacao.setModo(0);

						notaFiscalTransacao.eventoExibirTransacao();
						notaFiscalTransacao.setIdBinding(null);
						notaFiscalTransacao.getFormPanel().eventoMostraFormPanel(notaFiscalTransacao);
						notaFiscalTransacao.criaNotaFiscal(
								notaFiscalCadastroTransacao,
								notaFiscalCadastroTransacao.getOrigemPrincipal(),
								null,
								null
					);

						//adicionar as origens na tela
						notaFiscalCadastroTransacao.getMapOrigens().forEach(notaFiscalTransacao::addOrigem);

						//só abre tela da transação da transferencia se houver itens
						if (!Util.listNullOrEmpty(notaFiscalCadastroTransacao.getNotaFiscalItens()))
						{

							NotaFiscalTransacao2.validaImportacao(notaFiscalTransacao, 2);
							notaFiscalTransacao.setTransferencia(true);

							TrabalharComFrame.addDocument(notaFiscalTransacao);
						}
					}

				}

			}

			public UnicoMenuItem getBtnPrecificarNota()
			{
				if (btnPrecificarNota == null)
				{

					btnPrecificarNota = new UnicoMenuItem(StringDecoder.decode(""));
					btnPrecificarNota.setNomeAcao(StringDecoder.decode(""));
					btnPrecificarNota.setText(StringDecoder.decode(""));

					btnPrecificarNota.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.FATURAR));

					btnPrecificarNota.addActionListener(evento ->
					{
						try
						{
							if (getIDNotafiscalSelecionada() == null)
							{
								return;
							}

							PrecificacaoView precificacaoView = new PrecificacaoView(getIDNotafiscalSelecionada());

							TrabalharComFrame.addDocument(precificacaoView);

						}
						catch (UnicoMensagemUsuarioException exception)
						{
							UnicoTratamentoExcecao.tratarErro(exception);
						}

					});
				}

				return btnPrecificarNota;
			}

			/**
			 * @return the btnTransmitirEpec
			 */
			public UnicoMenuItem getBtnTransmitirEpec()
			{

				if (btnTransmitirEpec == null)
				{

					btnTransmitirEpec = new UnicoMenuItem(StringDecoder.decode(""));
					btnTransmitirEpec.setNomeAcao(StringDecoder.decode(""));
					btnTransmitirEpec.setText(StringDecoder.decode(""));

					btnTransmitirEpec.addActionListener(evento ->
					{

						if (isLinhaSelecionada())
						{

							//recupera o id da notafiscal
							Long idNotafiscal = getIDNotafiscalSelecionada();

							//recupera a notafiscal original
							NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotafiscal);

							if (notaFiscal != null
									    && NotaFiscalRN.getInstance().permiteTransmissaoEpec(notaFiscal))
							{
								int opcao = MensagemSistema.showMensagemPerguntaYESNO(
										StringDecoder.decode(""),
										StringDecoder.decode("")
												           + notaFiscal.getNumeroNotaFiscal() + StringDecoder.decode("")
						);
								if (opcao == 0)
								{
									//instancia a janela com o metodo construtor
									JanelaProcessoNFE3 janela = new JanelaProcessoNFE3(notaFiscal, 5);
									janela.doProcesso();
									janela.setVisible(true);

									atualizaTabela();
								}
							}

						}
					});
				}
				return btnTransmitirEpec;
			}

			/**
			 * Retorna os ids das notas marcadas na grid ou, sem marcação, o id da linha selecionada.
			 *
			 * @return ids das notas fiscais selecionadas
			 * @throws UnicoMensagemUsuarioException se nenhuma nota estiver selecionada
			 */
			private List<Long> buscarLinhasSelecionadasParaDevolucao() throws UnicoMensagemUsuarioException
			{
				List<Long> listaIdsSelecionados = null;

				// pega as linhas da grid
				if (getTablePanel().getGridControler().isUsarCheckbox())
				{
					listaIdsSelecionados = getTablePanel().getIdsSelecionados("");
				}

				//se não tem linhas da grid selecionada = devolução clicada pelo botão
				if (Util.listNullOrEmpty(listaIdsSelecionados))
				{
					//busca o id que está selecionado na linha
					listaIdsSelecionados = new ArrayList<>();

					if (!Util.longNullOuZero(getIDNotafiscalSelecionada()))
					{
						listaIdsSelecionados.add(getIDNotafiscalSelecionada());
					}
					else
					{
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
					}

				}

				return listaIdsSelecionados;
			}

			private void gerarDevolucaoCompleta() throws UnicoMensagemUsuarioException
			{
				//busca linhas selecionadas
				List<Long> listaIdsNotaFiscalSelecionados = buscarLinhasSelecionadasParaDevolucao();

				if (Util.listNullOrEmpty(listaIdsNotaFiscalSelecionados))
				{
					return;
				}

				//busca mapa de notas com itens e gera a devolucao
				gerarDevolucao(
						NotaFiscalItemRN.getInstance().gerarMapParaDevolucaoParcial(listaIdsNotaFiscalSelecionados),
						listaIdsNotaFiscalSelecionados, true, true, true);

			}

}
