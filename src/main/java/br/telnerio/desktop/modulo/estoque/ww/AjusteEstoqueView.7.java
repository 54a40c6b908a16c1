package br.telnerio.desktop.modulo.estoque.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.estoque.OrigemAjusteEstoqueContagemRealizada;
import br.telnerio.commons.domain.pojo.vendas.Retirada;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RetiradaRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class AjusteEstoqueView extends UnicoFormPanel<AjusteEstoque> {

    private int idItem = -1;
    private AjusteEstoqueItem ajusteEstoqueItem;
    private AjusteEstoque ajusteEstoque;
    private final boolean contagem;
    private final boolean isExpedicaoAtiva;

    private void incluirNovoItem(AjusteEstoqueItem ajusteItem, OrigemAjusteEstoqueContagemRealizada origem, boolean removerOriginal) throws UnicoMensagemUsuarioException {

        AjusteEstoqueItem itemAgrupado = AjusteEstoqueItemRN.getInstance().agruparAjusteEstoqueItem(Contexto.getInstance().getSessao(), ajusteItem, isAgruparProduto(), getTableItens().getFonteDados());
        if (itemAgrupado != null) {
            salvarItemInventarioEstoque(itemAgrupado, origem);
            atualizarQuantidadeKitsFilhos(itemAgrupado, this.idItem, origem);
        } else {
            if (contagem && OrigemAjusteEstoqueContagemRealizada.COLETOR.equals(origem)) {
                AjusteEstoqueItemRN.getInstance().atualizarSaldoAtualEstoque(Contexto.getInstance().getFilial().getId(), getIdLocalEstoqueOrigem(), Collections.singletonList(ajusteItem));
            }
            if (TipoKit.KIT_PAI.getId() == ajusteItem.getTipoKit()) {
                adicionaKit(ajusteItem, origem);
            } else {
                salvarItemInventarioEstoque(ajusteItem, origem);
                this.getTableItens().getFonteDados().add(ajusteItem);
            }
        }

        if (removerOriginal) {
            AjusteEstoqueItem itemExcluir = this.getTableItens().getObjeto(this.idItem);
            removeInventarioEstoqueItem(itemExcluir, this.idItem);
        }
    }

    private Long getIdLocalEstoqueOrigem() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? this.getComboLocalEstoqueOrigem().getValorLong() : null;
    }

    private void atualizarQuantidadeKitsFilhos(AjusteEstoqueItem kitPai, int indice, OrigemAjusteEstoqueContagemRealizada origem) throws UnicoMensagemUsuarioException {
        if (kitPai.getTipoKit() == TipoKit.KIT_PAI.getId()) {
            AjusteEstoqueItemRN.getInstance().atualizarQuantidadeKitsFilhos(Contexto.getInstance().getSessao(), kitPai, indice, this.getTableItens().getFonteDados());
            for (AjusteEstoqueItem item : kitPai.getFilhosKit()) {
                salvarItemInventarioEstoque(item, origem);
            }
        }
    }

    private void salvarItemInventarioEstoque(AjusteEstoqueItem ajusteItem, OrigemAjusteEstoqueContagemRealizada origem) throws UnicoMensagemUsuarioException {
        // Operação gravada na auditoria: 0 quando o ajuste ainda não existe, 1 quando já existe
        int operacao = 1;
        if (ajusteEstoque == null) {
            operacao = 0;
        }

        Sessao sessao = Contexto.getInstance().getSessao();
        this.salvarInventarioEstoque();
        ajusteItem.setIdInventarioEstoque(this.ajusteEstoque.getId());

        if (Util.longNullOuZero(ajusteItem.getId())) {
            Long novoId = AjusteEstoqueItemRN.getInstance().gravar(0, this.ajusteEstoque, ajusteItem, sessao, origem);
            ajusteItem.setId(novoId);
        } else {
            AjusteEstoqueItemRN.getInstance().gravar(1, this.ajusteEstoque, ajusteItem, sessao, origem);
        }

        this.ajusteEstoque.setListaInventarioEstoqueItem(this.getTableItens().getFonteDados());

        GravarAuditoriaUsuario.getInstance().gravar(sessao, AjusteEstoqueRN.getInstance().getTabela(), operacao, this.objetoPojoOriginal, this.ajusteEstoque);
        this.objetoPojoOriginal = (AjusteEstoque) this.ajusteEstoque.clonar();
        this.objetoPojoOriginal.setListaInventarioEstoqueItem(this.getTableItens().getFonteDados());
    }

    private void updateInventarioEstoqueItem() {
        if (getTableItens().getSelectedRow() > -1) {
            this.idItem = getTableItens().getSelectedRow();
            ajusteEstoqueItem = (AjusteEstoqueItem) getTableItens().getFonteDados().get(this.idItem).clonar();

            if (ajusteEstoqueItem.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                this.idItem = -1;
                ajusteEstoqueItem = null;
                return;
            }

            getTxtProduto().setValor(ajusteEstoqueItem.getIdProduto());
            getComboUnidadeMedida().setIdProduto(ajusteEstoqueItem.getIdProduto(), ajusteEstoqueItem.getIdEmbalagem());
            getTxtQtde().setValor(ajusteEstoqueItem.getQuantidade());
            getTxtPrecoUnitario().setValor(ajusteEstoqueItem.getPreco());
            getTxtValorTotal().setValor(ajusteEstoqueItem.getTotal());
            getTxtQtde().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(ajusteEstoqueItem.getIdUnidadeMedida()));
            AjusteEstoqueItemRN.getInstance().atualizarSaldoAtualEstoque(Contexto.getInstance().getFilial().getId(), getIdLocalEstoqueOrigem(), Collections.singletonList(ajusteEstoqueItem));
            getTxtSaldoEstoque().setValor(ajusteEstoqueItem.getSaldoEstoque());
            getTxtProduto().requestFocus();
        }
    }

    private void removeInventarioEstoqueItem(AjusteEstoqueItem ajusteItem, int indice) throws UnicoMensagemUsuarioException {
        // Componentes de kit não são removidos sozinhos, apenas junto com o kit pai.
        if (ajusteItem.getTipoKit() != TipoKit.KIT_COMPONENTE.getId()) {
            final List<AjusteEstoqueItem> itensRemover = new ArrayList<>();
            itensRemover.add(ajusteItem);
            // Os componentes do kit vêm logo após o kit pai na tabela
            if (ajusteItem.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                List fonteDados = getTableItens().getFonteDados();
                for (int i = indice + 1; i < fonteDados.size(); i++) {
                    AjusteEstoqueItem itemKit = (AjusteEstoqueItem) fonteDados.get(i);
                    if (itemKit.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                        itensRemover.add(itemKit);
                        continue;
                    }
                    break;
                }
            }
            for (AjusteEstoqueItem item : itensRemover) {
                removeItemTable(item);
            }

            getTableItens().fireTableDataChanged();
            limpaCampos();
            atualizaComponentes();
        }
    }

    private void removeItemTable(AjusteEstoqueItem ajusteItem) throws UnicoMensagemUsuarioException {
        getTableItens().getFonteDados().remove(ajusteItem);
        excluirItemInventarioEstoque(ajusteItem);
    }

    private void adicionaKit(AjusteEstoqueItem kitPai, OrigemAjusteEstoqueContagemRealizada origem) throws UnicoMensagemUsuarioException {
        AjusteEstoqueItemRN.getInstance().adicionaKitsFilhos(Contexto.getInstance().getSessao(), kitPai, isAgruparProduto(), getTableItens().getFonteDados(), this.getComboLocalEstoqueOrigem().getValorLong());
        salvarItemInventarioEstoque(ajusteEstoqueItem, origem);
        this.getTableItens().getFonteDados().add(ajusteEstoqueItem);
        for (AjusteEstoqueItem item : kitPai.getFilhosKit()) {
            item.setIdInventarioEstoque(this.ajusteEstoque.getId());
            this.getTableItens().getFonteDados().add(item);
            salvarItemInventarioEstoque(item, OrigemAjusteEstoqueContagemRealizada.MANUAL);
        }
    }

    private void excluirItemInventarioEstoque(AjusteEstoqueItem ajusteItem) throws UnicoMensagemUsuarioException {
        AjusteEstoqueItemRN.getInstance().gravar(2, this.ajusteEstoque, ajusteItem, Contexto.getInstance().getSessao(), OrigemAjusteEstoqueContagemRealizada.MANUAL);
        this.ajusteEstoque.setListaInventarioEstoqueItem(this.getTableItens().getFonteDados());
        GravarAuditoriaUsuario.getInstance().gravar(Contexto.getInstance().getSessao(), AjusteEstoqueRN.getInstance().getTabela(), 2, this.objetoPojoOriginal, this.ajusteEstoque);
        this.objetoPojoOriginal = (AjusteEstoque) this.ajusteEstoque.clonar();
    }

    private void atualizaComponentes() {
        List fonteDados = getTableItens().getFonteDados();
        getComboTipo().setEnabled(fonteDados.isEmpty());
        getComboMotivo().setEnabled(fonteDados.isEmpty());
        getTxtData().setEnabled(fonteDados.isEmpty());
        getComboCentroCusto().setEnabled(fonteDados.isEmpty());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            getComboLocalEstoqueOrigem().setEnabled(fonteDados.isEmpty());
            if (getComboTipo().getValor() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE) {
                getComboLocalEstoqueDestino().setEnabled(fonteDados.isEmpty());
            }
        }
    }

    public void imprime(String fileName) throws UnicoMensagemUsuarioException {
        SaidaImpressaoPanel saidaImpressaoPanel = new SaidaImpressaoPanel(1);
        final int confirma = JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), saidaImpressaoPanel, XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.OK_CANCEL_OPTION, -1);
        if (confirma == JOptionPane.OK_OPTION) {
            final UViewer relatorio = new UViewer(true, fileName, saidaImpressaoPanel.getSaida(), saidaImpressaoPanel.getDelimitador(), saidaImpressaoPanel.getRadPaisagem().isSelected(), saidaImpressaoPanel.getExtensao(), getColunasImpressao());
            gerarRelatorio(relatorio);
            JanelaRelatorio2.visualizar(relatorio.getRemessa());
            saidaImpressaoPanel.gravarPreferencias();
        }
    }

    /**
     * Método responsável por calcular o tamanho de cada coluna para impressão
     *
     * @return Array de inteiros, onde cada posição é relacionada a uma coluna. Cada posição está em porcentagem.
     */
    private int[] getColunasImpressao() {
        final UnicoTable table = getTableItens();
        int tamanho[] = new int[table.getColumnCount() + (isExpedicaoAtiva ? 1 : 0)];
        int tamanhoTotal = IntStream.range(0, table.getColumnCount()).map(i -> table.getColumnModel().getColumn(i).getWidth()).sum();
        int index = 0;
        for (int i = 0; i < table.getColumnCount(); i++) {
            tamanho[i + index] = BigDecimal.valueOf(table.getColumnModel().getColumn(i).getWidth()).divide(BigDecimal.valueOf(tamanhoTotal), 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100L)).intValue();
            if (isExpedicaoAtiva && getTableItens().getColumnName(i).equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                tamanho[i + 1] = 10;
                index = 1;
            }
        }
        return tamanho;
    }

    private void gerarRelatorio(final UViewer relatorio) throws UnicoMensagemUsuarioException {
        relatorio.setFonte(new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 6, com.lowagie.text.Font.NORMAL));
        relatorio.inicioRelatorio();
        escreveCabecalho(relatorio);

        final List<ColunaImpressaoCotacao> colunas = new ArrayList<>();

        for (int i = 0; i < getTableItens().getColumnCount(); i++) {
            final ColunaImpressaoCotacao coluna = new ColunaImpressaoCotacao();
            coluna.titulo = getTableItens().getColumnName(i);
            coluna.numero = (getTableItens().getRowCount() > 0) && (getTableItens().getValueAt(0, i) instanceof BigDecimal);
            coluna.posicao = i;
            colunas.add(coluna);

            if (isExpedicaoAtiva && coluna.titulo.equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                final ColunaImpressaoCotacao colunaPendente = new ColunaImpressaoCotacao();
                colunaPendente.titulo = "";
                colunaPendente.numero = true;
                colunaPendente.retirada = true;
                colunas.add(colunaPendente);
            }

        }

        relatorio.inicioTitulo();
        for (final ColunaImpressaoCotacao coluna : colunas) {
            relatorio.escreveTitulo(coluna.titulo, coluna.numero);
        }
        relatorio.fimTitulo();

        escreveConteudoTabela(relatorio, colunas);

        relatorio.fimRelatorio();
    }

    private void escreveCabecalho(final UViewer relatorio) {
        final String motivo;
        final String centroCusto;
        final String observacao;
        final String dtInicioSped;
        final String agrupamento = isAgruparProduto() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("");
        motivo = (getComboMotivo().getValor() == null) ? "" : getComboMotivo().getTextoSelecionado();
        centroCusto = (getComboCentroCusto().getValor() == null) ? "" : getComboCentroCusto().getTextoSelecionado();
        observacao = (getTxtObs().getValor() == null) ? "" : getTxtObs().getValorSring();
        dtInicioSped = (getTxtPeriodoSped().getValor() == null) ? "" : Util.formataDataHora(DataHoraFactory.date2LocalDate(getTxtPeriodoSped().getValor()), XorStringDecoderA.decryptWithFixedKey(""));

        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigo().getValorString());
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), Util.formataDataHora(DataHoraFactory.date2LocalDate(getTxtData().getValor()), ""));
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), ((TipoAjusteEstoque) getComboTipo().getValor()).getDescricao());
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), motivo);
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), centroCusto);
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), observacao);
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), dtInicioSped);
        relatorio.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), agrupamento);
        relatorio.saltaLinha();
    }

    private void escreveConteudoTabela(final UViewer relatorio, final List<ColunaImpressaoCotacao> colunas) {

        List<Retirada> retiradas = new ArrayList<>();

        if (isExpedicaoAtiva) {
            List<Long> idsProdutos = this.getTableItens().getFonteDados().stream().map(AjusteEstoqueItem::getIdProduto).collect(Collectors.toList());
            retiradas = RetiradaRN.getInstance().buscarListaQuantidadePendenteRetiradaPorFilial(idsProdutos);
        }

        for (int linha = 0; linha < getTableItens().getRowCount(); linha++) {
            relatorio.inicioLinha();
            for (final ColunaImpressaoCotacao coluna : colunas) {
                if (coluna.retirada) {
                    AjusteEstoqueItem dados = (AjusteEstoqueItem) this.getTableItens().getFonteDados().get(linha);
                    BigDecimal qtdPendente = BigDecimal.ZERO;
                    int decimaisQtdPendente = 0;
                    Retirada retirada = getRetiradaProduto(retiradas, dados.getIdProduto());
                    if (retirada != null) {
                        qtdPendente = retirada.getQuantidade();
                        decimaisQtdPendente = retirada.getDecimaisQuantidade();
                    }

                    relatorio.escreveColuna(qtdPendente, decimaisQtdPendente, true);
                } else {
                    final Object valor = getTableItens().getValueAt(linha, coluna.posicao);
                    if (valor != null) {
                        if (valor instanceof BigDecimal) {
                            BigDecimal valorBigDecimal = (BigDecimal) valor;
                            Component renderer = getTableItens().getCellRenderer(linha, coluna.posicao).getTableCellRendererComponent(getTableItens(), valor, false, false, linha, coluna.posicao);

                            int decimais = Util.getCasasDecimais(valorBigDecimal);
                            if (renderer instanceof JLabel) {
                                decimais = contarCasasDecimais(((JLabel) renderer).getText());
                            }
                            relatorio.escreveColuna(valorBigDecimal, decimais, true);

                        } else {
                            relatorio.escreveColuna(valor.toString(), false);
                        }
                    } else {
                        relatorio.escreveColuna("");
                    }
                }
            }
            relatorio.fimLinha();
        }
    }

    static class ColunaImpressaoCotacao {

        public String titulo;
        public int posicao;
        public boolean numero;
        public boolean retirada;

    }
}
