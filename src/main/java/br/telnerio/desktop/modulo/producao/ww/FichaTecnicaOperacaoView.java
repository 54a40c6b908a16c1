/*
 * A Swing panel that edits a product's production routing. The routing is a list of operations,
 * and each operation carries its own insumos, machine types, labor functions, indicators and file
 * attachments; the panel also has a free-text tab and, for permitted users, read-only cost totals.
 * setProduto loads the product, fetches the complete routing through FichaTecnicaOperacaoRN and
 * fills the operation grid, and selecting an operation row feeds the five child grids from that
 * operation's lists. Each grid has an entry form whose OK button either appends a row or
 * overwrites the row index held in its idItem field. Every cost-affecting change calls
 * atualizarCusto, which needs setProduto to have run first.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory.Botoes;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.AbstractProducaoOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaMaquina;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacaoAnexos;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacaoCompleta;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMascara;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoTipoMaquina;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoLocalEstoqueRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaOperacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoIndicadorRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMascaraRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOperacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoTipoMaquinaRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.ValorCellRenderer;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProducaoOperacao;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.BigDecimalColunaDecimalCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.JanelaFichaTecnicaLocalEstoque;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Feature flags and the cost permission are final and are read once in the constructor, before any
 * component exists, because the lazy builders consult them to decide which columns, fields and
 * buttons to create. A license or permission change after construction does not reshape an open
 * panel. Removed rows that already carry a database id are collected in delete lists
 * (listaOperacaoExcluir here, and per operation for child rows) so the caller can persist the
 * removals.
 */
public class FichaTecnicaOperacaoView extends UnicoFormPanel<FichaTecnicaOperacao> {

    private UnicoPanel panelOperacao;
    private UnicoForm formOperacao;
    private UnicoPromptTextFieldProducaoOperacao txtOperacao;
    private UnicoPromptTextFieldProduto txtOperacaoProduzido;
    private UnicoUnidadeMedidaEmbalagemComboBox comboOperacaoUnidadeMedida;
    private UnicoNumberField txtOperacaoQuantidadeRendimento;
    private UnicoMaskField txtOperacaoTempoPadrao;
    private UnicoNumberField txtOperacaoLoteMinimo;
    private UnicoAutoCompletionComboBox comboOperacaoMascara;
    private UnicoTextField txtOperacaoObservacao;
    private UnicoButton btnOperacaoOk;
    /**
     * Row index in the operation grid whose values are loaded into the form for editing, or -1
     * when OK should append a new operation. alteraOperacao sets it from the selected row and
     * limpaCamposOperacoes resets it. idItemInsumo, idItemMaquina, idItemMaoObra, idItemIndicador
     * and idItemAnexoArquivo follow the same convention for their grids, and carregaDadosOperacao
     * resets all of them when another operation is selected.
     */
    private int idItemOperacao = -1;
    private UnicoTable<FichaTecnicaOperacao> tabelaOperacao;
    private UnicoTableBotoesPanel panelBotaoOperacao;
    private UnicoButton btnOperacaoIncluir;
    private UnicoButton btnOperacaoAlterar;
    private UnicoButton btnOperacaoExcluir;
    private UnicoButton btnOperacaoCima;
    private UnicoButton btnOperacaoBaixo;
    /**
     * Operations removed from the grid that already had a non-null, non-zero id, handed out by
     * getListaOperacaoExcluir. Rows added in this session and never saved are simply dropped on
     * removal and never land here. Nothing in this class clears the list, so it keeps growing for
     * as long as the panel lives.
     */
    private final List<FichaTecnicaOperacao> listaOperacaoExcluir = new ArrayList<>();

    private UnicoForm formInsumos;
    private UnicoPromptTextFieldProduto txtInsumoProduto;
    private UnicoUnidadeMedidaEmbalagemComboBox comboInsumoUnidadeMedida;
    private UnicoNumberField txtInsumoQuantidade;
    private UnicoButton btnInsumoOk;
    private int idItemInsumo = -1;
    private UnicoTable<FichaTecnicaProduto> tabelaInsumo;
    private UnicoTableBotoesPanel panelBotaoInsumo;
    private UnicoButton btnInsumoIncluir;
    private UnicoButton btnInsumoAlterar;
    private UnicoButton btnInsumoExcluir;
    private UnicoButton btnInsumoAcima;
    private UnicoButton btnInsumoAbaixo;
    private UnicoButton btnInsumoLocalEstoque;

    private UnicoForm formMaquina;
    private UnicoAutoCompletionComboBox comboTipoMaquina;
    private UnicoMaskField txtMaquinaTempoPadrao;
    private UnicoButton btnMaquinaOk;
    private int idItemMaquina = -1;
    private UnicoTable<FichaTecnicaMaquina> tabelaMaquina;
    private UnicoTableBotoesPanel panelBotaoMaquina;
    private UnicoButton btnMaquinaIncluir;
    private UnicoButton btnMaquinaAlterar;
    private UnicoButton btnMaquinaExcluir;

    private UnicoForm formMaoObra;
    private UnicoAutoCompletionComboBox comboMaoObra;
    private UnicoMaskField txtMaoObraTempoPadrao;
    private UnicoButton btnMaoObraOk;
    private int idItemMaoObra = -1;
    private UnicoTable<FichaTecnicaFuncao> tabelaMaoObra;
    private UnicoTableBotoesPanel panelBotaoMaoObra;
    private UnicoButton btnMaoObraIncluir;
    private UnicoButton btnMaoObraAlterar;
    private UnicoButton btnMaoObraExcluir;

    private UnicoForm formIndicador;
    private UnicoAutoCompletionComboBox comboIndicador;
    private UnicoButton btnIndicadorOk;
    private int idItemIndicador = -1;
    private UnicoTable<FichaTecnicaIndicador> tabelaIndicador;
    private UnicoTableBotoesPanel panelBotaoIndicador;
    private UnicoButton btnIndicadorIncluir;
    private UnicoButton btnIndicadorAlterar;
    private UnicoButton btnIndicadorExcluir;

    private UnicoForm formAnexoArquivo;
    private UnicoTextField txtAnexoArquivoDescricao;
    private UnicoTextField txtAnexoArquivoCaminho;
    private UnicoButton btnAnexoBusca;
    private UnicoButton btnAnexoArquivoOk;
    private UnicoTable<FichaTecnicaOperacaoAnexos> tabelaAnexo;
    private UnicoTableBotoesPanel panelBotaoAnexo;
    private UnicoButton btnAnexoIncluir;
    private UnicoButton btnAnexoAlterar;
    private UnicoButton btnAnexoExcluir;
    private UnicoButton btnAnexoAbrir;
    private int idItemAnexoArquivo = -1;

    private UnicoFormPanel<?> panelDadosAdicionais;
    private UnicoTextArea editInformacoesAdicionais;
    /**
     * Set from permission 802 for the session user; when false, neither the totals form nor any
     * cost column of the operation and insumo grids is built.
     */
    private final boolean visualizarColunasCusto;
    /**
     * Property 795 of the session's filial; when true the insumo grid gets one more column and
     * prepareRenderer colors cells by each insumo's stock balance.
     */
    private final boolean isSaldoEstoqueFichaTecnica;
    /**
     * Decides whether the stock-location button is added to the insumo button panel.
     */
    private final boolean isLocalEstoque;
    /**
     * Copied into every insumo on add through setGestaoCustoPreco.
     */
    private final boolean isGestaoPreco;
    /**
     * isLote or isNumeroSerie being active is what puts the mask combo on the operation form at
     * all.
     */
    private final boolean isLote;
    private final boolean isNumeroSerie;

    private UnicoForm formTotaisCustos;
    private UnicoNumberField editTotalInsumos;
    private UnicoNumberField editTotalMaosDeObra;
    private UnicoNumberField editTotalMaquinas;
    private UnicoNumberField editTotalCusto;
    /**
     * Product whose routing is shown; null until setProduto finds one. New operations and insumos
     * take its id as their parent id, so adding rows requires a product to have been set.
     */
    private Produto produto = null;
    /**
     * Routing object returned by the business rule in carregaOperacoes and null until then.
     * atualizarCusto replaces its operation list with the grid's and asks the rule to recompute
     * costs on it, and atualizarTotalCusto copies its four totals into the read-only fields.
     */
    private FichaTecnicaOperacaoCompleta fichaTecnicaCompleta;

