package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.EntidadeImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelDetail;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

    private UnicoFormPanel<?> panelDependenteDe;
    private UnicoFormPanel<?> panelDependentesGeral;
    private UnicoTable<?> tableDependentes;
    private UnicoTableModelDetail<EntidadeDependente> tableDependentesModel;
    private EntidadeHistoricoView panelEntidadeHistorico;
    private UnicoFormPanel<?> panelTipoPessoa;
    private UnicoAutoCompletionComboBox comboTipoDocumento;
    private UnicoTable<?> tableHistorico;
    private UnicoPanel panelImagem;
    private UnicoImagePanel unicoImagePanel;
    private UnicoTextField txtDescricaoImagem;
    private UnicoButton btnAdicionarImagem;
    private UnicoTable<EntidadeImagem> tableImagens;
    private UnicoButton btnIncluirImagem;
    private UnicoButton btnAlterarImagem;
    private UnicoButton btnExcluirImagem;
    private EntidadeImagem entidadeImagemAtual;
    private final TipoEntidade tipoEntidade;

    public UnicoAutoCompletionComboBox getComboTipoDocumento() {
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboTipoDocumento.setCarregarComboboxListener(() -> {
                UnicoComboboxControler comboTipoDocumentoCadastramento = new UnicoComboboxControler();
                if (getChkCliente().isSelected() && getChkFornecedor().isSelected()) {
                    comboTipoDocumentoCadastramento = TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoCadastramento(Contexto.getInstance().getSessao());
                } else if (getChkCliente().isSelected()) {
                    comboTipoDocumentoCadastramento = TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao());
                } else if (getChkFornecedor().isSelected()) {
                    comboTipoDocumentoCadastramento = TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoPagar(Contexto.getInstance().getSessao());
                }
                return comboTipoDocumentoCadastramento;
            });
            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.TIPO_DOCUMENTO_FINANCEIRO_CLIENTE)
                    && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
                comboTipoDocumento.addItemListener(evento -> getComboCondicaoPagamento().atualizaDados());
            }
        }
        return comboTipoDocumento;
    }

    private UnicoPanel getPanelFotos() {
        if (panelImagem == null) {
            panelImagem = new UnicoPanel(new BorderLayout(5, 5));
            final UnicoForm form = new UnicoForm("");
            form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricaoImagem(), 50, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnAdicionarImagem(), 8, false, false);
            final UnicoPanel panel = new UnicoPanel(new BorderLayout(5, 5));
            panel.setBorder(new EmptyBorder(5, 5, 5, 5));
            panel.add(form, XorStringDecoderA.decode(""));
            panel.add(getUnicoImagePanel(), XorStringDecoderA.decode(""));
            final UnicoTableBotoesPanel panel3 = new UnicoTableBotoesPanel();
            panel3.setBorder(new EmptyBorder(5, 0, 5, 5));
            panel3.setTable(getTableImagens());
            panel3.addBotao(getBtnIncluirImagem());
            panel3.addBotao(getBtnAlterarImagem());
            panel3.addBotao(getBtnExcluirImagem());
            panelImagem.add(panel3, XorStringDecoderA.decode(""));
            panelImagem.add(panel, XorStringDecoderA.decode(""));
        }
        return panelImagem;
    }

    private UnicoTextField getTxtDescricaoImagem() {
        if (txtDescricaoImagem == null) {
            txtDescricaoImagem = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }
        return txtDescricaoImagem;
    }

    private UnicoButton getBtnAdicionarImagem() {
        if (btnAdicionarImagem == null) {
            btnAdicionarImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnAdicionarImagem.addActionListener(evento -> addImagem());
        }
        return btnAdicionarImagem;
    }

    public UnicoImagePanel getUnicoImagePanel() {
        if (unicoImagePanel == null) {
            unicoImagePanel = new UnicoImagePanel();
            unicoImagePanel.getImagePanel().setBorder(BorderFactory.createTitledBorder(""));
            unicoImagePanel.setPreferredSize(new Dimension(400, 200));
        }
        return unicoImagePanel;
    }

    private void addImagem() {
        if (getUnicoImagePanel().getImage() == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        int indiceAtual = -1;
        if (entidadeImagemAtual == null) {
            entidadeImagemAtual = new EntidadeImagem();
        } else {
            indiceAtual = getTableImagens().getFonteDados().indexOf(entidadeImagemAtual);
        }

        final TipoArmazenamentoArquivo propriedadeEnum = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
        if (TipoArmazenamentoArquivo.SERVIDOR.equals(propriedadeEnum)
            && Util.stringNullOrEmpty(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 427))) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        entidadeImagemAtual.setDescricao(getTxtDescricaoImagem().getValorString());
        entidadeImagemAtual.setCaminho(getUnicoImagePanel().getCaminhoImagem());
        entidadeImagemAtual.setArquivo(getUnicoImagePanel().getImageByteArray());
        entidadeImagemAtual.setCaminhoOriginal(getUnicoImagePanel().getCaminhoImagem());
        entidadeImagemAtual.setTipoArquivo(TipoArquivoOS.IMAGEM);
        if (indiceAtual > -1) {
            getTableImagens().atualizar(indiceAtual, entidadeImagemAtual);
        } else {
            getTableImagens().adicionar(entidadeImagemAtual);
        }
        limparCamposImagem();
    }

    private void limparCamposImagem() {
        getTxtDescricaoImagem().setEnabled(true);
        getTxtDescricaoImagem().aplicaValorDefault();
        getUnicoImagePanel().limparImagem();
        getUnicoImagePanel().setEnableBotoes(true);
        entidadeImagemAtual = null;
        getBtnAdicionarImagem().setEnabled(true);
        getTxtDescricaoImagem().requestFocus();
    }

    private void alterarImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            entidadeImagemAtual = getTableImagens().getObjetoSelecionado();
            getTxtDescricaoImagem().setEnabled(true);
            getTxtDescricaoImagem().setValor(entidadeImagemAtual.getDescricao());
            if ((!Util.stringNullOrEmpty(entidadeImagemAtual.getCaminho()))) {
                getUnicoImagePanel().setCaminhoImagem(entidadeImagemAtual.getCaminho());
            } else {
                getUnicoImagePanel().setImage(entidadeImagemAtual.getArquivo());
            }
            getUnicoImagePanel().setEnableBotoes(false);
            getBtnAdicionarImagem().setEnabled(false);
            getBtnAdicionarImagem().setEnabled(true);
            getTxtDescricaoImagem().requestFocus();
        }
    }

    private void excluirImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            getTableImagens().remover(getTableImagens().getSelectedRow());
            limparCamposImagem();
        }
    }

    private void visualizarImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            final EntidadeImagem objetoSelecionado = getTableImagens().getObjetoSelecionado();
            getTxtDescricaoImagem().setValor(objetoSelecionado.getDescricao());
            if (!Util.stringNullOrEmpty(objetoSelecionado.getCaminho())) {
                getUnicoImagePanel().setCaminhoImagem(objetoSelecionado.getCaminho());
            } else {
                getUnicoImagePanel().setImage(objetoSelecionado.getArquivo());
            }
            entidadeImagemAtual = null;
            getTxtDescricaoImagem().setEnabled(false);
            getUnicoImagePanel().setEnableBotoes(false);
            getBtnAdicionarImagem().setEnabled(false);
        }
    }

    private UnicoTable<EntidadeImagem> getTableImagens() {
        if (tableImagens == null) {
            final List colunas = new ArrayList();
            colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
            final TipoArmazenamentoArquivo propriedadeEnum = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
            if (TipoArmazenamentoArquivo.SERVIDOR.equals(propriedadeEnum)) {
                colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            }
            tableImagens = new UnicoTable(colunas);
            tableImagens.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tableImagens.getSelectionModel().addListSelectionListener(evento -> visualizarImagem());
        }
        return tableImagens;
    }

    private UnicoButton getBtnIncluirImagem() {
        if (btnIncluirImagem == null) {
            btnIncluirImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirImagem.addActionListener(evento -> limparCamposImagem());
        }
        return btnIncluirImagem;
    }

    private UnicoButton getBtnAlterarImagem() {
        if (btnAlterarImagem == null) {
            btnAlterarImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarImagem.addActionListener(evento -> alterarImagem());
        }
        return btnAlterarImagem;
    }

    private UnicoButton getBtnExcluirImagem() {
        if (btnExcluirImagem == null) {
            btnExcluirImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirImagem.addActionListener(evento -> excluirImagem());
        }
        return btnExcluirImagem;
    }

    public EntidadeHistoricoView getPanelEntidadeHistoricoView() {
        if (panelEntidadeHistorico == null) {
            panelEntidadeHistorico = new EntidadeHistoricoView(this);
        }
        return panelEntidadeHistorico;
    }

    private UnicoFormPanel<?> getPanelTipoPessoa() {
        if (panelTipoPessoa == null) {
            panelTipoPessoa = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelTipoPessoa.add(XorStringDecoderA.decode(""), getFormPessoaFisica(), false);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DADOS_TRABALHO)) {
                panelTipoPessoa.add(XorStringDecoderA.decode(""), getFormDadosTrabalho(), true);
            }
            panelTipoPessoa.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelTipoPessoa.add(XorStringDecoderA.decode(""), getFormPessoaJuridica(), false);
            if (TipoEntidade.CLIENTE.equals(tipoEntidade) || TipoEntidade.FORNECEDOR.equals(tipoEntidade)) {
                panelTipoPessoa.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                panelTipoPessoa.add(XorStringDecoderA.decode(""), getFormEstrangeiro(), false);
            }
            panelTipoPessoa.getTabbedPane().setFocusable(false);
        }
        return panelTipoPessoa;
    }

    public UnicoFormPanel<?> getPanelDependenteDe() {
        if (panelDependenteDe == null) {
            panelDependenteDe = new UnicoFormPanel<>();
            panelDependenteDe.add(XorStringDecoderA.decode(""), getFormDependenteDe(), true);
        }
        return panelDependenteDe;
    }

    public UnicoFormPanel<?> getPanelDependentesGeral() {
        if (panelDependentesGeral == null) {
            panelDependentesGeral = new UnicoFormPanel<>();
            panelDependentesGeral.setTitulo(XorStringDecoderA.decode(""));
            panelDependentesGeral.add(XorStringDecoderA.decode(""), getFormDependentes(), true);
            panelDependentesGeral.add(XorStringDecoderA.decode(""), getPanelTableDependentes(), true);
        }
        return panelDependentesGeral;
    }

    public UnicoTable<?> getTableDependentes() {
        if (tableDependentes == null) {
            tableDependentes = new UnicoTable(getTableDependentesModel());
            tableDependentes.setPreferredScrollableViewportSize(new Dimension(700, 300));
            tableDependentes.getColumnModel().getColumn(0).setPreferredWidth(50);
            tableDependentes.getColumnModel().getColumn(1).setPreferredWidth(180);
            tableDependentes.getColumnModel().getColumn(2).setPreferredWidth(80);
            tableDependentes.getColumnModel().getColumn(3).setPreferredWidth(70);
            tableDependentes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2) {
                        alterarDependente();
                    }
                }
            });
        }
        return tableDependentes;
    }

    public UnicoTableModelDetail<EntidadeDependente> getTableDependentesModel() {
        if (tableDependentesModel == null) {

            tableDependentesModel = new UnicoTableModelDetail(tableDependentes, getColunasTableDependentes());
        }
        return tableDependentesModel;
    }

    public UnicoTable<?> getTableHistorico() {
        if (tableHistorico == null) {
            tableHistorico = new UnicoTable(getTableHistoricoContatoModel());
            tableHistorico.setName(XorStringDecoderA.decode(""));
            tableHistorico.setPreferredScrollableViewportSize(new Dimension(700, 200));
            tableHistorico.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2 &&
                            isBtnAlterarHistoricoEnabled()) {
                        alterarHistoricoContato();
                    }
                }
            });
        }
        return tableHistorico;
    }

}
