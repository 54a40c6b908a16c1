package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoMaquina;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoTipoMaquinaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.ValorCellRenderer;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class ProducaoOrdemView extends UnicoFormPanel<ProducaoOrdem> {

    private UnicoPromptTextFieldProduto txtInsumoProduto;

    private UnicoUnidadeMedidaEmbalagemComboBox comboInsumoUnidadeMedida;

    private UnicoNumberField txtInsumoQuantidade;

    private UnicoButton btnInsumoOk;

    private UnicoButton btnInsumoIncluir;

    private UnicoButton btnInsumoAlterar;

    private UnicoButton btnInsumoExcluir;

    private UnicoButton btnInsumoAcima;

    private UnicoButton btnInsumoAbaixo;

    private UnicoButton btnInsumoLocalEstoque;

    private UnicoAutoCompletionComboBox comboTipoMaquina;

    private UnicoMaskField txtMaquinaTempoPadrao;

    private UnicoButton btnMaquinaOk;

    private UnicoTable<ProducaoOrdemOperacaoMaquina> tabelaMaquina;

    private UnicoTableBotoesPanel panelBotaoMaquina;

    private UnicoButton btnMaquinaIncluir;

    private UnicoButton btnMaquinaAlterar;

    private UnicoButton btnMaquinaExcluir;

    private UnicoAutoCompletionComboBox comboMaoObra;

    private final boolean isSaldoEstoqueOrdem;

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

    private UnicoPromptTextFieldProduto getTxtInsumoProduto() {
        if (txtInsumoProduto == null) {
            txtInsumoProduto = new UnicoPromptTextFieldProduto(null);
            txtInsumoProduto.addFocusListener(new FocusAdapter() {

                Long id_produto_antigo;

                @Override
                public void focusGained(FocusEvent e) {
                    id_produto_antigo = txtInsumoProduto.getValor() != null ? ((Produto) txtInsumoProduto.getValor()).getId() : null;
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long id_produto_novo = txtInsumoProduto.getValor() != null ? ((Produto) txtInsumoProduto.getValor()).getId() : null;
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
            comboInsumoUnidadeMedida.setObrigatorio(false);
        }
        return comboInsumoUnidadeMedida;
    }

    private UnicoNumberField getTxtInsumoQuantidade() {
        if (txtInsumoQuantidade == null) {
            txtInsumoQuantidade = new UnicoNumberField("", "");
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
            btnInsumoLocalEstoque = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnInsumoLocalEstoque.addActionListener(evt -> localEstoqueInsumo());
        }
        return btnInsumoLocalEstoque;
    }

    private UnicoForm getFormMaquina() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoMaquina(), 100, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMaquinaTempoPadrao(), 12, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnMaquinaOk(), 10, false, true);
        return form;
    }

    private UnicoAutoCompletionComboBox getComboTipoMaquina() {
        if (comboTipoMaquina == null) {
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
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, getRendererTempo()));
        return lista;
    }

    private UnicoForm getFormMaoDeObra() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMaoObra(), 100, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMaoObraTempoPadrao(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnMaoObraOk(), 10, false, true);
        return form;
    }

    private UnicoAutoCompletionComboBox getComboMaoObra() {
        if (comboMaoObra == null) {
            comboMaoObra = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 820);
            comboMaoObra.setRegraNegocio(ProducaoFuncaoRN.getInstance());
        }
        return comboMaoObra;
    }

}