    public FichaTecnicaOperacaoView() {
        // The flags are assigned before initComponent runs because the lazy getters it triggers
        // read them; if initComponent came first, those getters would see the Java default false
        // for every flag and the panel would be built without the optional columns, buttons and
        // fields.
        isSaldoEstoqueFichaTecnica = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 795);
        isLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
        isGestaoPreco = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
        isLote = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE);
        isNumeroSerie = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_SERIE);
        // Permission 802 is checked against the session user; the result is fixed for the life of
        // the panel.
        this.visualizarColunasCusto = PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getSessao().getUsuario(), 802, XorStringDecoderA.decryptWithFixedKey(""));
        initComponent();
    }

    @Override
    public void populaView(FichaTecnicaOperacao registro) throws UnicoMensagemUsuarioException {
        // The base class fills the panel first. When the transaction mode equals 4, the operation
        // grid, the attachment grid and the open-attachment button are re-enabled through
        // invokeLater, which defers the change until events already queued on the event thread
        // have run, so it takes effect after any state changes scheduled earlier.
        super.populaView(registro);

        if (getTransacao().getModo() == 4) {
            SwingUtilities.invokeLater(() -> {
                getTabelaOperacao().setEnabled(true);
                getTabelaAnexo().setEnabled(true);
                getBtnAnexoAbrir().setEnabled(true);
            });
        }
    }

    private void initComponent() {
        // Building the two outer tabs runs the whole chain of lazy getters, so all six grids exist
        // by the time ajustarResizedTable iterates over them; called any earlier, that loop would
        // meet null tables.
        this.setLayout(new BorderLayout());
        UnicoTabbedPane pane = new UnicoTabbedPane();
        pane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelOperacao());
        pane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelDadosAdicionais());
        this.add(pane, XorStringDecoderA.decryptWithFixedKey(""));

        ajustarResizedTable();
    }

    private void ajustarResizedTable() {
		// Each grid's parent gets a resize listener. When the grid's preferred width is smaller
		// than the parent, columns stretch to fill it; otherwise auto-resize is turned off so
		// columns keep their widths and the grid becomes wider than its parent. Example: a grid
		// preferring 850 pixels in a 1000-pixel parent stretches; in a 700-pixel parent it keeps
		// 850.
		for (final JTable tabela : Arrays.asList(tabelaMaquina, tabelaInsumo, tabelaOperacao, tabelaMaoObra, tabelaIndicador, tabelaAnexo)) {
			tabela.getParent().addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent e) {
					if (tabela.getPreferredSize().width < tabela.getParent().getWidth()) {
						tabela.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
					} else {
						tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					}
				}

			});
		}
	}

    /**
     * Cached container for the first outer tab. The operation entry form and, for permitted users
     * only, the totals form share a left-aligned flow row with a 10-pixel horizontal gap; that row
     * and the panel from getFormCentro are then placed with BorderLayout constraints.
     */
    private UnicoPanel getPanelOperacao() {
        if (this.panelOperacao == null) {
            this.panelOperacao = new UnicoPanel(new BorderLayout());
            this.panelOperacao.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

            UnicoPanel panelAux = new UnicoPanel(new BorderLayout());
            JPanel panelAux2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
            panelAux2.add(getFormOperacao());
            if (this.visualizarColunasCusto) {
                panelAux2.add(getFormTotaisCustos());
            }
            panelAux.add(panelAux2, XorStringDecoderA.decryptWithFixedKey(""));
            this.panelOperacao.add(panelAux, XorStringDecoderA.decryptWithFixedKey(""));
            this.panelOperacao.add(getFormCentro(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.panelOperacao;
    }

    /**
     * Not cached: each call wraps the cached operation button panel and a new tabbed pane in a new
     * panel. A Swing component has one parent, so a second call would pull the cached grids out of
     * the first panel; getPanelOperacao calls it only once.
     */
    private UnicoPanel getFormCentro() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.add(getPanelBotaoOperacao(), XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(geTabbedPanel(), XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    /**
     * Each prompt field is followed by its getTextDisplay companion. The mask combo is added only
     * when the lot or serial-number feature is active; otherwise the form has no mask input at
     * all.
     */
    private UnicoForm getFormOperacao() {
        if (this.formOperacao == null) {
            this.formOperacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOperacao(), 20, false, false);
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtOperacao().getTextDisplay(), 70, false, true);
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOperacaoProduzido(), 20, false, false);
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtOperacaoProduzido().getTextDisplay(), 70, false, false);
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOperacaoUnidadeMedida(), 15, false, true);
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOperacaoQuantidadeRendimento(), 20, false, false);
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOperacaoTempo(), 12, false, false);
            // The trailing flag is true only when neither isNumeroSerie nor isLote is active, so
            // it takes over the value the mask combo carries whenever that combo is left out of
            // the form.
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOperacaoLoteMinimo(), 17, false, (! isNumeroSerie && ! isLote));
            if (this.isNumeroSerie || this.isLote) {
                this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOperacaoMascara(), 51, false, true);
            }
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOperacaoObservacao(), 131, false, false);
            this.formOperacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnOperacaoOk(), 10, false, true);
        }
        return this.formOperacao;
    }

    private UnicoPromptTextFieldProducaoOperacao getTxtOperacao() {
        if (this.txtOperacao == null) {
            this.txtOperacao = new UnicoPromptTextFieldProducaoOperacao();
        }
        return this.txtOperacao;
    }

    private UnicoPromptTextFieldProduto getTxtOperacaoProduzido() {
        if (this.txtOperacaoProduzido == null) {
            // Built with TipoRegistroProduto.PRODUTO, whereas the insumo field passes null.
            this.txtOperacaoProduzido = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            this.txtOperacaoProduzido.addFocusListener(new FocusAdapter() {

                // Product id captured when the field gains focus; focusLost compares it with the
                // current id to tell whether the user picked a different product.
                Long idProdutoAntigo;

                @Override
                public void focusGained(FocusEvent e) {
                    this.idProdutoAntigo = (txtOperacaoProduzido.getValor() != null ? ((Produto) txtOperacaoProduzido.getValor()).getId() : null);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long idProdutoNovo = (txtOperacaoProduzido.getValor() != null ? ((Produto) txtOperacaoProduzido.getValor()).getId() : null);
                    // A change is assumed whenever the old id is null, even if the new one is null
                    // too; carregaOperacaoEmbalagemUnidadeMedida then returns early for an empty
                    // field. Example: old 10, new 10 gives false, so the unit combo keeps the
                    // embalagem stored on the row being edited; old 10, new 12 gives true and the
                    // combo loads with no preselected embalagem.
                    boolean mudouProduto = (this.idProdutoAntigo == null || ! this.idProdutoAntigo.equals(idProdutoNovo));
                    carregaOperacaoEmbalagemUnidadeMedida(mudouProduto);
                }

            });
            // Confirming a product through the prompt runs carregaDadosProdutoProduzido, which
            // enables the mask combo for lot or serial products and clears products whose IPPT is
            // not MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.
            this.txtOperacaoProduzido.addPromptListener(e -> carregaDadosProdutoProduzido());
        }
        return this.txtOperacaoProduzido;
    }

    public UnicoUnidadeMedidaEmbalagemComboBox getComboOperacaoUnidadeMedida() {
        if (this.comboOperacaoUnidadeMedida == null) {
            this.comboOperacaoUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            this.comboOperacaoUnidadeMedida.setObrigatorio(false);
            // On every item change, the decimal places of rendimento and minimum lot follow the
            // chosen embalagem and unit as EmbalagemRN reports them. limpaCamposOperacoes later
            // forces both back to 2.
            this.comboOperacaoUnidadeMedida.addItemListener(e -> {
                int intValue = EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(comboOperacaoUnidadeMedida.getValorLong(), comboOperacaoUnidadeMedida.getIdUnidadeMedida());
                getTxtOperacaoQuantidadeRendimento().setCasasDecimais(intValue);
                getTxtOperacaoLoteMinimo().setCasasDecimais(intValue);
            });
        }
        return this.comboOperacaoUnidadeMedida;
    }

    private UnicoMaskField getTxtOperacaoTempo() {
        if (this.txtOperacaoTempoPadrao == null) {
            // Uses the HORA_COM_SEGUNDOS mask. The same setValor call is repeated by
            // limpaCamposOperacoes and by addOperacao when the field is empty, so those resets
            // match the initial state.
            this.txtOperacaoTempoPadrao = new UnicoMaskField(TipoMascara.HORA_COM_SEGUNDOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            this.txtOperacaoTempoPadrao.setValor(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtOperacaoTempoPadrao.addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(FocusEvent e) {
                    // Putting the caret at 0 on focus makes typing start at the first mask
                    // position instead of wherever the click landed.
                    txtOperacaoTempoPadrao.setCaretPosition(0);
                }

            });
        }
        return this.txtOperacaoTempoPadrao;
    }

    private UnicoNumberField getTxtOperacaoLoteMinimo() {
        if (this.txtOperacaoLoteMinimo == null) {
            this.txtOperacaoLoteMinimo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Starts at zero with two decimals; the unit combo listener can change the decimals,
            // and limpaCamposOperacoes restores both.
            this.txtOperacaoLoteMinimo.setValor(BigDecimal.ZERO);
            this.txtOperacaoLoteMinimo.setTamanho(15);
            this.txtOperacaoLoteMinimo.setCasasDecimais(2);
        }
        return this.txtOperacaoLoteMinimo;
    }

    private UnicoAutoCompletionComboBox getComboOperacaoMascara() {
        if (this.comboOperacaoMascara == null) {
            this.comboOperacaoMascara = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            this.comboOperacaoMascara.setRegraNegocio(ProducaoMascaraRN.getInstance());
            // Disabled until carregaDadosProdutoProduzido sees a product with lot or serial
            // control; limpaCamposOperacoes disables it again. Its list comes from
            // ProducaoMascaraRN.
            this.comboOperacaoMascara.setEnabled(false);
        }
        return this.comboOperacaoMascara;
    }

    private UnicoNumberField getTxtOperacaoQuantidadeRendimento() {
        if (this.txtOperacaoQuantidadeRendimento == null) {
            this.txtOperacaoQuantidadeRendimento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // A zero or empty value here is stored as 1 by getFichaTecnicaOperacao, so leaving it
            // at zero does not produce a zero yield.
            this.txtOperacaoQuantidadeRendimento.setValor(BigDecimal.ZERO);
        }
        return this.txtOperacaoQuantidadeRendimento;
    }

    private UnicoTextField getTxtOperacaoObservacao() {
        if (this.txtOperacaoObservacao == null) {
            this.txtOperacaoObservacao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            // Observation is capped at 254 characters.
            this.txtOperacaoObservacao.setTamanhoMaximo(254);
        }
        return this.txtOperacaoObservacao;
    }

    private UnicoButton getBtnOperacaoOk() {
        if (this.btnOperacaoOk == null) {
            this.btnOperacaoOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.GRAVAR);
            // Validation failures from addOperacao arrive as UnicoMensagemUsuarioException and are
            // shown through UnicoTratamentoExcecao rather than escaping the listener. Every OK,
            // browse and open button in this panel, and the insumo prompt listener, use the same
            // wrapper.
            this.btnOperacaoOk.addActionListener(e -> {
                try {
                    this.addOperacao();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnOperacaoOk;
    }

    private UnicoTableBotoesPanel getPanelBotaoOperacao() {
        if (this.panelBotaoOperacao == null) {
            this.panelBotaoOperacao = new UnicoTableBotoesPanel();
            this.panelBotaoOperacao.setTable(getTabelaOperacao(), 22, 30);
            this.panelBotaoOperacao.setLarguraPadraoBotao(100);
            // Five buttons: include clears the form, alter loads the selected row into it, exclude
            // removes it, and the two arrow buttons swap it with a neighbour.
            this.panelBotaoOperacao.addBotao(getBtnOperacaoIncluir());
            this.panelBotaoOperacao.addBotao(getBtnOperacaoAlterar());
            this.panelBotaoOperacao.addBotao(getBtnOperacaoExcluir());
            this.panelBotaoOperacao.addBotao(getBtnOperacaoCima());
            this.panelBotaoOperacao.addBotao(getBtnOperacaoBaixo());
            this.panelBotaoOperacao.setPreferredSize(new Dimension(850, 200));
        }
        return this.panelBotaoOperacao;
    }

    private UnicoTable<FichaTecnicaOperacao> getTabelaOperacao() {
        if (this.tabelaOperacao == null) {
            this.tabelaOperacao = new UnicoTable<>(getColunasOperacao(), false);
            this.tabelaOperacao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Every selection change reloads the five child grids from the selected operation
            // through carregaDadosOperacao. A cleared selection yields null, which that method
            // ignores, so the child grids then keep the rows of the last selected operation.
            this.tabelaOperacao.getSelectionModel().addListSelectionListener((ListSelectionEvent event) -> {
                carregaDadosOperacao(this.tabelaOperacao.getObjetoSelecionado());
            });
            this.tabelaOperacao.setPreferredScrollableViewportSize(new Dimension(200, 20));
            this.tabelaOperacao.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent evento) {
                    // Two or more clicks open the row for editing. The first click has already
                    // selected the row, which ran carregaDadosOperacao and cleared the form before
                    // alteraOperacao refills it.
                    if (evento.getClickCount() >= 2) {
                        alteraOperacao();
                    }
                }

            });
        }
        this.tabelaOperacao.getTableHeader().setReorderingAllowed(false);
        return this.tabelaOperacao;
    }

    /**
     * Ten fixed columns, then four cost columns only for users with cost permission, then two
     * more, giving 12 or 16 columns. The four cost columns share a single renderer instance.
     */
    private List<UnicoTableModelTwoColuna> getColunasOperacao() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 25));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 55, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 400, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey(""), true)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey(""), true)));
        // Stored times are BigDecimal values; getRendererTempo turns them back into time text for
        // display.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 65, getRendererTempo()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey(""), true)));
        if (this.visualizarColunasCusto) {
            BigDecimalColunaDecimalCellRenderer bigDecimalColunaDecimalCellRenderer = new BigDecimalColunaDecimalCellRenderer(XorStringDecoderA.decryptWithFixedKey(""));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalColunaDecimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalColunaDecimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalColunaDecimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalColunaDecimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
        }
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 400));
        return colunas;
    }

    private UnicoButton getBtnOperacaoIncluir() {
        if (this.btnOperacaoIncluir == null) {
            this.btnOperacaoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.INCLUIR);
            // Include only clears the form and resets idItemOperacao to -1, so the next OK appends
            // instead of overwriting.
            this.btnOperacaoIncluir.addActionListener(e -> this.limpaCamposOperacoes());
        }
        return this.btnOperacaoIncluir;
    }

    private UnicoButton getBtnOperacaoAlterar() {
        if (this.btnOperacaoAlterar == null) {
            this.btnOperacaoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.ALTERAR);
            this.btnOperacaoAlterar.addActionListener(e -> this.alteraOperacao());
        }
        return this.btnOperacaoAlterar;
    }

    private UnicoButton getBtnOperacaoExcluir() {
        if (this.btnOperacaoExcluir == null) {
            this.btnOperacaoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.EXCLUIR);
            this.btnOperacaoExcluir.addActionListener(e -> this.excluirOperacao());
        }
        return this.btnOperacaoExcluir;
    }

    private UnicoButton getBtnOperacaoCima() {
        if (this.btnOperacaoCima == null) {
            this.btnOperacaoCima = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.UP);
            this.btnOperacaoCima.addActionListener(e -> this.moverAcimaOperacao());
        }
        return this.btnOperacaoCima;
    }

    private UnicoButton getBtnOperacaoBaixo() {
        if (this.btnOperacaoBaixo == null) {
            this.btnOperacaoBaixo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.DOWN);
            this.btnOperacaoBaixo.addActionListener(e -> this.moverAbaixoOperacao());
        }
        return this.btnOperacaoBaixo;
    }

    // Componentes em TabbedPanel.
    private JTabbedPane geTabbedPanel() {
        // Not cached, like getFormCentro. Each of the five tabs pairs a cached entry form with its
        // cached button panel and grid, in the order insumos, machines, labor, indicators,
        // attachments.
        JPanel p1 = new JPanel(new BorderLayout());
        p1.add(getFormInsumos(), XorStringDecoderA.decryptWithFixedKey(""));
        p1.add(getPanelBotaoInsumo(), XorStringDecoderA.decryptWithFixedKey(""));

        JPanel p2 = new JPanel(new BorderLayout());
        p2.add(getFormMaquina(), XorStringDecoderA.decryptWithFixedKey(""));
        p2.add(getPanelBotaoMaquina(), XorStringDecoderA.decryptWithFixedKey(""));

        JPanel p3 = new JPanel(new BorderLayout());
        p3.add(getFormMaoObra(), XorStringDecoderA.decryptWithFixedKey(""));
        p3.add(getPanelBotaoMaoObra(), XorStringDecoderA.decryptWithFixedKey(""));

        JPanel p4 = new JPanel(new BorderLayout());
        p4.add(getFormIndicador(), XorStringDecoderA.decryptWithFixedKey(""));
        p4.add(getPanelBotaoIndicador(), XorStringDecoderA.decryptWithFixedKey(""));

        JPanel p5 = new JPanel(new BorderLayout());
        p5.add(getFormAnexoArquivo(), XorStringDecoderA.decryptWithFixedKey(""));
        p5.add(getPanelBotaoAnexo(), XorStringDecoderA.decryptWithFixedKey(""));

        JTabbedPane tabbedPanel = new JTabbedPane();
        tabbedPanel.addTab(XorStringDecoderA.decryptWithFixedKey(""), p1);
        tabbedPanel.addTab(XorStringDecoderA.decryptWithFixedKey(""), p2);
        tabbedPanel.addTab(XorStringDecoderA.decryptWithFixedKey(""), p3);
        tabbedPanel.addTab(XorStringDecoderA.decryptWithFixedKey(""), p4);
        tabbedPanel.addTab(XorStringDecoderA.decryptWithFixedKey(""), p5);
        return tabbedPanel;
    }

    // Tab Insumos
    private UnicoForm getFormInsumos() {
        if (this.formInsumos == null) {
            this.formInsumos = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formInsumos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInsumoProduto(), 20, false, false);
            this.formInsumos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtInsumoProduto().getTextDisplay(), 40, false, false);
            this.formInsumos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboInsumoUnidadeMedida(), 15, false, false);
            this.formInsumos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInsumoQuantidade(), 20, false, false);
            this.formInsumos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnInsumoOk(), 10, false, true);
        }
        return this.formInsumos;
    }

    private UnicoPromptTextFieldProduto getTxtInsumoProduto() {
        if (this.txtInsumoProduto == null) {
            // Built with null where the produced-product field passes TipoRegistroProduto.PRODUTO.
            this.txtInsumoProduto = new UnicoPromptTextFieldProduto(null);
            this.txtInsumoProduto.addFocusListener(new FocusAdapter() {

                Long idProdutoAntigo;

                @Override
                public void focusGained(FocusEvent e) {
                    this.idProdutoAntigo = (txtInsumoProduto.getValor() != null ? ((Produto) txtInsumoProduto.getValor()).getId() : null);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long idProdutoNovo = (txtInsumoProduto.getValor() != null ? ((Produto) txtInsumoProduto.getValor()).getId() : null);
                    // Same focus tracking as the produced-product field: keeping the same product
                    // preserves the embalagem stored on the insumo being edited, and picking
                    // another one loads the unit combo without a preselection.
                    boolean mudouProduto = (this.idProdutoAntigo == null || ! this.idProdutoAntigo.equals(idProdutoNovo));
                    carregaInsumoEmbalagemUnidadeMedida(mudouProduto);
                }

            });
            // The prompt listener only reports an empty field; carregaDadosInsumo loads nothing
            // else.
            this.txtInsumoProduto.addPromptListener(e -> {
                try {
                    this.carregaDadosInsumo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.txtInsumoProduto;
    }

    private UnicoUnidadeMedidaEmbalagemComboBox getComboInsumoUnidadeMedida() {
        if (this.comboInsumoUnidadeMedida == null) {
            this.comboInsumoUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            this.comboInsumoUnidadeMedida.setObrigatorio(false);
            this.comboInsumoUnidadeMedida.addItemListener(e -> {
                // Quantity decimals follow the embalagem and unit chosen in the combo, as reported
                // by EmbalagemRN.
                this.getTxtInsumoQuantidade().setCasasDecimais(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(this.comboInsumoUnidadeMedida.getValorLong(), this.comboInsumoUnidadeMedida.getIdUnidadeMedida()));
            });
        }
        return this.comboInsumoUnidadeMedida;
    }

    private UnicoNumberField getTxtInsumoQuantidade() {
        if (this.txtInsumoQuantidade == null) {
            this.txtInsumoQuantidade = new UnicoNumberField("", "");
            // Starts at zero, a value validaInsumo rejects, so a quantity must be typed before an
            // insumo can be added.
            this.txtInsumoQuantidade.setValor(BigDecimal.ZERO);
        }
        return this.txtInsumoQuantidade;
    }

    private UnicoButton getBtnInsumoOk() {
        if (this.btnInsumoOk == null) {
            this.btnInsumoOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.GRAVAR);
            this.btnInsumoOk.addActionListener(e -> {
                try {
                    this.addInsumo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnInsumoOk;
    }

    private UnicoTableBotoesPanel getPanelBotaoInsumo() {
        if (this.panelBotaoInsumo == null) {
            this.panelBotaoInsumo = new UnicoTableBotoesPanel();
            this.panelBotaoInsumo.setTable(getTabelaInsumo(), 22, 30);
            // Room for six buttons: the five fixed ones plus the stock-location button that is
            // added only when LOCAL_ESTOQUE is active.
            this.panelBotaoInsumo.setQuantidadeBotoesVisiveis(6);
            this.panelBotaoInsumo.setLarguraPadraoBotao(100);
            this.panelBotaoInsumo.addBotao(getBtnInsumoIncluir());
            this.panelBotaoInsumo.addBotao(getBtnInsumoAlterar());
            this.panelBotaoInsumo.addBotao(getBtnInsumoExcluir());
            this.panelBotaoInsumo.addBotao(getBtnInsumoAcima());
            this.panelBotaoInsumo.addBotao(getBtnInsumoAbaixo());
            if (this.isLocalEstoque) {
                this.panelBotaoInsumo.addBotao(getBtnInsumoLocalEstoque());
            }
        }
        return this.panelBotaoInsumo;
    }

    private UnicoButton getBtnInsumoIncluir() {
        if (this.btnInsumoIncluir == null) {
            this.btnInsumoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.INCLUIR);
            this.btnInsumoIncluir.addActionListener(e -> this.limpaCamposInsumo());
        }
        return this.btnInsumoIncluir;
    }

    private UnicoButton getBtnInsumoAlterar() {
        if (this.btnInsumoAlterar == null) {
            this.btnInsumoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.ALTERAR);
            this.btnInsumoAlterar.addActionListener(e -> this.alteraInsumo());
        }
        return this.btnInsumoAlterar;
    }

    private UnicoButton getBtnInsumoExcluir() {
        if (this.btnInsumoExcluir == null) {
            this.btnInsumoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.EXCLUIR);
            this.btnInsumoExcluir.addActionListener(e -> this.excluirInsumo());
        }
        return this.btnInsumoExcluir;
    }

    private UnicoButton getBtnInsumoAcima() {
        if (this.btnInsumoAcima == null) {
            this.btnInsumoAcima = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.UP);
            this.btnInsumoAcima.addActionListener(e -> this.moverAcimaInsumo());
        }
        return this.btnInsumoAcima;
    }

    private UnicoButton getBtnInsumoAbaixo() {
        if (this.btnInsumoAbaixo == null) {
            this.btnInsumoAbaixo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.DOWN);
            this.btnInsumoAbaixo.addActionListener(e -> this.moverAbaixoInsumo());
        }
        return this.btnInsumoAbaixo;
    }

    private UnicoButton getBtnInsumoLocalEstoque() {
        if (this.btnInsumoLocalEstoque == null) {
            this.btnInsumoLocalEstoque = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.INCLUIR);
            this.btnInsumoLocalEstoque.addActionListener(e -> this.localEstoqueInsumo());
        }
        return this.btnInsumoLocalEstoque;
    }

    private UnicoTable<FichaTecnicaProduto> getTabelaInsumo() {
        if (this.tabelaInsumo == null) {
            // Runs for every cell painted. Only when property 795 is on and the column identifier
            // matches the one compared here is the background set from the row's stock balance:
            // zero or less paints RED, positive paints GREEN. Example: balance 0 gives red, 3.5
            // gives green. The foreground is forced to black on every cell, so selected rows also
            // show black text.
            this.tabelaInsumo = new UnicoTable<FichaTecnicaProduto>(this.getColunasInsumos(), false) {

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
                    Component defaultRenderer = super.prepareRenderer(renderer, row, col);
                    if (isSaldoEstoqueFichaTecnica && getTabelaInsumo().getColumnModel().getColumn(col).getIdentifier().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                        FichaTecnicaProduto objeto = getTabelaInsumo().getObjeto(row);
                        if (objeto != null) {
                            if (objeto.getSaldoEstoque().compareTo(BigDecimal.ZERO) <= 0) {
                                defaultRenderer.setBackground(UnicoPaletaCor.RED.getCor());
                            } else {
                                defaultRenderer.setBackground(UnicoPaletaCor.GREEN.getCor());
                            }
                        }
                    }
                    defaultRenderer.setForeground(Color.BLACK);
                    return defaultRenderer;
                }

            };
            this.tabelaInsumo.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Requires exactly two clicks, whereas the other grids accept two or more.
                    if (e.getClickCount() == 2) {
                        alteraInsumo();
                    }
                }

            });
            this.tabelaInsumo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.tabelaInsumo.setPreferredScrollableViewportSize(new Dimension(200, 20));
            this.tabelaInsumo.getTableHeader().setReorderingAllowed(false);
        }
        return this.tabelaInsumo;
    }

    private List<UnicoTableModelTwoColuna> getColunasInsumos() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // Six fixed columns, one more when property 795 is on and one cost column for permitted
        // users, so six to eight columns in all.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 2));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 20));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 15));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey(""), true)));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 30, new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey(""), true)));
        if (this.isSaldoEstoqueFichaTecnica) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey(""), true)));
        }
        if (this.visualizarColunasCusto) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, new BigDecimalColunaDecimalCellRenderer(XorStringDecoderA.decryptWithFixedKey(""))));
        }
        return colunas;
    }

    // Tab Maquinas
    private UnicoForm getFormMaquina() {
        if (this.formMaquina == null) {
            this.formMaquina = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formMaquina.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoMaquina(), 100, false, false);
            this.formMaquina.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMaquinaTempoPadrao(), 12, false, false);
            this.formMaquina.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnMaquinaOk(), 10, false, true);
        }
        return this.formMaquina;
    }

    private UnicoAutoCompletionComboBox getComboTipoMaquina() {
        if (this.comboTipoMaquina == null) {
            this.comboTipoMaquina = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 822);
            // The combo's list comes from ProducaoTipoMaquinaRN; validaMaquina and addMaquina look
            // the chosen type up again by the combo's long value rather than using the combo's
            // item.
            this.comboTipoMaquina.setRegraNegocio(ProducaoTipoMaquinaRN.getInstance());
        }
        return this.comboTipoMaquina;
    }

    private UnicoMaskField getTxtMaquinaTempoPadrao() {
        if (this.txtMaquinaTempoPadrao == null) {
            this.txtMaquinaTempoPadrao = new UnicoMaskField(TipoMascara.HORA_COM_SEGUNDOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            // Same pattern as the operation time field: the reset calls in limpaCamposMaquina and
            // validaMaquina repeat this initial setValor.
            this.txtMaquinaTempoPadrao.setValor(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtMaquinaTempoPadrao.addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(FocusEvent e) {
                    txtMaquinaTempoPadrao.setCaretPosition(0);
                }

            });
        }
        return this.txtMaquinaTempoPadrao;
    }

    private UnicoButton getBtnMaquinaOk() {
        if (this.btnMaquinaOk == null) {
            this.btnMaquinaOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.GRAVAR);
            this.btnMaquinaOk.addActionListener(e -> {
                try {
                    this.addMaquina();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnMaquinaOk;
    }

    private UnicoTableBotoesPanel getPanelBotaoMaquina() {
        if (this.panelBotaoMaquina == null) {
            this.panelBotaoMaquina = new UnicoTableBotoesPanel();
            this.panelBotaoMaquina.setTable(getTabelaMaquina(), 22, 30);
            this.panelBotaoMaquina.setLarguraPadraoBotao(100);
            this.panelBotaoMaquina.addBotao(getBtnMaquinaIncluir());
            this.panelBotaoMaquina.addBotao(getBtnMaquinaAlterar());
            this.panelBotaoMaquina.addBotao(getBtnMaquinaExcluir());
        }
        return this.panelBotaoMaquina;
    }

    private UnicoButton getBtnMaquinaIncluir() {
        if (this.btnMaquinaIncluir == null) {
            this.btnMaquinaIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.INCLUIR);
            this.btnMaquinaIncluir.addActionListener(e -> this.limpaCamposMaquina());
        }
        return this.btnMaquinaIncluir;
    }

    private UnicoButton getBtnMaquinaAlterar() {
        if (this.btnMaquinaAlterar == null) {
            this.btnMaquinaAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.ALTERAR);
            this.btnMaquinaAlterar.addActionListener(e -> this.alteraMaquina());
        }
        return this.btnMaquinaAlterar;
    }

    private UnicoButton getBtnMaquinaExcluir() {
        if (this.btnMaquinaExcluir == null) {
            this.btnMaquinaExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.EXCLUIR);
            this.btnMaquinaExcluir.addActionListener(e -> this.excluirMaquina());
        }
        return this.btnMaquinaExcluir;
    }

    private UnicoTable<FichaTecnicaMaquina> getTabelaMaquina() {
        if (this.tabelaMaquina == null) {
            this.tabelaMaquina = new UnicoTable<>(this.getColunasMaquina(), false);
            this.tabelaMaquina.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        alteraMaquina();
                    }
                }

            });
            this.tabelaMaquina.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.tabelaMaquina.getTableHeader().setReorderingAllowed(false);
            this.tabelaMaquina.setPreferredScrollableViewportSize(new Dimension(200, 20));
        }
        return this.tabelaMaquina;
    }

    private List<UnicoTableModelTwoColuna> getColunasMaquina() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // Four columns; the time column uses getRendererTempo and the last one a
        // BigDecimalCellRenderer configured with 2 and 2.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 10));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 400));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, getRendererTempo()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, new BigDecimalCellRenderer(2, Integer.valueOf(2))));
        return colunas;
    }

    private UnicoForm getFormMaoObra() {
        if (this.formMaoObra == null) {
            this.formMaoObra = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formMaoObra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMaoObra(), 100, false, false);
            this.formMaoObra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMaoObraTempoPadrao(), 12, false, false);
            this.formMaoObra.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnMaoObraOk(), 10, false, true);
        }
        return this.formMaoObra;
    }

    private UnicoAutoCompletionComboBox getComboMaoObra() {
        if (this.comboMaoObra == null) {
            this.comboMaoObra = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 820);
            // The combo's list comes from ProducaoFuncaoRN; validaMaoObra and addMaoObra look the
            // chosen function up again by id.
            this.comboMaoObra.setRegraNegocio(ProducaoFuncaoRN.getInstance());
        }
        return this.comboMaoObra;
    }

    private UnicoMaskField getTxtMaoObraTempoPadrao() {
        if (this.txtMaoObraTempoPadrao == null) {
            this.txtMaoObraTempoPadrao = new UnicoMaskField(TipoMascara.HORA_COM_SEGUNDOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            this.txtMaoObraTempoPadrao.setValor(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtMaoObraTempoPadrao.addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(FocusEvent e) {
                    txtMaoObraTempoPadrao.setCaretPosition(0);
                }

            });
        }
        return this.txtMaoObraTempoPadrao;
    }

    private UnicoButton getBtnMaoObraOk() {
        if (this.btnMaoObraOk == null) {
            this.btnMaoObraOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.GRAVAR);
            this.btnMaoObraOk.addActionListener(e -> {
                try {
                    this.addMaoObra();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnMaoObraOk;
    }

    private UnicoTableBotoesPanel getPanelBotaoMaoObra() {
        if (this.panelBotaoMaoObra == null) {
            this.panelBotaoMaoObra = new UnicoTableBotoesPanel();
            this.panelBotaoMaoObra.setTable(getTabelaMaoObra(), 22, 30);
            this.panelBotaoMaoObra.setLarguraPadraoBotao(100);
            this.panelBotaoMaoObra.addBotao(getBtnMaoObraIncluir());
            this.panelBotaoMaoObra.addBotao(getBtnMaoObraAlterar());
            this.panelBotaoMaoObra.addBotao(getBtnMaoObraExcluir());
        }
        return this.panelBotaoMaoObra;
    }

    private UnicoButton getBtnMaoObraIncluir() {
        if (this.btnMaoObraIncluir == null) {
            this.btnMaoObraIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.INCLUIR);
            this.btnMaoObraIncluir.addActionListener(e -> this.limpaCamposMaoObra());
        }
        return this.btnMaoObraIncluir;
    }

    private UnicoButton getBtnMaoObraAlterar() {
        if (this.btnMaoObraAlterar == null) {
            this.btnMaoObraAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.ALTERAR);
            this.btnMaoObraAlterar.addActionListener(e -> this.alteraMaoObra());
        }
        return this.btnMaoObraAlterar;
    }

    private UnicoButton getBtnMaoObraExcluir() {
        if (this.btnMaoObraExcluir == null) {
            this.btnMaoObraExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.EXCLUIR);
            this.btnMaoObraExcluir.addActionListener(e -> this.excluirMaoObra());
        }
        return this.btnMaoObraExcluir;
    }

    private UnicoTable<FichaTecnicaFuncao> getTabelaMaoObra() {
        if (this.tabelaMaoObra == null) {
            this.tabelaMaoObra = new UnicoTable<>(this.getColunasMaoObra());
            this.tabelaMaoObra.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        alteraMaoObra();
                    }
                }

            });
            this.tabelaMaoObra.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.tabelaMaoObra.getTableHeader().setReorderingAllowed(false);
            this.tabelaMaoObra.setPreferredScrollableViewportSize(new Dimension(200, 20));
        }
        return this.tabelaMaoObra;
    }

    /**
     * Same layout as the machine columns: an identifier column, a description, a time rendered
     * through getRendererTempo and a BigDecimalCellRenderer column.
     */
    private List<UnicoTableModelTwoColuna> getColunasMaoObra() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 10));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 400));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, getRendererTempo()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, new BigDecimalCellRenderer(2, Integer.valueOf(2))));
        return colunas;
    }

    private UnicoForm getFormIndicador() {
        if (this.formIndicador == null) {
            this.formIndicador = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formIndicador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboIndicador(), 100, false, false);
            this.formIndicador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getBtnIndicadorOk(), 10, false, true);
        }
        return this.formIndicador;
    }

    private UnicoButton getBtnIndicadorOk() {
        if (this.btnIndicadorOk == null) {
            this.btnIndicadorOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.GRAVAR);
            this.btnIndicadorOk.addActionListener(e -> {
                try {
                    this.addIndicador();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnIndicadorOk;
    }

    private UnicoAutoCompletionComboBox getComboIndicador() {
        if (this.comboIndicador == null) {
            this.comboIndicador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 829);
            // The combo's list comes from ProducaoIndicadorRN; addIndicador copies code,
            // description, type and mask from the looked-up indicator.
            this.comboIndicador.setRegraNegocio(ProducaoIndicadorRN.getInstance());
        }
        return this.comboIndicador;
    }

    private UnicoTableBotoesPanel getPanelBotaoIndicador() {
        if (this.panelBotaoIndicador == null) {
            this.panelBotaoIndicador = new UnicoTableBotoesPanel();
            this.panelBotaoIndicador.setTable(getTabelaIndicador(), 22, 30);
            this.panelBotaoIndicador.setLarguraPadraoBotao(100);
            this.panelBotaoIndicador.addBotao(getBtnIndicadorIncluir());
            this.panelBotaoIndicador.addBotao(getBtnIndicadorAlterar());
            this.panelBotaoIndicador.addBotao(getBtnIndicadorExcluir());
        }
        return this.panelBotaoIndicador;
    }

    private UnicoButton getBtnIndicadorIncluir() {
        if (this.btnIndicadorIncluir == null) {
            this.btnIndicadorIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.INCLUIR);
            this.btnIndicadorIncluir.addActionListener(e -> this.limpaCamposIndicador());
        }
        return this.btnIndicadorIncluir;
    }

    private UnicoButton getBtnIndicadorAlterar() {
        if (this.btnIndicadorAlterar == null) {
            this.btnIndicadorAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.ALTERAR);
            this.btnIndicadorAlterar.addActionListener(e -> this.alteraIndicador());
        }
        return this.btnIndicadorAlterar;
    }

    private UnicoButton getBtnIndicadorExcluir() {
        if (this.btnIndicadorExcluir == null) {
            this.btnIndicadorExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.EXCLUIR);
            this.btnIndicadorExcluir.addActionListener(e -> this.excluiIndicador());
        }
        return this.btnIndicadorExcluir;
    }

    private UnicoTable<FichaTecnicaIndicador> getTabelaIndicador() {
        if (this.tabelaIndicador == null) {
            this.tabelaIndicador = new UnicoTable<>(getColunasIndicador());
            this.tabelaIndicador.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        alteraIndicador();
                    }
                }

            });
            this.tabelaIndicador.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.tabelaIndicador.getTableHeader().setReorderingAllowed(false);
            this.tabelaIndicador.setPreferredScrollableViewportSize(new Dimension(800, 20));
        }
        return this.tabelaIndicador;
    }

    private List<UnicoTableModelTwoColuna> getColunasIndicador() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 10));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 400));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
        return colunas;
    }

    private UnicoForm getFormAnexoArquivo() {
        if (this.formAnexoArquivo == null) {
            this.formAnexoArquivo = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formAnexoArquivo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAnexoArquivoDescricao(), 50, false, false);
            this.formAnexoArquivo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAnexoArquivoCaminho(), 100, false, false);
            this.formAnexoArquivo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getBtnAnexoBusca(), 5, false, false);
            this.formAnexoArquivo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getBtnAnexoArquivoOk(), 10, false, true);
        }
        return this.formAnexoArquivo;
    }

    private UnicoTextField getTxtAnexoArquivoDescricao() {
        if (this.txtAnexoArquivoDescricao == null) {
            this.txtAnexoArquivoDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            // Marked obligatory, yet the check that actually blocks adding an attachment with an
            // empty description is done in validaAnexoArquivo when the attachment OK button is
            // pressed.
            this.txtAnexoArquivoDescricao.setObrigatorio(true);
            this.txtAnexoArquivoDescricao.setValidaComponenteAoGravar(false);
            this.txtAnexoArquivoDescricao.setTamanhoMaximo(100);
        }
        return this.txtAnexoArquivoDescricao;
    }

    private UnicoTextField getTxtAnexoArquivoCaminho() {
        if (this.txtAnexoArquivoCaminho == null) {
            this.txtAnexoArquivoCaminho = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            // Holds the full local path picked by buscarArquivo or typed by hand, capped at 500
            // characters; the same text is stored as the attachment's name.
            this.txtAnexoArquivoCaminho.setTamanhoMaximo(500);
        }
        return this.txtAnexoArquivoCaminho;
    }

    private UnicoButton getBtnAnexoBusca() {
        if (this.btnAnexoBusca == null) {
            this.btnAnexoBusca = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), Botoes.ABRIRPASTA);
            this.btnAnexoBusca.addActionListener(e -> {
                try {
                    this.buscarArquivo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnAnexoBusca;
    }

    private UnicoButton getBtnAnexoArquivoOk() {
        if (this.btnAnexoArquivoOk == null) {
            this.btnAnexoArquivoOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.GRAVAR);
            this.btnAnexoArquivoOk.addActionListener(e -> {
                try {
                    this.addAnexoArquivo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnAnexoArquivoOk;
    }

    private UnicoTableBotoesPanel getPanelBotaoAnexo() {
        if (this.panelBotaoAnexo == null) {
            this.panelBotaoAnexo = new UnicoTableBotoesPanel();
            this.panelBotaoAnexo.setTable(this.getTabelaAnexo(), 22, 30);
            this.panelBotaoAnexo.setLarguraPadraoBotao(100);
            this.panelBotaoAnexo.addBotao(this.getBtnAnexoIncluir());
            this.panelBotaoAnexo.addBotao(this.getBtnAnexoAlterar());
            this.panelBotaoAnexo.addBotao(this.getBtnAnexoExcluir());
            this.panelBotaoAnexo.addBotao(this.getBtnAnexoAbrir());
        }
        return this.panelBotaoAnexo;
    }

    private UnicoButton getBtnAnexoIncluir() {
        if (this.btnAnexoIncluir == null) {
            this.btnAnexoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.INCLUIR);
            this.btnAnexoIncluir.addActionListener(e -> this.limpaCamposAnexo());
        }
        return this.btnAnexoIncluir;
    }

    private UnicoButton getBtnAnexoAlterar() {
        if (this.btnAnexoAlterar == null) {
            this.btnAnexoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.ALTERAR);
            this.btnAnexoAlterar.addActionListener(e -> this.alteraAnexoArquivo());
        }
        return this.btnAnexoAlterar;
    }

    private UnicoButton getBtnAnexoExcluir() {
        if (this.btnAnexoExcluir == null) {
            this.btnAnexoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.EXCLUIR);
            this.btnAnexoExcluir.addActionListener(e -> this.excluirAnexoArquivo());
        }
        return this.btnAnexoExcluir;
    }

    private UnicoButton getBtnAnexoAbrir() {
        if (this.btnAnexoAbrir == null) {
            this.btnAnexoAbrir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), Botoes.ABRIRPASTA);
            this.btnAnexoAbrir.addActionListener(e -> {
                try {
                    this.abrirAnexoArquivo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnAnexoAbrir;
    }

    private UnicoTable<FichaTecnicaOperacaoAnexos> getTabelaAnexo() {
        if (this.tabelaAnexo == null) {
            this.tabelaAnexo = new UnicoTable<>(getColunasAnexoArquivo());
            this.tabelaAnexo.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        alteraAnexoArquivo();
                    }
                }

            });
            this.tabelaAnexo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.tabelaAnexo.getTableHeader().setReorderingAllowed(false);
            this.tabelaAnexo.setPreferredScrollableViewportSize(new Dimension(200, 20));
        }
        return this.tabelaAnexo;
    }

    private List<UnicoTableModelTwoColuna> getColunasAnexoArquivo() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // A single column is built for the attachment grid.
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 0));
        return colunas;
    }

    /**
     * Needs setProduto to have stored a product; then the routing is fetched and the free-text tab
     * is filled from the product's production information.
     */
    private void carregaDados() {
        if (this.produto == null) {
            return;
        }

        this.carregaOperacoes(this.produto);

        this.getEditInformacoesAdicionais().setValor(this.produto.getInformacaoAdicionalProducao());
    }

    /**
     * Clears every entry form and empties all six grids by giving each a null data source followed
     * by a refresh. Used when the last operation is removed, so no child grid keeps rows of an
     * operation that no longer exists.
     */
    private void limpaDadosFilhosOperacores() {

        this.limpaCamposOperacoes();
        this.getTabelaOperacao().setFonteDados(null);
        this.getTabelaOperacao().fireTableDataChanged();

        this.limpaCamposInsumo();
        this.getTabelaInsumo().setFonteDados(null);
        this.getTabelaInsumo().fireTableDataChanged();

        this.limpaCamposMaquina();
        this.getTabelaMaquina().setFonteDados(null);
        this.getTabelaMaquina().fireTableDataChanged();

        this.limpaCamposMaoObra();
        this.getTabelaMaoObra().setFonteDados(null);
        this.getTabelaMaoObra().fireTableDataChanged();

        this.limpaCamposIndicador();
        this.getTabelaIndicador().setFonteDados(null);
        this.getTabelaIndicador().fireTableDataChanged();

        this.limpaCamposAnexo();
        this.getTabelaAnexo().setFonteDados(null);
        this.getTabelaAnexo().fireTableDataChanged();
    }

    /**
     * Fetches the complete routing for the product through FichaTecnicaOperacaoRN and keeps it in
     * fichaTecnicaCompleta, which atualizarCusto and atualizarTotalCusto later rely on.
     */
    private void carregaOperacoes(Produto produtoAtual) {
        //1 buscar operacoes do produto
        //2 carregar operacoes na tabela
        //3 carregar os dados da primeira operacao
        fichaTecnicaCompleta = FichaTecnicaOperacaoRN.getInstance().buscarFichaTecnicaOperacaoCompleta(Contexto.getInstance().getSessao(), produtoAtual.getId());
        this.getTabelaOperacao().setFonteDados(fichaTecnicaCompleta.getListaOperacoes());
        this.getTabelaOperacao().fireTableDataChanged();
        // The first operation's children are loaded by a direct call, which happens whether or not
        // the selection listener fires for row 0; with no operations, the child grids are left
        // untouched.
        if (this.getTabelaOperacao().getRowCount() > 0) {
            this.carregaDadosOperacao(this.getTabelaOperacao().getFonteDados().get(0));
            this.getTabelaOperacao().setRowSelectionInterval(0, 0);
        }
        // Totals are copied even when there are no operations, so the fields show whatever the
        // rule reported for an empty routing.
        this.atualizarTotalCusto();
    }

    /**
     * Copies the four figures computed by the business rule into the read-only totals fields; it
     * does not compute anything itself and needs fichaTecnicaCompleta to be loaded.
     */
    private void atualizarTotalCusto() {
        this.getEditTotalMaquinas().setValor(this.fichaTecnicaCompleta.getCustoMaquinas());
        this.getEditTotalMaosDeObra().setValor(this.fichaTecnicaCompleta.getCustoMaosDeObra());
        this.getEditTotalInsumos().setValor(this.fichaTecnicaCompleta.getCustoInsumos());
        this.getEditTotalCusto().setValor(this.fichaTecnicaCompleta.getCustoTotal());
    }

    /**
     * Clearing every entry form first also resets all six idItem fields to -1, so no pending edit
     * index can point into another operation's lists. Each child grid is then pointed at the
     * corresponding list of the given operation.
     */
    private void carregaDadosOperacao(FichaTecnicaOperacao operacao) {
        if (operacao == null) {
            return;
        }

        this.limpaCamposOperacoes();
        this.limpaCamposInsumo();
        this.limpaCamposMaquina();
        this.limpaCamposMaoObra();
        this.limpaCamposIndicador();
        this.limpaCamposAnexo();

        this.getTabelaInsumo().setFonteDados(operacao.getListaInsumo());
        this.getTabelaInsumo().fireTableDataChanged();
        this.getTabelaMaquina().setFonteDados(operacao.getListaMaquina());
        this.getTabelaMaquina().fireTableDataChanged();
        this.getTabelaMaoObra().setFonteDados(operacao.getListaMaoObra());
        this.getTabelaMaoObra().fireTableDataChanged();
        this.getTabelaIndicador().setFonteDados(operacao.getListaIndicador());
        this.getTabelaIndicador().fireTableDataChanged();
        this.getTabelaAnexo().setFonteDados(operacao.getListaArquivo());
        this.getTabelaAnexo().fireTableDataChanged();
    }

    // #################################
    // Métodos da Tabela de Operações.
    // #################################

    private void addOperacao() throws UnicoMensagemUsuarioException {

        // Validação do Primeiro Componente
        if (this.getTxtOperacao().getValor() == null) {
            UtilDesktop.setFocoNoComponente(this.getTxtOperacao());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Validação Operação Inativa
        if (this.getTxtOperacao().getValor().isInativo()) {
            UtilDesktop.setFocoNoComponente(this.getTxtOperacao());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Validação Produto Produzido
        if (this.getTxtOperacaoProduzido().getValor() == null) {
            UtilDesktop.setFocoNoComponente(this.getTxtOperacaoProduzido());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Validação Tempo
        if (this.getTxtOperacaoTempo().getValor() == null) {
            // An empty time is not an error: the field is reset with the same call
            // limpaCamposOperacoes uses and processing continues, so the stored time becomes that
            // default.
            this.getTxtOperacaoTempo().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Validação Mascara.
        Produto produto = this.getTxtOperacaoProduzido().getValor();
        // The mask is required only when the produced product has lot or serial-number control;
        // products without either never need one.
        if ((produto.isPossuiLote() || produto.isNumeroSerie()) && this.getComboOperacaoMascara().getValor() == null) {
            UtilDesktop.setFocoNoComponente(this.getComboOperacaoMascara());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // When editing, getFichaTecnicaOperacao returns the object read from the grid data at
        // idItemOperacao, updated in place; otherwise it returns a new operation with parent and
        // sequence set.
        FichaTecnicaOperacao operacao = getFichaTecnicaOperacao();

        int index;
        // Example: editing row 2 writes the operation back at index 2 and reselects it; a new
        // operation in a grid of three rows is appended and row 3 is selected.
        if (this.idItemOperacao > -1) {
            this.getTabelaOperacao().getModelo().set(this.idItemOperacao, operacao);
            index = this.idItemOperacao;
        } else {
            this.getTabelaOperacao().getModelo().add(operacao);

            // Configuração Para Selecionar Última Linha.
            index = this.getTabelaOperacao().getRowCount() - 1;
        }

        // Costs are recomputed before the grid is refreshed so the cost columns show the new
        // figures; atualizarCusto itself refreshes the grid and restores the selected row.
        this.atualizarCusto();

        this.getTabelaOperacao().fireTableDataChanged();
        // Selecting the row fires the selection listener, which loads that operation's child
        // grids; the form is then cleared and focus returns to the operation field, ready for the
        // next entry.
        this.getTabelaOperacao().setRowSelectionInterval(index, index);
        this.limpaCamposOperacoes();
        UtilDesktop.setFocoNoComponente(this.getTxtOperacao());
    }

    private FichaTecnicaOperacao getFichaTecnicaOperacao() {
        FichaTecnicaOperacao operacao;
        // Same test as the > -1 used in addOperacao. New operations take the loaded product as
        // parent and the next free sequence from getSequenciaOperacao.
        if (this.idItemOperacao >= 0) {
            operacao = getTabelaOperacao().getFonteDados().get(this.idItemOperacao);
        } else {
            operacao = new FichaTecnicaOperacao();
            operacao.setIdProdutoPai(this.produto.getId());
            operacao.setSequencia(this.getSequenciaOperacao());
        }

        // Operação
        ProducaoOperacao producaoOperacao = this.getTxtOperacao().getValor();
        operacao.setIdOperacao(producaoOperacao.getId());
        operacao.setOperacaoCodigo(producaoOperacao.getCodigo());
        operacao.setOperacaoDescricao(producaoOperacao.getDescricao());
        // The masked time text is converted by Util using the format passed alongside;
        // getRendererTempo and alteraOperacao convert it back for display.
        operacao.setTempoPadrao(Util.converteTempoParaSegundos(this.getTxtOperacaoTempo().getValorString(), XorStringDecoderA.decryptWithFixedKey("")));

        // Produto Produzido
        Produto produtoProduzido = this.getTxtOperacaoProduzido().getValor();
        if (produtoProduzido != null) {
            operacao.setIdProdutoProduzido(produtoProduzido.getId());
            operacao.setCodigoProdutoProduzido(produtoProduzido.getCodigo());
            operacao.setDescricaoProdutoProduzido(produtoProduzido.getDescricao());
            operacao.setCasasDecimaisCusto(produtoProduzido.getCasasDecimaisPrecoCusto());

            // For lot or serial products the mask is looked up by the combo's id; if that lookup
            // returns null, the operation keeps whatever mask it already had. Any other product
            // has its mask cleared.
            if (produtoProduzido.isPossuiLote() || produtoProduzido.isNumeroSerie()) {
                ProducaoMascara producaoMascara = ProducaoMascaraRN.getInstance().buscarPorId(this.getComboOperacaoMascara().getValorLong());
                if (producaoMascara != null) {
                    operacao.setIdProducaoMascara(producaoMascara.getId());
                    operacao.setDescricaoMascara(producaoMascara.getDescricao());
                }
            } else {
                operacao.setIdProducaoMascara(null);
                operacao.setDescricaoMascara(null);
            }
        }

        BigDecimal qtdRendimento = this.getTxtOperacaoQuantidadeRendimento().getValor();
        // Example: rendimento left at 0 or empty is stored as 1; 2.5 is stored unchanged.
        if (Util.bigDecimalNullOrZero(qtdRendimento)) {
            qtdRendimento = BigDecimal.ONE;
        }
        operacao.setQuantidadeRendimento(qtdRendimento);
        operacao.setLoteMinimoProducao(this.getTxtOperacaoLoteMinimo().getValor());
        operacao.setObservacao(this.getTxtOperacaoObservacao().getValorString());
        // Embalagem id comes from the combo's long value and unit id from the combo itself; unit
        // code, conversion factor and quantity decimals are then derived from that pair through
        // EmbalagemRN.
        operacao.setIdUnidadeMedida(this.getComboOperacaoUnidadeMedida().getIdUnidadeMedida());
        operacao.setIdEmbalagem(this.getComboOperacaoUnidadeMedida().getValorLong());
        operacao.setUnidadeMedida(EmbalagemRN.getInstance().getCodigoUnidadeMedida(operacao.getIdEmbalagem(), operacao.getIdUnidadeMedida()));
        operacao.setEmbalagem(EmbalagemRN.getInstance().getEmbalagemFatorConversao(operacao.getIdEmbalagem()));
        operacao.setCasasDecimaisQuantidade(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(operacao.getIdEmbalagem(), operacao.getIdUnidadeMedida()));

        return operacao;
    }

    /**
     * Returns every operation field to its initial state and ends any pending edit by setting
     * idItemOperacao to -1.
     */
    private void limpaCamposOperacoes() {
        this.getTxtOperacao().setValor((ProducaoOperacao) null);
        this.getTxtOperacaoProduzido().setValor((Produto) null);
        this.getComboOperacaoUnidadeMedida().setValor(-1L);
        this.getTxtOperacaoTempo().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        this.getTxtOperacaoObservacao().setValor(null);
        // Decimal places go back to 2 for both quantity fields, undoing whatever the unit combo
        // listener had set for the previous product.
        this.getTxtOperacaoQuantidadeRendimento().setCasasDecimais(2);
        this.getTxtOperacaoQuantidadeRendimento().setValor(BigDecimal.ZERO);
        this.getTxtOperacaoLoteMinimo().setValor(BigDecimal.ZERO);
        this.getTxtOperacaoLoteMinimo().setCasasDecimais(2);
        this.getComboOperacaoMascara().setValor(null);
        // The mask combo goes back to disabled until a lot or serial product is chosen again.
        this.getComboOperacaoMascara().setEnabled(false);
        this.idItemOperacao = -1;
    }

    /**
     * Loads the selected operation into the form and remembers its row, so the next OK overwrites
     * that row instead of appending.
     */
    private void alteraOperacao() {
        FichaTecnicaOperacao operacao = this.getTabelaOperacao().getObjetoSelecionado();
        if (operacao == null) {
            return;
        }

        this.idItemOperacao = this.getTabelaOperacao().getSelectedRow();

        // The operation is reloaded from ProducaoOperacaoRN so the prompt holds a full object; if
        // the lookup finds nothing, the operation field keeps its current value.
        ProducaoOperacao producaoOperacao = ProducaoOperacaoRN.getInstance().buscarPorId(operacao.getIdOperacao());
        if (producaoOperacao != null) {
            this.getTxtOperacao().setValor(producaoOperacao);
        }
        this.getTxtOperacaoProduzido().setValor(ProdutoRN.getInstance().buscarPorId(operacao.getIdProdutoProduzido()));
        // Runs the same checks as a prompt confirmation: enables the mask combo for lot or serial
        // products and clears products that are not manufactured by the contributor.
        this.carregaDadosProdutoProduzido();
        this.getTxtOperacaoTempo().setValor(Util.converteSegundosParaTempo(operacao.getTempoPadrao(), XorStringDecoderA.decryptWithFixedKey("")));
        this.getTxtOperacaoObservacao().setValor(operacao.getObservacao());
        this.getTxtOperacaoQuantidadeRendimento().setValor(operacao.getQuantidadeRendimento());
        this.getTxtOperacaoLoteMinimo().setValor(operacao.getLoteMinimoProducao());
        this.getComboOperacaoMascara().setValor(operacao.getIdProducaoMascara());
        // False keeps the embalagem stored on the operation preselected in the unit combo, because
        // the product was just loaded from the row rather than picked by the user.
        this.carregaOperacaoEmbalagemUnidadeMedida(false);
    }

    private void excluirOperacao() {
        FichaTecnicaOperacao operacao = this.getTabelaOperacao().getObjetoSelecionado();
        if (operacao == null) {
            return;
        }

        // Only operations that already have a non-zero id are queued for deletion; rows added in
        // this session simply disappear.
        if (! Util.longNullOuZero(operacao.getId())) {
            this.listaOperacaoExcluir.add(operacao);
        }

        this.getTabelaOperacao().remover(operacao);

        // Sequences are renumbered 1..n in grid order after the removal. Example: remaining rows
        // with sequences 1, 3, 4 become 1, 2, 3.
        int i = 0;
        for (FichaTecnicaOperacao op : this.getTabelaOperacao().getFonteDados()) {
            i++;
            op.setSequencia(i);
        }

        this.atualizarCusto();
        
        this.getTabelaOperacao().fireTableDataChanged();
        // The first row is reselected when any remain, which reloads its child grids; otherwise
        // all forms and grids are emptied so nothing of the removed operation stays visible.
        if (! Util.listNullOrEmpty(this.getTabelaOperacao().getFonteDados())) {
            this.getTabelaOperacao().setRowSelectionInterval(0, 0);
        } else {
            this.limpaDadosFilhosOperacores();
        }
    }

    /**
     * Clears the form first so a pending edit index cannot refer to a row that is about to move.
     */
    private void moverAcimaOperacao() {
        this.limpaCamposOperacoes();

        int selected = this.getTabelaOperacao().getSelectedRow();
        // Sequences are swapped and the list is re-sorted by sequence, which moves the rows.
        // Example: A(1), B(2), C(3) with row 2 selected: B becomes 3, C becomes 2, sorting gives
        // A, C, B, and row 1 is selected.
        if (selected > 0) {
            int up = selected - 1;
            FichaTecnicaOperacao op1 = this.getTabelaOperacao().getObjeto(up);
            FichaTecnicaOperacao op2 = this.getTabelaOperacao().getObjeto(selected);
            int h;
            h = op1.getSequencia();
            op1.setSequencia(op2.getSequencia());
            op2.setSequencia(h);
            this.getTabelaOperacao().getModelo().set(up, op1);
            this.getTabelaOperacao().getModelo().set(selected, op2);
            this.getTabelaOperacao().getFonteDados().sort(Comparator.comparing(AbstractProducaoOperacao::getSequencia));
            this.getTabelaOperacao().fireTableDataChanged();
            this.getTabelaOperacao().setRowSelectionInterval(up, up);
        }
    }

    private void moverAbaixoOperacao() {
        this.limpaCamposOperacoes();

        int selected = this.getTabelaOperacao().getSelectedRow();
        // Moves the row directly by swapping the two objects, without sorting. Example: A(1),
        // B(2), C(3) with row 0 selected: A gets 2, B gets 1, the grid shows B, A, C and row 1 is
        // selected.
        if (selected > -1 && selected < this.getTabelaOperacao().getFonteDados().size() - 1) {
            int down = selected + 1;
            FichaTecnicaOperacao op1 = this.getTabelaOperacao().getObjeto(selected);
            FichaTecnicaOperacao op2 = this.getTabelaOperacao().getObjeto(down);

            int h;
            h = op1.getSequencia();
            op1.setSequencia(op2.getSequencia());
            op2.setSequencia(h);
            this.getTabelaOperacao().getModelo().set(selected, op2);
            this.getTabelaOperacao().getModelo().set(down, op1);
            this.getTabelaOperacao().fireTableDataChanged();
            this.getTabelaOperacao().setRowSelectionInterval(down, down);
        }
    }

    // ######################
    // Métodos da Guia Insumos
    // ######################

    private void validaInsumo() throws UnicoMensagemUsuarioException {
        // Checks run in order: an operation must be selected, a product chosen, the product must
        // be active and without serial-number control, and the quantity must be non-zero. Each
        // failure focuses the offending field and throws a user message.
        validaOperacaoSelecionada();

        // Validação Produto (Obrigatório)
        if (this.getTxtInsumoProduto().getValor() == null) {
            UtilDesktop.setFocoNoComponente(this.getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Validação Produto (Inativo)
        if (this.getTxtInsumoProduto().getValor().isInativo()) {
            UtilDesktop.setFocoNoComponente(this.getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Validação Produto (Número Série)
        if (this.getTxtInsumoProduto().getValor().isNumeroSerie()) {
            UtilDesktop.setFocoNoComponente(this.getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Validação Quantidade
        if (Util.bigDecimalNullOrZero(this.getTxtInsumoQuantidade().getValor())) {
            UtilDesktop.setFocoNoComponente(this.getTxtInsumoQuantidade());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Called from the product prompt listener; it only complains when no product is set.
     */
    private void carregaDadosInsumo() throws UnicoMensagemUsuarioException {
        if (this.getTxtInsumoProduto().getValor() == null) {
            UtilDesktop.setFocoNoComponente(this.getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void addInsumo() throws UnicoMensagemUsuarioException {
        validaInsumo();

        // Obtem lista de insumos, sem o objeto selecionado para edicao.
        List<FichaTecnicaProduto> listaInsumos = new ArrayList<>(this.getTabelaInsumo().getFonteDados());
        // Existing rows are copied so that, when editing, the item being edited can be left out of
        // the duplicate check without touching the grid itself.
        FichaTecnicaProduto insumo;
        if (this.idItemInsumo >= 0) {
            insumo = this.getTabelaInsumo().getObjeto(this.idItemInsumo);
            // Removes every row that has the product of the item being edited, so keeping the same
            // product does not clash with itself.
            listaInsumos.removeIf( op -> op.getIdProduto().equals(insumo.getIdProduto()));
        } else {
            insumo = new FichaTecnicaProduto();
            insumo.setIdProdutoPai(this.produto.getId());
            insumo.setSequencia(this.getSequenciaInsumo());
        }

        // Obtem Dados do Componente de Produto
        Produto produto = this.getTxtInsumoProduto().getValor();

        // One product may appear only once per operation. Example: rows hold products 7 and 9;
        // editing the row with 7 and choosing 9 fails, editing 7 and keeping 7 passes, and adding
        // a new row with 7 fails.
        if (listaInsumos.stream().anyMatch( op -> op.getIdProduto().equals(produto.getId()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        insumo.setIdProduto(produto.getId());
        insumo.setCodigoProduto(produto.getCodigo());
        insumo.setDescricaoProduto(produto.getDescricao());
        insumo.setQuantidade(this.getTxtInsumoQuantidade().getValor());
        // Unit code, conversion factor and decimals are derived from the combo's embalagem and
        // unit through EmbalagemRN, the same way as for operations.
        insumo.setGestaoCustoPreco(this.isGestaoPreco);
        insumo.setIdUnidadeMedida(this.getComboInsumoUnidadeMedida().getIdUnidadeMedida());
        insumo.setIdEmbalagem(this.getComboInsumoUnidadeMedida().getValorLong());
        insumo.setUnidadeMedida(EmbalagemRN.getInstance().getCodigoUnidadeMedida(insumo.getIdEmbalagem(), insumo.getIdUnidadeMedida()));
        insumo.setFatorConversao(EmbalagemRN.getInstance().getEmbalagemFatorConversao(insumo.getIdEmbalagem()));
        insumo.setDecimaisUnidade(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(insumo.getIdEmbalagem(), insumo.getIdUnidadeMedida()));
        insumo.setDecimaisCusto(produto.getCasasDecimaisPrecoCusto());

        Sessao sessao = Contexto.getInstance().getSessao();
        // The session's filial, the user's working stock location and the insumo are passed to the
        // business rule for the stock balance lookup; its return value, if any, is not used here.
        FichaTecnicaProdutoRN.getInstance().buscarSaldoEstoqueFichaTecnicaProduto(sessao.getFilial(), sessao.getUsuario().getIdLocalEstoqueTrabalho(), insumo);

        // Edits replace the row at the remembered index; new insumos are appended with the next
        // sequence from getSequenciaInsumo.
        if (this.idItemInsumo > -1) {
            this.getTabelaInsumo().getFonteDados().set(this.idItemInsumo, insumo);
        } else {
            this.getTabelaInsumo().getFonteDados().add(insumo);
        }

        // Costs are recomputed because insumo quantities feed the operation and routing totals.
        this.atualizarCusto();

        this.getTabelaInsumo().fireTableDataChanged();
        this.limpaCamposInsumo();
        UtilDesktop.setFocoNoComponente(this.getTxtInsumoProduto());
    }

    /**
     * Clears the insumo form and sets idItemInsumo to -1 so the next OK appends.
     */
    private void limpaCamposInsumo() {
        this.getTxtInsumoProduto().setValor((Produto) null);
        this.getComboInsumoUnidadeMedida().setValor(-1L);
        this.getTxtInsumoQuantidade().setValor(BigDecimal.ZERO);
        this.idItemInsumo = -1;
    }

    private void alteraInsumo() {
        // Clearing first also drops any earlier pending edit; if the product lookup later returns
        // null, the form stays empty but idItemInsumo still points at the selected row.
        this.limpaCamposInsumo();
        FichaTecnicaProduto insumo = this.getTabelaInsumo().getObjetoSelecionado();

        if (insumo == null) {
            return;
        }

        this.idItemInsumo = this.getTabelaInsumo().getSelectedRow();

        // The product is reloaded by id so the prompt holds a full object; then quantity and unit
        // combo are filled, with false keeping the stored embalagem preselected.
        Produto produto = ProdutoRN.getInstance().buscarPorId(insumo.getIdProduto());
        if (produto != null) {
            this.getTxtInsumoProduto().setValor(produto);
            this.getTxtInsumoQuantidade().setValor(insumo.getQuantidade());
            this.carregaInsumoEmbalagemUnidadeMedida(false);
            UtilDesktop.setFocoNoComponente(this.getTxtInsumoQuantidade());
        }
    }

    private void excluirInsumo() {

        this.limpaCamposInsumo();
        FichaTecnicaProduto insumo = this.getTabelaInsumo().getObjetoSelecionado();

        if (insumo == null) {
            return;
        }

        // Persisted insumos are queued on the selected operation's own delete list, since insumos
        // belong to an operation rather than to the routing as a whole.
        if (! Util.longNullOuZero(insumo.getId())) {
            FichaTecnicaOperacao operacaoSelecionada = this.getTabelaOperacao().getObjetoSelecionado();
            operacaoSelecionada.getListaInsumoExcluir().add(insumo);
        }

        this.getTabelaInsumo().getFonteDados().remove(insumo);

        // Remaining insumos are renumbered 1..n in grid order, as done for operations.
        int i = 0;
        for (FichaTecnicaProduto ins : this.getTabelaInsumo().getFonteDados()) {
            i++;
            ins.setSequencia(i);
        }

        this.atualizarCusto();

        this.getTabelaInsumo().fireTableDataChanged();
    }

    private void moverAcimaInsumo() {
        int selected = this.getTabelaInsumo().getSelectedRow();
        // Same swap-and-sort approach as moverAcimaOperacao. Example: X(1), Y(2) with row 1
        // selected: Y gets 1, X gets 2, sorting gives Y, X and row 0 is selected.
        if (selected > 0) {
            int up = selected - 1;
            FichaTecnicaProduto op1 = this.getTabelaInsumo().getObjeto(up);
            FichaTecnicaProduto op2 = this.getTabelaInsumo().getObjeto(selected);
            int h;
            h = op2.getSequencia();
            op2.setSequencia(op1.getSequencia());
            op1.setSequencia(h);
            this.getTabelaInsumo().getModelo().set(up, op1);
            this.getTabelaInsumo().getModelo().set(selected, op2);
            this.getTabelaInsumo().getFonteDados().sort(Comparator.comparing(FichaTecnicaProduto::getSequencia));
            this.getTabelaInsumo().fireTableDataChanged();
            this.getTabelaInsumo().setRowSelectionInterval(up, up);
        }
    }

    private void moverAbaixoInsumo() {

        int selected = this.getTabelaInsumo().getSelectedRow();
        // Swaps the two objects directly in the grid data without sorting, as in
        // moverAbaixoOperacao; the last row cannot move down and nothing happens without a
        // selection.
        if (selected > -1 && selected < this.getTabelaInsumo().getFonteDados().size() - 1) {
            int down = selected + 1;
            FichaTecnicaProduto op1 = this.getTabelaInsumo().getObjeto(selected);
            FichaTecnicaProduto op2 = this.getTabelaInsumo().getObjeto(down);

            int h;
            h = op1.getSequencia();
            op1.setSequencia(op2.getSequencia());
            op2.setSequencia(h);
            this.getTabelaInsumo().getFonteDados().set(selected, op2);
            this.getTabelaInsumo().getFonteDados().set(down, op1);
            this.getTabelaInsumo().fireTableDataChanged();
            this.getTabelaInsumo().setRowSelectionInterval(down, down);
        }
    }

    private void localEstoqueInsumo() {
        FichaTecnicaProduto insumo = this.getTabelaInsumo().getObjetoSelecionado();
        if (insumo == null) {
            return;
        }

        // The dialog is given the insumo's current filial and stock-location list; isOk() is read
        // right after setVisible(true) returns.
        JanelaFichaTecnicaLocalEstoque janela = new JanelaFichaTecnicaLocalEstoque(insumo.getListaFilialLocalEstoque());
        janela.setVisible(true);
        if (janela.isOk()) {
            insumo.setListaFilialLocalEstoque(janela.getListaFilialLocalEstoque());

            // Only on OK does the insumo take the new list and a recomputed stock balance from
            // FichaTecnicaProdutoLocalEstoqueRN, called with null and 0 for its middle arguments;
            // on cancel the insumo is left unchanged.
            insumo.setSaldoEstoque(FichaTecnicaProdutoLocalEstoqueRN.getInstance().getSaltoEstoqueFilialSaldoEstoque(Contexto.getInstance().getSessao(), null, 0, insumo));
            this.getTabelaInsumo().fireTableDataChanged();
        }
    }

    // ######################
    // Métodos da Guia Maquinas.
    // ######################
    private void validaMaquina() throws UnicoMensagemUsuarioException {
        // Requires a selected operation and an existing, active machine type; an empty time is
        // reset with the same call used by limpaCamposMaquina instead of failing.
        validaOperacaoSelecionada();

        ProducaoTipoMaquina maquina = ProducaoTipoMaquinaRN.getInstance().buscarPorId(this.getComboTipoMaquina().getValorLong());
        if (maquina == null) {
            UtilDesktop.setFocoNoComponente(this.getComboTipoMaquina());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (maquina.isInativo()) {
            UtilDesktop.setFocoNoComponente(this.getComboTipoMaquina());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (this.getTxtMaquinaTempoPadrao().getValor() == null) {
            this.getTxtMaquinaTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Clears the machine form and ends any pending edit.
     */
    private void limpaCamposMaquina() {
        this.getComboTipoMaquina().setValor(null);
        this.getTxtMaquinaTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        this.idItemMaquina = -1;
    }

    private void addMaquina() throws UnicoMensagemUsuarioException {
        validaMaquina();
        // The machine type is fetched again after validation, since validaMaquina does not return
        // the object it loaded.
        ProducaoTipoMaquina maquina = ProducaoTipoMaquinaRN.getInstance().buscarPorId(this.getComboTipoMaquina().getValorLong());

        // Obtem lista de máquinas da ficha operação selecionada. Caso já exista, gera mensagem ao usuário.
        List<FichaTecnicaMaquina> listaMaquinas = new ArrayList<>(this.getTabelaMaquina().getFonteDados());
        FichaTecnicaMaquina maq;
        if (this.idItemMaquina > -1) {
            maq = this.getTabelaMaquina().getObjeto(this.idItemMaquina);
            // When editing, rows with the same machine type as the edited row are excluded so
            // keeping the type does not count as a duplicate.
            listaMaquinas.removeIf( op -> op.getIdProducaoTipoMaquina().equals(maq.getIdProducaoTipoMaquina()));
        } else {
            maq = new FichaTecnicaMaquina();
        }

        // One machine type per operation. Example: rows hold types 3 and 5; adding 5 fails, and
        // editing the row with 3 to choose 5 fails as well.
        if (listaMaquinas.stream().anyMatch( op -> op.getIdProducaoTipoMaquina().equals(maquina.getId()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // New machine rows get no sequence or parent id here, unlike operations and insumos.
        maq.setIdProducaoTipoMaquina(maquina.getId());
        maq.setCodigoTipoMaquina(maquina.getCodigo());
        maq.setDescricaoTipoMaquina(maquina.getDescricao());
        maq.setTempoPadrao(Util.converteTempoParaSegundos(this.getTxtMaquinaTempoPadrao().getValorString(), XorStringDecoderA.decryptWithFixedKey("")));

        // Edits replace the row at idItemMaquina in the grid data; new rows are appended. Costs
        // are then recomputed, since machine time enters the totals.
        if (this.idItemMaquina > -1) {
            this.getTabelaMaquina().getFonteDados().set(this.idItemMaquina, maq);
        } else {
            this.getTabelaMaquina().getFonteDados().add(maq);
        }

        this.atualizarCusto();

        this.getTabelaMaquina().fireTableDataChanged();
        this.limpaCamposMaquina();
    }

    /**
     * Loads the selected machine row into the combo and the time field, converting stored seconds
     * back to time text, and remembers the row for the next OK.
     */
    private void alteraMaquina() {
        FichaTecnicaMaquina maquina = this.getTabelaMaquina().getObjetoSelecionado();

        if (maquina == null) {
            return;
        }

        this.idItemMaquina = this.getTabelaMaquina().getSelectedRow();
        this.getComboTipoMaquina().setValor(maquina.getIdProducaoTipoMaquina());
        this.getTxtMaquinaTempoPadrao().setValor(Util.converteSegundosParaTempo(maquina.getTempoPadrao(), XorStringDecoderA.decryptWithFixedKey("")));
    }

    private void excluirMaquina() {
        // Clearing first ends any pending edit, so a later OK cannot overwrite a row index shifted
        // by this removal.
        this.limpaCamposMaquina();
        FichaTecnicaMaquina maquina = this.getTabelaMaquina().getObjetoSelecionado();

        if (maquina == null) {
            return;
        }

        // Persisted machine rows go to the selected operation's machine delete list; unsaved rows
        // are simply removed. Costs are recomputed afterwards.
        if (! Util.longNullOuZero(maquina.getId())) {
            FichaTecnicaOperacao operacaoSelecionada = this.getTabelaOperacao().getObjetoSelecionado();
            operacaoSelecionada.getListaMaquinaExcluir().add(maquina);
        }

        this.getTabelaMaquina().remover(maquina);

        this.atualizarCusto();

        this.getTabelaMaquina().fireTableDataChanged();
    }

    // #################################
    // Métodos da Guia Mão de Obra.
    // #################################
    private void validaMaoObra() throws UnicoMensagemUsuarioException {
        // Same checks as for machines: a selected operation and an existing, active labor
        // function; an empty time is reset rather than rejected.
        validaOperacaoSelecionada();

        ProducaoFuncao funcao = ProducaoFuncaoRN.getInstance().buscarPorId(this.getComboMaoObra().getValorLong());
        if (funcao == null) {
            UtilDesktop.setFocoNoComponente(this.getComboMaoObra());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (funcao.isInativo()) {
            UtilDesktop.setFocoNoComponente(this.getComboMaoObra());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (this.getTxtMaoObraTempoPadrao().getValor() == null) {
            this.getTxtMaoObraTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Clears the labor form and ends any pending edit.
     */
    private void limpaCamposMaoObra() {
        this.getComboMaoObra().setValor(null);
        this.getTxtMaoObraTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        this.idItemMaoObra = -1;
    }

    private void addMaoObra() throws UnicoMensagemUsuarioException {
        validaMaoObra();

        // Obtem lista de Mao de Obra da ficha operacao.
        List<FichaTecnicaFuncao> listaMaoObra = new ArrayList<>(this.getTabelaMaoObra().getFonteDados());
        FichaTecnicaFuncao funcao;
        // When editing, rows with the edited row's function are excluded so keeping the same
        // function is not a duplicate.
        if (this.idItemMaoObra > -1) {
            funcao = this.getTabelaMaoObra().getObjeto(this.idItemMaoObra);
            listaMaoObra.removeIf( op -> op.getIdProducaoFuncao().equals(funcao.getIdProducaoFuncao()));
        } else {
            funcao = new FichaTecnicaFuncao();
        }

        // Looked up again after validation because validaMaoObra does not return the function it
        // loaded.
        ProducaoFuncao producaoFuncao = ProducaoFuncaoRN.getInstance().buscarPorId(this.getComboMaoObra().getValorLong());

        // One labor function per operation. Example: rows hold functions 4 and 8; adding 8 fails,
        // and editing the row with 4 to choose 8 fails too.
        if (listaMaoObra.stream().anyMatch( op -> op.getIdProducaoFuncao().equals(producaoFuncao.getId()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        funcao.setIdProducaoFuncao(producaoFuncao.getId());
        funcao.setCodigoFuncao(producaoFuncao.getCodigo());
        funcao.setDescricaoFuncao(producaoFuncao.getDescricao());
        funcao.setTempoPadrao(Util.converteTempoParaSegundos(this.getTxtMaoObraTempoPadrao().getValorString(), XorStringDecoderA.decryptWithFixedKey("")));

        // Unlike machines, labor rows are written through the grid's model; edits replace the row
        // at idItemMaoObra and new rows are appended, then costs are recomputed.
        if (this.idItemMaoObra > -1) {
            this.getTabelaMaoObra().getModelo().set(this.idItemMaoObra, funcao);
        } else {
            this.getTabelaMaoObra().getModelo().add(funcao);
        }

        this.atualizarCusto();

        this.getTabelaMaoObra().fireTableDataChanged();
        this.limpaCamposMaoObra();
        UtilDesktop.setFocoNoComponente(this.getComboMaoObra());
    }

    /**
     * Loads the selected labor row, converting stored seconds back to time text, and only then
     * records its row index for the next OK.
     */
    private void alteraMaoObra() {
        FichaTecnicaFuncao operacao = this.getTabelaMaoObra().getObjetoSelecionado();

        if (operacao == null) {
            return;
        }

        this.getComboMaoObra().setValor(operacao.getIdProducaoFuncao());
        this.getTxtMaoObraTempoPadrao().setValor(Util.converteSegundosParaTempo(operacao.getTempoPadrao(), XorStringDecoderA.decryptWithFixedKey("")));
        this.idItemMaoObra = this.getTabelaMaoObra().getSelectedRow();
    }

    /**
     * Persisted labor rows go to the selected operation's labor delete list before removal; costs
     * are recomputed since labor time enters the totals.
     */
    private void excluirMaoObra() {
        this.limpaCamposMaoObra();
        FichaTecnicaFuncao operacao = this.getTabelaMaoObra().getObjetoSelecionado();

        if (operacao == null) {
            return;
        }

        if (!Util.longNullOuZero(operacao.getId())) {
            FichaTecnicaOperacao fichaSelecionada = this.getTabelaOperacao().getObjetoSelecionado();
            fichaSelecionada.getListaMaoObraExcluir().add(operacao);
        }
        this.getTabelaMaoObra().remover(operacao);

        this.atualizarCusto();

        this.getTabelaMaoObra().fireTableDataChanged();
    }

    // #################################
    // Métodos da Guia Indicadores.
    // #################################
    private void limpaCamposIndicador() {
        // Clears the indicator combo and ends any pending indicator edit.
        this.getComboIndicador().setValor(null);
        this.idItemIndicador = -1;
    }

    /**
     * Requires a selected operation and an existing, active indicator; nothing else is checked.
     */
    private void validaIndicador() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();

        ProducaoIndicador indicador = ProducaoIndicadorRN.getInstance().buscarPorId(this.getComboIndicador().getValorLong());
        if (indicador == null) {
            UtilDesktop.setFocoNoComponente(this.getComboIndicador());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (indicador.isInativo()) {
            UtilDesktop.setFocoNoComponente(this.getComboIndicador());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void addIndicador() throws UnicoMensagemUsuarioException {
        validaIndicador();
        FichaTecnicaIndicador indicador;
        // Edits reuse the object at idItemIndicador. Duplicates are not rejected here, so the same
        // indicator can appear in several rows.
        if (this.idItemIndicador > -1) {
            indicador = this.getTabelaIndicador().getObjeto(this.idItemIndicador);
        } else {
            indicador = new FichaTecnicaIndicador();
        }

        // Code, description, type and mask are copied from the indicator as stored now, so later
        // edits to the indicator record do not reach rows already added.
        ProducaoIndicador producaoIndicador = ProducaoIndicadorRN.getInstance().buscarPorId(this.getComboIndicador().getValorLong());
        indicador.setIdProducaoIndicador(producaoIndicador.getId());
        indicador.setCodigoIndicador(producaoIndicador.getCodigo());
        indicador.setDescricaoIndicador(producaoIndicador.getDescricao());
        indicador.setTipoIndicador(producaoIndicador.getTipo());
        indicador.setMascaraIndicador(producaoIndicador.getMascara());

        // Costs are not recomputed after indicator changes; only the grid is refreshed.
        if (this.idItemIndicador > -1) {
            this.getTabelaIndicador().getModelo().set(this.idItemIndicador, indicador);
        } else {
            this.getTabelaIndicador().getModelo().add(indicador);
        }

        this.getTabelaIndicador().fireTableDataChanged();
        this.limpaCamposIndicador();
        UtilDesktop.setFocoNoComponente(this.getComboIndicador());
    }

    /**
     * Loads the selected indicator into the combo and remembers its row for the next OK.
     */
    private void alteraIndicador() {
        FichaTecnicaIndicador indicador = this.getTabelaIndicador().getObjetoSelecionado();

        if (indicador == null) {
            return;
        }

        this.getComboIndicador().setValor(indicador.getIdProducaoIndicador());
        this.idItemIndicador = this.getTabelaIndicador().getSelectedRow();
    }

    private void excluiIndicador() {
        FichaTecnicaIndicador indicador = this.getTabelaIndicador().getObjetoSelecionado();

        if (indicador == null) {
            return;
        }

        // Persisted indicators go to the selected operation's indicator delete list; unsaved ones
        // are just removed from the grid.
        if (!Util.longNullOuZero(indicador.getId())) {
            FichaTecnicaOperacao operacaoSelecionada = this.getTabelaOperacao().getObjetoSelecionado();
            operacaoSelecionada.getListaIndicadorExcluir().add(indicador);
        }

        this.getTabelaIndicador().remover(indicador);
    }

    // #########################
    // Métodos da Guia Anexos.
    // #########################
    private void limpaCamposAnexo() {
        // Clears description and path and ends any pending attachment edit.
        this.getTxtAnexoArquivoDescricao().setValor(null);
        this.getTxtAnexoArquivoCaminho().setValor(null);
        this.idItemAnexoArquivo = -1;
    }

    /**
     * Requires a selected operation; the chosen file's path only fills the path field, and nothing
     * is read from disk until addAnexoArquivo.
     */
    private void buscarArquivo() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();

        JFileChooser chooser = new JFileChooser();
        // The dialog has no parent component; a cancelled dialog leaves the path field unchanged.
        int option = chooser.showOpenDialog(null);
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            this.getTxtAnexoArquivoCaminho().setValor(file.getPath());
        }
    }

    /**
     * Description and path must both be non-empty; whether the file exists is checked later, in
     * addAnexoArquivo.
     */
    private void validaAnexoArquivo() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();

        if (Util.stringNullOrEmpty(this.getTxtAnexoArquivoDescricao().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (Util.stringNullOrEmpty(this.getTxtAnexoArquivoCaminho().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void addAnexoArquivo() throws UnicoMensagemUsuarioException {
        validaAnexoArquivo();
        FichaTecnicaOperacaoAnexos anexoArquivo;
        if (this.idItemAnexoArquivo > -1) {
            anexoArquivo = this.getTabelaAnexo().getObjeto(this.idItemAnexoArquivo);
        } else {
            anexoArquivo = new FichaTecnicaOperacaoAnexos();
        }

        // The file must exist at the moment OK is pressed, because its bytes are read right away.
        File file = new File(this.getTxtAnexoArquivoCaminho().getValorString());
        if (! file.exists()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        anexoArquivo.setDescricao(this.getTxtAnexoArquivoDescricao().getValorString());
        // The full path text is stored as the attachment name, and abrirAnexoArquivo later splits
        // it to build the temporary file's suffix.
        anexoArquivo.setNome(this.getTxtAnexoArquivoCaminho().getValorString());
        // The file's bytes are copied into the attachment, so an edit re-reads the file from the
        // path even when only the description changed.
        anexoArquivo.setArquivo(Util.file2ByteArray(file));

        if (this.idItemAnexoArquivo > -1) {
            this.getTabelaAnexo().getModelo().set(this.idItemAnexoArquivo, anexoArquivo);
        } else {
            this.getTabelaAnexo().getModelo().add(anexoArquivo);
        }

        this.getTabelaAnexo().fireTableDataChanged();
        this.limpaCamposAnexo();
        UtilDesktop.setFocoNoComponente(this.getTxtAnexoArquivoDescricao());
    }

    /**
     * Only description and path are loaded back into the form; the stored bytes are replaced on
     * the next OK by reading the file at that path again.
     */
    private void alteraAnexoArquivo() {
        FichaTecnicaOperacaoAnexos anexoArquivo = this.getTabelaAnexo().getObjetoSelecionado();

        if (anexoArquivo == null) {
            return;
        }

        this.idItemAnexoArquivo = this.getTabelaAnexo().getSelectedRow();
        this.getTxtAnexoArquivoDescricao().setValor(anexoArquivo.getDescricao());
        this.getTxtAnexoArquivoCaminho().setValor(anexoArquivo.getNome());
    }

    /**
     * Clears the form first, then queues persisted attachments on the selected operation's
     * attachment delete list before removing the row.
     */
    private void excluirAnexoArquivo() {
        this.limpaCamposAnexo();
        FichaTecnicaOperacaoAnexos anexoArquivo = this.getTabelaAnexo().getObjetoSelecionado();

        if (anexoArquivo == null) {
            return;
        }

        if (!Util.longNullOuZero(anexoArquivo.getId())) {
            FichaTecnicaOperacao operacaoSelecionada = this.getTabelaOperacao().getObjetoSelecionado();
            operacaoSelecionada.getListaArquivoExcluir().add(anexoArquivo);
        }

        this.getTabelaAnexo().remover(anexoArquivo);
        this.getTabelaAnexo().fireTableDataChanged();
    }

    private void abrirAnexoArquivo() throws UnicoMensagemUsuarioException {
        FichaTecnicaOperacaoAnexos anexoArquivo = this.getTabelaAnexo().getObjetoSelecionado();
        // Nothing happens without a selected attachment or when it has no stored bytes.
        if (anexoArquivo == null || anexoArquivo.getArquivo() == null) {
            return;
        }

        try {
            // Obtem o nome do arquivo.
            if (Util.stringNullOrEmpty(anexoArquivo.getNome())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            // String.split treats its argument as a regular expression; a name that yields fewer
            // than two pieces is rejected with a user message.
            String[] arquivo = anexoArquivo.getNome().split(XorStringDecoderA.decryptWithFixedKey(""));
            if (arquivo.length < 2) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }

            // The last piece of the split name is appended to the suffix text, so the temporary
            // file's name ends with it.
            File temp = File.createTempFile(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + arquivo[arquivo.length - 1]);
            // try-with-resources closes the stream before the file is handed to the desktop, so
            // the whole content is flushed first.
            try (OutputStream output = Files.newOutputStream(temp.toPath())) {
                output.write(anexoArquivo.getArquivo());
            }

            // Without Desktop support the temporary file is written but never opened, and no
            // message is shown.
            if (!Desktop.isDesktopSupported()) {
                return;
            }

            Desktop desktop = Desktop.getDesktop();
            desktop.open(temp);

        } catch (IOException e) {
            // Any IOException from creating, writing or opening the file becomes a user message
            // with the exception's own message appended.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + e.getMessage());
        }
    }

    /**
     * Entry point for loading: the product is fetched by id, and a null result leaves the panel
     * exactly as it was.
     */
    public void setProduto(Long idProduto) throws UnicoMensagemUsuarioException {
        this.produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        if (this.produto != null) {
            // Only products whose IPPT is MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE can have a
            // routing here; any other IPPT throws a user message before anything is loaded.
            if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }

            // All four totals use the product's cost decimal places, so the figures show the same
            // precision as the product's cost price.
            this.getEditTotalMaosDeObra().setCasasDecimais(this.produto.getCasasDecimaisPrecoCusto());
            this.getEditTotalMaquinas().setCasasDecimais(this.produto.getCasasDecimaisPrecoCusto());
            this.getEditTotalInsumos().setCasasDecimais(this.produto.getCasasDecimaisPrecoCusto());
            this.getEditTotalCusto().setCasasDecimais(this.produto.getCasasDecimaisPrecoCusto());

            this.carregaDados();
        }
    }

    public Produto getProduto() {
        return this.produto;
    }

    /**
     * The operation rows as the grid holds them, including sequences and child lists, for the
     * caller to save.
     */
    public List<FichaTecnicaOperacao> getListaOperacao() {
        return this.getTabelaOperacao().getFonteDados();
    }

    /**
     * Removed persisted operations for the caller to delete; child removals travel inside each
     * operation's own delete lists.
     */
    public List<FichaTecnicaOperacao> getListaOperacaoExcluir() {
        return this.listaOperacaoExcluir;
    }

    /**
     * Guards every child add and the file browser: they all need an operation row selected,
     * because child rows belong to that operation.
     */
    private void validaOperacaoSelecionada() throws UnicoMensagemUsuarioException {
        if (this.getTabelaOperacao().getObjetoSelecionado() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Next sequence is the highest existing one plus one, not the row count. Example: sequences 1,
     * 2, 5 give 6; an empty grid gives 0 + 1 = 1.
     */
    private Integer getSequenciaOperacao() {
        return this.getTabelaOperacao().getFonteDados().stream().map(AbstractProducaoOperacao::getSequencia).max(Integer::compareTo).orElse(0) + 1;
    }

    /**
     * Same rule for the insumos of the selected operation: highest sequence plus one, or 1 when
     * the grid is empty.
     */
    private Integer getSequenciaInsumo() {
        return this.getTabelaInsumo().getFonteDados().stream().map(FichaTecnicaProduto::getSequencia).max(Integer::compareTo).orElse(0) + 1;
    }

    private void carregaDadosProdutoProduzido() {
        Produto produto;
        if (this.getTxtOperacaoProduzido().getValor() != null) {
            produto = this.getTxtOperacaoProduzido().getValor();

            // The mask combo becomes enabled only for products with lot or serial-number control.
            this.getComboOperacaoMascara().setEnabled( produto.isPossuiLote() || produto.isNumeroSerie());
            // A product that is not manufactured by the contributor is cleared from the field,
            // focus returns to it, and a balloon message explains why instead of an exception.
            if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())) {
                this.getTxtOperacaoProduzido().setValor((Produto) null);
                UtilDesktop.setFocoNoComponente(this.getTxtOperacaoProduzido());
                MensagemSistema.showMensagemBalaoInformacao(this.txtOperacaoProduzido, XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }

    private void carregaOperacaoEmbalagemUnidadeMedida(boolean novoProduto) {
        if (this.getTxtOperacaoProduzido().getValor() == null) {
            return;
        }

        Long idEmbalagem = null;
        FichaTecnicaOperacao operacao;
        // The stored embalagem is reused only when the product did not change, an operation row is
        // being edited and that row has a non-zero embalagem id. Example: editing row 1 with
        // embalagem 40 and the same product preselects 40; picking another product passes null.
        if (! novoProduto && this.idItemOperacao > -1 && (operacao = this.getTabelaOperacao().getFonteDados().get(this.idItemOperacao)) != null && ! Util.longNullOuZero(operacao.getIdEmbalagem())) {
            idEmbalagem = operacao.getIdEmbalagem();
        }

        Produto produto = this.getTxtOperacaoProduzido().getValor();
        // The combo is restricted to embalagens of types COMPRAVENDA, COMPRA and VENDA for the
        // chosen product.
        this.getComboOperacaoUnidadeMedida().setIdProduto(produto.getId(), idEmbalagem, new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA});
    }

    private void carregaInsumoEmbalagemUnidadeMedida(boolean novoProduto) {
        if (this.getTxtInsumoProduto().getValor() == null) {
            return;
        }

        Long idEmbalagem = null;
        FichaTecnicaProduto insumo;
        // Same rule as for operations: reuse the stored embalagem only for an unchanged product on
        // a row being edited whose embalagem id is non-zero.
        if (! novoProduto && this.idItemInsumo > -1 && (insumo = this.getTabelaInsumo().getFonteDados().get(this.idItemInsumo)) != null && ! Util.longNullOuZero(insumo.getIdEmbalagem())) {
            idEmbalagem = insumo.getIdEmbalagem();
        }

        Produto produto = this.getTxtInsumoProduto().getValor();
        this.getComboInsumoUnidadeMedida().setIdProduto(produto.getId(), idEmbalagem, new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA});
    }

    // Métodos uteis.
    private DefaultTableCellRenderer getRendererTempo() {
        // A new renderer is created on every call. The cell value is cast to BigDecimal and
        // converted to time text by Util before the default label rendering runs.
        return new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object valor, boolean isSelected, boolean hasFocus, int row, int column) {
                String tempo = Util.converteSegundosParaTempo((BigDecimal) valor, XorStringDecoderA.decryptWithFixedKey(""));
                return super.getTableCellRendererComponent(table, tempo, isSelected, hasFocus, row, column);
            }

        };
    }

    /**
     * Cached panel for the second outer tab, holding only the free-text area that carregaDados
     * fills from the product's production information.
     */
    public UnicoFormPanel<?> getPanelDadosAdicionais() {
        if (this.panelDadosAdicionais == null) {
            panelDadosAdicionais = new UnicoFormPanel<>();
            UnicoForm form = new UnicoForm();

            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditInformacoesAdicionais(), 100, 10, false, true);
            this.panelDadosAdicionais.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        }
        return this.panelDadosAdicionais;
    }

    public UnicoTextArea getEditInformacoesAdicionais() {
        if (this.editInformacoesAdicionais == null) {
            this.editInformacoesAdicionais = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.editInformacoesAdicionais;
    }

    /**
     * Built only for users with cost permission, through getPanelOperacao; the four fields are
     * display-only and filled by atualizarTotalCusto.
     */
    public UnicoForm getFormTotaisCustos() {
        if (this.formTotaisCustos == null) {
            this.formTotaisCustos = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            this.formTotaisCustos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditTotalInsumos(), 20, false, true);
            this.formTotaisCustos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditTotalMaquinas(), 20, false, true);
            this.formTotaisCustos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditTotalMaosDeObra(), 20, false, true);
            this.formTotaisCustos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditTotalCusto(), 20, false, true);
        }
        return this.formTotaisCustos;
    }

    public UnicoNumberField getEditTotalInsumos() {
        if (this.editTotalInsumos == null) {
            this.editTotalInsumos = new UnicoNumberField("", "");
            // Disabled so users cannot edit it: its value always comes from fichaTecnicaCompleta.
            this.editTotalInsumos.setEnabled(false);
        }
        return this.editTotalInsumos;
    }

    public UnicoNumberField getEditTotalMaosDeObra() {
        if (this.editTotalMaosDeObra == null) {
            this.editTotalMaosDeObra = new UnicoNumberField("", "");
            this.editTotalMaosDeObra.setEnabled(false);
        }
        return this.editTotalMaosDeObra;
    }

    public UnicoNumberField getEditTotalMaquinas() {
        if (this.editTotalMaquinas == null) {
            this.editTotalMaquinas = new UnicoNumberField("", "");
            this.editTotalMaquinas.setEnabled(false);
        }
        return this.editTotalMaquinas;
    }

    public UnicoNumberField getEditTotalCusto() {
        if (this.editTotalCusto == null) {
            this.editTotalCusto = new UnicoNumberField("", "");
            this.editTotalCusto.setEnabled(false);
        }
        return this.editTotalCusto;
    }

    /**
     * Public recalculation entry point. It requires fichaTecnicaCompleta to be loaded, which
     * setProduto ensures when a product exists.
     */
    public void atualizarCusto() {
        // The routing object is given the grid's current operation list first, so the rule prices
        // exactly what the user sees, including unsaved rows.
        this.fichaTecnicaCompleta.setListaOperacoes(this.getTabelaOperacao().getFonteDados());
        // A new CacheLocal is created for each recalculation, so nothing cached by earlier
        // recalculations is reused.
        FichaTecnicaOperacaoRN.getInstance().atualizarCustoFichaTecnicaOperacao(Contexto.getInstance().getSessao(), new CacheLocal(), fichaTecnicaCompleta);

        this.atualizarTotalCusto();
        // The selected row is remembered because a full data refresh can drop the selection in
        // Swing.
        int selecionado = this.getTabelaOperacao().getSelectedRow();
        getTabelaOperacao().fireTableDataChanged();
        // The row is reselected only if it still exists. Example: row 3 was selected and three
        // rows remain, so 3 is not below 3 and nothing is reselected.
        if (selecionado > -1 && selecionado < this.getTabelaOperacao().getFonteDados().size()) {
            this.getTabelaOperacao().setRowSelectionInterval(selecionado, selecionado);
        }
    }

}
