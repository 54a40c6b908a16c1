package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import unnamed.XorStringDecoderA;

public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {
    private UnicoTextArea txtObservacoes;
    private UnicoTextArea txtLaudoTecnico;
    private UnicoForm formObservacao;
    private UnicoForm formLaudoTecnico;
    private UnicoFormPanel<?> panelAbas;
    private UnicoPanel panelFotos;
    private UnicoTable<OrdemServicoImagem> tableImagens;
    private UnicoButton btnIncluirImagem;
    private UnicoButton btnAlterarImagem;
    private UnicoButton btnExcluirImagem;
    private UnicoTextField txtDescricaoImagem;
    private UnicoButton btnAdicionarImagem;
    private OrdemServicoImagem ordemServicoImagemAtual;
    private UnicoImagePanel unicoImagePanel;
    private final ConfiguracaoOrdemServico configuracaoOrdemServico;
    private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;

    private void rateioDescontoSubTotal() throws UnicoMensagemUsuarioException {
        BigDecimal VDescontoSubtotal = this.getTxtDescontoSubTotal().getValor();
        if (VDescontoSubtotal.compareTo(BigDecimal.ZERO) <= 0) {
            this.zerarDescontoSubTotal();
            return;
        }

        BigDecimal VTotalDescontoDistribuido = BigDecimal.ZERO;
        OrdemServicoItem VItemMaiorValor = null;
        List<OrdemServicoItem> VItensErroLancamento = new ArrayList<>();
        for (OrdemServicoItem ordemServicoItem : getItens()) {
            if (ordemServicoItem.isCancelado()
                    || ordemServicoItem.getDesconto().compareTo(BigDecimal.ZERO) >= 1
                    || ordemServicoItem.getBrinde() == 1
                    || ordemServicoItem.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                ordemServicoItem.setDescontoSubTotal(BigDecimal.ZERO);
                this.calculaPrecoTotal(ordemServicoItem);
                VItensErroLancamento.add(ordemServicoItem);
                continue;
            }

            if (!DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), ordemServicoItem, null))
                continue;

            BigDecimal VFatorRateio = ordemServicoItem.getTotalSemDecontoSubTotal().divide(this.baseDescontoSubTotal, 10, RoundingMode.HALF_EVEN);
            BigDecimal VDescontoRateado = VDescontoSubtotal.multiply(VFatorRateio).setScale(2, RoundingMode.HALF_EVEN);

            ordemServicoItem.setDescontoSubTotal(VDescontoRateado);

            this.calculaPrecoTotal(ordemServicoItem);

            VTotalDescontoDistribuido = VTotalDescontoDistribuido.add(VDescontoRateado);

            if (VItemMaiorValor == null || ordemServicoItem.getTotalBruto().compareTo(VItemMaiorValor.getTotalBruto()) > 0) {
                VItemMaiorValor = ordemServicoItem;
            }

            VItensErroLancamento.add(ordemServicoItem);
        }

        // Acerto final no item de maior valor
        if (VDescontoSubtotal.compareTo(VTotalDescontoDistribuido) != 0) {
            BigDecimal VTotalDiferenca = VDescontoSubtotal.subtract(VTotalDescontoDistribuido);
            if (VItemMaiorValor != null) {
                VItemMaiorValor.setDescontoSubTotal(VItemMaiorValor.getDescontoSubTotal().add(VTotalDiferenca));
                this.calculaPrecoTotal(VItemMaiorValor);
                VItensErroLancamento.set(VItensErroLancamento.indexOf(VItemMaiorValor), VItemMaiorValor);
                if (VItemMaiorValor.getDescontoSubTotal().compareTo(BigDecimal.ZERO) < 0) {
                    String VErro = XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), VErro);
                    getTxtValorLiquido().marcarInvalido(VErro);
                }
            }
        }

        if (!Util.listNullOrEmpty(VItensErroLancamento)) {
            boolean VPrimeiroItem = true;
            ConnectionSql.inicioTransacao();
            for (OrdemServicoItem VItem : VItensErroLancamento) {
                if (Util.longNullOuZero(VItem.getId())) {
                    continue;
                }
                //RealizarPreGravacao
                ((OrdemServicoTransacao) this.getTransacao()).preGravar(Contexto.getInstance().getSessao(), VItem, 1, VPrimeiroItem, false, false, null);
                VPrimeiroItem = false;
            }
            ConnectionSql.commit();
        }
    }

    private UnicoForm getFormObservacao() {
        if (formObservacao == null) {
            formObservacao = new UnicoForm();
            formObservacao.addFormComponente(XorStringDecoderA.decode(""), null, getTxtObservacoes(), 120, 20, true);
        }
        return formObservacao;
    }

    private UnicoTextArea getTxtObservacoes() {
        if (txtObservacoes == null) {
            txtObservacoes = new UnicoTextArea(XorStringDecoderA.decode(""));
        }
        return txtObservacoes;
    }

    private UnicoForm getFormLaudoTecnico() {
        if (formLaudoTecnico == null) {
            formLaudoTecnico = new UnicoForm();
            formLaudoTecnico.addFormComponente(XorStringDecoderA.decode(""), null, getTxtLaudoTecnico(), 120, 20,
                    true);
        }
        return formLaudoTecnico;
    }

    private UnicoTextArea getTxtLaudoTecnico() {
        if (txtLaudoTecnico == null) {
            txtLaudoTecnico = new UnicoTextArea(XorStringDecoderA.decode(""));
        }
        return txtLaudoTecnico;
    }

    private UnicoPanel getPanelFotos() {
        if (panelFotos == null) {
            panelFotos = new UnicoPanel(new BorderLayout(5, 5));
            UnicoForm form = new UnicoForm("");
            form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricaoImagem(), 50, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnAdicionarImagem(), 8, false, false);

            UnicoPanel panel = new UnicoPanel(new BorderLayout(5, 5));
            panel.setBorder(new EmptyBorder(5, 5, 5, 5));
            panel.add(form, XorStringDecoderA.decode(""));
            panel.add(getUnicoImagePanel(), XorStringDecoderA.decode(""));

            UnicoTableBotoesPanel botoesPanel = new UnicoTableBotoesPanel();
            botoesPanel.setBorder(new EmptyBorder(5, 0, 5, 5));
            botoesPanel.setTable(getTableImagens());
            botoesPanel.addBotao(getBtnIncluirImagem());
            botoesPanel.addBotao(getBtnAlterarImagem());
            botoesPanel.addBotao(getBtnExcluirImagem());
            panelFotos.add(botoesPanel, XorStringDecoderA.decode(""));

            panelFotos.add(panel, XorStringDecoderA.decode(""));
        }
        return panelFotos;
    }

    UnicoImagePanel getUnicoImagePanel() {
        if (unicoImagePanel == null) {
            unicoImagePanel = new UnicoImagePanel();
            unicoImagePanel.getImagePanel().setBorder(BorderFactory.createTitledBorder(""));
            unicoImagePanel.setPreferredSize(new Dimension(400, 200));
        }
        return unicoImagePanel;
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

    private void addImagem() {
        if (getUnicoImagePanel().getImage() == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        int VPosicao = -1;
        if (ordemServicoImagemAtual == null) {
            ordemServicoImagemAtual = new OrdemServicoImagem();
        } else {
            VPosicao = getTableImagens().getFonteDados().indexOf(ordemServicoImagemAtual);
        }
        TipoArmazenamentoArquivo VTipoArmazenamentoArquivo = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance()
                .getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
        if (TipoArmazenamentoArquivo.SERVIDOR.equals(VTipoArmazenamentoArquivo)) {
            String VCaminhoImagem = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 427);
            if (Util.stringNullOrEmpty(VCaminhoImagem)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
        }
        ordemServicoImagemAtual.setDescricao(getTxtDescricaoImagem().getValorString());
        ordemServicoImagemAtual.setCaminho(getUnicoImagePanel().getCaminhoImagem());
        ordemServicoImagemAtual.setArquivo(getUnicoImagePanel().getImageByteArray());
        ordemServicoImagemAtual.setCaminhoOriginal(getUnicoImagePanel().getCaminhoImagem());
        ordemServicoImagemAtual.setTipoArquivo(TipoArquivoOS.IMAGEM);

        if (VPosicao > -1) {
            getTableImagens().atualizar(VPosicao, ordemServicoImagemAtual);
        } else {
            getTableImagens().adicionar(ordemServicoImagemAtual);
        }

        limparCamposImagem();
    }

    private void limparCamposImagem() {
        getTxtDescricaoImagem().setEnabled(true);
        getTxtDescricaoImagem().aplicaValorDefault();
        getUnicoImagePanel().limparImagem();
        getUnicoImagePanel().setEnableBotoes(true);
        ordemServicoImagemAtual = null;
        getBtnAdicionarImagem().setEnabled(true);
        getTxtDescricaoImagem().requestFocus();
    }

    private void alterarImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            limparCamposImagem();
            ordemServicoImagemAtual = getTableImagens().getObjetoSelecionado();
            getTxtDescricaoImagem().setEnabled(true);
            getTxtDescricaoImagem().setValor(ordemServicoImagemAtual.getDescricao());
            getUnicoImagePanel().setCaminhoImagem(ordemServicoImagemAtual.getCaminho());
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
            OrdemServicoImagem VImagem = getTableImagens().getObjetoSelecionado();
            getTxtDescricaoImagem().setValor(VImagem.getDescricao());
            if (!Util.stringNullOrEmpty(VImagem.getCaminho())) {
                getUnicoImagePanel().setCaminhoImagem(VImagem.getCaminho());
            } else {
                getUnicoImagePanel().setImage(VImagem.getArquivo());
            }
            ordemServicoImagemAtual = null;
            getTxtDescricaoImagem().setEnabled(false);
            getUnicoImagePanel().setEnableBotoes(false);
            getBtnAdicionarImagem().setEnabled(false);
        }
    }

    UnicoTable<OrdemServicoImagem> getTableImagens() {
        if (tableImagens == null) {
            List<UnicoTableModelTwoColuna> VColunas = new ArrayList<>();
            VColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
            TipoArmazenamentoArquivo VTipoArmazenamentoArquivo = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance()
                    .getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
            if (TipoArmazenamentoArquivo.SERVIDOR.equals(VTipoArmazenamentoArquivo)) {
                VColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            }
            tableImagens = new UnicoTable<>(VColunas);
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

    private UnicoFormPanel<?> getPanelAbas() {
        if (panelAbas == null) {
            boolean VGravouTab = false;
            if (configuracaoOrdemServico.isUsarGarantia()) {
                panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                VGravouTab = true;
                panelAbas.add(XorStringDecoderA.decode(""), getFormGarantia(), false);
            }
            if (configuracaoOrdemServico.isUsarDescricaoServicos()) {
                if (VGravouTab) {
                    panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } else {
                    panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    VGravouTab = true;
                }
                panelAbas.add(XorStringDecoderA.decode(""), getFormDescricaoServicos(), false);
            }
            if (configuracaoOrdemServico.isUsarAtendimento()) {
                if (VGravouTab) {
                    panelAbas.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } else {
                    panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                panelAbas.add(XorStringDecoderA.decode(""), getFormAtendimento(), false);
            }
            if (panelAbas != null) {
                panelAbas.setPreferredSize(new Dimension(800, 190));
                panelAbas.getTabbedPane().setPreferredSize(new Dimension(800, 190));
            }
        }
        return panelAbas;
    }
}
