package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumo;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMascaraRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.ValorCellRenderer;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.TableCellRenderer;

import unnamed.StringDecoder;

// Builds the operation and input-item panels, tables, buttons and forms of the production order screen.
public class ProducaoOrdemView extends UnicoFormPanel<ProducaoOrdem> {

	// Cabeçalho da Operação
	private UnicoNumberField txtOperacaoQuantidadeRendimento;
	private UnicoNumberField txtOperacaoLoteMinimo;
	private UnicoAutoCompletionComboBox comboOperacaoMascara;
	private UnicoTextField txtOperacaoObservacao;
	private UnicoButton btnOperacaoOk;
	private UnicoTable<ProducaoOrdemOperacao> tabelaOperacao;
	private UnicoTableBotoesPanel panelBotaoOperacao;
	private UnicoButton btnOperacaoIncluir;
	private UnicoButton btnOperacaoAlterar;
	private UnicoButton btnOperacaoExcluir;
	private UnicoButton btnOperacaoCima;
	private UnicoButton btnOperacaoBaixo;

	// Insumo
	private UnicoTable<ProducaoOrdemOperacaoInsumo> tabelaInsumo;
	private UnicoTableBotoesPanel panelBotaoInsumo;

	private final boolean isLocalEstoque;
	private final boolean isSaldoEstoqueOrdem;

	private UnicoNumberField getTxtOperacaoLoteMinimo() {
		if (txtOperacaoLoteMinimo == null) {
			txtOperacaoLoteMinimo = new UnicoNumberField("", StringDecoder.decode(""));
			txtOperacaoLoteMinimo.setValor(BigDecimal.ZERO);
			txtOperacaoLoteMinimo.setTamanho(15);
			txtOperacaoLoteMinimo.setCasasDecimais(2);
		}
		return txtOperacaoLoteMinimo;
	}

	private UnicoAutoCompletionComboBox getComboOperacaoMascara() {
		if (comboOperacaoMascara == null) {
			comboOperacaoMascara = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			comboOperacaoMascara.setRegraNegocio(ProducaoMascaraRN.getInstance());
			comboOperacaoMascara.setEnabled(false);
		}
		return comboOperacaoMascara;
	}

	private UnicoNumberField getTxtOperacaoQuantidadeRendimento() {
		if (txtOperacaoQuantidadeRendimento == null) {
			txtOperacaoQuantidadeRendimento = new UnicoNumberField("", StringDecoder.decode(""));
			txtOperacaoQuantidadeRendimento.setValor(BigDecimal.ZERO);
		}
		return txtOperacaoQuantidadeRendimento;
	}

	private UnicoTextField getTxtOperacaoObservacao() {
		if (txtOperacaoObservacao == null) {
			txtOperacaoObservacao = new UnicoTextField(StringDecoder.decode(""));
			txtOperacaoObservacao.setTamanhoMaximo(254);
		}
		return txtOperacaoObservacao;
	}

	private UnicoButton getBtnOperacaoOk() {
		if (btnOperacaoOk == null) {
			btnOperacaoOk = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), br.telnerio.commons.core.IconesFactory.Botoes.GRAVAR);

