/*
 * Swing form panel for editing a production order: a header (code, dates, product, packaging and
 * quantity, plus a notes tab) above a table of operations, with five sub-tabs that edit the
 * selected operation's inputs, machine types, labor functions, indicators and attachments.
 * Components are built lazily by their getters, while the constructor reads session and feature
 * flags first, because several builders depend on them. Selecting an operation row rebinds every
 * child table to that operation's lists. Each child add, edit or delete writes the table's list
 * back into the operation, and removed persisted records go to exclusion lists. The idItem*
 * indices are shared state: -1 means the entry fields create a new row, and a row index means they
 * replace that row. The altera* methods set these indices and the limpaCampos* methods reset them.
 */
package br.telnerio.desktop.modulo.producao.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoAnexo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoMaquina;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaOperacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProducaoOperacao;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMascara;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoTipoMaquina;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoIndicadorRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMascaraRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOperacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoInsumoLocalEstoqueRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoInsumoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoTipoMaquinaRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.ValorCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.JanelaProducaoOrdemLocalEstoque;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Collectors;
import javax.swing.JFileChooser;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import unnamed.DynamicDecryptor;
import unnamed.StringDecoder;
import unnamed.StringEncryptor;

// Builds the operation and input-item panels, tables, buttons and forms of the production order screen.
public class ProducaoOrdemView extends UnicoFormPanel<ProducaoOrdem> {

    private UnicoTextField txtCodigo;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtQuantidade;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
    private UnicoDateField txtDataEmissao;
    private UnicoDateField txtDataNecessidade;
    private UnicoTextArea txtObservacao;

    /**
     * Unlike the other entry forms, the operation form is cached here. The getters for the input,
     * machine, labor, indicator and attachment forms build a new form on every call, and each is
     * called only once, from geTabbedPanel or getPanelOperacao.
     */
    private UnicoForm formOperacao;
    private UnicoPromptTextFieldProducaoOperacao txtOperacao;
    private UnicoPromptTextFieldProduto txtOperacaoProduzido;
    private UnicoUnidadeMedidaEmbalagemComboBox comboOperacaoUnidadeMedida;

	// Cabeçalho da Operação
	private UnicoNumberField txtOperacaoQuantidadeRendimento;
    private UnicoMaskField txtOperacaoTempoPadrao;
    private UnicoNumberField txtOperacaoLoteMinimo;
    private UnicoAutoCompletionComboBox comboOperacaoMascara;
    private UnicoTextField txtOperacaoObservacao;
    private UnicoButton btnOperacaoOk;

    //Indice da operacao
    private int idItemOperacao = -1;
    private UnicoTable<ProducaoOrdemOperacao> tabelaOperacao;
    private UnicoTableBotoesPanel panelBotaoOperacao;
    private UnicoButton btnOperacaoIncluir;
    private UnicoButton btnOperacaoAlterar;
    private UnicoButton btnOperacaoExcluir;
    private UnicoButton btnOperacaoCima;
    private UnicoButton btnOperacaoBaixo;

    private UnicoPromptTextFieldProduto txtInsumoProduto;
    private UnicoUnidadeMedidaEmbalagemComboBox comboInsumoUnidadeMedida;
    private UnicoNumberField txtInsumoQuantidade;
    private UnicoButton btnInsumoOk;
    /**
     * Row of tabelaInsumo being edited, or -1 for a new input. alteraInsumo sets it and
     * limpaCamposInsumo resets it. addInsumo uses it to choose between replacing and appending,
     * and to leave the edited row out of the duplicate-product check.
     */
    private int idItemInsumo = -1;

	// Insumo
	private UnicoTable<ProducaoOrdemOperacaoInsumo> tabelaInsumo;
    private UnicoTableBotoesPanel panelBotaoInsumo;
    private UnicoButton btnInsumoIncluir;
    private UnicoButton btnInsumoAlterar;
    private UnicoButton btnInsumoExcluir;
    private UnicoButton btnInsumoAcima;
    private UnicoButton btnInsumoAbaixo;
    private UnicoButton btnInsumoLocalEstoque;

    private UnicoAutoCompletionComboBox comboTipoMaquina;
    private UnicoMaskField txtMaquinaTempoPadrao;
    private UnicoButton btnMaquinaOk;
    /**
     * Row of tabelaMaquina being edited, or -1 for a new machine type. alteraMaquina sets it and
     * limpaCamposMaquina resets it. addMaquina uses it both for the duplicate check and to decide
     * whether the per-unit original time is divided by the operation's yield.
     */
    private int idItemMaquina = -1;
    private UnicoTable<ProducaoOrdemOperacaoMaquina> tabelaMaquina;
    private UnicoTableBotoesPanel panelBotaoMaquina;
    private UnicoButton btnMaquinaIncluir;
    private UnicoButton btnMaquinaAlterar;
    private UnicoButton btnMaquinaExcluir;

    private UnicoAutoCompletionComboBox comboMaoObra;

	/**
	 * Campo do tempo padrão da mão de obra.
	 */
	private UnicoMaskField txtMaoObraTempoPadrao;

