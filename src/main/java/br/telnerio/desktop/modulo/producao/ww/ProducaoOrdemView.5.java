package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoAnexo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoIndicador;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoIndicadorRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class ProducaoOrdemView extends UnicoFormPanel<ProducaoOrdem> {

	private static final String EMPTY = "";

	/**
	 * Campo do tempo padrão da mão de obra.
	 */
	private UnicoMaskField txtMaoObraTempoPadrao;

	/**
	 * Botão que grava a mão de obra.
	 */
	private UnicoButton btnMaoObraOk;

	private UnicoTable<ProducaoOrdemOperacaoFuncao> tabelaMaoObra;

	/**
	 * Painel de botões da tabela de mão de obra.
	 */
	private UnicoTableBotoesPanel panelBotaoMaoObra;

	private UnicoButton btnMaoObraIncluir;

	private UnicoButton btnMaoObraAlterar;

	private UnicoButton btnMaoObraExcluir;

	private UnicoAutoCompletionComboBox comboIndicador;

	private UnicoButton btnIndicadorOk;

	private UnicoTable<ProducaoOrdemOperacaoIndicador> tabelaIndicador;

	private UnicoTableBotoesPanel panelBotaoIndicador;

	private UnicoButton btnIndicadorIncluir;

	private UnicoButton btnIndicadorAlterar;

	private UnicoButton btnIndicadorExcluir;

	private UnicoTextField txtAnexoArquivoDescricao;

	private UnicoTextField txtAnexoArquivoCaminho;

	private UnicoButton btnAnexoBusca;

	private UnicoButton btnAnexoArquivoOk;

	private UnicoTable<ProducaoOrdemOperacaoAnexo> tabelaAnexo;

	private UnicoTableBotoesPanel panelBotaoAnexo;

	private UnicoButton btnAnexoIncluir;

	private UnicoButton btnAnexoAlterar;

	/**
	 * Campo do tempo padrão da mão de obra, com máscara de hora com segundos.
	 * @return
	 */
	private UnicoMaskField getTxtMaoObraTempoPadrao() {
		if (this.txtMaoObraTempoPadrao == null) {
			this.txtMaoObraTempoPadrao = new UnicoMaskField(
					TipoMascara.HORA_COM_SEGUNDOS.getId(),XorStringDecoderA.decode(""));
			this.txtMaoObraTempoPadrao.setValor(XorStringDecoderA.decode(""));
			this.txtMaoObraTempoPadrao.setValorDefault(XorStringDecoderA.decode(""));
			this.txtMaoObraTempoPadrao.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtMaoObraTempoPadrao.setCaretPosition(0);
				}
			});
		}
		return this.txtMaoObraTempoPadrao;
	}

	/**
	 * Botão que adiciona a mão de obra.
	 * @return
	 */
	private UnicoButton getBtnMaoObraOk() {
		if (this.btnMaoObraOk == null) {
			this.btnMaoObraOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),IconesFactory.Botoes.GRAVAR);
			this.btnMaoObraOk.addActionListener(e -> {
					try {
						addMaoObra();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				});
		}
		return this.btnMaoObraOk;
	}
	
	
	
	
	
	/**
	 * Painel de botões da tabela de mão de obra.
	 * @return
	 */
	private UnicoTableBotoesPanel getPanelBotaoMaoObra() {
		if (this.panelBotaoMaoObra == null) {
			this.panelBotaoMaoObra = new UnicoTableBotoesPanel();
			this.panelBotaoMaoObra.setTable(this.getTabelaMaoObra(),
					22, 30);
			this.panelBotaoMaoObra
					.setLarguraPadraoBotao(100);
			this.panelBotaoMaoObra.addBotao(this.getBtnMaoObraIncluir());
			this.panelBotaoMaoObra.addBotao(this.getBtnMaoObraAlterar());
			this.panelBotaoMaoObra.addBotao(this.getBtnMaoObraExcluir());
		}
		return this.panelBotaoMaoObra;
	}

	private UnicoTable<ProducaoOrdemOperacaoFuncao> getTabelaMaoObra() {
		if (this.tabelaMaoObra == null) {
			this.tabelaMaoObra = new UnicoTable<ProducaoOrdemOperacaoFuncao>(getColunasMaoObra());
			this.tabelaMaoObra.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.tabelaMaoObra.getTableHeader().setReorderingAllowed(false);
			this.tabelaMaoObra.setPreferredScrollableViewportSize(new Dimension(200, 20));
			this.tabelaMaoObra.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					alteraMaoObra();
				}
			});
		}
		return this.tabelaMaoObra;
	}
	
	
	
	
	
	private List<UnicoTableModelTwoColuna> getColunasMaoObra() {
		List<UnicoTableModelTwoColuna> unicoTableModelColunas = new ArrayList<UnicoTableModelTwoColuna>();
		unicoTableModelColunas.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decode(""), "", 10));
		unicoTableModelColunas.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
		unicoTableModelColunas.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20, this
						.getRendererTempo()));
		return unicoTableModelColunas;
	}

	/** Botão de incluir da tabela de mão de obra. */
	private UnicoButton getBtnMaoObraIncluir() {
		if (this.btnMaoObraIncluir == null) {
			this.btnMaoObraIncluir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			this.btnMaoObraIncluir.addActionListener(e -> limpaCamposMaoObra());
		}

		return this.btnMaoObraIncluir;
	}
	
	
	
	
	
	/** Botão de Alterar da tabela de MaoObra. */
	private UnicoButton getBtnMaoObraAlterar() {
		if (this.btnMaoObraAlterar == null) {
			this.btnMaoObraAlterar = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			this.btnMaoObraAlterar.addActionListener(e -> alteraMaoObra());
		}

		return this.btnMaoObraAlterar;
	}

	/** Botão de excluir da tabela de MaoObra. */
	private UnicoButton getBtnMaoObraExcluir() {
		if (this.btnMaoObraExcluir == null) {
			this.btnMaoObraExcluir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			this.btnMaoObraExcluir.addActionListener(e -> excluirMaoObra());

		}

		return this.btnMaoObraExcluir;
	}

	/** Formulário de indicadores. */
	private UnicoForm getFormIndicador() {
		UnicoForm formMaoObra = new UnicoForm(XorStringDecoderA.decode(""));
		formMaoObra.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				this.getComboIndicador(), 100, false, false);
		formMaoObra.addFormComponente(XorStringDecoderA.decode(""), null, this.getBtnIndicadorOk(), 10,
				false, true);
		return formMaoObra;
	}

	private UnicoButton getBtnIndicadorOk() {
		if (this.btnIndicadorOk == null) {
			this.btnIndicadorOk = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			this.btnIndicadorOk.addActionListener(e -> {
					try {
						addIndicador();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				});
		}
		return this.btnIndicadorOk;
	}

	private UnicoAutoCompletionComboBox getComboIndicador() {
		if (this.comboIndicador == null) {
			
			this.comboIndicador = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decode(""), 829);
			this.comboIndicador.setRegraNegocio(ProducaoIndicadorRN
					.getInstance());
		}
		return this.comboIndicador;
	}

	/**
	 * Painel de botões da tabela de indicadores.
	 * @return
	 */
	private UnicoTableBotoesPanel getPanelBotaoIndicador() {
		if (this.panelBotaoIndicador == null) {
			this.panelBotaoIndicador = new UnicoTableBotoesPanel();
			this.panelBotaoIndicador.setTable(this.getTabelaIndicador(),
					22, 30);
			this.panelBotaoIndicador
					.setLarguraPadraoBotao(100);
			this.panelBotaoIndicador.addBotao(this.getBtnIndicadorIncluir());
			this.panelBotaoIndicador.addBotao(this.getBtnIndicadorAlterar());
			this.panelBotaoIndicador.addBotao(this.getBtnIndicadorExcluir());
		}
		return this.panelBotaoIndicador;
	}

	private UnicoTable<ProducaoOrdemOperacaoIndicador> getTabelaIndicador() {
		if (this.tabelaIndicador == null) {
			this.tabelaIndicador = new UnicoTable<ProducaoOrdemOperacaoIndicador>(getColunasIndicador());
			this.tabelaIndicador.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.tabelaIndicador.getTableHeader().setReorderingAllowed(false);
			this.tabelaIndicador.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					alteraIndicador();
				}
			});
			this.tabelaIndicador.setPreferredScrollableViewportSize(new Dimension(800, 20));
		}
		return this.tabelaIndicador;
	}
	
	private List<UnicoTableModelTwoColuna> getColunasIndicador() {
		List<UnicoTableModelTwoColuna> unicoTableModelColunas = new ArrayList<UnicoTableModelTwoColuna>();
		unicoTableModelColunas.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decode(""), "", 10));
		unicoTableModelColunas.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
		unicoTableModelColunas.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
		return unicoTableModelColunas;
	}
	
	
	/** Botão de incluir da tabela de indicador. */
	private UnicoButton getBtnIndicadorIncluir() {
		if (this.btnIndicadorIncluir == null) {
			this.btnIndicadorIncluir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			this.btnIndicadorIncluir
					.addActionListener(e -> limpaCamposIndicador());
		}

		return this.btnIndicadorIncluir;
	}
	
	
	
	
	
	/** Botão de Alterar da tabela de indicador. */
	private UnicoButton getBtnIndicadorAlterar() {
		if (this.btnIndicadorAlterar == null) {
			this.btnIndicadorAlterar = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			this.btnIndicadorAlterar.addActionListener(e -> alteraIndicador());
		}

		return this.btnIndicadorAlterar;
	}

	/** Botão de excluir da tabela de indicador. */
	private UnicoButton getBtnIndicadorExcluir() {
		if (this.btnIndicadorExcluir == null) {
			this.btnIndicadorExcluir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			this.btnIndicadorExcluir.addActionListener(e -> excluiIndicador());
		}

		return this.btnIndicadorExcluir;
	}

	/** Formulário de arquivos anexos. */
	private UnicoForm getFormArquivo() {
		UnicoForm formArquivo = new UnicoForm(XorStringDecoderA.decode(""));
		formArquivo.addFormComponente(
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				this.getTxtAnexoArquivoDescricao(), 50, false, false);
		formArquivo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtAnexoArquivoCaminho(),
				100, false, false);
		formArquivo.addFormComponente(XorStringDecoderA.decode(""), null,
				this.getBtnAnexoBusca(), 5, false, false);
		formArquivo.addFormComponente(XorStringDecoderA.decode(""), null, this.getBtnAnexoArquivoOk(),
				10, false, true);
		return formArquivo;
	}

	private UnicoTextField getTxtAnexoArquivoDescricao() {
		if (this.txtAnexoArquivoDescricao == null) {
			this.txtAnexoArquivoDescricao = new UnicoTextField(
				XorStringDecoderA.decode(""));
			this.txtAnexoArquivoDescricao.setTamanhoMaximo(100);
		}

		return this.txtAnexoArquivoDescricao;
	}

	private UnicoTextField getTxtAnexoArquivoCaminho() {
		if (this.txtAnexoArquivoCaminho == null) {
			this.txtAnexoArquivoCaminho = new UnicoTextField(
				XorStringDecoderA.decode(""));
			this.txtAnexoArquivoCaminho.setTamanhoMaximo(500);
		}
		return this.txtAnexoArquivoCaminho;
	}

	private UnicoButton getBtnAnexoBusca() {
		if (this.btnAnexoBusca == null) {
			this.btnAnexoBusca = new UnicoButton(XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ABRIRPASTA);
			this.btnAnexoBusca.addActionListener(e -> {
					try {
						buscarArquivo();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				});
		}
		return this.btnAnexoBusca;
	}

	private UnicoButton getBtnAnexoArquivoOk() {
		if (this.btnAnexoArquivoOk == null) {
			this.btnAnexoArquivoOk = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			this.btnAnexoArquivoOk.addActionListener(e -> {
					try {
						addAnexoArquivo();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				});
		}

		return this.btnAnexoArquivoOk;
	}

	/**
	 * Painel de botão para os anexos da ordem de produção
	 * @return
	 */
	private UnicoTableBotoesPanel getPanelBotaoAnexo() {
		if (this.panelBotaoAnexo == null) {
			this.panelBotaoAnexo = new UnicoTableBotoesPanel();
			this.panelBotaoAnexo.setTable(
					this.getTabelaAnexo(),
					22,
					30);
			this.panelBotaoAnexo
					.setLarguraPadraoBotao(100);
			this.panelBotaoAnexo.addBotao(this.getBtnAnexoIncluir());
			this.panelBotaoAnexo.addBotao(this.getBtnAnexoAlterar());
			this.panelBotaoAnexo.addBotao(this.getBtnAnexoExcluir());
			this.panelBotaoAnexo.addBotao(this.getBtnAnexoAbrir());
		}
		return this.panelBotaoAnexo;
	}

	private UnicoTable<ProducaoOrdemOperacaoAnexo> getTabelaAnexo() {
		if (this.tabelaAnexo == null) {
			this.tabelaAnexo = new UnicoTable<ProducaoOrdemOperacaoAnexo>(getColunasAnexoArquivo());
			this.tabelaAnexo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.tabelaAnexo.getTableHeader().setReorderingAllowed(false);
			this.tabelaAnexo.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					alteraAnexoArquivo();
				}
			});
			this.tabelaAnexo.setPreferredScrollableViewportSize(new Dimension(200, 20));
		}
		return this.tabelaAnexo;
	}
	
	
	
	private List<UnicoTableModelTwoColuna> getColunasAnexoArquivo() {
		List<UnicoTableModelTwoColuna> unicoTableModelColunas = new ArrayList<UnicoTableModelTwoColuna>();
		unicoTableModelColunas.add(new UnicoTableModelTwoColuna(EMPTY, XorStringDecoderA.decode(""), 0));
		return unicoTableModelColunas;
	}

	/** Botão de incluir da tabela de arquivos. */
	private UnicoButton getBtnAnexoIncluir() {
		if (this.btnAnexoIncluir == null) {
			this.btnAnexoIncluir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			this.btnAnexoIncluir.addActionListener(e -> limpaCamposAnexo());
		}
		return this.btnAnexoIncluir;
	}

	/** Botão de Alterar da tabela de arquivos. */
	private UnicoButton getBtnAnexoAlterar() {
		if (this.btnAnexoAlterar == null) {
			this.btnAnexoAlterar = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			this.btnAnexoAlterar.addActionListener(e -> alteraAnexoArquivo());
		}
		return this.btnAnexoAlterar;
	}
	
	
}
