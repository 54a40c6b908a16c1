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

public class ProducaoOrdemView extends UnicoFormPanel<ProducaoOrdem> {

    private UnicoTextField txtCodigo;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtQuantidade;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
    private UnicoDateField txtDataEmissao;
    private UnicoDateField txtDataNecessidade;
    private UnicoTextArea txtObservacao;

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
    private int idItemInsumo = -1;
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
    private int idItemMaquina = -1;
    private UnicoTable<ProducaoOrdemOperacaoMaquina> tabelaMaquina;
    private UnicoTableBotoesPanel panelBotaoMaquina;
    private UnicoButton btnMaquinaIncluir;
    private UnicoButton btnMaquinaAlterar;
    private UnicoButton btnMaquinaExcluir;

    private UnicoAutoCompletionComboBox comboMaoObra;
    private UnicoMaskField txtMaoObraTempoPadrao;
    private UnicoButton btnMaoObraOk;
    private int idItemMaoObra = -1;
    private UnicoTable<ProducaoOrdemOperacaoFuncao> tabelaMaoObra;
    private UnicoTableBotoesPanel panelBotaoMaoObra;
    private UnicoButton btnMaoObraIncluir;
    private UnicoButton btnMaoObraAlterar;
    private UnicoButton btnMaoObraExcluir;

    private UnicoAutoCompletionComboBox comboIndicador;
    private UnicoButton btnIndicadorOk;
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
    private UnicoButton btnAnexoExcluir;
    private UnicoButton btnAnexoAbrir;
    private int idItemAnexoArquivo = -1;

    private final Sessao sessao;
    private final boolean isLocalEstoque;
    private final boolean isLote;
    private final boolean isNumeroSerie;
    private final boolean isSaldoEstoqueOrdem;
    private final List<ProducaoOrdemOperacao> listaOperacoesExcluir = new ArrayList<>();

    public ProducaoOrdemView() {
        super();

        sessao = Contexto.getInstance().getSessao();
        isSaldoEstoqueOrdem = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 795);
        isLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
        isLote = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE);
        isNumeroSerie = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_SERIE);
        UtilDesktop.setFocoNoComponente(getTxtCodigo());
        initComponente();
    }

    private void ajustarResizedTable(){
        // Tables stretch to fill their container when narrower than it, otherwise they scroll horizontally
        Arrays.asList(tabelaMaquina, tabelaInsumo, tabelaOperacao, tabelaMaoObra, tabelaIndicador, tabelaAnexo).forEach(tabela ->
            tabela.getParent().addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    if(tabela.getPreferredSize().width < tabela.getParent().getWidth()){
                        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                    } else {
                        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    }
                }
            }));
    }

    @Override
    public void populaView(ProducaoOrdem objeto) throws UnicoMensagemUsuarioException {
        super.populaView(objeto);
        if((getTransacao().getModo() == 1 || getTransacao().getModo() == 4) && !Util.longNullOuZero(objeto.getIdProduto())){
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
        UnicoPanel panelGeral = new UnicoPanel(new BorderLayout());
        panelGeral.add(getFormProduto(), XorStringDecoderA.decode(""));
        panelGeral.add(getPanelOperacao(), XorStringDecoderA.decode(""));
        return panelGeral;
    }

    public UnicoFormPanel<?> getPanelDadosAdicionais() {
        UnicoFormPanel panel = new UnicoFormPanel();

        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObservacao(), 100, 3, true);
        panel.add(XorStringDecoderA.decode(""), form, true);
        return panel;
    }

    private UnicoForm getFormProduto() {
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
                        boolean fazerBusca = !(idProdutoAntigo != null && idProdutoAntigo.equals(idProduto));

                        carregaEmbalagemUnidadeMedida(fazerBusca);
                        carregaOperacao(fazerBusca);
                        if(Util.longNullOuZero(idProduto)){
                            return;
                        }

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

}