	/**
	 * Botão que grava a mão de obra.
	 */
	private UnicoButton btnMaoObraOk;
    /**
     * Row of tabelaMaoObra being edited, or -1 for a new labor function. alteraMaoObra sets it
     * after loading the fields, and limpaCamposMaoObra resets it.
     */
    private int idItemMaoObra = -1;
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
    /**
     * Row of tabelaIndicador being edited, or -1 for a new indicator. addIndicador replaces that
     * row in place when it is set.
     */
    private int idItemIndicador = -1;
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
		// The field is created only on the first call. The labor form, alteraMaoObra,
		// limpaCamposMaoObra, validaMaoObra and addMaoObra all share the same instance.
		if (this.txtMaoObraTempoPadrao == null) {
			this.txtMaoObraTempoPadrao = new UnicoMaskField(
					TipoMascara.HORA_COM_SEGUNDOS.getId(),XorStringDecoderA.decode(""));
			this.txtMaoObraTempoPadrao.setValor(XorStringDecoderA.decode(""));
			this.txtMaoObraTempoPadrao.setValorDefault(XorStringDecoderA.decode(""));
			// Every time the masked time field gains focus, the caret moves to position 0, so
			// typing starts at the first slot of the hour-with-seconds mask instead of wherever
			// the click landed.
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
			// When addMaoObra fails validation, it throws UnicoMensagemUsuarioException, which
			// goes to tratarErro. In that case no row is added and the typed values stay in the
			// fields for correction.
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
			// The labor table is attached to its button panel with the same size arguments and the
			// same 100-pixel button width as every other table panel in this view.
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
			// Any single click calls alteraMaoObra, which loads the selected row into the entry
			// fields and marks it for editing. When no row is selected, nothing happens. The
			// operation table, by contrast, waits for a double click.
			this.tabelaMaoObra.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					alteraMaoObra();
				}
			});
		}
		return this.tabelaMaoObra;
	}

	/**
	 * The labor table has three columns: a narrow first column, a wide description column, and a
	 * time column. The time column uses getRendererTempo, so the stored seconds are shown as
	 * formatted time.
	 */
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
			// Incluir does not add anything. It clears the labor fields and resets idItemMaoObra
			// to -1, so the next OK appends a row instead of replacing the one last loaded.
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
			// excluirMaoObra clears the entry fields before removing the row, so a pending edit
			// index cannot point at a row that no longer exists.
			this.btnMaoObraExcluir.addActionListener(e -> excluirMaoObra());

		}

		return this.btnMaoObraExcluir;
	}

	/** Formulário de indicadores. */
	private UnicoForm getFormIndicador() {
		// The indicator form holds just the indicator combo and the OK button. The button is the
		// component whose final flag is true.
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
			
			// The combo draws its entries from ProducaoIndicadorRN. validaIndicador and
			// addIndicador then look the selected id up again through the same RN to read its
			// code, description, type and mask.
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
			// Clicking anywhere on the indicator table loads the selected indicator into the combo
			// and sets idItemIndicador, so the next OK replaces that row.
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
		// The indicator table has three columns: a narrow first column, a 400-wide column and a
		// 50-wide column. None of them uses a custom renderer.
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
			// The indicator Incluir button only resets the combo and the edit index, so that the
			// following OK adds a new indicator.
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
		// The attachment form is laid out as description, path, a browse button and the OK button.
		// Only the OK button carries a true final flag, as in the other entry forms here.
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
			// Descriptions are limited to 100 characters. The path field created below allows 500.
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
			// buscarArquivo first requires a selected operation, so the file chooser never opens
			// while no operation is chosen.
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
			// The attachment table panel is the only one with four buttons. The extra Abrir button
			// writes the stored bytes to a temporary file and opens it.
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
			// A click on the attachment table puts the stored description and name back into the
			// fields and records the row as the one being edited.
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
		// The attachment table shows a single column whose header is the EMPTY constant, with a
		// width argument of 0.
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
    private UnicoButton btnAnexoExcluir;
    private UnicoButton btnAnexoAbrir;
    /**
     * Row of tabelaAnexo being edited, or -1 for a new attachment. addAnexoArquivo replaces that
     * row in place when it is set.
     */
    private int idItemAnexoArquivo = -1;

    /**
     * The session is taken from Contexto once, in the constructor. addInsumo and
     * localEstoqueInsumo read the branch id, the branch and the user's working stock location from
     * it.
     */
    private final Sessao sessao;
    /**
     * The three feature flags below are fixed when the view is built. They decide whether the
     * local-stock button and the mask combo are ever created, so a feature switched on later does
     * not change this instance.
     */
    private final boolean isLocalEstoque;
    private final boolean isLote;
    private final boolean isNumeroSerie;

    private UnicoButton getBtnAnexoExcluir() {
        if (btnAnexoExcluir == null) {
            btnAnexoExcluir = new UnicoButton(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    IconesFactory.Botoes.EXCLUIR//
            );
            // excluirAnexoArquivo clears the attachment fields first and then removes the selected
            // row, queueing it on the operation when it was already persisted.
            btnAnexoExcluir.addActionListener(evento -> excluirAnexoArquivo());
        }

        return btnAnexoExcluir;
    }

    private UnicoButton getBtnAnexoAbrir() {
        if (btnAnexoAbrir == null) {
            btnAnexoAbrir = new UnicoButton(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    IconesFactory.Botoes.ABRIRPASTA//
            );
            btnAnexoAbrir.addActionListener(evento -> {
                try {
                    abrirAnexoArquivo();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnAnexoAbrir;
    }

    /**
     * Unbinds all six tables, operations included, and then clears every entry field.
     * excluirOperacao calls this when the last operation is removed, so no child table keeps
     * showing the lists of a deleted operation.
     */
    private void limpaDadosFilhosOperacores() {
        getTabelaOperacao().setFonteDados(null);
        getTabelaOperacao().fireTableDataChanged();
        getTabelaInsumo().setFonteDados(null);
        getTabelaInsumo().fireTableDataChanged();
        getTabelaMaquina().setFonteDados(null);
        getTabelaMaquina().fireTableDataChanged();
        getTabelaMaoObra().setFonteDados(null);
        getTabelaMaoObra().fireTableDataChanged();
        getTabelaIndicador().setFonteDados(null);
        getTabelaIndicador().fireTableDataChanged();
        getTabelaAnexo().setFonteDados(null);
        getTabelaAnexo().fireTableDataChanged();
        limpaCampos();
    }

    /**
     * Shared guard for the input, machine, labor, indicator and attachment actions. Each child row
     * belongs to the selected operation, and the carrega*NaOperacao methods write into that
     * operation, so they need one to exist.
     */
    private void validaOperacaoSelecionada() throws UnicoMensagemUsuarioException {
        if (getTabelaOperacao().getObjetoSelecionado() == null) {
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Returns the operation entry form to its new-operation state. The idItemOperacao index goes
     * back to -1 so the next OK appends, and the mask combo is disabled until a lot or serial
     * product is chosen.
     */
    private void limpaCamposOperacoes() {
        getTxtOperacao().setValor((ProducaoOperacao) null);
        getTxtOperacaoProduzido().setValor((Produto) null);
        getComboOperacaoUnidadeMedida().setValor(-1L);

        getTxtOperacaoTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));

        getTxtOperacaoObservacao().setValor(null);
        // Both quantity fields are reset to 2 decimal places. The packaging combo's item listener
        // later changes these to the decimals of the chosen packaging and unit.
        getTxtOperacaoQuantidadeRendimento().setCasasDecimais(2);
        getTxtOperacaoQuantidadeRendimento().setValor(BigDecimal.ZERO);
        getTxtOperacaoLoteMinimo().setValor(BigDecimal.ZERO);
        getTxtOperacaoLoteMinimo().setCasasDecimais(2);
        getComboOperacaoMascara().setValor(null);
        getComboOperacaoMascara().setEnabled(false);
        idItemOperacao = -1;
    }

    /**
     * Runs when a produced product is picked through the prompt and when alteraOperacao reloads
     * one. Only products whose IPPT is manufactured by the contributor are kept.
     */
    private void carregaDadosProdutoProduzido() {
        if (getTxtOperacaoProduzido().getValor() != null) {
            final Produto produto = getTxtOperacaoProduzido().getValor();
            // The mask combo is enabled for lot or serial products before the IPPT check. If the
            // check then clears the field, the combo stays in whatever state this line left it.
            getComboOperacaoMascara().setEnabled(produto.isPossuiLote() || produto.isNumeroSerie());
            if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())) {
                getTxtOperacaoProduzido().setValor((Produto) null);
                UtilDesktop.setFocoNoComponente(getTxtOperacaoProduzido());
                MensagemSistema.showMensagemBalaoInformacao(//
                        txtOperacaoProduzido, //
                        XorStringDecoderA.decryptWithFixedKey("")//
                );
            }
        }
    }

    /**
     * The checks run in order: operation present, operation active, produced product present, then
     * a mask when the product uses lots or serial numbers. Each failure focuses the offending
     * field and throws, so nothing changes in the table until every check passes.
     */
    private void addOperacao() throws UnicoMensagemUsuarioException {
        if (getTxtOperacao().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtOperacao());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (getTxtOperacao().getValor().isInativo()) {
            UtilDesktop.setFocoNoComponente(getTxtOperacao());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (getTxtOperacaoProduzido().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtOperacaoProduzido());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        // A blank time is replaced by the mask's default value, so converteTempoParaSegundos below
        // always receives a string.
        if (getTxtOperacaoTempoPadrao().getValor() == null) {
            getTxtOperacaoTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        }

        final Produto produto = getTxtOperacaoProduzido().getValor();
        // A product that tracks lots or serial numbers cannot be saved without a mask. For other
        // products the mask is cleared further down.
        if ((produto.isPossuiLote() || produto.isNumeroSerie()) && getComboOperacaoMascara().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboOperacaoMascara());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        final ProducaoOrdemOperacao objetoSelecionado;

        // A yield that is null or zero is treated as 1. For example, leaving the field at 0 saves
        // a yield of 1 and uses 1 as the new operation's original quantity.
        BigDecimal quantidadeRendimento = getTxtOperacaoQuantidadeRendimento().getValor();
        if (Util.bigDecimalNullOrZero(quantidadeRendimento)) {
            quantidadeRendimento = BigDecimal.ONE;
        }
        // converte o tempo padrão informado para segundos
        BigDecimal tempoPadrao = Util.converteTempoParaSegundos(getTxtOperacaoTempoPadrao().getValorString(),
                XorStringDecoderA.decryptWithFixedKey(""));


        // When editing, the original quantity and time are stored per unit of the order quantity,
        // and an order quantity that is null or zero counts as 1. For example, a yield of 50 and a
        // time of 3600 seconds with an order quantity of 10 give 5 and 360, at scale 10 with
        // HALF_EVEN rounding.
        if (idItemOperacao >= 0) {
            BigDecimal quantidade = getTxtQuantidade().getValor();
            if (Util.bigDecimalNullOrZero(quantidade)) {
                quantidade = BigDecimal.ONE;
            }

            objetoSelecionado = ((ProducaoOrdemOperacao) getTabelaOperacao().getFonteDados().get(idItemOperacao));
            objetoSelecionado.setQuantidadeOriginal(quantidadeRendimento.divide(quantidade, 10, RoundingMode.HALF_EVEN));
            objetoSelecionado.setTempoPadraoOriginal(tempoPadrao.divide(quantidade, 10, RoundingMode.HALF_EVEN));
        } else {
            // A new operation takes its parent product from the header product field, so the
            // header product must be chosen before an operation is added. Its originals are stored
            // as entered, without dividing by the order quantity.
            objetoSelecionado = new ProducaoOrdemOperacao();
            objetoSelecionado.setIdProdutoPai(getTxtProduto().getValor().getId());
            // The new sequence is the highest existing sequence plus one. Existing sequences 1, 2
            // and 5 give 6, and an empty table gives 0 + 1 = 1.
            objetoSelecionado.setSequencia(getTabelaOperacao().getFonteDados()//
                    .stream()//
                    .map(ProducaoOrdemOperacao::getSequencia)//
                    .max(Integer::compareTo)//
                    .orElse(Integer.valueOf(0)) + 1//
            );
            objetoSelecionado.setQuantidadeOriginal(quantidadeRendimento);
            objetoSelecionado.setTempoPadraoOriginal(tempoPadrao);
        }

        final ProducaoOperacao operacao = getTxtOperacao().getValor();
        objetoSelecionado.setIdOperacao(operacao.getId());
        objetoSelecionado.setOperacaoCodigo(operacao.getCodigo());
        objetoSelecionado.setOperacaoDescricao(operacao.getDescricao());

        final Produto itemProduzido = getTxtOperacaoProduzido().getValor();
        if (itemProduzido != null) {
            objetoSelecionado.setIdProdutoProduzido(itemProduzido.getId());
            objetoSelecionado.setCodigoProdutoProduzido(itemProduzido.getCodigo());
            objetoSelecionado.setDescricaoProdutoProduzido(itemProduzido.getDescricao());

            if (itemProduzido.isPossuiLote() || itemProduzido.isNumeroSerie()) {
                // The mask is looked up by the combo's id. When the lookup returns null, the
                // operation keeps any mask it already had.
                final ProducaoMascara mascara = ProducaoMascaraRN.getInstance().buscarPorId(getComboOperacaoMascara()//
                        .getValorLong()//
                );

                if (mascara != null) {
                    objetoSelecionado.setIdProducaoMascara(mascara.getId());
                    objetoSelecionado.setDescricaoMascara(mascara.getDescricao());
                }
            } else {
                objetoSelecionado.setIdProducaoMascara(null);
                objetoSelecionado.setDescricaoMascara(null);
            }
        }

        objetoSelecionado.setQuantidadeRendimento(quantidadeRendimento);
        objetoSelecionado.setLoteMinimoProducao(getTxtOperacaoLoteMinimo().getValor());
        objetoSelecionado.setObservacao(getTxtOperacaoObservacao().getValorString());
        // The packaging id, conversion factor, unit id, unit code and quantity decimals are all
        // derived from the operation's packaging combo through EmbalagemRN, using the packaging
        // and unit ids just stored.
        objetoSelecionado.setIdEmbalagem(getComboOperacaoUnidadeMedida().getValorLong());
        objetoSelecionado.setEmbalagem(EmbalagemRN.getInstance().getEmbalagemFatorConversao(objetoSelecionado.getIdEmbalagem()));
        objetoSelecionado.setIdUnidadeMedida(getComboOperacaoUnidadeMedida().getIdUnidadeMedida());
        objetoSelecionado.setUnidadeMedida(EmbalagemRN.getInstance().getCodigoUnidadeMedida(//
                objetoSelecionado.getIdEmbalagem(), objetoSelecionado.getIdUnidadeMedida()//
        ));
        objetoSelecionado.setCasasDecimaisQuantidade(EmbalagemRN.getInstance()//
                .getCasasDecimaisEmbalagemUnidadeMedida(objetoSelecionado.getIdEmbalagem(), objetoSelecionado//
                        .getIdUnidadeMedida()));

        final int idItem;
        // In edit mode the row is replaced in place and keeps its index. In new mode it is
        // appended, and the last row index is selected.
        if (idItemOperacao > -1) {
            getTabelaOperacao().getModelo().set(idItemOperacao, objetoSelecionado);
            idItem = idItemOperacao;
        } else {
            getTabelaOperacao().getModelo().add(objetoSelecionado);
            idItem = getTabelaOperacao().getRowCount() - 1;
        }

        getTabelaOperacao().fireTableDataChanged();
        // Selecting the row fires the table's selection listener, so atualizaFilhosOperacao
        // rebinds the child tables to this operation and clears the entry fields before
        // limpaCamposOperacoes runs again.
        getTabelaOperacao().setRowSelectionInterval(idItem, idItem);
        limpaCamposOperacoes();

        // Input quantities are recalculated from the operation's yield and packaging factor. The
        // input table is then refreshed because, after the selection above, it shows this
        // operation's list.
        ProducaoOrdemOperacaoInsumoRN.getInstance().calculaQuantidadeInsumos(objetoSelecionado, objetoSelecionado
                .getQuantidadeRendimento(), objetoSelecionado.getEmbalagem());
        getTabelaInsumo().fireTableDataChanged();
        UtilDesktop.setFocoNoComponente(getTxtOperacao());
    }

    /**
     * Loads the selected operation into the entry form and sets idItemOperacao, so the next OK
     * replaces it. It is reached by a double click or the Alterar button.
     */
    private void alteraOperacao() {
        final ProducaoOrdemOperacao objetoSelecionado = getTabelaOperacao().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }

        idItemOperacao = getTabelaOperacao().getSelectedRow();

        final ProducaoOperacao operacao = ProducaoOperacaoRN.getInstance().buscarPorId(objetoSelecionado.getIdOperacao());
        if (operacao != null) {
            getTxtOperacao().setValor(operacao);
        }

        // The stored time is in seconds and is turned back into the mask's time text. It is the
        // reverse of the conversion addOperacao applies.
        getTxtOperacaoTempoPadrao().setValor(//
                Util.converteSegundosParaTempo(//
                        objetoSelecionado.getTempoPadrao(), //
                        XorStringDecoderA.decryptWithFixedKey("")//
                )//
        );

        getTxtOperacaoObservacao().setValor(objetoSelecionado.getObservacao());

        // The product is re-read by id and checked again by carregaDadosProdutoProduzido, which
        // may clear it. If it is cleared, carregaOperacaoEmbalagemUnidadeMedida returns at once
        // and the packaging combo is left unloaded.
        getTxtOperacaoProduzido().setValor(ProdutoRN.getInstance().buscarPorId(objetoSelecionado.getIdProdutoProduzido()));
        carregaDadosProdutoProduzido();

        getTxtOperacaoQuantidadeRendimento().setValor(objetoSelecionado.getQuantidadeRendimento());
        getTxtOperacaoLoteMinimo().setValor(objetoSelecionado.getLoteMinimoProducao());
        getComboOperacaoMascara().setValor(objetoSelecionado.getIdProducaoMascara());
        // Passing false keeps the operation's stored packaging as the preselected entry instead of
        // the product's default.
        carregaOperacaoEmbalagemUnidadeMedida(false);
    }

    /**
     * Removes the selected operation, renumbers the rest and then reselects or clears the view. It
     * does nothing when no row is selected.
     */
    private void excluirOperacao() {
        final ProducaoOrdemOperacao objetoSelecionado = getTabelaOperacao().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }

        // Only operations with a non-null, non-zero id are queued for deletion. Rows that were
        // never saved simply disappear.
        if (!Util.longNullOuZero(objetoSelecionado.getId())) {
            listaOperacoesExcluir.add(objetoSelecionado);
        }

        getTabelaOperacao().remover(objetoSelecionado);

        // Sequences are renumbered from 1 in table order. For example, 1, 2, 3 with the second row
        // removed become 1, 2.
        int contador = 0;
        for (final ProducaoOrdemOperacao operacao : getTabelaOperacao().getFonteDados()) {
            operacao.setSequencia(++contador);
        }

        getTabelaOperacao().fireTableDataChanged();

        // Selecting row 0 fires the selection listener, which binds the children of the new first
        // operation. When the table is empty, limpaDadosFilhosOperacores clears everything
        // instead.
        if (!Util.listNullOrEmpty(getTabelaOperacao().getFonteDados())) {
            getTabelaOperacao().setRowSelectionInterval(0, 0);
        } else {
            limpaDadosFilhosOperacores();
        }
    }

    /**
     * The entry fields are cleared first, which resets idItemOperacao. Otherwise an edit index
     * taken before the move would point at a different operation afterward.
     */
    private void moverAcimaOperacao() {
        limpaCamposOperacoes();

        final int selectedRow = getTabelaOperacao().getSelectedRow();
        if (selectedRow > 0) {
            final int posicaoNova = selectedRow - 1;
            final ProducaoOrdemOperacao operacaoAcima = getTabelaOperacao().getObjeto(posicaoNova);
            final ProducaoOrdemOperacao operacaoSelecionada = getTabelaOperacao().getObjeto(selectedRow);

            // The two sequence numbers are swapped and the list is sorted by sequence, so row
            // order and sequence stay the same. For example, moving row index 2 (sequence 3) up
            // over sequence 2 leaves it at index 1 with sequence 2.
            final int sequenciaAcima = operacaoAcima.getSequencia();
            operacaoAcima.setSequencia(operacaoSelecionada.getSequencia());
            operacaoSelecionada.setSequencia(sequenciaAcima);

            getTabelaOperacao().getModelo().set(posicaoNova, operacaoAcima);
            getTabelaOperacao().getModelo().set(selectedRow, operacaoSelecionada);

            getTabelaOperacao().getFonteDados().sort(//
                    Comparator.comparing(//
                            ProducaoOrdemOperacao::getSequencia//
                    )//
            );
            getTabelaOperacao().fireTableDataChanged();
            getTabelaOperacao().setRowSelectionInterval(posicaoNova, posicaoNova);
        }
    }

    private void moverAbaixoOperacao() {
        limpaCamposOperacoes();

        final int selectedRow = getTabelaOperacao().getSelectedRow();
        // The move applies only when the selected row is not the last one. The two operations swap
        // sequences and positions, and the moved row is reselected.
        if (selectedRow < getTabelaOperacao().getFonteDados().size() - 1) {
            final int posicaoNova = selectedRow + 1;
            final ProducaoOrdemOperacao operacaoSelecionada = getTabelaOperacao().getObjeto(selectedRow);
            final ProducaoOrdemOperacao operacaoAbaixo = getTabelaOperacao().getObjeto(posicaoNova);

            final int sequenciaSelecionada = operacaoSelecionada.getSequencia();
            operacaoSelecionada.setSequencia(operacaoAbaixo.getSequencia());
            operacaoAbaixo.setSequencia(sequenciaSelecionada);

            getTabelaOperacao().getModelo().set(selectedRow, operacaoAbaixo);
            getTabelaOperacao().getModelo().set(posicaoNova, operacaoSelecionada);
            getTabelaOperacao().fireTableDataChanged();
            getTabelaOperacao().setRowSelectionInterval(posicaoNova, posicaoNova);
        }
    }

    /**
     * Besides requiring a selected operation, an input must be a present, active product, must not
     * be serial-numbered, and must have a quantity that is neither null nor zero.
     */
    private void validaInsumo() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();

        if (getTxtInsumoProduto().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (getTxtInsumoProduto().getValor().isInativo()) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (getTxtInsumoProduto().getValor().isNumeroSerie()) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (Util.bigDecimalNullOrZero(getTxtInsumoQuantidade().getValor())) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoQuantidade());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }
    }

    /**
     * Called from the input product's prompt listener. Its only effect is to report and focus the
     * field when the prompt leaves it empty.
     */
    private void carregaDadosInsumo() throws UnicoMensagemUsuarioException {
        if (getTxtInsumoProduto().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }
    }
    /**
     * Read from a branch property in the constructor. It controls the extra stock balance column,
     * the balance calculation in addInsumo, and the red or green coloring in tabelaInsumo.
     */
    private final boolean isSaldoEstoqueOrdem;

    /**
     * Validates the entry, builds or reuses the input, rejects a product already used elsewhere in
     * the list, fills the product, packaging, stock and cost data, then stores the row and writes
     * the list back to the operation.
     */
    private void addInsumo() throws UnicoMensagemUsuarioException {
        validaInsumo();
        ProducaoOrdemOperacaoInsumo oper;
        // The duplicate check runs on a copy of the list, so removing the edited row's product
        // below does not touch the table.
        List<ProducaoOrdemOperacaoInsumo> lista = new ArrayList<ProducaoOrdemOperacaoInsumo>(getTabelaInsumo().getFonteDados());
        if (idItemInsumo < 0) {
            oper = new ProducaoOrdemOperacaoInsumo();
            oper.setIdProdutoPai(getTxtProduto().getValor().getId());
            // The new input sequence is the highest existing one plus one, and 1 for an empty
            // list.
            Integer seq = getTabelaInsumo().getFonteDados().stream().map(ProducaoOrdemOperacaoInsumo::getSequencia).max(Integer::compareTo).orElse(0);
            oper.setSequencia(seq + 1);
        } else {
            oper = getTabelaInsumo().getObjeto(idItemInsumo);
            // When editing, entries with the edited row's own product are dropped from the copy.
            // Re-saving the same product is therefore allowed.
            lista.removeIf(op -> op.getIdProduto().equals(oper.getIdProduto()));
        }
        Produto produto = getTxtInsumoProduto().getValor();
        // For example, with inputs A and B, editing A and choosing B fails here, while choosing A
        // again passes.
        if (lista.stream().anyMatch(op -> op.getIdProduto().equals(produto.getId()))) {
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }
        oper.setIdProduto(produto.getId());
        oper.setCodigoProduto(produto.getCodigo());
        oper.setDescricaoProduto(produto.getDescricao());
        oper.setQuantidade(getTxtInsumoQuantidade().getValor());
        oper.setIdEmbalagem(getComboInsumoUnidadeMedida().getValorLong());
        oper.setIdUnidadeMedida(getComboInsumoUnidadeMedida().getIdUnidadeMedida());
        oper.setUnidadeMedida(EmbalagemRN.getInstance().getCodigoUnidadeMedida(oper.getIdEmbalagem(), oper.getIdUnidadeMedida()));
        oper.setFatorConversao(EmbalagemRN.getInstance().getEmbalagemFatorConversao(oper.getIdEmbalagem()));
        oper.setDecimaisUnidade(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(oper.getIdEmbalagem(), oper.getIdUnidadeMedida()));
        // When the balance flag is on, the balance is computed for the session branch and the
        // user's working stock location. localEstoqueInsumo later replaces it with the balance of
        // the chosen location.
        if (isSaldoEstoqueOrdem) {
            oper.setSaldoEstoque(ProducaoOrdemOperacaoInsumoRN.getInstance().getSaldoEstoqueInsumo(
                    sessao.getIdFilial(),
                    sessao.getUsuario().getIdLocalEstoqueTrabalho(),
                    oper.getIdProduto(),
                    0));
        }
        // The cost comes from CustoFactory for the product in the session branch, and the decimals
        // for showing it come from the product itself.
        oper.setCusto(CustoFactory.getValorCustoProducao(produto.getId(), sessao.getFilial()));
        oper.setDecimaisCusto(produto.getCasasDecimaisPrecoCusto());

        if (idItemInsumo > -1) {
            getTabelaInsumo().getFonteDados().set(idItemInsumo, oper);
        } else {
            getTabelaInsumo().getFonteDados().add(oper);
        }
        getTabelaInsumo().fireTableDataChanged();
        // The list is written back to the operation before the fields are cleared. The fields are
        // cleared last because clearing resets idItemInsumo.
        carregaInsumoNaOperacao();
        limpaCamposInsumo();
        UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
    }

    private void limpaCamposInsumo() {
        getTxtInsumoProduto().setValor((Produto) null);
        getComboInsumoUnidadeMedida().setValor(-1L);
        getTxtInsumoQuantidade().setValor(BigDecimal.ZERO);
        idItemInsumo = -1;
    }

    /**
     * Clears the fields first, then loads the selected input's product, quantity, decimals and
     * packaging, and records its row in idItemInsumo. When the product can no longer be found, the
     * fields stay empty.
     */
    private void alteraInsumo() {
        limpaCamposInsumo();
        ProducaoOrdemOperacaoInsumo op = getTabelaInsumo().getObjetoSelecionado();
        if ((op == null)) {
            return;
        }
        idItemInsumo = getTabelaInsumo().getSelectedRow();
        Produto produto = ProdutoRN.getInstance().buscarPorId(op.getIdProduto());
        if (produto != null) {
            getTxtInsumoProduto().setValor(produto);
            getTxtInsumoQuantidade().setValor(op.getQuantidade());
            getTxtInsumoQuantidade().setCasasDecimais(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(op.getIdEmbalagem(), op.getIdUnidadeMedida()));
            // Passing false preselects the input's stored packaging instead of the product's
            // default.
            carregaInsumoEmbalagemUnidadeMedida(false);
        }
    }

    /**
     * Clears the fields first, which resets the edit index. A persisted input goes onto the
     * selected operation's list of inputs to delete, and the remaining inputs are renumbered from
     * 1.
     */
    private void excluirInsumo() {
        limpaCamposInsumo();
        ProducaoOrdemOperacaoInsumo op = getTabelaInsumo().getObjetoSelecionado();
        if (op == null) {
            return;
        }
        if (!Util.longNullOuZero(op.getId())) {
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
            operacao.getListaInsumoExcluir().add(op);
        }
        getTabelaInsumo().getFonteDados().remove(op);
        int seq = 0;
        for (ProducaoOrdemOperacaoInsumo ins : getTabelaInsumo().getFonteDados()) {
            seq++;
            ins.setSequencia(seq);
        }
        getTabelaInsumo().fireTableDataChanged();
        carregaInsumoNaOperacao();
    }

    /**
     * Swaps sequence numbers with the row above, then sorts by sequence so the list order matches.
     * The moved row stays selected, and the list is written back to the operation.
     */
    private void moverAcimaInsumo() {
        int rowIndex = getTabelaInsumo().getSelectedRow();
        if (rowIndex > 0) {
            ProducaoOrdemOperacaoInsumo insUp = getTabelaInsumo().getObjeto(rowIndex - 1);
            ProducaoOrdemOperacaoInsumo insDown = getTabelaInsumo().getObjeto(rowIndex);

            int seqDown = insDown.getSequencia();
            insDown.setSequencia(insUp.getSequencia());
            insUp.setSequencia(seqDown);
            getTabelaInsumo().getModelo().set(rowIndex - 1, insUp);
            getTabelaInsumo().getModelo().set(rowIndex, insDown);
            getTabelaInsumo().getFonteDados().sort(Comparator.comparing(ProducaoOrdemOperacaoInsumo::getSequencia));
            getTabelaInsumo().fireTableDataChanged();
            getTabelaInsumo().setRowSelectionInterval(rowIndex - 1, rowIndex - 1);
            carregaInsumoNaOperacao();
        }
    }

    /**
     * Swaps sequence numbers and positions with the next row directly in the source list. It runs
     * only while the selected row is not the last.
     */
    private void moverAbaixoInsumo() {
        int rowIndex = getTabelaInsumo().getSelectedRow();
        if (rowIndex < getTabelaInsumo().getFonteDados().size() - 1) {
            ProducaoOrdemOperacaoInsumo insDown = getTabelaInsumo().getObjeto(rowIndex);
            ProducaoOrdemOperacaoInsumo insUp = getTabelaInsumo().getObjeto(rowIndex + 1);

            int seqDown = insDown.getSequencia();
            insDown.setSequencia(insUp.getSequencia());
            insUp.setSequencia(seqDown);
            getTabelaInsumo().getFonteDados().set(rowIndex, insUp);
            getTabelaInsumo().getFonteDados().set(rowIndex + 1, insDown);
            getTabelaInsumo().fireTableDataChanged();
            getTabelaInsumo().setRowSelectionInterval(rowIndex + 1, rowIndex + 1);
            carregaInsumoNaOperacao();
        }
    }

    /**
     * Stores the input table's current list as the selected operation's inputs. Every input change
     * calls it, so the operation always matches what the table shows.
     */
    private void carregaInsumoNaOperacao() {
        ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
        operacao.setListaInsumo(getTabelaInsumo().getFonteDados());
    }

    /**
     * Opens the local stock window with the input's current branch and location list. The result
     * is read after setVisible returns, and it is applied only when the window reports OK.
     */
    private void localEstoqueInsumo() {
        ProducaoOrdemOperacaoInsumo op = getTabelaInsumo().getObjetoSelecionado();
        if ((op == null)) {
            return;
        }
        JanelaProducaoOrdemLocalEstoque janela = new JanelaProducaoOrdemLocalEstoque(op.getListaFilialLocalEstoque());
        janela.setVisible(true);
        if (janela.isOk()) {
            op.setListaFilialLocalEstoque(janela.getListaFilialLocalEstoque());
            // The stock location is derived from the chosen list, the session branch and the
            // user's working location, and the balance is recomputed for that location.
            Long idLocal = ProducaoOrdemOperacaoInsumoLocalEstoqueRN.getInstance().getIdLocalEstoque(
                    sessao.getIdFilial(),
                    sessao.getUsuario().getIdLocalEstoqueTrabalho(),
                    op.getListaFilialLocalEstoque());
            op.setSaldoEstoque(ProducaoOrdemOperacaoInsumoRN.getInstance().getSaldoEstoqueInsumo(
                    sessao.getIdFilial(),
                    idLocal,
                    op.getIdProduto(),
                    0));
            getTabelaInsumo().fireTableDataChanged();
            carregaInsumoNaOperacao();
        }
    }

    /**
     * Stores the machine table's list as the selected operation's machine types, after every add
     * or delete.
     */
    private void carregaMaquinaNaOperacao() {
        ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
        operacao.setListaMaquina(getTabelaMaquina().getFonteDados());
    }

    /**
     * Requires a selected operation and an existing, active machine type. A blank time is filled
     * with the default mask value instead of being rejected.
     */
    private void validaMaquina() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();
        ProducaoTipoMaquina func = ProducaoTipoMaquinaRN.getInstance().buscarPorId(getComboTipoMaquina().getValorLong());
        if (func == null) {
            UtilDesktop.setFocoNoComponente(getComboTipoMaquina());
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }
        if (func.isInativo()) {
            UtilDesktop.setFocoNoComponente(getComboTipoMaquina());
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }

        if (getTxtMaquinaTempoPadrao().getValor() == null) {
            getTxtMaquinaTempoPadrao().setValor(DynamicDecryptor.decodeFullString(""));
        }
    }

    private void limpaCamposMaquina() {
        getComboTipoMaquina().setValor(null);
        getTxtMaquinaTempoPadrao().setValor(DynamicDecryptor.decodeFullString(""));

        idItemMaquina = -1;
    }

    /**
     * Converts the typed time to seconds, rejects a machine type already listed, and replaces or
     * appends the row.
     */
    private void addMaquina() throws UnicoMensagemUsuarioException {
        validaMaquina();
        ProducaoOrdemOperacaoMaquina operFunc;
        List<ProducaoOrdemOperacaoMaquina> lista = new ArrayList<ProducaoOrdemOperacaoMaquina>(getTabelaMaquina().getFonteDados());
        BigDecimal segundos = Util.converteTempoParaSegundos(getTxtMaquinaTempoPadrao().getValorString(), DynamicDecryptor.decodeFullString(""));
        if (idItemMaquina > -1) {
            operFunc = getTabelaMaquina().getObjeto(idItemMaquina);
            lista.removeIf(op -> op.getIdProducaoTipoMaquina().equals(operFunc.getIdProducaoTipoMaquina()));
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
            // When editing, the original time is the entered seconds divided by the operation's
            // yield times its packaging factor. For example, 3600 s with a yield of 2 and a factor
            // of 12 gives 150 s. A new row keeps the seconds unchanged.
            operFunc.setTempoPadraoOriginal(segundos.divide(
                    operacao.getQuantidadeRendimento().multiply(operacao.getEmbalagem()),
                    10,
                    RoundingMode.HALF_EVEN));
        } else {
            operFunc = new ProducaoOrdemOperacaoMaquina();
            operFunc.setTempoPadraoOriginal(segundos);
        }

        // The machine type is looked up again here. validaMaquina has already shown that it
        // exists, so it is not null at this point.
        ProducaoTipoMaquina func = ProducaoTipoMaquinaRN.getInstance().buscarPorId(getComboTipoMaquina().getValorLong());
        if (lista.stream().anyMatch(op -> op.getIdProducaoTipoMaquina().equals(func.getId()))) {
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }
        operFunc.setIdProducaoTipoMaquina(func.getId());
        operFunc.setCodigoTipoMaquina(func.getCodigo());
        operFunc.setDescricaoTipoMaquina(func.getDescricao());
        // The displayed time is always the seconds as entered, whatever value the original time
        // received above.
        operFunc.setTempoPadrao(segundos);

        if (idItemMaquina > -1) {
            getTabelaMaquina().getFonteDados().set(idItemMaquina, operFunc);
        } else {
            getTabelaMaquina().getFonteDados().add(operFunc);
        }
        getTabelaMaquina().fireTableDataChanged();
        carregaMaquinaNaOperacao();
        limpaCamposMaquina();
    }

    /**
     * Loads the selected machine type and its time into the entry fields and records the row. It
     * does not clear the fields first.
     */
    private void alteraMaquina() {
        ProducaoOrdemOperacaoMaquina of = getTabelaMaquina().getObjetoSelecionado();
        if ((of == null)) {
            return;
        }
        idItemMaquina = getTabelaMaquina().getSelectedRow();
        getComboTipoMaquina().setValor(of.getIdProducaoTipoMaquina());
        getTxtMaquinaTempoPadrao().setValor(Util.converteSegundosParaTempo(of.getTempoPadrao(), DynamicDecryptor.decodeFullString("")));
    }

    /**
     * Clears the machine fields, queues a persisted row on the selected operation's list of
     * machines to delete, removes the row, and writes the list back.
     */
    private void excluirMaquina() {
        limpaCamposMaquina();
        ProducaoOrdemOperacaoMaquina op = getTabelaMaquina().getObjetoSelecionado();
        if (op == null) {
            return;
        }

        if (!Util.longNullOuZero(op.getId())) {
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
            operacao.getListaMaquinaExcluir().add(op);
        }
        getTabelaMaquina().remover(op);
        getTabelaMaquina().fireTableDataChanged();
        carregaMaquinaNaOperacao();
    }

    /**
     * Same flow as addMaquina, keyed by labor function id: convert the time, check duplicates
     * among the other rows, scale the original time when editing, then store the row and write the
     * list back.
     */
    private void addMaoObra() throws UnicoMensagemUsuarioException {
        validaMaoObra();
        ProducaoOrdemOperacaoFuncao operFunc;
        List<ProducaoOrdemOperacaoFuncao> lista = new ArrayList<ProducaoOrdemOperacaoFuncao>(getTabelaMaoObra().getFonteDados());

        BigDecimal segundos = Util.converteTempoParaSegundos(getTxtMaoObraTempoPadrao().getValorString(), DynamicDecryptor.decodeFullString(""));
        if (idItemMaoObra > -1) {
            operFunc = getTabelaMaoObra().getObjeto(idItemMaoObra);
            lista.removeIf(op -> op.getIdProducaoFuncao().equals(operFunc.getIdProducaoFuncao()));
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjetoSelecionado();
            // Example: 1800 s entered while editing, with a yield of 3 and a packaging factor of
            // 1, stores an original of 600 s at scale 10.
            operFunc.setTempoPadraoOriginal(segundos.divide(
                    operacao.getQuantidadeRendimento().multiply(operacao.getEmbalagem()),
                    10,
                    RoundingMode.HALF_EVEN));

        } else {
            operFunc = new ProducaoOrdemOperacaoFuncao();
            operFunc.setTempoPadraoOriginal(segundos);
        }

        ProducaoFuncao func = ProducaoFuncaoRN.getInstance().buscarPorId(getComboMaoObra().getValorLong());
        if (lista.stream().anyMatch(op -> op.getIdProducaoFuncao().equals(func.getId()))) {
            throw new UnicoMensagemUsuarioException(DynamicDecryptor.decodeFullString(""), DynamicDecryptor.decodeFullString(""));
        }
        operFunc.setIdProducaoFuncao(func.getId());
        operFunc.setCodigoFuncao(func.getCodigo());
        operFunc.setDescricaoFuncao(func.getDescricao());
        operFunc.setTempoPadrao(segundos);

        if (idItemMaoObra > -1) {
            getTabelaMaoObra().getModelo().set(idItemMaoObra, operFunc);
        } else {
            getTabelaMaoObra().getModelo().add(operFunc);
        }
        getTabelaMaoObra().fireTableDataChanged();
        carregaMaoObraNaOperacao();
        limpaCamposMaoObra();
        UtilDesktop.setFocoNoComponente(getComboMaoObra());
    }

    /**
     * The input table has six columns, plus a stock balance column only when the balance flag is
     * on. The numeric columns use ValorCellRenderer.
     */
    private List<UnicoTableModelTwoColuna> getColunasInsumos() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), 2));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 20));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), 200));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), 15));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), 20, new ValorCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 30, new ValorCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        if (isSaldoEstoqueOrdem) {
            lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, new ValorCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        }
        return lista;
    }

    /**
     * The input product prompt has no product-type filter (null), unlike the header and
     * produced-product prompts, which use PRODUTO.
     */
    private UnicoPromptTextFieldProduto getTxtInsumoProduto() {
        if (txtInsumoProduto == null) {
            txtInsumoProduto = new UnicoPromptTextFieldProduto(null);
            txtInsumoProduto.addFocusListener(new FocusAdapter() {

                // Holds the product id from when focus arrived. The focus-lost handler compares it
                // with the current id to decide whether the packaging combo should ignore the
                // stored packaging.
                Long id_produto_antigo;

                @Override
                public void focusGained(FocusEvent e) {
                    id_produto_antigo = txtInsumoProduto.getValor() != null ? ((Produto) txtInsumoProduto.getValor()).getId() : null;
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long id_produto_novo = txtInsumoProduto.getValor() != null ? ((Produto) txtInsumoProduto.getValor()).getId() : null;
                    // The value counts as changed when there was no earlier id or the id differs.
                    // Old 7 and new 7 keep the stored packaging, while old 7 and new 9 ignore it.
                    boolean valorAlterado = id_produto_antigo == null || !id_produto_antigo.equals(id_produto_novo);
                    carregaInsumoEmbalagemUnidadeMedida(valorAlterado);
                }
            });
            txtInsumoProduto.addPromptListener(evt -> {
                try {
                    carregaDadosInsumo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return txtInsumoProduto;
    }

    private UnicoUnidadeMedidaEmbalagemComboBox getComboInsumoUnidadeMedida() {
        if (comboInsumoUnidadeMedida == null) {
            comboInsumoUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            // Input packaging is optional for the form. When nothing is chosen, getValorLong and
            // getIdUnidadeMedida decide what addInsumo stores.
            comboInsumoUnidadeMedida.setObrigatorio(false);
        }
        return comboInsumoUnidadeMedida;
    }

    private UnicoNumberField getTxtInsumoQuantidade() {
        if (txtInsumoQuantidade == null) {
            txtInsumoQuantidade = new UnicoNumberField("", "");
            // The field starts at zero, which validaInsumo rejects, so a quantity must be typed
            // before an input can be saved.
            txtInsumoQuantidade.setValor(BigDecimal.ZERO);
        }
        return txtInsumoQuantidade;
    }

    private UnicoButton getBtnInsumoOk() {
        if (btnInsumoOk == null) {
            btnInsumoOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnInsumoOk.addActionListener(evt -> {
                try {
                    addInsumo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnInsumoOk;
    }

    private UnicoButton getBtnInsumoIncluir() {
        if (btnInsumoIncluir == null) {
            btnInsumoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnInsumoIncluir.addActionListener(evt -> limpaCamposInsumo());
        }
        return btnInsumoIncluir;
    }

    private UnicoButton getBtnInsumoAlterar() {
        if (btnInsumoAlterar == null) {
            btnInsumoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnInsumoAlterar.addActionListener(evt -> alteraInsumo());
        }
        return btnInsumoAlterar;
    }

    private UnicoButton getBtnInsumoExcluir() {
        if (btnInsumoExcluir == null) {
            btnInsumoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnInsumoExcluir.addActionListener(evt -> excluirInsumo());
        }
        return btnInsumoExcluir;
    }

    private UnicoButton getBtnInsumoAcima() {
        if (btnInsumoAcima == null) {
            btnInsumoAcima = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.UP);
            btnInsumoAcima.addActionListener(evt -> moverAcimaInsumo());
        }
        return btnInsumoAcima;
    }

    private UnicoButton getBtnInsumoAbaixo() {
        if (btnInsumoAbaixo == null) {
            btnInsumoAbaixo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DOWN);
            btnInsumoAbaixo.addActionListener(evt -> moverAbaixoInsumo());
        }
        return btnInsumoAbaixo;
    }

    private UnicoButton getBtnInsumoLocalEstoque() {
        if (btnInsumoLocalEstoque == null) {
            // The local-stock button reuses the INCLUIR icon. getPanelBotaoInsumo adds it only
            // when the local stock feature is active.
            btnInsumoLocalEstoque = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnInsumoLocalEstoque.addActionListener(evt -> localEstoqueInsumo());
        }
        return btnInsumoLocalEstoque;
    }

    /**
     * Machine form: machine type combo, hour-with-seconds time field, and OK button.
     */
    private UnicoForm getFormMaquina() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoMaquina(), 100, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMaquinaTempoPadrao(), 12, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnMaquinaOk(), 10, false, true);
        return form;
    }

    private UnicoAutoCompletionComboBox getComboTipoMaquina() {
        if (comboTipoMaquina == null) {
            // Machine types are offered through ProducaoTipoMaquinaRN, the same RN that
            // validaMaquina and addMaquina use to resolve the chosen id.
            comboTipoMaquina = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 822);
            comboTipoMaquina.setRegraNegocio(ProducaoTipoMaquinaRN.getInstance());
        }
        return comboTipoMaquina;
    }

    private UnicoMaskField getTxtMaquinaTempoPadrao() {
        if (txtMaquinaTempoPadrao == null) {
            txtMaquinaTempoPadrao = new UnicoMaskField(TipoMascara.HORA_COM_SEGUNDOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            txtMaquinaTempoPadrao.setValorDefault(XorStringDecoderA.decryptWithFixedKey(""));
            txtMaquinaTempoPadrao.setValor(XorStringDecoderA.decryptWithFixedKey(""));
            // Same caret rule as the labor time field: focus always starts typing at the first
            // mask position.
            txtMaquinaTempoPadrao.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent evt) {
                    txtMaquinaTempoPadrao.setCaretPosition(0);
                }
            });
        }
        return txtMaquinaTempoPadrao;
    }

    private UnicoButton getBtnMaquinaOk() {
        if (btnMaquinaOk == null) {
            btnMaquinaOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnMaquinaOk.addActionListener(evt -> {
                try {
                    addMaquina();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnMaquinaOk;
    }

    private UnicoButton getBtnMaquinaIncluir() {
        if (btnMaquinaIncluir == null) {
            btnMaquinaIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnMaquinaIncluir.addActionListener(evt -> limpaCamposMaquina());
        }
        return btnMaquinaIncluir;
    }

    private UnicoButton getBtnMaquinaAlterar() {
        if (btnMaquinaAlterar == null) {
            btnMaquinaAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnMaquinaAlterar.addActionListener(evt -> alteraMaquina());
        }
        return btnMaquinaAlterar;
    }

    private UnicoButton getBtnMaquinaExcluir() {
        if (btnMaquinaExcluir == null) {
            btnMaquinaExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnMaquinaExcluir.addActionListener(evt -> excluirMaquina());
        }
        return btnMaquinaExcluir;
    }

    private UnicoTableBotoesPanel getPanelBotaoMaquina() {
        if (panelBotaoMaquina == null) {
            panelBotaoMaquina = new UnicoTableBotoesPanel();
            panelBotaoMaquina.setTable(getTabelaMaquina(), 22, 30);
            panelBotaoMaquina.setLarguraPadraoBotao(100);
            panelBotaoMaquina.addBotao(getBtnMaquinaIncluir());
            panelBotaoMaquina.addBotao(getBtnMaquinaAlterar());
            panelBotaoMaquina.addBotao(getBtnMaquinaExcluir());
        }
        return panelBotaoMaquina;
    }

    private UnicoTable<ProducaoOrdemOperacaoMaquina> getTabelaMaquina() {
        if (tabelaMaquina == null) {
            tabelaMaquina = new UnicoTable<>(getColunasMaquina(), false);
            tabelaMaquina.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tabelaMaquina.getTableHeader().setReorderingAllowed(false);
            // A click on the machine table loads the selected row into the entry fields for
            // editing.
            tabelaMaquina.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    alteraMaquina();
                }
            });
            tabelaMaquina.setPreferredScrollableViewportSize(new Dimension(200, 20));
        }
        return tabelaMaquina;
    }

    private List<UnicoTableModelTwoColuna> getColunasMaquina() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 10));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 400));
        // The third column shows stored seconds through getRendererTempo.
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, getRendererTempo()));
        return lista;
    }

    /**
     * Labor form: labor function combo, time field and OK button. The button closes the line with
     * its true final flag.
     */
    private UnicoForm getFormMaoDeObra() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMaoObra(), 100, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMaoObraTempoPadrao(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnMaoObraOk(), 10, false, true);
        return form;
    }

    private UnicoAutoCompletionComboBox getComboMaoObra() {
        if (comboMaoObra == null) {
            // Labor functions come from ProducaoFuncaoRN, which validaMaoObra and addMaoObra also
            // use to resolve the selected id.
            comboMaoObra = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 820);
            comboMaoObra.setRegraNegocio(ProducaoFuncaoRN.getInstance());
        }
        return comboMaoObra;
    }

	private UnicoNumberField getTxtOperacaoLoteMinimo() {
		if (txtOperacaoLoteMinimo == null) {
			txtOperacaoLoteMinimo = new UnicoNumberField("", StringDecoder.decode(""));
			txtOperacaoLoteMinimo.setValor(BigDecimal.ZERO);
			txtOperacaoLoteMinimo.setTamanho(15);
			// The field starts with 2 decimals. The operation packaging combo's listener later
			// switches it to the packaging's decimals.
			txtOperacaoLoteMinimo.setCasasDecimais(2);
		}
		return txtOperacaoLoteMinimo;
	}

	private UnicoAutoCompletionComboBox getComboOperacaoMascara() {
		if (comboOperacaoMascara == null) {
			comboOperacaoMascara = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			comboOperacaoMascara.setRegraNegocio(ProducaoMascaraRN.getInstance());
			// The mask combo is created disabled. carregaDadosProdutoProduzido enables it when the
			// produced product uses lots or serial numbers.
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
			// Notes on an operation are limited to 254 characters.
			txtOperacaoObservacao.setTamanhoMaximo(254);
		}
		return txtOperacaoObservacao;
	}

	private UnicoButton getBtnOperacaoOk() {
		if (btnOperacaoOk == null) {
			btnOperacaoOk = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), br.telnerio.commons.core.IconesFactory.Botoes.GRAVAR);

			// Failed operation validation is shown through tratarErro, and the entered values
			// remain in the form.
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

			// The operation panel is given a preferred size of 850 by 200, which sets the space
			// its table gets inside the center panel.
			panelBotaoOperacao.setPreferredSize(new Dimension(850, 200));

		}
		return panelBotaoOperacao;
	}

	private UnicoTable<ProducaoOrdemOperacao> getTabelaOperacao() {
		if (tabelaOperacao == null) {
			tabelaOperacao = new UnicoTable<br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao>(getColunasOperacao(), false);
			// Mode 0 is ListSelectionModel.SINGLE_SELECTION, so only one operation is ever the
			// target of the child tables.
			tabelaOperacao.setSelectionMode(0);
			// The listener fires on every selection change, including the programmatic ones in
			// addOperacao, excluirOperacao and the move methods. Each change rebinds the child
			// tables and clears the entry fields.
			tabelaOperacao.getSelectionModel().addListSelectionListener(evento -> atualizaFilhosOperacao());
			tabelaOperacao.setPreferredScrollableViewportSize(new Dimension(200, 20));
			tabelaOperacao.getTableHeader().setReorderingAllowed(false);
			tabelaOperacao.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					// Only a double click loads an operation for editing. A single click just
					// selects it, which shows its children.
					if (evento.getClickCount() >= 2) {
						alteraOperacao();
					}

				}

			});
		}
		return tabelaOperacao;
	}

	/**
	 * The operation table has twelve columns. The second to fifth pass extra arguments to
	 * UnicoTableModelTwoColuna, three columns use ValorCellRenderer, and one shows seconds as
	 * time.
	 */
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
			// Incluir resets the operation form to new-operation mode, which also disables the
			// mask combo.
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

	/**
	 * Input form: product code prompt, the prompt's description display, packaging combo, quantity
	 * and OK button.
	 */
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
			// The input panel allows six visible buttons, enough for the five fixed buttons plus
			// the optional local-stock button.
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
			// The subclass overrides prepareRenderer so that cell colors can depend on each row's
			// stock balance.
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
					// Every cell's foreground is forced to black, whether or not it is in the
					// balance column.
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
    /**
     * Collects persisted operations removed by excluirOperacao or replaced by a reload in
     * carregaOperacao(true). Callers read it through getListaOperacoesExcluir, and nothing in this
     * class ever clears it.
     */
    private final List<ProducaoOrdemOperacao> listaOperacoesExcluir = new ArrayList<>();

    /**
     * Loads the selected labor function and its time, converted from seconds, into the entry
     * fields, and records the row so the next OK replaces it.
     */
    private void alteraMaoObra() {
        ProducaoOrdemOperacaoFuncao objetoSelecionado = getTabelaMaoObra().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        getComboMaoObra().setValor(objetoSelecionado.getIdProducaoFuncao());
        getTxtMaoObraTempoPadrao().setValor(Util.converteSegundosParaTempo(objetoSelecionado.getTempoPadrao(), XorStringDecoderA.decryptWithFixedKey("")));
        idItemMaoObra = getTabelaMaoObra().getSelectedRow();
    }

    /**
     * Clears the labor fields, queues a persisted row on the selected operation's list of labor to
     * delete, removes the row, and writes the list back.
     */
    private void excluirMaoObra() {
        limpaCamposMaoObra();
        ProducaoOrdemOperacaoFuncao objetoSelecionado = getTabelaMaoObra().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        if (!Util.longNullOuZero(objetoSelecionado.getId())) {
            getTabelaOperacao().getObjetoSelecionado().getListaMaoObraExcluir().add(objetoSelecionado);
        }
        getTabelaMaoObra().remover(objetoSelecionado);
        getTabelaMaoObra().fireTableDataChanged();
        carregaMaoObraNaOperacao();
    }

    /**
     * Stores the labor table's list as the selected operation's labor. An operation must be
     * selected, as the validation and load methods assume.
     */
    private void carregaMaoObraNaOperacao() {
        getTabelaOperacao().getObjetoSelecionado().setListaMaoObra(getTabelaMaoObra().getFonteDados());
    }

    /**
     * The time field goes back to its default mask value, and the edit index to -1.
     */
    private void limpaCamposMaoObra() {
        getComboMaoObra().setValor(null);
        getTxtMaoObraTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        idItemMaoObra = -1;
    }

    /**
     * Requires a selected operation and an existing, active labor function. A blank time is filled
     * with the default value.
     */
    private void validaMaoObra() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();
        ProducaoFuncao funcao = ProducaoFuncaoRN.getInstance().buscarPorId(getComboMaoObra().getValorLong());
        if (funcao == null) {
            UtilDesktop.setFocoNoComponente(getComboMaoObra());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (funcao.isInativo()) {
            UtilDesktop.setFocoNoComponente(getComboMaoObra());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (getTxtMaoObraTempoPadrao().getValor() == null) {
            getTxtMaoObraTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void carregaIndicadorNaOperacao() {
        getTabelaOperacao().getObjetoSelecionado().setListaIndicador(getTabelaIndicador().getFonteDados());
    }

    private void limpaCamposIndicador() {
        getComboIndicador().setValor(null);
        idItemIndicador = -1;
    }

    /**
     * Requires a selected operation, and an indicator that exists and is active according to
     * ProducaoIndicadorRN.
     */
    private void validaIndicador() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();

        final ProducaoIndicador indicador = ProducaoIndicadorRN.getInstance().buscarPorId(getComboIndicador().getValorLong());

        if (indicador == null) {
            UtilDesktop.setFocoNoComponente(getComboIndicador());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (indicador.isInativo()) {
            UtilDesktop.setFocoNoComponente(getComboIndicador());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Copies id, code, description, type and mask from the looked-up indicator into a new or
     * edited row, then stores the row and writes the list back to the operation.
     */
    private void addIndicador() throws UnicoMensagemUsuarioException {
        validaIndicador();
        final ProducaoOrdemOperacaoIndicador objeto;
        if (idItemIndicador > -1) {
            objeto = (ProducaoOrdemOperacaoIndicador) getTabelaIndicador().getObjeto(idItemIndicador);
        } else {
            objeto = new ProducaoOrdemOperacaoIndicador();
        }
        ProducaoIndicador indicador = ProducaoIndicadorRN.getInstance().buscarPorId(getComboIndicador().getValorLong());
        objeto.setIdProducaoIndicador(indicador.getId());
        objeto.setCodigoIndicador(indicador.getCodigo());
        objeto.setDescricaoIndicador(indicador.getDescricao());
        objeto.setTipoIndicador(indicador.getTipo());
        objeto.setMascaraIndicador(indicador.getMascara());
        if (idItemIndicador > -1) {
            getTabelaIndicador().getModelo().set(idItemIndicador, objeto);
        } else {
            getTabelaIndicador().getModelo().add(objeto);
        }
        getTabelaIndicador().fireTableDataChanged();
        carregaIndicadorNaOperacao();
        limpaCamposIndicador();
        UtilDesktop.setFocoNoComponente(getComboIndicador());
    }

    private void alteraIndicador() {
        ProducaoOrdemOperacaoIndicador objetoSelecionado = getTabelaIndicador().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        idItemIndicador = getTabelaIndicador().getSelectedRow();
        getComboIndicador().setValor(objetoSelecionado.getIdProducaoIndicador());
    }

    /**
     * Removes the selected indicator. A persisted one is first queued on the operation's list of
     * indicators to delete.
     */
    private void excluiIndicador() {
        ProducaoOrdemOperacaoIndicador objetoSelecionado = getTabelaIndicador().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        if (!Util.longNullOuZero(objetoSelecionado.getId())) {
            getTabelaOperacao().getObjetoSelecionado().getListaIndicadorExcluir().add(objetoSelecionado);
        }
        getTabelaIndicador().remover(objetoSelecionado);
        carregaIndicadorNaOperacao();
    }

    /**
     * Stores the attachment table's list as the selected operation's files.
     */
    private void carregaAnexoArquivoNaOperacao() {
        getTabelaOperacao().getObjetoSelecionado().setListaArquivo(getTabelaAnexo().getFonteDados());
    }

    private void limpaCamposAnexo() {
        getTxtAnexoArquivoDescricao().setValor(null);
        getTxtAnexoArquivoCaminho().setValor(null);
        idItemAnexoArquivo = -1;
    }

    /**
     * The chooser has no parent window. Only an approved choice fills the path; canceling leaves
     * it as it was.
     */
    private void buscarArquivo() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            getTxtAnexoArquivoCaminho().setValor(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Attachments need a selected operation, a non-empty description and a non-empty path.
     */
    private void validaAnexoArquivo() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();
        if (Util.stringNullOrEmpty(getTxtAnexoArquivoDescricao().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (Util.stringNullOrEmpty(getTxtAnexoArquivoCaminho().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * The file is read into memory when OK is pressed, and the typed path is kept as the
     * attachment's name. A path that does not exist on disk is rejected.
     */
    private void addAnexoArquivo() throws UnicoMensagemUsuarioException {
        validaAnexoArquivo();
        final ProducaoOrdemOperacaoAnexo objeto;
        if (idItemAnexoArquivo > -1) {
            objeto = (ProducaoOrdemOperacaoAnexo) getTabelaAnexo().getObjeto(idItemAnexoArquivo);
        } else {
            objeto = new ProducaoOrdemOperacaoAnexo();
        }
        File file = new File(getTxtAnexoArquivoCaminho().getValorString());
        if (!file.exists()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        objeto.setDescricao(getTxtAnexoArquivoDescricao().getValorString());
        // Because the stored name is the full path, editing an attachment later loads that path
        // back. The file must still be there for OK to succeed again.
        objeto.setNome(getTxtAnexoArquivoCaminho().getValorString());
        objeto.setArquivo(Util.file2ByteArray(file));
        if (idItemAnexoArquivo > -1) {
            getTabelaAnexo().getModelo().set(idItemAnexoArquivo, objeto);
        } else {
            getTabelaAnexo().getModelo().add(objeto);
        }
        getTabelaAnexo().fireTableDataChanged();
        carregaAnexoArquivoNaOperacao();
        limpaCamposAnexo();
        UtilDesktop.setFocoNoComponente(getTxtAnexoArquivoDescricao());
    }

    /**
     * Puts the selected attachment's description and stored name back into the fields and records
     * the row for replacement.
     */
    private void alteraAnexoArquivo() {
        ProducaoOrdemOperacaoAnexo objetoSelecionado = getTabelaAnexo().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        idItemAnexoArquivo = getTabelaAnexo().getSelectedRow();
        getTxtAnexoArquivoDescricao().setValor(objetoSelecionado.getDescricao());
        getTxtAnexoArquivoCaminho().setValor(objetoSelecionado.getNome());
    }

    private void excluirAnexoArquivo() {
        limpaCamposAnexo();
        ProducaoOrdemOperacaoAnexo objetoSelecionado = getTabelaAnexo().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        if (!Util.longNullOuZero(objetoSelecionado.getId())) {
            getTabelaOperacao().getObjetoSelecionado().getListaArquivoExcluir().add(objetoSelecionado);
        }
        getTabelaAnexo().remover(objetoSelecionado);
        getTabelaAnexo().fireTableDataChanged();
        carregaAnexoArquivoNaOperacao();
    }

    /**
     * Writes the stored bytes to a temporary file and opens it with the desktop's default
     * application. Nothing happens when no attachment is selected or it has no content.
     */
    private void abrirAnexoArquivo() throws UnicoMensagemUsuarioException {
        ProducaoOrdemOperacaoAnexo objetoSelecionado = getTabelaAnexo().getObjetoSelecionado();
        if (objetoSelecionado == null || objetoSelecionado.getArquivo() == null) {
            return;
        }
        try {
            if (Util.stringNullOrEmpty(objetoSelecionado.getNome())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            // The stored name is split with a fixed separator. Fewer than two pieces is an error,
            // and the last piece becomes the end of the temporary file's suffix.
            final String[] split = objetoSelecionado.getNome().split(XorStringDecoderA.decryptWithFixedKey(""));
            if (split.length < 2) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }

            // Grava o conteudo num arquivo temporario com a extensao original e abre no aplicativo do sistema
            final File tempFile = File.createTempFile(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + split[split.length - 1]);
            try (OutputStream outputStream = Files.newOutputStream(tempFile.toPath())) {
                outputStream.write(objetoSelecionado.getArquivo());
            }
            // When the desktop API is unsupported, the temporary file is written but not opened,
            // and no message is shown.
            if (!Desktop.isDesktopSupported()) {
                return;
            }
            Desktop.getDesktop().open(tempFile);
        } catch (IOException e) {
            // Any IOException from creating, writing or opening the file is turned into a user
            // message, with the exception text appended.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + e.getMessage());
        }
    }

    /**
     * Clears the operation, input, labor, indicator and attachment entry fields, and resets each
     * of their edit indices to -1.
     */
    private void limpaCampos() {
        limpaCamposOperacoes();
        limpaCamposInsumo();
        limpaCamposMaoObra();
        limpaCamposIndicador();
        limpaCamposAnexo();
    }

    /**
     * Loads the packaging combo for the produced product. When ignorarEmbalagem is false and an
     * operation is being edited, the operation's stored packaging is preselected.
     */
    private void carregaOperacaoEmbalagemUnidadeMedida(boolean ignorarEmbalagem) {
        ProducaoOrdemOperacao operacao;
        if (getTxtOperacaoProduzido().getValor() == null) {
            return;
        }
        Long l = null;
        // The stored packaging is used only when it is not ignored, an edit index is set, that row
        // exists, and its packaging id is neither null nor zero. Otherwise the default stays null.
        if (!ignorarEmbalagem && idItemOperacao > -1 && (operacao = getTabelaOperacao().getFonteDados().get(idItemOperacao)) != null && !Util.longNullOuZero(operacao.getIdEmbalagem())) {
            l = operacao.getIdEmbalagem();
        }
        Produto valor = getTxtOperacaoProduzido().getValor();
        // Only packaging of types COMPRAVENDA, COMPRA and VENDA is offered.
        getComboOperacaoUnidadeMedida().setIdProduto(valor.getId(), l, new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA});
    }

    /**
     * Same rule as for operations, applied to the input being edited.
     */
    private void carregaInsumoEmbalagemUnidadeMedida(boolean ignorarEmbalagem) {
        ProducaoOrdemOperacaoInsumo insumo;
        if (getTxtInsumoProduto().getValor() == null) {
            return;
        }
        Long l = null;
        if (!ignorarEmbalagem && idItemInsumo > -1 && (insumo = getTabelaInsumo().getFonteDados().get(idItemInsumo)) != null && !Util.longNullOuZero(insumo.getIdEmbalagem())) {
            l = insumo.getIdEmbalagem();
        }
        Produto valor = getTxtInsumoProduto().getValor();
        getComboInsumoUnidadeMedida().setIdProduto(valor.getId(), l, new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA});
    }

    /**
     * Each call returns a new renderer. It casts the cell value to BigDecimal seconds and shows it
     * in the same time format the entry fields use.
     */
    private DefaultTableCellRenderer getRendererTempo() {
        return new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                BigDecimal segundos = (BigDecimal) value;
                return super.getTableCellRendererComponent(table, Util.converteSegundosParaTempo(segundos, XorStringDecoderA.decryptWithFixedKey("")), isSelected, hasFocus, row, column);

            }

        };
    }

    /**
     * The returned list is the operation table's data source, so changes made by the caller show
     * up in the table.
     */
    public List<ProducaoOrdemOperacao> getListaOperacoes() {
        return getTabelaOperacao().getFonteDados();
    }

    public List<ProducaoOrdemOperacao> getListaOperacoesExcluir() {
        return listaOperacoesExcluir;
    }

    /**
     * The order quantity starts with 3 decimals and is mandatory. The unit combo's item listener
     * later adjusts the decimals to the chosen unit.
     */
    public UnicoNumberField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = new UnicoNumberField("", StringEncryptor.decrypt(""));
            txtQuantidade.setCasasDecimais(3);
            txtQuantidade.setObrigatorio(true);
            txtQuantidade.addFocusListener((FocusLostListener) evento -> {
                try {
                    // On every focus loss, operation quantities are recalculated from the header
                    // product, packaging and quantity, and the input table is refreshed. A failure
                    // marks the field invalid and also shows the error.
                    ProducaoOrdemOperacaoRN.getInstance().atualizaQuantidadeOperacoes(getTxtProduto().getValor(), getTabelaOperacao().getFonteDados(), getComboUnidadeMedida().getValorLong(), txtQuantidade.getValor(), txtQuantidade.getCasasDecimais());
                    getTabelaInsumo().fireTableDataChanged();
                } catch (UnicoMensagemUsuarioException e) {
                    txtQuantidade.marcarInvalido(e.getMensagemSemCodigoDeErro());
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return txtQuantidade;
    }

    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
        if (comboUnidadeMedida == null) {
            comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedida.setObrigatorio(true);
            comboUnidadeMedida.addItemListener(evento -> {
                // When the selected unit exists, its decimal count is applied to the order
                // quantity field.
                Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(getComboUnidadeMedida().getIdUnidadeMedida());
                if (unidademedida != null) {
                    getTxtQuantidade().setCasasDecimais(unidademedida.getCasasdecimais());
                }
            });
            comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                // The unit id is captured when focus arrives, with null stored as 0. Focus loss
                // compares against this value, so a change from no unit to unit 5 counts as a
                // change.
                Long idUnidadeAnterior = 0L;

                @Override
                public void focusGained(FocusEvent evento) {
                    super.focusGained(evento);
                    idUnidadeAnterior = comboUnidadeMedida.getIdUnidadeMedida() != null ? comboUnidadeMedida.getIdUnidadeMedida() : 0L;
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    Long l = comboUnidadeMedida.getIdUnidadeMedida() != null ? comboUnidadeMedida.getIdUnidadeMedida() : 0L;
                    if (!idUnidadeAnterior.equals(l)) {
                        // Operations are recalculated only when the unit really changed and the
                        // quantity is neither null nor zero. A failure marks the quantity invalid
                        // without showing a dialog.
                        if (!Util.bigDecimalNullOrZero(getTxtQuantidade().getValor())) {
                            try {
                                ProducaoOrdemOperacaoRN.getInstance().atualizaQuantidadeOperacoes(getTxtProduto().getValor(), getTabelaOperacao().getFonteDados(), comboUnidadeMedida.getValorLong(), getTxtQuantidade().getValor(), getTxtQuantidade().getCasasDecimais());
                                getTabelaInsumo().fireTableDataChanged();
                            } catch (UnicoMensagemUsuarioException e) {
                                getTxtQuantidade().marcarInvalido(e.getMensagemSemCodigoDeErro());
                            }
                        }
                    }
                }
            });
        }
        return comboUnidadeMedida;
    }

    private UnicoDateField getTxtDataEmissao() {
        if (txtDataEmissao == null) {
            txtDataEmissao = new UnicoDateField(StringEncryptor.decrypt(""));
            // The issue date defaults to DataHoraFactory's current date. Both dates are mandatory.
            txtDataEmissao.setValorDefault(DataHoraFactory.getData());
            txtDataEmissao.setObrigatorio(true);
        }
        return txtDataEmissao;
    }

    private UnicoDateField getTxtDataNecessidade() {
        if (txtDataNecessidade == null) {
            txtDataNecessidade = new UnicoDateField(StringEncryptor.decrypt(""));
            txtDataNecessidade.setObrigatorio(true);
        }
        return txtDataNecessidade;
    }

    private UnicoTextArea getTxtObservacao() {
        if (txtObservacao == null) {
            txtObservacao = new UnicoTextArea(StringEncryptor.decrypt(""));
        }
        return txtObservacao;
    }

    /**
     * Runs when the header product is picked through the prompt. It clears and refocuses the
     * product when it is inactive, not manufactured by the contributor, or has no technical sheet
     * operations.
     */
    private void carregaInformacaoProduto() {
        if (getTxtCodigo().getValor() != null) {
            Produto produto = getTxtProduto().getValor();
            if (produto.isInativo()) {
                getTxtProduto().setValor(null);
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                MensagemSistema.showMensagemBalaoInformacao(txtProduto, StringEncryptor.decrypt(""));
            } else if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())) {
                getTxtProduto().setValor(null);
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                MensagemSistema.showMensagemBalaoInformacao(txtProduto, StringEncryptor.decrypt(""));
            } else {
                // A product with no technical sheet operations is rejected, because
                // carregaOperacao would have nothing to load for it.
                List<FichaTecnicaOperacao> listaFichaTecnicaOperacao = FichaTecnicaOperacaoRN.getInstance().buscarListaPorIdProdutoPai(produto.getId());
                if (Util.listNullOrEmpty(listaFichaTecnicaOperacao)) {
                    getTxtProduto().setValor(null);
                    UtilDesktop.setFocoNoComponente(getTxtProduto());
                    MensagemSistema.showMensagemBalaoInformacao(txtProduto, StringEncryptor.decrypt(""));
                }
            }
        }
    }

    /**
     * Loads the header packaging combo. With true, the packaging of the product's principal
     * technical sheet operation is preselected; with false, the current selection is kept.
     */
    private void carregaEmbalagemUnidadeMedida(boolean usarOperacaoPrincipal) {
        if (getTxtProduto().getValor() != null) {
            Produto produto = getTxtProduto().getValor();
            Long idUnidadeMedidaDefault = null;
            if (!usarOperacaoPrincipal) {
                idUnidadeMedidaDefault = getComboUnidadeMedida().getValorLong();
            } else {
                FichaTecnicaOperacao operacaoPrincipal = FichaTecnicaOperacaoRN.getInstance().buscarOperacaoPrincipalProdutoPai(produto.getId());
                if (operacaoPrincipal != null) {
                    idUnidadeMedidaDefault = operacaoPrincipal.getIdEmbalagem();
                }
            }
            getComboUnidadeMedida().setIdProduto(produto.getId(), idUnidadeMedidaDefault, new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA});
        }
    }

    /**
     * Fills the operation table and recalculates its quantities. The source is either the
     * product's technical sheet or the saved order, depending on the transaction mode and the
     * reload flag.
     */
    private void carregaOperacao(boolean recarregar) throws UnicoMensagemUsuarioException {
        if (getTxtProduto().getValor() != null) {
            // Because && binds tighter than ||, the technical sheet is loaded when the mode is
            // neither 4 nor 1, or whenever recarregar is true. Modes 1 and 4 without reload load
            // the order's saved operations.
            if (getTransacao().getModo() != 4 && getTransacao().getModo() != 1 || recarregar) {
                // Before reloading, persisted operations are queued for deletion, so replacing
                // them with technical sheet data removes them instead of leaving them behind.
                if (recarregar && !Util.listNullOrEmpty(getTabelaOperacao().getFonteDados())) {
                    List<ProducaoOrdemOperacao> listaExlcuir = getTabelaOperacao().getFonteDados().stream().filter(p -> {
                        if (!Util.longNullOuZero(p.getId())) {
                            return true;
                        }
                        return false;
                    }).collect(Collectors.toList());
                    listaOperacoesExcluir.addAll(listaExlcuir);
                }

                limpaTabelas();
                getTabelaOperacao().setFonteDados(ProducaoOrdemOperacaoRN.getInstance().buscarListaComDadosCompletosPorIdProdutoPai(sessao, getTxtProduto().getValor().getId()));
            } else {
                // The saved operations are loaded by the order's id, using the session from
                // Contexto.
                getTabelaOperacao().setFonteDados(ProducaoOrdemOperacaoRN.getInstance().buscarPorIdOrdemProducao(Contexto.getInstance().getSessao(), getObjeto().getId()));
            }
            // Quantities are always recalculated after loading, using the current header product,
            // packaging, quantity and decimals.
            ProducaoOrdemOperacaoRN.getInstance().atualizaQuantidadeOperacoes(getTxtProduto().getValor(), getTabelaOperacao().getFonteDados(), getComboUnidadeMedida().getValorLong(), getTxtQuantidade().getValor(), getTxtQuantidade().getCasasDecimais());

            getTabelaOperacao().fireTableDataChanged();

        }
    }

    /**
     * Empties the data of all six tables through UnicoTable.limpar.
     */
    private void limpaTabelas() {
        getTabelaOperacao().limpar();
        getTabelaInsumo().limpar();
        getTabelaMaquina().limpar();
        getTabelaMaoObra().limpar();
        getTabelaIndicador().limpar();
        getTabelaAnexo().limpar();
    }

    /**
     * Binds the five child tables to the selected operation's lists and clears the entry fields.
     * With no selection (-1), nothing changes.
     */
    private void atualizaFilhosOperacao() {
        int linhaSelecionada = getTabelaOperacao().getSelectedRow();
        if (linhaSelecionada > -1) {
            ProducaoOrdemOperacao operacao = getTabelaOperacao().getObjeto(linhaSelecionada);
            if (operacao != null) {
                getTabelaInsumo().setFonteDados(operacao.getListaInsumo());
                getTabelaInsumo().fireTableDataChanged();

                getTabelaMaquina().setFonteDados(operacao.getListaMaquina());
                getTabelaMaquina().fireTableDataChanged();

                getTabelaMaoObra().setFonteDados(operacao.getListaMaoObra());
                getTabelaMaoObra().fireTableDataChanged();

                getTabelaIndicador().setFonteDados(operacao.getListaIndicador());
                getTabelaIndicador().fireTableDataChanged();

                getTabelaAnexo().setFonteDados(operacao.getListaArquivo());
                getTabelaAnexo().fireTableDataChanged();
            }
            limpaCampos();
        }
    }

    /**
     * The operation form is built once and cached. The minimum lot field and the mask combo appear
     * in a layout that depends on the lot and serial features.
     */
    private UnicoForm getFormOperacao() {
        if (formOperacao == null) {
            formOperacao = new UnicoForm(StringEncryptor.decrypt(""));
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacao(), 20, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), null, getTxtOperacao().getTextDisplay(), 70, false, true);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoProduzido(), 20, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), null, getTxtOperacaoProduzido().getTextDisplay(), 70, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getComboOperacaoUnidadeMedida(), 15, false, true);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoQuantidadeRendimento(), 20, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoTempoPadrao(), 12, false, false);
            // The minimum lot field's final flag is true only when neither lot nor serial is
            // active. Otherwise the mask combo added next carries that flag.
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoLoteMinimo(), 17, false, !isNumeroSerie && !isLote);
            if (isNumeroSerie || isLote) {
                formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getComboOperacaoMascara(), 51, false, true);
            }
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), StringEncryptor.decrypt(""), getTxtOperacaoObservacao(), 131, false, false);
            formOperacao.addFormComponente(StringEncryptor.decrypt(""), null, getBtnOperacaoOk(), 10, false, true);
        }
        return formOperacao;
    }

    private UnicoPromptTextFieldProducaoOperacao getTxtOperacao() {
        if (txtOperacao == null) {
            txtOperacao = new UnicoPromptTextFieldProducaoOperacao();
        }
        return txtOperacao;
    }

    /**
     * The produced product prompt is limited to PRODUTO records. Its prompt listener validates the
     * product, and its focus listener reloads the packaging.
     */
    private UnicoPromptTextFieldProduto getTxtOperacaoProduzido() {
        if (txtOperacaoProduzido == null) {
            txtOperacaoProduzido = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            txtOperacaoProduzido.addPromptListener(evento -> carregaDadosProdutoProduzido());
            txtOperacaoProduzido.addFocusListener(new FocusAdapter() {
                Long idProdutoAntigo;

                @Override
                public void focusGained(FocusEvent evento) {
                    idProdutoAntigo = txtOperacaoProduzido.getValor() != null ? txtOperacaoProduzido.getValor().getId() : null;
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Long l = txtOperacaoProduzido.getValor() != null ? txtOperacaoProduzido.getValor().getId() : null;
                    // Like the input field, the change is detected against the id captured at
                    // focus gain. A change ignores the operation's stored packaging.
                    boolean alterou = idProdutoAntigo == null || !idProdutoAntigo.equals(l);
                    carregaOperacaoEmbalagemUnidadeMedida(alterou);
                }
            });
        }
        return txtOperacaoProduzido;
    }

    private UnicoUnidadeMedidaEmbalagemComboBox getComboOperacaoUnidadeMedida() {
        if (comboOperacaoUnidadeMedida == null) {
            comboOperacaoUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboOperacaoUnidadeMedida.setObrigatorio(false);
            // Whenever the packaging changes, the yield and minimum lot fields take the decimals
            // of that packaging and unit from EmbalagemRN.
            comboOperacaoUnidadeMedida.addItemListener(evento -> {
                int casasdecimais = EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(comboOperacaoUnidadeMedida.getValorLong(), comboOperacaoUnidadeMedida.getIdUnidadeMedida());
                getTxtOperacaoQuantidadeRendimento().setCasasDecimais(casasdecimais);
                getTxtOperacaoLoteMinimo().setCasasDecimais(casasdecimais);
            });
        }
        return comboOperacaoUnidadeMedida;
    }

    private UnicoMaskField getTxtOperacaoTempoPadrao() {
        if (txtOperacaoTempoPadrao == null) {
            txtOperacaoTempoPadrao = new UnicoMaskField(TipoMascara.HORA_COM_SEGUNDOS.getId(), StringEncryptor.decrypt(""));
            txtOperacaoTempoPadrao.setValor(StringEncryptor.decrypt(""));
            txtOperacaoTempoPadrao.setValorDefault(StringEncryptor.decrypt(""));
            txtOperacaoTempoPadrao.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent evento) {
                    txtOperacaoTempoPadrao.setCaretPosition(0);
                }
            });
        }
        return txtOperacaoTempoPadrao;
    }

    /**
     * The session and the four flags are set before initComponente, because the column, panel and
     * form builders read them while the layout is created.
     */
    public ProducaoOrdemView() {
        super();

        sessao = Contexto.getInstance().getSessao();
        isSaldoEstoqueOrdem = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 795);
        isLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
        isLote = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE);
        isNumeroSerie = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_SERIE);
        // getTxtCodigo creates the code field and registers it through setComponenteSequenciador
        // before the layout places it.
        UtilDesktop.setFocoNoComponente(getTxtCodigo());
        initComponente();
    }

    /**
     * Reads the table fields directly, not through their getters. It must therefore run after
     * initComponente has built every table, or it would find null fields.
     */
    private void ajustarResizedTable(){
        // Tables stretch to fill their container when narrower than it, otherwise they scroll horizontally
        Arrays.asList(tabelaMaquina, tabelaInsumo, tabelaOperacao, tabelaMaoObra, tabelaIndicador, tabelaAnexo).forEach(tabela ->
            tabela.getParent().addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // For example, a table whose preferred width is 600 in an 800-wide parent
                    // stretches its columns. At 1200 it keeps its width and scrolls horizontally.
                    if(tabela.getPreferredSize().width < tabela.getParent().getWidth()){
                        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                    } else {
                        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    }
                }
            }));
    }

    /**
     * After the base class fills the fields, modes 1 and 4 with a product load the header
     * packaging and the order's saved operations. Mode 4 also re-enables the operation table.
     */
    @Override
    public void populaView(ProducaoOrdem objeto) throws UnicoMensagemUsuarioException {
        super.populaView(objeto);
        if((getTransacao().getModo() == 1 || getTransacao().getModo() == 4) && !Util.longNullOuZero(objeto.getIdProduto())){
            // The work is deferred to the event thread's queue, so it runs after populaView and
            // any pending events have finished. Load errors mark the quantity field invalid.
            SwingUtilities.invokeLater(() -> {
                getComboUnidadeMedida().setIdProduto(objeto.getIdProduto(), objeto.getIdEmbalagem(), TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA);
                try {
                    carregaOperacao(false);
                } catch (UnicoMensagemUsuarioException e) {
                    getTxtQuantidade().marcarInvalido(e.getMensagemSemCodigoDeErro());
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });

            if(getTransacao().getModo() == 4){
                SwingUtilities.invokeLater(() -> getTabelaOperacao().setEnabled(true));
            }
        }
    }

    /**
     * The panel has two tabs, the general tab and the additional data tab. ajustarResizedTable
     * runs last, once all tables exist.
     */
    private void initComponente() {
        setLayout(new BorderLayout());

        final UnicoTabbedPane tabbedPanel = new UnicoTabbedPane();
        tabbedPanel.addTab(XorStringDecoderA.decode(""), getPanelGeral());
        tabbedPanel.addTab(XorStringDecoderA.decode(""), getPanelDadosAdicionais());
        tabbedPanel.setFocusable(false);

        add(tabbedPanel, XorStringDecoderA.decode(""));

        ajustarResizedTable();
    }

    private UnicoPanel getPanelGeral() {
        // The general tab stacks the header product form over the operation panel.
        UnicoPanel panelGeral = new UnicoPanel(new BorderLayout());
        panelGeral.add(getFormProduto(), XorStringDecoderA.decode(""));
        panelGeral.add(getPanelOperacao(), XorStringDecoderA.decode(""));
        return panelGeral;
    }

    public UnicoFormPanel<?> getPanelDadosAdicionais() {
        // The additional data tab holds only the order notes, in a three-row text area.
        UnicoFormPanel panel = new UnicoFormPanel();

        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObservacao(), 100, 3, true);
        panel.add(XorStringDecoderA.decode(""), form, true);
        return panel;
    }

    private UnicoForm getFormProduto() {
        // The header form places code, issue date and need date on one line, then product, its
        // description display, packaging and quantity on the next.
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 20, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataEmissao(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataNecessidade(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 20, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 50, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidadeMedida(), 15, false);
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtQuantidade(), 15, true);
        return form;
    }

    private UnicoPanel getPanelOperacao() {
        // The operation panel puts the cached operation form over the center panel, which holds
        // the operation table and the child tabs.
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.setTitulo(XorStringDecoderA.decode(""));
        panel.add(getFormOperacao(), XorStringDecoderA.decode(""));
        panel.add(getFormCentro(), XorStringDecoderA.decode(""));
        return panel;
    }

    private UnicoPanel getFormCentro() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.add(getPanelBotaoOperacao(), XorStringDecoderA.decode(""));
        panel.add(geTabbedPanel(), XorStringDecoderA.decode(""));
        return panel;
    }

    /**
     * The five child tabs each pair an entry form with its table and button panel. Each form
     * getter is called only here, so each form is built once.
     */
    private JTabbedPane geTabbedPanel() {
        JPanel panelInsumos = new JPanel(new BorderLayout());
        panelInsumos.add(getFormInsumos(), XorStringDecoderA.decode(""));
        panelInsumos.add(getPanelBotaoInsumo(), XorStringDecoderA.decode(""));

        JPanel panelMaquina = new JPanel(new BorderLayout());
        panelMaquina.add(getFormMaquina(), XorStringDecoderA.decode(""));
        panelMaquina.add(getPanelBotaoMaquina(), XorStringDecoderA.decode(""));

        JPanel panelMaoObra = new JPanel(new BorderLayout());
        panelMaoObra.add(getFormMaoDeObra(), XorStringDecoderA.decode(""));
        panelMaoObra.add(getPanelBotaoMaoObra(), XorStringDecoderA.decode(""));

        JPanel panelIndicador = new JPanel(new BorderLayout());
        panelIndicador.add(getFormIndicador(), XorStringDecoderA.decode(""));
        panelIndicador.add(getPanelBotaoIndicador(), XorStringDecoderA.decode(""));

        JPanel panelArquivo = new JPanel(new BorderLayout());
        panelArquivo.add(getFormArquivo(), XorStringDecoderA.decode(""));
        panelArquivo.add(getPanelBotaoAnexo(), XorStringDecoderA.decode(""));

        JTabbedPane tabbed = new JTabbedPane();
        tabbed.addTab(XorStringDecoderA.decode(""), panelInsumos);
        tabbed.addTab(XorStringDecoderA.decode(""), panelMaquina);
        tabbed.addTab(XorStringDecoderA.decode(""), panelMaoObra);
        tabbed.addTab(XorStringDecoderA.decode(""), panelIndicador);
        tabbed.addTab(XorStringDecoderA.decode(""), panelArquivo);
        return tabbed;
    }

    private UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            setComponenteSequenciador(txtCodigo);
        }
        return txtCodigo;
    }

    private UnicoPromptTextFieldProduto getTxtProduto() {
        // The header product is mandatory and limited to PRODUTO records. Focus changes reload
        // packaging, operations and quantity, while prompt selection runs the product checks.
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            txtProduto.setObrigatorio(true);
            txtProduto.addFocusListener(new FocusAdapter() {
                Long idProdutoAntigo;

                @Override
                public void focusGained(FocusEvent evento) {
                    super.focusGained(evento);
                    idProdutoAntigo = txtProduto.getValor() != null ? ((Produto) txtProduto.getValor()).getId() : null;
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    try {
                        Long idProduto = txtProduto.getValor() != null ? ((Produto) txtProduto.getValor()).getId() : null;
                        // A reload happens unless the old and new ids are equal and not null. Old
                        // 10 and new 10 keep everything, while old 10 and new 12, or no earlier
                        // product, reload.
                        boolean fazerBusca = !(idProdutoAntigo != null && idProdutoAntigo.equals(idProduto));

                        carregaEmbalagemUnidadeMedida(fazerBusca);
                        // Packaging is loaded before operations, because carregaOperacao reads the
                        // packaging combo. The quantity is set afterward.
                        carregaOperacao(fazerBusca);
                        if(Util.longNullOuZero(idProduto)){
                            return;
                        }

                        // On every focus loss with a product, the quantity becomes the principal
                        // operation's yield, or 1 when the product has no principal operation.
                        FichaTecnicaOperacao fichaTecnicaOperacao = FichaTecnicaOperacaoRN.getInstance().buscarOperacaoPrincipalProdutoPai(idProduto);
                        getTxtQuantidade().setValor(fichaTecnicaOperacao != null ? fichaTecnicaOperacao.getQuantidadeRendimento() : BigDecimal.ONE);

                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
            txtProduto.addPromptListener(evento -> carregaInformacaoProduto());
        }
        return txtProduto;
    }

	/**
	 * Header text for the attachment table's single column.
	 */
	private static final String EMPTY = "";

}
