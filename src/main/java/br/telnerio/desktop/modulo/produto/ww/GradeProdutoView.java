/*
 * Swing panel that edits a product's variation grid: a 99×99 JTable where row 0 holds column
 * headers, column 0 holds row headers and the inner cells hold integer quantities. In distribution
 * mode the constructor loads the product's variations into the headers, and callers then fill
 * quantities through one of the carregaVariacoes overloads and read them back as a map, a string
 * or typed objects, each keyed by (rowOrder - 1) * 100 + columnOrder. When the standard-grid
 * feature applies, headers hold Variacao objects placed in list order; otherwise they hold plain
 * text at the position given by each item's order. In template mode the headers come from a saved
 * template. The static accessors at the end share private state with the table model and the
 * Enter-key action, which both receive this view.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariacaoTemplate;
import br.telnerio.commons.domain.pojo.enuns.ModeloTemplateGrade;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.pojo.estoque.InterfaceVariacao;
import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoTemplateRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.desktop.NumberCellEditor;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.grid.StringCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import unnamed.XorStringDecoderA;

public class GradeProdutoView extends UnicoFormPanel {

    /**
     * Created lazily by getTable; every reader goes through that getter except the static
     * getTableDaView.
     */
    private JTable table;

    /**
     * Size handed to the table model; index 0 is the header row or column, so quantity cells run
     * from 1 to 98.
     */
    private int numeroLinhasGrid = 99;
    private int numeroColunasGrid = 99;

    private Long idProduto;
    /**
     * Target quantity. A positive value shows the distributed-total and difference labels, zero
     * shows the inactivate checkbox (outside the standard grid), and a negative value shows
     * neither.
     */
    private int quantidadeASerDistribuida;
    /**
     * Kept current by the table model through setQuantidadeDistribuida and by the checkbox
     * listener through getTotalDistribuido.
     */
    private int quantidadeDistribuida = 0;
    private UnicoLabel labelTotalDistribuido;
    private UnicoLabel labelDiferenca;
    private UnicoLabel labelColunaLinha;
    /**
     * Maximum character count the header-cell editor accepts.
     */
    private int tamanhoCampoDescricao = 60;
    private UnicoCheckBox chkInativaGrade;
    private boolean permiteFechar;
    private UnicoTextField txtDescricao;
    private UnicoAutoCompletionComboBox comboTemplate;
    private ModeloTemplateGrade modoAtual;
    private Long codigoTemplate;
    private boolean verificarEstoque = true;
    /**
     * Property key passed to PropriedadeRN to find the negative-stock behaviour; replaced through
     * setVerificarEstoque.
     */
    private int configuracaoComportamentoEstoqueNegativo = 75;
    /**
     * Created on the first addValidadorDistribuicao call and exposed to collaborators only through
     * getValidadoresDistribuicao.
     */
    private List<ValidadorDistribuicaoGrade> validadoresDistribuicao;
    private ValidadorQtdVenda validador;
    /**
     * True while headers or quantities are written by code rather than by the user; read by
     * collaborators through isCarregandoVariacoes.
     */
    private boolean carregandoVariacoes;
    /**
     * True only for the duration of limpaTable, so isPermiteExcluir lets header cells be cleared
     * out of order.
     */
    private boolean isCleanTable = false;
    /**
     * Set by mouse clicks on the inactivate checkbox and by setGradeAlterada; never reset inside
     * this class.
     */
    private boolean isGradeAlterada;
    private Long idLocalEstoque = null;
    /**
     * When null, validarEstoque uses the branch of the current context instead.
     */
    private Long idFilial;
    private UnicoButton btnCarregaTemplate;
    private UnicoLabel labelProduto;
    private UnicoLabel labelAviso;
    private boolean naoPermitirAlterarGrade;
    /**
     * Passed negated to VariacaoRN when the variation list has to be fetched.
     */
    private boolean mostrarTodasVariacoes;
    /**
     * Original variation list; getTotalColunas, getLinhasVariacao and the standard-grid index
     * lookups all derive from it.
     */
    private List<Variacao> variacoes;
    /**
     * Row variations taken from variacoes in list order, computed once on first use and then
     * reused.
     */
    private List<Variacao> linhasVariacao;
    /**
     * Index-to-quantity pairs from the last carregaVariacoes(Map) or carregaVariacoes(String)
     * call, keyed by the index as decimal text; the read methods compare against it.
     */
    private HashMap<String, Integer> variacaoAtual;
    /**
     * Only ever set to true, by the read methods, once a cell differs from variacaoAtual.
     */
    private boolean trocouVariacao = false;
    /**
     * Turns on change tracking in the read methods; switched on by the Map and String loaders,
     * which also fill variacaoAtual.
     */
    private boolean validaVariacao = false;
    private UnicoTableBotoesPanel tablePanel;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProduto;
    private boolean exibirUnidade = false;
    /**
     * Numeric origin of the caller; the values 5, 6, 8 and 18 select the first stock query in
     * validarEstoque.
     */
    private int origem;
    /**
     * This id and idOSAlterada are passed to the stock query as documents to exclude from the
     * balance.
     */
    private Long idDavAlterada;
    private Long idOSAlterada;


    /**
     * Construtor do Objeto.
     *
     * @param idProduto                --
     * @param variacoes                - Variaçãoes Originais
     * @param quantidadeASerDistribuida --
     * @param permiteFechar            --
     * @param modoAtual                --
     * @param codigoTemplate           --
     * @param mostrarTodasVariacoes    - Mostra todas as variações
     */
    public GradeProdutoView(Long idProduto, List<Variacao> variacoes, int quantidadeASerDistribuida,
                            boolean permiteFechar, ModeloTemplateGrade modoAtual, Long codigoTemplate,
                            boolean mostrarTodasVariacoes, boolean exibirUnidade) {
        this.idProduto = idProduto;
        this.variacoes = variacoes;
        this.quantidadeASerDistribuida = quantidadeASerDistribuida;
        this.permiteFechar = permiteFechar;
        this.modoAtual = modoAtual;
        this.codigoTemplate = codigoTemplate;
        this.mostrarTodasVariacoes = mostrarTodasVariacoes;
        this.exibirUnidade = exibirUnidade;
        // initComponents builds the layout and loads the headers at once, so every field it reads
        // must be assigned before this call.
        initComponents();
    }


    /**
     * Inicializa os componentes.
     */
    private void initComponents() {
        // Holds every control shown above the grid; its content depends on the mode and on the
        // target quantity.
        UnicoFormPanel painelSuperior = new UnicoFormPanel();
        if (modoAtual == ModeloTemplateGrade.MODO_DISTRIBUICAO) {
            UnicoForm formTopo = new UnicoForm();
            formTopo.setMargem(5, 2, 0, 5);
            formTopo.setSufixoLabel("");
            formTopo.setAlignmentLabel(SwingConstants.LEFT);
            // The warning label goes first and stays hidden unless carregaConfiguracaoVariacao
            // finds more column variations than the grid can hold.
            formTopo.addFormComponente(XorStringDecoderA.decode(""), null, getLabelAviso(), 1040, false, true);

            // Product code, name and packaging combo are shown only when a product id was given.
            if (idProduto != null) {
                if (exibirUnidade) {
                    formTopo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            getComboUnidadeMedidaProduto(), 10, false, false);
                }
                formTopo.addFormComponente(XorStringDecoderA.decode(""), null, getLabelProduto(), 1040, false, true);
            }

            painelSuperior.add(XorStringDecoderA.decode(""), formTopo, true);
            // A positive target adds the totals row, zero adds the inactivate checkbox, and a
            // negative target adds nothing here.
            if (quantidadeASerDistribuida != 0) {
                if (quantidadeASerDistribuida > 0) {
                    UnicoForm form = new UnicoForm();
                    UnicoForm.setSufixoLabel("");
                    form.setAlignmentLabel(SwingConstants.LEFT);
                    UnicoLabel labelTitulo = new UnicoLabel(XorStringDecoderA.decode("") + quantidadeASerDistribuida);
                    form.addFormComponente(XorStringDecoderA.decode(""), null, labelTitulo,
                            labelTitulo.getSize().width, false, false);

                    labelTotalDistribuido = new UnicoLabel();
                    form.addFormComponente(XorStringDecoderA.decode(""), null, labelTotalDistribuido, 150, false,
                            false);

                    // Starts at the full target because nothing has been distributed yet;
                    // setLabelTotalDistribuido recomputes it afterwards.
                    labelDiferenca =
                            new UnicoLabel(XorStringDecoderA.decode("") + quantidadeASerDistribuida);
                    // ativo ends up true only when a product id exists and VariacaoRN reports its
                    // variation as not active; only then is the inactivate checkbox placed next to
                    // the totals.
                    boolean ativo = false;
                    if (idProduto != null) {
                        ativo = !VariacaoRN.getInstance().isVariacaoAtiva(idProduto);
                    }
                    form.addFormComponente(XorStringDecoderA.decode(""), null, labelDiferenca, 110, false, !ativo);

                    if (ativo) {
                        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkInativaGrade(), 20, false,
                                true);
                        // Ticking the box disables the whole grid; unticking enables it again and
                        // recounts the total, because cells may have been changed while the count
                        // was not tracked.
                        getChkInativaGrade().addItemListener(new ItemListener() {
                            public void itemStateChanged(ItemEvent evento) {
                                boolean inativar = getChkInativaGrade().isSelected();
                                getTable().setEnabled(!inativar);
                                if (!inativar) {
                                    quantidadeDistribuida = getTotalDistribuido();
                                    setLabelTotalDistribuido();
                                }
                            }
                        });
                    }

                    painelSuperior.add(XorStringDecoderA.decode(""), form, true);
                }
            } else {
                // The standard grid offers no inactivate option when no target quantity is given.
                if (!isUtilizaGradePadrao()) {
                    UnicoForm formGrade = new UnicoForm();
                    formGrade.setMargem(5, 0, 0, -3);
                    formGrade.setAlignmentLabel(SwingConstants.LEFT);
                    formGrade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            getChkInativaGrade(), 50, true);
                    painelSuperior.add(XorStringDecoderA.decode(""), formGrade, true);
                }
            }
            // The template picker appears only when the caller allows closing, the product has no
            // variations yet and the standard grid is off, because templates write text headers.
            if (permiteFechar && !VariacaoRN.getInstance().isVariacao(idProduto) && !isUtilizaGradePadrao()) {
                UnicoForm formTemplate = new UnicoForm();
                formTemplate.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getComboTemplate(), 30, false, false);
                formTemplate.addFormComponente(XorStringDecoderA.decode(""), "", getBtnCarregaTemplate(), 25, false,
                        false);
                painelSuperior.add(XorStringDecoderA.decode(""), formTemplate, true);
            }
        } else if (modoAtual == ModeloTemplateGrade.MODO_CADASTRO_TEMPLATE) {
            // Template mode shows the template code when editing an existing one, plus the
            // description field that carregaConfiguracaoVariacao fills later.
            UnicoForm form = new UnicoForm();
            if (codigoTemplate != null) {
                form.addFormComponente(XorStringDecoderA.decode(""), null,
                        new UnicoLabel(XorStringDecoderA.decode("") + codigoTemplate.toString()), 60, false, true);
            }
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 60,
                    false, true);
            painelSuperior.add(XorStringDecoderA.decode(""), form, true);
        }

        add(XorStringDecoderA.decode(""), painelSuperior, true);

        // Table plus footer; the footer label shows the headers of the selected cell.
        tablePanel = new UnicoTableBotoesPanel();

        tablePanel.setPreferredSize(new Dimension(850, 400));
        tablePanel.setTable(getTable());
        tablePanel.setRodape(getLabelColunaLinha());
        add(XorStringDecoderA.decode(""), tablePanel, true);
        // Headers have to be in place before the totals and the initial selection look at them.
        carregaConfiguracaoVariacao();
        setLabelTotalDistribuido();
        // When both the first column header (0,1) and the first row header (1,0) exist, the first
        // quantity cell is selected; otherwise the first column-header cell is selected so typing
        // starts with the headers.
        if (getTable().getValueAt(0, 1) != null && getTable().getValueAt(1, 0) != null) {
            getTable().setRowSelectionInterval(1, 1);
            getTable().setColumnSelectionInterval(1, 1);
        } else {
            getTable().setRowSelectionInterval(0, 0);
            getTable().setColumnSelectionInterval(1, 1);
        }
        // Lays out the forms after all components, including those created by the load step,
        // exist.
        packAllForms();
    }


    /**
     * Pegar o combo de embalagem do produto.
     *
     * @return --
     */
    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProduto() {
        // Created disabled and filtered to purchase packaging; setListEmbalagens later loads the
        // options for the product.
        if (comboUnidadeMedidaProduto == null) {
            comboUnidadeMedidaProduto = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedidaProduto.setEnabled(false);
            comboUnidadeMedidaProduto.setTipoEmbalagem(TipoEmbalagem.COMPRA);
        }
        return comboUnidadeMedidaProduto;
    }

    /**
     * Pega o label do produto (código e nome).
     *
     * @return --
     */
    public UnicoLabel getLabelProduto() {
        // The product is looked up once by id and its code and name are kept in the label text;
        // without an id the label stays empty.
        if (labelProduto == null) {
            String nomeProduto = "";
            if (idProduto != null) {
                Produto prod = ProdutoRN.getInstance().buscarPorId(idProduto);

                nomeProduto = XorStringDecoderA.decode("") + prod.getCodigo() + XorStringDecoderA.decode("")
                        + prod.getNome();
            }
            labelProduto = new UnicoLabel(nomeProduto);
        }
        return labelProduto;
    }

    /**
     * Label do aviso (vermelho) no topo da grade.
     * * OBS: Aparece somento se a quantidade de colunas das variações ultrapassar a da grade.
     *
     * @return --
     */
    public UnicoLabel getLabelAviso() {
        // Red, bold label whose text and visibility are set by carregaConfiguracaoVariacao.
        if (labelAviso == null) {
            labelAviso = new UnicoLabel();
            labelAviso.setForeground(Color.red);
            labelAviso.setFont(labelAviso.getFont().deriveFont(Font.BOLD));
        }
        return labelAviso;
    }

    /**
     * combo dos tamplates.
     *
     * @return --
     */
    public UnicoAutoCompletionComboBox getComboTemplate() {
        // Options come from VariacaoTemplateRN; getValorLong on this combo provides the code that
        // the load button reads.
        if (comboTemplate == null) {
            comboTemplate = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboTemplate.setRegraNegocio(VariacaoTemplateRN.getInstance());
            comboTemplate.setPreferredSize(new Dimension(200, 20));
        }
        return comboTemplate;
    }

    /**
     * Carrega o botão do tamplate.
     *
     * @return --
     */
    public UnicoButton getBtnCarregaTemplate() {
        // Button that replaces the current headers with the chosen template.
        if (btnCarregaTemplate == null) {
            btnCarregaTemplate = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.PROCESSAR);
            btnCarregaTemplate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    // Nothing happens when no template is chosen.
                    Long codigoTemplate = getComboTemplate().getValorLong();

                    if (codigoTemplate != null) {
                        List<VariacaoTemplate> lista =
                                VariacaoTemplateRN.getInstance().buscarListaPorCodigo(codigoTemplate);
                        // Clears the old headers and quantities first so a shorter template leaves
                        // no leftover cells.
                        limpaTable();
                        // Type 0 items become row headers and type 1 items column headers, each at
                        // the position given by its order; any other type is skipped here.
                        for (VariacaoTemplate vt : lista) {
                            switch (vt.getTipo()) {
                                case 0:
                                    getTable().setValueAt(vt.getDescricao(), vt.getOrdem(), 0);
                                    break;
                                case 1:
                                    getTable().setValueAt(vt.getDescricao(), 0, vt.getOrdem());
                                    break;
                            }
                        }
                    }
                }
            });
        }
        return btnCarregaTemplate;
    }

    /**
     * Limpa as colunas.
     *
     * @param coluna -- coluna em questão
     */
    final void limpaColuna(int coluna) {
        // Starts at row 1, so the column header in row 0 is kept and only quantities are cleared.
        for (int i = 1, max = getTable().getRowCount(); i < max; i++) {
            getTable().setValueAt(null, i, coluna);
        }
    }

    /**
     * Limpa as linhas.
     *
     * @param linha -- linha em questão
     */
    final void limpaLinha(int linha) {
        // Starts at column 1, so the row header in column 0 is kept.
        for (int i = 1, max = getTable().getColumnCount(); i < max; i++) {
            getTable().setValueAt(null, linha, i);
        }
    }

    /**
     * Limpa toda a tabela.
     */
    public void limpaTable() {
        // Lets isPermiteExcluir allow header cells to be cleared in any order while this method
        // runs.
        isCleanTable = true;
        int maxColuna = 0;
        int maxLinha = 0;
        // Counts column 0 plus the column headers up to the first empty one. Example: headers in
        // columns 1 and 2 with column 3 empty give maxColuna = 3.
        for (int i = 0, max = getTable().getColumnCount(); i < max; i++) {
            if (i > 0 && getTable().getValueAt(0, i) == null) {
                break;
            }
            maxColuna++;
        }
        // Same count for rows, so the cleared area is the block the headers span; cells past the
        // first gap are left as they are.
        for (int i = 0, max = getTable().getRowCount(); i < max; i++) {
            if (i > 0 && getTable().getValueAt(i, 0) == null) {
                break;
            }
            maxLinha++;
        }
        for (int i = 0; i < maxColuna; i++) {
            for (int j = 0; j < maxLinha; j++) {
                // Every cell of that block is cleared except the empty corner (0,0).
                if (i > 0 || j > 0) {
                    getTable().setValueAt(null, j, i);
                }
            }
        }
        isCleanTable = false;
    }

    /**
     * Atualiza o label do total Distribuido.
     */
    final void setLabelTotalDistribuido() {
        // The labels exist only when a positive target built the totals row, so nothing is done
        // otherwise.
        if (quantidadeASerDistribuida > 0) {
            labelTotalDistribuido.setText(XorStringDecoderA.decode("") + quantidadeDistribuida);
            // Red while the total differs from the target, green when it matches.
            if (quantidadeASerDistribuida != quantidadeDistribuida) {
                labelTotalDistribuido.setForeground(Color.RED);
            } else {
                labelTotalDistribuido.setForeground(new Color(0, 153, 0));
            }

            // Target minus distributed, e.g. 10 - 7 = 3 still to place; it turns negative once
            // more than the target has been placed.
            int dif = quantidadeASerDistribuida - quantidadeDistribuida;
            labelDiferenca.setText(XorStringDecoderA.decode("") + dif);
        }
    }

    /**
     * Pegar o campo da descrição do template.
     *
     * @return --
     */
    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(30, XorStringDecoderA.decode(""));
            txtDescricao.setPreferredSize(new Dimension(250, 20));
        }
        return txtDescricao;
    }

    /**
     * Pega o total Distribuido na grade.
     *
     * @return -- Retorna a soma total da quantidade
     */
    public Integer getTotalDistribuido() {
        // Sums every quantity cell in the 98×98 area, including cells without headers; each
        // non-null cell must hold an Integer or the cast fails.
        Integer total = 0;
        for (int coluna = 1; coluna < numeroLinhasGrid; coluna++) {
            for (int linha = 1; linha < numeroColunasGrid; linha++) {
                Object valor = getTable().getValueAt(coluna, linha);
                if (valor != null) {
                    total = total + (Integer) valor;
                }
            }
        }
        return total;
    }

    /**
     * Atualiza a linha e Coluna selecionada.
     */
    private void mostraColunaLinhaSelecionada() {
        // Only quantity cells change the footer; selecting a header cell leaves the previous text.
        int colunaAtual = getTable().getSelectedColumn();
        int linhaAtual = getTable().getSelectedRow();
        if (linhaAtual > 0 && colunaAtual > 0) {
            Object colunaSelecionada;
            Object linhaSelecionada;
            // In the standard grid the headers are Variacao objects and their descriptions are
            // shown; otherwise the header text itself is shown.
            if (isUtilizaGradePadrao()) {
                colunaSelecionada = getTable().getValueAt(0, colunaAtual);
                linhaSelecionada = getTable().getValueAt(linhaAtual, 0);
                if (colunaSelecionada != null && linhaSelecionada != null) {
                    getLabelColunaLinha().setText(
                            ((Variacao) linhaSelecionada).getDescricao() + XorStringDecoderA.decode("")
                                    + ((Variacao) colunaSelecionada).getDescricao());
                } else {
                    getLabelColunaLinha().setText("");
                }
            } else {
                colunaSelecionada = (String) getTable().getValueAt(0, colunaAtual);
                linhaSelecionada = (String) getTable().getValueAt(linhaAtual, 0);

                // The footer is blanked when either header of the selected cell is missing or
                // empty.
                if (!Util.stringNullOrEmpty((String) colunaSelecionada) &&
                        !Util.stringNullOrEmpty((String) linhaSelecionada)) {
                    getLabelColunaLinha().setText((String) linhaSelecionada + XorStringDecoderA.decode("")
                            + (String) colunaSelecionada);
                } else {
                    getLabelColunaLinha().setText("");
                }
            }
        }
    }

    /**
     * Pegar o label Linha e Coluna.
     *
     * @return --
     */
    public UnicoLabel getLabelColunaLinha() {
        // Bold 12-point footer label set by mostraColunaLinhaSelecionada.
        if (labelColunaLinha == null) {
            labelColunaLinha = new UnicoLabel();
            labelColunaLinha.setFont(new Font(labelColunaLinha.getFont().getName(), Font.BOLD, 12));
        }
        return labelColunaLinha;
    }

    /**
     * Pega a quantidade de colunas
     *
     * @param var -- lista de variações
     * @return -- Pega a quantidade de colunas
     */
    private static int contarColunas(List<Variacao> var) {
        // Counts column-type entries; carregaConfiguracaoVariacao compares this count with the 98
        // usable columns.
        int qtdCol = 0;
        for (Variacao variacao : var) {
            if (variacao.getTipo().equals(TipoVariacao.TIPO_COLUNA)) {
                qtdCol++;
            }
        }
        return qtdCol;
    }

    /**
     * Carrega as variacoes/Template.
     */
    public void carregaConfiguracaoVariacao() {
        // Set for the whole load and cleared on both exits, so collaborators can tell these writes
        // apart from user edits.
        carregandoVariacoes = true;
        if (modoAtual == ModeloTemplateGrade.MODO_DISTRIBUICAO) {
            // Variations given to the constructor are used as they are; only a null list is
            // fetched for the product.
            if (variacoes == null) {
                variacoes =
                        VariacaoRN.getInstance().buscarListaPorIdProduto(idProduto, true, !mostrarTodasVariacoes);
            }
            if (variacoes == null) {
                carregandoVariacoes = false;
                return;
            }
            int qtdCol = contarColunas(variacoes);
            int maxCol = numeroColunasGrid - 1;
            // With more than 98 column variations the warning shows both counts, since the extra
            // columns cannot be placed.
            if (qtdCol > maxCol) {
                getLabelAviso().setText(
                        XorStringDecoderA.decode("") + qtdCol + XorStringDecoderA.decode("") + maxCol +
                                XorStringDecoderA.decode(""));
                getLabelAviso().setVisible(true);
            } else {
                getLabelAviso().setVisible(false);
            }
            // Standard grid: headers are placed one after another in list order from position 1,
            // storing the Variacao itself, so the list order decides the screen order.
            if (isUtilizaGradePadrao()) {
                int countLinha = 1;
                int countColuna = 1;
                for (Variacao item : variacoes) {
                    if (item.getTipo().equals(TipoVariacao.TIPO_LINHA)) {
                        getTable().setValueAt(item, countLinha++, 0);
                    } else if (item.getTipo().equals(TipoVariacao.TIPO_COLUNA)) {
                        // Column variations beyond the last grid column are dropped, which is what
                        // the warning reports.
                        if (countColuna < numeroColunasGrid) {
                            getTable().setValueAt(item, 0, countColuna++);
                        }
                    } else if (item.getTipo().equals(TipoVariacao.TIPO_INATIVO) && chkInativaGrade != null) {
                        if (item.getDescricao() != null &&
                                !item.getDescricao().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                            getChkInativaGrade().setSelected(true);
                        } else {
                            getChkInativaGrade().setSelected(false);
                        }
                    }
                }
            } else {
                // Text grid: each header goes to the position equal to its order, so an order of 3
                // fills row 3 or column 3 and gaps are possible.
                for (Variacao item : variacoes) {
                    if (TipoVariacao.TIPO_LINHA.equals(item.getTipo())) {
                        getTable().setValueAt(item.getDescricao(), item.getOrdem(), 0);
                    } else if (TipoVariacao.TIPO_COLUNA.equals(item.getTipo())) {
                        getTable().setValueAt(item.getDescricao(), 0, item.getOrdem());
                    } else if (TipoVariacao.TIPO_INATIVO.equals(item.getTipo()) && chkInativaGrade != null) {
                        if (item.getDescricao() != null &&
                                !item.getDescricao().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                            getChkInativaGrade().setSelected(true);
                        } else {
                            getChkInativaGrade().setSelected(false);
                        }
                    }
                }
            }
        } else if (modoAtual == ModeloTemplateGrade.MODO_CADASTRO_TEMPLATE) {
            // No template code means a new template, so the grid starts blank.
            if (codigoTemplate == null) {
                // n faz nada
            } else {
                List<VariacaoTemplate> lista = VariacaoTemplateRN.getInstance().buscarListaPorCodigo(codigoTemplate);
                for (VariacaoTemplate vt : lista) {
                    // Template items map like the load button: 0 to row headers, 1 to column
                    // headers, and any other type fills the description field, which
                    // initComponents already created in this mode.
                    switch (vt.getTipo()) {
                        case 0:
                            getTable().setValueAt(vt.getDescricao(), vt.getOrdem(), 0);
                            break;
                        case 1:
                            getTable().setValueAt(vt.getDescricao(), 0, vt.getOrdem());
                            break;
                        default:
                            txtDescricao.setValor(vt.getDescricao());
                            break;
                    }
                }
            }
        }
        carregandoVariacoes = false;
    }

    /**
     * Carregar os valores das variações originais.
     *
     * @param variacoes -- Mapa de variações
     */
    public void carregaVariacoes(Map<Integer, Integer> variacoes) {
        // With no data nothing changes, so variacaoAtual stays as it was and change tracking stays
        // off.
        if (variacoes == null || variacoes.isEmpty()) {
            return;
        }
        // Keeps the original pairs before the cells are written so the read methods can later
        // detect changes.
        setVariacaoOriginal(getVariacoesString(variacoes));

        carregandoVariacoes = true;
        for (Map.Entry<Integer, Integer> entry : variacoes.entrySet()) {
            Integer quantidade = entry.getValue();
            Integer index = entry.getKey();
            // Zero or missing quantities are not written, which leaves those cells empty.
            if (quantidade != null && !quantidade.equals(0)) {
                // Standard grid: searches every row variation against every column header for the
                // one whose (rowOrder - 1) * 100 + columnOrder equals the index; e.g. row order 2
                // and column order 5 give 105. The row position comes from the list order,
                // matching how carregaConfiguracaoVariacao placed the rows. An index with no match
                // writes nothing.
                if (isUtilizaGradePadrao()) {
                    int linha = 1;
                    for (Variacao linhaVariacao : getLinhasVariacao()) {
                        boolean achouIndex = false;
                        int coluna = 1;
                        while (coluna <= getTotalColunas()) {
                            Variacao colunaVariacao = (Variacao) getTable().getValueAt(0, coluna);
                            if (((linhaVariacao.getOrdem() - 1) * 100) + colunaVariacao
                                    .getOrdem() == index) {
                                achouIndex = true;
                                break;
                            }
                            coluna++;
                        }
                        if (achouIndex) {
                            getTable().setValueAt(quantidade, linha, coluna);
                            break;
                        }
                        linha++;
                    }
                } else {
                    // Text grid: the last two digits give the column and the rest plus one gives
                    // the row; e.g. 105 gives column 5 and row 2.
                    int coluna = index - ((index / 100) * 100);
                    int linha = ((index - coluna) / 100) + 1;
                    getTable().setValueAt(quantidade, linha, coluna);
                }
            }
        }
        carregandoVariacoes = false;
        // From now on the read methods compare the cells with variacaoAtual and may set
        // trocouVariacao.
        validaVariacao = true;
    }

    /**
     * Carregar os valores das variações originais.
     *
     * @param variacoes -- variações em texto
     */
    public void carregaVariacoes(String variacoes) {
        // A null or empty string leaves the grid and the change tracking untouched.
        if (Util.stringNullOrEmpty(variacoes)) {
            return;
        }
        setVariacaoOriginal(variacoes);

        carregandoVariacoes = true;
        // Each entry is split into an index and a quantity; a non-numeric part throws
        // NumberFormatException, and an entry without the separator throws
        // ArrayIndexOutOfBoundsException.
        String[] variacaoArray = variacoes.split(XorStringDecoderA.decode(""));
        for (int i = 0; i < variacaoArray.length; i++) {
            Integer index = Integer.valueOf(variacaoArray[i].split(XorStringDecoderA.decode(""))[0]);
            Integer quantidade = Integer.valueOf(variacaoArray[i].split(XorStringDecoderA.decode(""))[1]);
            // Integer.valueOf never returns null, so in practice only zero quantities are skipped.
            if (index != null && quantidade != null && !quantidade.equals(0)) {
                if (isUtilizaGradePadrao()) {
                    int linha = 1;
                    for (Variacao linhaVariacao : getLinhasVariacao()) {
                        boolean achouIndex = false;
                        int coluna = 1;
                        while (coluna <= getTotalColunas()) {
                            Variacao colunaVariacao = (Variacao) getTable().getValueAt(0, coluna);
                            if (((linhaVariacao.getOrdem() - 1) * 100) + colunaVariacao
                                    .getOrdem() == index) {
                                achouIndex = true;
                                break;
                            }
                            coluna++;
                        }
                        if (achouIndex) {
                            getTable().setValueAt(quantidade, linha, coluna);
                            break;
                        }
                        linha++;
                    }
                } else {
                    int coluna = index - ((index / 100) * 100);
                    int linha = ((index - coluna) / 100) + 1;
                    getTable().setValueAt(quantidade, linha, coluna);
                }
            }
        }
        carregandoVariacoes = false;
        validaVariacao = true;
    }

    /**
     * Carregar os valores das variações originais.
     *
     * @param variacoes -- lista de variações
     */
    public void carregaVariacoes(List<? extends InterfaceVariacao> variacoes) {
        // Unlike the Map and String overloads, this one neither records the original values nor
        // turns on change tracking.
        if (variacoes == null) {
            return;
        }
        carregandoVariacoes = true;
        for (InterfaceVariacao item : variacoes) {
            // Each item's getVariacao() is the combined index and is decoded exactly as in the
            // other overloads.
            if (item.getValor() != null && !item.getValor().equals(0)) {
                if (isUtilizaGradePadrao()) {
                    int linha = 1;
                    for (Variacao linhaVariacao : getLinhasVariacao()) {
                        boolean achouIndex = false;
                        int coluna = 1;
                        while (coluna <= getTotalColunas()) {
                            Variacao colunaVariacao = (Variacao) getTable().getValueAt(0, coluna);
                            if (((linhaVariacao.getOrdem() - 1) * 100) + colunaVariacao
                                    .getOrdem() == item
                                    .getVariacao()) {
                                achouIndex = true;
                                break;
                            }
                            coluna++;
                        }
                        if (achouIndex) {
                            getTable().setValueAt(item.getValor(), linha, coluna);
                            break;
                        }
                        linha++;
                    }
                } else {
                    int coluna = item.getVariacao() - ((item.getVariacao() / 100) * 100);
                    int linha = ((item.getVariacao() - coluna) / 100) + 1;
                    getTable().setValueAt(item.getValor(), linha, coluna);
                }
            }
        }
        carregandoVariacoes = false;
    }

    /**
     * Pegar o total de colunas.
     *
     * @return -- total de colunas como inteiro
     */
    private int getTotalColunas() {
        // Same count as contarColunas but over the field; it bounds the header search in the
        // loaders, which call it again on every step.
        int total = 0;
        for (Variacao item : variacoes) {
            if (item.getTipo() == TipoVariacao.TIPO_COLUNA) {
                total++;
            }
        }
        return total;
    }

    /**
     * Valida se pode excluir a celula.
     *
     * @param linha  -- linha da celula
     * @param coluna -- coluna da celula
     * @return -- se pode excluir a celula
     */
    final boolean isPermiteExcluir(int linha, int coluna) {
        // A row header may not be cleared while the row below still has one, and a column header
        // not while the next column has one, because the readers stop at the first empty header.
        // Example: with row headers 1 to 3, row 2 is refused and row 3 allowed. Quantity cells are
        // always allowed.
        if (!isCleanTable &&
                ((coluna == 0 && linha > 0 && getTable().getValueAt(linha + 1, coluna) != null) ||
                (linha == 0 && coluna > 0 && getTable().getValueAt(linha, coluna + 1) != null))) {
            return false;
        }
        return true;
    }

    /**
     * Pegar o model da table.
     *
     * @return -- Model da table
     */
    private TableModel createTableModel() {
        // The model receives this view so it can reach the shared state through the static
        // accessors below.
        return new GradeProdutoViewTableModel(this, numeroLinhasGrid, numeroColunasGrid);
    }

    /**
     * Validar estoque.
     *
     * @param idVariacao -- id da variacao
     * @param saldo      -- saldo
     * @return -- se a validação esta ok
     * @throws UnicoMensagemUsuarioException --
     */
    public boolean validarEstoque(Integer idVariacao, BigDecimal saldo) throws UnicoMensagemUsuarioException {
        // The check is skipped when verificarEstoque is off or the configured behaviour for the
        // current branch is PERMITIR; in those cases the method returns true.
        TipoConfiguracaoEstoqueNegativo comportamento;
        if (verificarEstoque &&
                !(comportamento = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance()
                                                                 .getPropriedadeEnum(Contexto.getInstance().getFilial(),
                                                                         configuracaoComportamentoEstoqueNegativo))
                        .equals(TipoConfiguracaoEstoqueNegativo.PERMITIR)) {

            BigDecimal quantidadeTotal;

            // Origins 5, 6, 8 and 18 ask for the balance with the first flag set to true and
            // exclude a DAV or service order only when its id is neither null nor zero.
            if (origem == 5 ||
                    origem == 8 ||
                    origem == 18 ||
                    origem == 6) {

                // The branch set with setIdFilial takes precedence over the context branch.
                quantidadeTotal =
                        ProdutoRN.getInstance()
                                 .getSaldoEstoqueAtualOuPrevisto(true,
                                         Contexto.getInstance().getSessao(),
                                         idFilial != null ? idFilial : Contexto.getInstance()
                                                                               .getFilial()
                                                                               .getId(),
                                         idLocalEstoque,
                                         idProduto,
                                         idVariacao,
                                         Util.longNullOuZero(getIdDavAlterada()) ? null :
                                                 Collections.singletonList(getIdDavAlterada()),
                                         Util.longNullOuZero(getIdOSAlterada()) ? null :
                                                 Collections.singletonList(getIdOSAlterada()), null);

            } else {
                quantidadeTotal =
                        ProdutoRN.getInstance()
                                 .getSaldoEstoqueAtualOuPrevisto(false,
                                         Contexto.getInstance().getSessao(),
                                         idFilial != null ? idFilial : Contexto.getInstance()
                                                                               .getFilial()
                                                                               .getId(),
                                         idLocalEstoque,
                                         idProduto,
                                         idVariacao,
                                         Collections.singletonList(getIdDavAlterada()),
                                         Collections.singletonList(getIdOSAlterada()),
                                         null);
            }

            /* Verifica o estoque, desconsiderando a quantidade atual do produto na grade */
            if (validador != null) {
                quantidadeTotal =
                        quantidadeTotal.subtract(validador.getQuantidadeVendida(idProduto, idVariacao));
            }

            // A shortfall exists when the available amount is below the requested saldo; e.g.
            // stock 10 minus 3 already sold leaves 7, so a request of 8 is short.
            if (quantidadeTotal.compareTo(saldo) < 0) {

                // BLOQUEAR warns and refuses; PERGUNTAR refuses only when the answer is 1;
                // INFORMAR only warns, choosing a different message for zero stock, and still
                // returns true.
                if (comportamento.equals(TipoConfiguracaoEstoqueNegativo.BLOQUEAR)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                    return false;

                } else if (comportamento.equals(TipoConfiguracaoEstoqueNegativo.PERGUNTAR)) {

                    int decisao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                    if (decisao == 1) {
                        return false;
                    }

                } else if (comportamento.equals(TipoConfiguracaoEstoqueNegativo.INFORMAR)) {

                    if (quantidadeTotal.compareTo(BigDecimal.ZERO) == 0) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("")
                        );

                    } else {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
                                + quantidadeTotal + XorStringDecoderA.decode(""));
                    }
                }
            }
        }
        return true;
    }

    /**
     * Pegar a table que contem a grade.
     *
     * @return -- Jtable
     */
    public JTable getTable() {
        // Built once; the overrides below style cells by position and pick an editor and renderer
        // per cell.
        if (table == null) {
            table = new JTable() {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
                    // muda a cor da celula

                    Component componente = super.prepareRenderer(renderer, linha, coluna);

                    // Header cells are grey and bold; a quantity cell is yellow when both its
                    // headers exist and white when it lies outside the defined grid.
                    if (coluna == 0 || (coluna > 0 && linha == 0)) {
                        componente.setBackground(Color.LIGHT_GRAY);
                        componente.setFont(new Font(componente.getFont().getName(), Font.BOLD, 12));
                        componente.setForeground(Color.BLACK);
                    } else {
                        Object linhaValor = getValueAt(linha, 0);
                        Object colunaValor = getValueAt(0, coluna);
                        if (linhaValor != null && colunaValor != null) {
                            componente.setForeground(Color.BLACK);
                            componente.setBackground(new Color(255, 255, 204));
                        } else {
                            componente.setForeground(Color.BLACK);
                            componente.setBackground(Color.WHITE);
                        }
                    }
                    return componente;
                }

                @Override
                public TableCellEditor getCellEditor(int linha, int coluna) {
                    // celulas de quantidade usam o editor numerico
                    // cabecalhos usam o editor de texto.
                    if (coluna > 0 && linha > 0) {
                        // A new editor is created on every call: numeric for quantity cells and
                        // length-limited text for header cells.
                        return new NumberCellEditor();
                    }
                    return new StringCellEditor() {

                        @Override
                        protected JTextField createTextField() {
                            JTextField f = super.createTextField();
                            f.setDocument(new PlainDocument() {
                                @Override
                                public void insertString(int offset, String str, AttributeSet a) {
                                    // An insert that would pass the limit is dropped whole, not
                                    // cut; e.g. with 55 of 60 characters typed, pasting 10 adds
                                    // nothing.
                                    if (getLength() + str.length() <= tamanhoCampoDescricao) {
                                        try {
                                            super.insertString(offset, str, a);
                                        } catch (BadLocationException e) {
                                            throw new UnicoException(XorStringDecoderA.decode(""), e);
                                        }
                                    }
                                }
                            });
                            return f;
                        }
                    };
                }

                @Override
                public TableCellRenderer getCellRenderer(int linha, int coluna) {
                    // altera o alinhamento da coluna.
                    if (coluna > 0 && linha > 0) {
                        // Quantity cells are right-aligned; headers keep the default renderer.
                        return new DefaultTableCellRenderer() {
                            @Override
                            public Component getTableCellRendererComponent(JTable table, Object value,
                                                                           boolean isSelected, boolean hasFocus, int row, int column
                            ) {
                                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                                setHorizontalAlignment(SwingConstants.RIGHT);
                                return this;
                            }
                        };
                    }
                    return super.getCellRenderer(linha, coluna);
                }

                @Override
                public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
                    // Every selection change, by mouse or keyboard, refreshes the footer text.
                    super.changeSelection(rowIndex, columnIndex, toggle, extend);
                    mostraColunaLinhaSelecionada();
                }
            };
            table.setName(XorStringDecoderA.decode(""));
            // Typing on a selected cell starts editing and moves focus into the editor.
            table.setSurrendersFocusOnKeystroke(true);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(true);
            table.setModel(createTableModel());
            // No Swing header row, because row 0 of the model acts as the column header.
            table.setTableHeader(null);

            // Enter, while the table or its editor has focus, runs an action built with this view
            // instead of the table's default Enter handling.
            table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                 .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), XorStringDecoderA.decode(""));
            table.getActionMap().put(XorStringDecoderA.decode(""), new GradeProdutoViewProximaCelulaAction(this));

            // Focus alone also refreshes the footer, since it can arrive without a selection
            // change.
            table.addFocusListener(
                    new FocusAdapter() {
                        @Override
                        public void focusGained(FocusEvent foco) {
                            // atualiza o label com a linha coluna atual
                            mostraColunaLinhaSelecionada();
                        }
                    }
            );
        }
        return table;
    }

    /**
     * Seta o validador.
     *
     * @param val -- validador
     */
    public void setValidador(ValidadorQtdVenda val) {
        validador = val;
    }

    /**
     * Seta o validador de distribuição.
     *
     * @param val -- validador de distribuição
     */
    public void addValidadorDistribuicao(ValidadorDistribuicaoGrade val) {
        // Creates the list when it is null or still empty, so validators accumulate in the order
        // they are added.
        if (Util.listNullOrEmpty(validadoresDistribuicao)) {
            validadoresDistribuicao = new ArrayList<ValidadorDistribuicaoGrade>();
        }
        validadoresDistribuicao.add(val);
    }

    /**
     * The second argument replaces the property key that validarEstoque uses to look up the
     * negative-stock behaviour.
     */
    public void setVerificarEstoque(boolean v, int configuracaoComportamentoEstoqueNegativo) {
        verificarEstoque = v;
        this.configuracaoComportamentoEstoqueNegativo = configuracaoComportamentoEstoqueNegativo;
    }


    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    /**
     * Seta o id do Local de Estoque atual
     *
     * @param l
     */
    public void setIdLocalEstoque(Long l) {
        idLocalEstoque = l;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public UnicoCheckBox getChkInativaGrade() {
        // Created on first request; initComponents calls this only in some layouts, and
        // isOpcaoInativarHabilitada reports whether it happened.
        if (chkInativaGrade == null) {
            chkInativaGrade = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            chkInativaGrade.addMouseListener(new MouseAdapter() {

                // Only mouse clicks mark the grid as altered; a keyboard toggle or setSelected
                // does not.
                @Override
                public void mouseClicked(MouseEvent arg0) {
                    isGradeAlterada = true;
                }
            });
        }
        return chkInativaGrade;
    }

    /**
     * Retorna a lista de variacoes (Linhas e Coluna)
     *
     * @return Lista de variacoes (Linhas e Coluna)
     */
    public List<Variacao> getListaVariacoes() {
        // Collects row headers, then column headers, each up to the first empty header.
        List<Variacao> listaRetorno = new ArrayList<>();
        // Standard grid: the stored Variacao objects are returned as they are.
        if (isUtilizaGradePadrao()) {
            for (int linha = 1; linha < numeroLinhasGrid && getTable().getValueAt(linha, 0) != null; linha++) {
                Variacao variacao = (Variacao) getTable().getValueAt(linha, 0);
                listaRetorno.add(variacao);
            }
            for (int coluna = 1; coluna < numeroColunasGrid && getTable().getValueAt(0, coluna) != null; coluna++) {
                Variacao variacao = (Variacao) getTable().getValueAt(0, coluna);
                listaRetorno.add(variacao);
            }
        } else {
            // Text grid: new Variacao objects are built for the product with the header text as
            // description and the grid position as order, so row 2 gets order 2.
            for (int linha = 1; linha < numeroLinhasGrid && getTable().getValueAt(linha, 0) != null; linha++) {
                Variacao item = new Variacao();
                item.setIdProduto(idProduto);
                item.setTipo(TipoVariacao.TIPO_LINHA);
                item.setOrdem(linha);
                item.setDescricao(getTable().getValueAt(linha, 0) != null ? getTable().getValueAt(linha, 0)
                                                                                                            .toString() :
                        null);
                listaRetorno.add(item);
            }

            for (int coluna = 1; coluna < numeroColunasGrid && getTable().getValueAt(0, coluna) != null; coluna++) {
                Variacao item = new Variacao();
                item.setIdProduto(idProduto);
                item.setTipo(TipoVariacao.TIPO_COLUNA);
                item.setOrdem(coluna);
                item.setDescricao(getTable().getValueAt(0, coluna) != null ? getTable().getValueAt(0, coluna)
                                                                                                             .toString() :
                        null);
                listaRetorno.add(item);
            }
        }
        return listaRetorno;
    }

    /**
     * Retorna um mapa de variações.(MAPA<indexVariacao, quantidadeDistribuida>)
     *
     * @return Retorna um mapa de variações.
     */
    public Map<Integer, Integer> getVariacoes() {
        // Keys are combined indexes and values non-zero quantities; e.g. 3 units at row 2, column
        // 5 of a text grid give 105 → 3.
        Map<Integer, Integer> variacoes = new HashMap();
        // Rows stop at the first empty row header, while an empty column header is skipped and
        // later columns are still read.
        for (int i = 1; i < numeroLinhasGrid && getTable().getValueAt(i, 0) != null; i++) {
            for (int j = 1; j < numeroColunasGrid; j++) {
                if (getTable().getValueAt(0, j) == null) {
                    continue;
                }
                Integer index;
                if (isUtilizaGradePadrao()) {
                    Variacao variacaoLinha = (Variacao) getTable().getValueAt(i, 0);
                    Variacao variacaoColuna = (Variacao) getTable().getValueAt(0, j);
                    if (variacaoLinha == null || variacaoColuna == null) {
                        break;
                    }
                    index = (((variacaoLinha.getOrdem() - 1) * 100) + variacaoColuna.getOrdem());
                } else {
                    // Text grid: the index comes from the position alone, matching how the loaders
                    // decode it.
                    index = (((i - 1) * 100) + j);
                }
                Object quantidade = getTable().getValueAt(i, j);
                if (quantidade != null) {
                    if (((Integer) quantidade).intValue() != 0) {
                        variacoes.put(index, (Integer) quantidade);
                        // With tracking on, a non-zero quantity at an index absent from the
                        // original marks a change, and an empty or zero cell at an index present
                        // in the original does too; variacaoAtual must have been set by a Map or
                        // String load.
                        if (validaVariacao) {
                            if (!variacaoAtual.containsKey(String.valueOf(index))) {
                                trocouVariacao = true;
                            }
                        }
                    } else {
                        if (validaVariacao) {
                            if (variacaoAtual.containsKey(String.valueOf(index))) {
                                trocouVariacao = true;
                            }
                        }
                    }
                } else {
                    if (validaVariacao) {
                        if (variacaoAtual.containsKey(String.valueOf(index))) {
                            trocouVariacao = true;
                        }
                    }
                }
            }
        }
        return variacoes;
    }

    /**
     * Retorna as variações como texto (indexVariacao=quantidadeDistribuida;).
     *
     * @return Retorna as variações como texto, ou null se não houver.
     */
    public String getVariacoesString() {
        // Same traversal and change tracking as getVariacoes(); entries are appended as
        // index=quantity; e.g. 105=3;201=1;.
        StringBuilder variacoes = new StringBuilder();
        for (int i = 1; i < numeroLinhasGrid && getTable().getValueAt(i, 0) != null; i++) {
            for (int j = 1; j < numeroColunasGrid; j++) {
                if (getTable().getValueAt(0, j) == null) {
                    continue;
                }
                Integer index;
                if (isUtilizaGradePadrao()) {
                    Variacao variacaoLinha = (Variacao) getTable().getValueAt(i, 0);
                    Variacao variacaoColuna = (Variacao) getTable().getValueAt(0, j);
                    if (variacaoLinha == null || variacaoColuna == null) {
                        break;
                    }
                    index = (((variacaoLinha.getOrdem() - 1) * 100) + variacaoColuna.getOrdem());
                } else {
                    index = (((i - 1) * 100) + j);
                }
                Object quantidade = getTable().getValueAt(i, j);
                if (quantidade != null) {
                    if (((Integer) quantidade).intValue() != 0) {
                        variacoes.append(index).append('=').append(quantidade).append(';');
                        if (validaVariacao) {
                            if (!variacaoAtual.containsKey(String.valueOf(index))) {
                                trocouVariacao = true;
                            }
                        }
                    } else {
                        if (validaVariacao) {
                            if (variacaoAtual.containsKey(String.valueOf(index))) {
                                trocouVariacao = true;
                            }
                        }
                    }
                } else {
                    if (validaVariacao) {
                        if (variacaoAtual.containsKey(String.valueOf(index))) {
                            trocouVariacao = true;
                        }
                    }
                }
            }
        }
        // An empty result becomes null so callers can tell that no quantity was placed.
        if (variacoes.toString().trim().equalsIgnoreCase("")) {
            return null;
        } else {
            return variacoes.toString();
        }
    }

    /**
     * Retorna uma lista de Objetos que implementa a interface InterfaceVariacao
     *
     * @param classe - Classe que implemente a interface InterfaceVariacao.
     * @return Lista de Objetos que implementa a interface InterfaceVariacao.
     */
    public <E extends InterfaceVariacao> List<E> getVariacoes(Class<E> classe) {
        // Unlike the other readers, an empty column header ends the row here instead of being
        // skipped, and no change tracking is done.
        List<E> variacoes = new ArrayList<E>();
        for (int i = 1; i < numeroLinhasGrid && getTable().getValueAt(i, 0) != null; i++) {
            for (int j = 1; j < numeroColunasGrid; j++) {
                try {
                    if (getTable().getValueAt(0, j) == null) {
                        break;
                    }
                    Integer index;
                    if (isUtilizaGradePadrao()) {
                        Variacao variacaoLinha = (Variacao) getTable().getValueAt(i, 0);
                        Variacao variacaoColuna = (Variacao) getTable().getValueAt(0, j);
                        if (variacaoLinha == null || variacaoColuna == null) {
                            break;
                        }
                        index = (((variacaoLinha.getOrdem() - 1) * 100) + variacaoColuna.getOrdem());
                    } else {

                        index = (((i - 1) * 100) + j);
                    }
                    Object quantidade = getTable().getValueAt(i, j);
                    if (quantidade != null && ((Integer) quantidade).intValue() != 0) {
                        // Needs an accessible no-argument constructor; reflection failures are
                        // wrapped in UnicoException with the cause message.
                        E variacao = classe.newInstance();
                        variacao.setValor((Integer) quantidade);
                        variacao.setVariacao(index);
                        variacoes.add(variacao);
                    }
                } catch (InstantiationException e) {
                    throw new UnicoException(XorStringDecoderA.decode(""), e.getMessage());
                } catch (IllegalAccessException e) {
                    throw new UnicoException(XorStringDecoderA.decode(""), e.getMessage());
                }
            }
        }
        return variacoes;
    }

    /**
     * Pegar um mapa como um String.
     *
     * @param variacoes -- mapa de variações
     * @return -- Pegar um mapa como um String
     */
    private String getVariacoesString(Map<Integer, Integer> variacoes) {
        // Serialises the map in its own iteration order into the form setVariacaoOriginal parses.
        StringBuilder retorno = new StringBuilder();
        for (Iterator<Map.Entry<Integer, Integer>> it = variacoes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> item = it.next();
            Integer valor = item.getValue();
            retorno.append(item.getKey()).append(XorStringDecoderA.decode("")).append(valor)
                   .append(XorStringDecoderA.decode(""));
        }
        return retorno.toString();
    }

    public void setNaoPermitirAlterarGrade(boolean naoPermitiralterargrade) {
        naoPermitirAlterarGrade = naoPermitiralterargrade;
    }

    /**
     * Replaces the original list, but a row list cached earlier by getLinhasVariacao is kept.
     */
    public void setListVariacaoOriginal(List<Variacao> variacaoOriginal) {
        this.variacoes = variacaoOriginal;
    }

    public List<Variacao> getListVariacaoOriginal() {
        return variacoes;
    }

    private void setVariacaoOriginal(String var) {
        // Starts a fresh map each time, so only the latest load is compared; keys stay as text to
        // match String.valueOf(index) in the readers.
        this.variacaoAtual = new HashMap<String, Integer>();
        String[] hashStr = var.split(XorStringDecoderA.decode(""));
        for (int i = 0; i < hashStr.length; i++) {
            String[] itemStr = hashStr[i].split(XorStringDecoderA.decode(""));
            // Throws NumberFormatException or ArrayIndexOutOfBoundsException on a malformed pair.
            variacaoAtual.put(itemStr[0], Integer.parseInt(itemStr[1]));
        }
    }

    private List<Variacao> getLinhasVariacao() {
        // Computed once; a null or empty variation list gives an empty cache that stays empty.
        if (linhasVariacao == null) {
            linhasVariacao = new ArrayList<Variacao>();
            if (!Util.listNullOrEmpty(variacoes)) {
                for (Variacao variacao : variacoes) {
                    if (variacao.getTipo() == TipoVariacao.TIPO_LINHA) {
                        linhasVariacao.add(variacao);
                    }
                }
            }
        }
        return linhasVariacao;
    }

    /**
     * The standard grid needs the feature active and a product without the old grid; both are
     * queried on every call, and the result decides whether headers hold Variacao objects or text.
     */
    final boolean isUtilizaGradePadrao() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO) &&
                !ProdutoRN.getInstance().isPossuiGradeAntiga(idProduto);
    }

    /**
     * True once a reader found a difference from the original load; it is never reset.
     */
    public boolean isVariacaoAlterada() {
        return trocouVariacao;
    }

    /*
     * Verifica se a grade foi alterada.
     */
    public boolean isGradeAlterada() {
        return isGradeAlterada;
    }

    /**
     * True once getChkInativaGrade has created the checkbox, whether or not it was placed in the
     * layout.
     */
    public boolean isOpcaoInativarHabilitada() {
        return chkInativaGrade != null;
    }

    public boolean isVerificarEstoque() {
        return verificarEstoque;
    }

    /**
     * tablePanel is created in the constructor, so this works at any time after construction.
     */
    public void setTamanhoTable(Dimension esCrollPaneTable) {
        tablePanel.setPreferredSize(esCrollPaneTable);
    }

    /**
     * Verifica se a celula esta vazia ou nula.
     *
     * @param obj -- Celula
     * @return -- Verifica se a celula esta vazia ou nula
     */
    final boolean isCellNullOrEmpty(Object obj) {
        // Only null and the empty String count as empty; whitespace or an Integer zero does not.
        if (obj == null) {
            return true;
        } else if (obj instanceof String && ((String) obj).isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Loads packaging options for the view's product, limited to buy-and-sell and buy types.
     */
    public void setListEmbalagens(List<Embalagem> listEmbalagens, Long idFilial, boolean exibir) {
        getComboUnidadeMedidaProduto().setIdProduto(idProduto, idFilial, exibir,
                new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA});
    }

    /**
     * The DAV check uses the product and variation; the service-order check uses the product only.
     * The first hit shows a warning and returns true.
     */
    public boolean isProdutoComVariacaoFoiVendido(Long codigo, int codigoVariacao) throws UnicoMensagemUsuarioException {
        boolean vendido = DavItemRN.getInstance().verificarProdutoComVariacaoFoiVendido(codigo, codigoVariacao);
        if (vendido) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return true;
        } else if (OrdemServicoItemCommonRN.getInstance().verificarProdutoFoiVendido(codigo)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return true;
        }
        return false;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int origem) {
        this.origem = origem;
    }

    public Long getIdDavAlterada() {
        return idDavAlterada;
    }

    public void setIdDavAlterada(Long idDavAlterada) {
        this.idDavAlterada = idDavAlterada;
    }

    public Long getIdOSAlterada() {
        return idOSAlterada;
    }

    public void setIdOSAlterada(Long idOSAlterada) {
        this.idOSAlterada = idOSAlterada;
    }

    /**
     * Package-level bridges give the model and the Enter action access to private state; the
     * setters return the value they stored.
     */
    static int setQuantidadeDistribuida(GradeProdutoView view, int valor) {
        view.quantidadeDistribuida = valor;
        return valor;
    }

    static ModeloTemplateGrade getModoAtual(GradeProdutoView view) {
        return view.modoAtual;
    }

    static boolean setGradeAlterada(GradeProdutoView view, boolean valor) {
        view.isGradeAlterada = valor;
        return valor;
    }

    static boolean isPermiteFechar(GradeProdutoView view) {
        return view.permiteFechar;
    }

    static Long getIdProduto(GradeProdutoView view) {
        return view.idProduto;
    }

    static boolean isCarregandoVariacoes(GradeProdutoView view) {
        return view.carregandoVariacoes;
    }

    static List getValidadoresDistribuicao(GradeProdutoView view) {
        return view.validadoresDistribuicao;
    }

    static boolean isCleanTable(GradeProdutoView view) {
        return view.isCleanTable;
    }

    static boolean isNaoPermitirAlterarGrade(GradeProdutoView view) {
        return view.naoPermitirAlterarGrade;
    }

    static int getQuantidadeASerDistribuida(GradeProdutoView view) {
        return view.quantidadeASerDistribuida;
    }

    /**
     * Returns the field directly, without the lazy creation done by getTable.
     */
    static JTable getTableDaView(GradeProdutoView view) {
        return view.table;
    }
}