			btnOperacaoOk.addActionListener(evento -> {
				try {
					addOperacao();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});

		}
		return btnOperacaoOk;
	}

	private UnicoTableBotoesPanel getPanelBotaoOperacao() {
		if (panelBotaoOperacao == null) {
			panelBotaoOperacao = new UnicoTableBotoesPanel();
			panelBotaoOperacao.setTable(getTabelaOperacao(), 22, 30);
			panelBotaoOperacao.setLarguraPadraoBotao(100);
			panelBotaoOperacao.addBotao(getBtnOperacaoIncluir());
			panelBotaoOperacao.addBotao(getBtnOperacaoAlterar());
			panelBotaoOperacao.addBotao(getBtnOperacaoExcluir());
			panelBotaoOperacao.addBotao(getBtnOperacaoCima());
			panelBotaoOperacao.addBotao(getBtnOperacaoBaixo());

			panelBotaoOperacao.setPreferredSize(new Dimension(850, 200));

		}
		return panelBotaoOperacao;
	}

	private UnicoTable<ProducaoOrdemOperacao> getTabelaOperacao() {
		if (tabelaOperacao == null) {
			tabelaOperacao = new UnicoTable<br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao>(getColunasOperacao(), false);
			tabelaOperacao.setSelectionMode(0);
			tabelaOperacao.getSelectionModel().addListSelectionListener(evento -> atualizaFilhosOperacao());
			tabelaOperacao.setPreferredScrollableViewportSize(new Dimension(200, 20));
			tabelaOperacao.getTableHeader().setReorderingAllowed(false);
			tabelaOperacao.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() >= 2) {
						alteraOperacao();
					}

				}

			});
		}
		return tabelaOperacao;
	}

	private List<UnicoTableModelTwoColuna> getColunasOperacao() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 25));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, null, null, StringDecoder.decode("")));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 200, null, null, StringDecoder.decode("")));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 150, null, null, StringDecoder.decode("")));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 400, null, null, StringDecoder.decode("")));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 40));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, new ValorCellRenderer(0, StringDecoder.decode(""), true)));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80, new ValorCellRenderer(0, StringDecoder.decode(""), true)));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, getRendererTempo()));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 70, new ValorCellRenderer(0, StringDecoder.decode(""), true)));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 400));

		return colunas;
	}

	private UnicoButton getBtnOperacaoIncluir() {
		if (btnOperacaoIncluir == null) {
			btnOperacaoIncluir = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), br.telnerio.commons.core.IconesFactory.Botoes.INCLUIR);
			btnOperacaoIncluir.addActionListener(evento -> limpaCamposOperacoes());

		}
		return btnOperacaoIncluir;
	}

	private UnicoButton getBtnOperacaoAlterar() {
		if (btnOperacaoAlterar == null) {
			btnOperacaoAlterar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), br.telnerio.commons.core.IconesFactory.Botoes.ALTERAR);
			btnOperacaoAlterar.addActionListener(e -> alteraOperacao());
		}
		return btnOperacaoAlterar;
	}

	private UnicoButton getBtnOperacaoExcluir() {
		if (btnOperacaoExcluir == null) {
			btnOperacaoExcluir = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), br.telnerio.commons.core.IconesFactory.Botoes.EXCLUIR);
			btnOperacaoExcluir.addActionListener(e -> excluirOperacao());
		}
		return btnOperacaoExcluir;
	}

	private UnicoButton getBtnOperacaoCima() {
		if (btnOperacaoCima == null) {
			btnOperacaoCima = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), br.telnerio.commons.core.IconesFactory.Botoes.UP);
			btnOperacaoCima.addActionListener(e -> moverAcimaOperacao());
		}
		return btnOperacaoCima;
	}

	private UnicoButton getBtnOperacaoBaixo() {
		if (btnOperacaoBaixo == null) {
			btnOperacaoBaixo = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), br.telnerio.commons.core.IconesFactory.Botoes.DOWN);
			btnOperacaoBaixo.addActionListener(e -> moverAbaixoOperacao());
		}
		return btnOperacaoBaixo;
	}

	private UnicoForm getFormInsumos() {

		UnicoForm form = new UnicoForm(StringDecoder.decode(""));

		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtInsumoProduto(), 20, false, false);
		form.addFormComponente(StringDecoder.decode(""), null, getTxtInsumoProduto().getTextDisplay(), 40, false, false);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboInsumoUnidadeMedida(), 15, false, false);

		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtInsumoQuantidade(), 20, false, false);

		form.addFormComponente(StringDecoder.decode(""), null, getBtnInsumoOk(), 10, false, true);

		return form;
	}

	private UnicoTableBotoesPanel getPanelBotaoInsumo() {
		if (panelBotaoInsumo == null) {
			panelBotaoInsumo = new UnicoTableBotoesPanel();
			panelBotaoInsumo.setTable(getTabelaInsumo(), 22, 30);
			panelBotaoInsumo.setQuantidadeBotoesVisiveis(6);
			panelBotaoInsumo.setLarguraPadraoBotao(100);
			panelBotaoInsumo.addBotao(getBtnInsumoIncluir());
			panelBotaoInsumo.addBotao(getBtnInsumoAlterar());
			panelBotaoInsumo.addBotao(getBtnInsumoExcluir());
			panelBotaoInsumo.addBotao(getBtnInsumoAcima());
			panelBotaoInsumo.addBotao(getBtnInsumoAbaixo());
			if (isLocalEstoque) {
				panelBotaoInsumo.addBotao(getBtnInsumoLocalEstoque());
			}
		}
		return panelBotaoInsumo;
	}

	private UnicoTable<ProducaoOrdemOperacaoInsumo> getTabelaInsumo() {
		if (tabelaInsumo == null) {
			tabelaInsumo = new UnicoTable<ProducaoOrdemOperacaoInsumo>(getColunasInsumos(), false) {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
					Component c = super.prepareRenderer(renderer, linha, coluna);
					// Stock balance column: red when there is no balance, green otherwise
					if (isSaldoEstoqueOrdem && getTabelaInsumo().getColumnModel().getColumn(coluna).getIdentifier().equals(StringDecoder.decode(""))) {
						ProducaoOrdemOperacaoInsumo objeto = getTabelaInsumo().getObjeto(linha);
						if (null != objeto) {
							if (objeto.getSaldoEstoque().compareTo(BigDecimal.ZERO) <= 0) {
								c.setBackground(UnicoPaletaCor.RED.getCor());
							} else {
								c.setBackground(UnicoPaletaCor.GREEN.getCor());
							}
						}
					}
					c.setForeground(Color.BLACK);
					return c;
				}
			};

			tabelaInsumo.setSelectionMode(0);
			tabelaInsumo.setPreferredScrollableViewportSize(new Dimension(200, 20));
			tabelaInsumo.getTableHeader().setReorderingAllowed(false);
			tabelaInsumo.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					alteraInsumo();
				}

			});
		}
		return tabelaInsumo;
	}

}
