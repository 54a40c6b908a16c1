package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.entidade.CategoriaCliente;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCategoriaCliente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFilial;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.produto.ww.JanelaGradePromocaoProdutoVariacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.List;

import unnamed.StringDecoder;

public class PromocaoView extends UnicoFormPanel<Promocao> {

    private UnicoButton btnProdutosGrupo;
    private UnicoButton btnFornecedorHierarquia;
    private UnicoButton btnProdutosFamilia;
    private PromocaoCombinacaoView promocaoCombinacaoView;
    private UnicoCheckBox chkHabilitaCombinacao;
    private UnicoPromptTextFieldFilial comboFilial;
    private UnicoHierarquiaComponente comboFamilia;
    private UnicoEnumComboBox<ResponsavelPromocao> cmbResponsavelPromocao;
    private UnicoNumberField txtLimitePromocao;
    private UnicoPromptTextFieldCategoriaCliente txtCategoriaCliente;
    // *******************  DECLARAÇÕES GRADE PRODUTO
    private UnicoCadastroLista<PromocaoProduto> cadastroPromocaoProduto;
    private List<PromocaoVariacao> listPromocaoProdutoVariacao;
    // *******************   DECLARAÇÕES GRADE GRUPO
    private UnicoCadastroLista<PromocaoHierarquia> cadastroPromocaoHierarquia;
    // *******FORNECEDORES
    private UnicoCadastroLista<PromocaoFornecedor> cadastroFornecedoresPromocao;
    // FAMILIAS
    private UnicoCadastroLista<PromocaoFamilia> cadastroPromocaoFamilias;
    private PromocaoProduto promocaoProdutoAlterando;

    protected void calcularPrecificacao(Produto produtoCalculo, TipoCalculoPrecoMargem tipoCalculo) {
        boolean percentual;
        PrecoProduto precoCalculado;
        if (produtoCalculo == null) {
            produtoCalculo = getTxtProduto().getValor();
        }
        if (produtoCalculo != null) {
            BigDecimal valorBase = getTxtValorAtual().getValor();
            percentual = TipoCalculoPrecoMargem.LUCRO_MANUAL.equals(tipoCalculo)
                    || TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL.equals(tipoCalculo);
            if (percentual) {
                valorBase = getEditPercentualLucroMargem().getValor();
            } else if (!Util.bigDecimalNullOrZero(getTxtValorProduto().getValor())) {
                valorBase = getTxtValorProduto().getValor();
            } else if (!Util.bigDecimalNullOrZero(getTxtPercentual().getValor())) {
                valorBase = Util.valorComDesconto(valorBase, getTxtPercentual().getValor(), produtoCalculo.getCasasDecimais());
            }
            try {
                precoCalculado = PrecoProdutoRN.getInstance().gerarPrecificacaoCalculadaPromocao(
                        Contexto.getInstance().getSessao(), produtoCalculo.getId(), getModoCalculoPreco(), valorBase,
                        null, tipoCalculo);
                getEditCusto().setValor(precoCalculado.getCusto());
                getEditPercentualMarkdown().setValor(precoCalculado.getPercentualMarkdown());
                getEditPercentualMarkup().setValor(precoCalculado.getPercentualMarkup());
                getEditPontoEquilibrio().setValor(precoCalculado.getPontoEquilibrioMargem());
                getEditCustoAquisicao().setValor(precoCalculado.getCustoAquisicao());
                getEditCmv().setValor(precoCalculado.getCustoMercadoriaVendida());
                if (percentual) {
                    getTxtValorProduto().setValor(precoCalculado.getPreco());
                } else {
                    getEditPercentualLucroMargem().setValor(this.isPrecificarPorLucroBruto() ? precoCalculado.getPercentualLucroBrutoMargem() : precoCalculado.getPercentualLucroMargem());
                }
                getEditPrecoFinalPromocao().setValor(precoCalculado.getPreco());
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    UnicoPromptTextFieldFilial getcomboFilial() {
        if (this.comboFilial == null) {
            this.comboFilial = new UnicoPromptTextFieldFilial();
        }
        return this.comboFilial;
    }

    private UnicoHierarquiaComponente getComboFamilia() {
        if (this.comboFamilia == null) {
            this.comboFamilia = new UnicoHierarquiaComponente(StringDecoder.decode(""),
                    1336, FamiliaProdutoRN.getInstance());
        }
        return this.comboFamilia;
    }

    // Produtos participantes da promocao
    UnicoCadastroLista<PromocaoProduto> getCadastroPromocaoProduto() {
        return this.cadastroPromocaoProduto;
    }

    private KeyListener habilitaCamposProdutoPromocao() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                PromocaoView.this.verificaHabilitaCamposProduto();
                if (PromocaoView.this.isGestaoCustoPreco() && PromocaoView.this.isCalcularPreco(evento)) {
                    PromocaoView.this.calcularPrecificacao(null, TipoCalculoPrecoMargem.PRECO_MANUAL);
                }
            }
        };
    }

    private boolean isCalcularPreco(KeyEvent evento) {
        String caracteresValidos = StringDecoder.decode("");
        if (caracteresValidos.contains(String.valueOf(evento.getKeyChar()))
                || evento.getKeyCode() == KeyEvent.VK_DELETE || evento.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            return true;
        }
        return false;
    }

    public void verificaHabilitaCamposProduto() {

        BigDecimal aux = getTxtValorProduto().getValor();
        BigDecimal aux2 = getTxtPercentual().getValor();

        //   O code abaixo trata a quantidadade de habilitacao dos campos referentes aos produtos
        //   * quantidade a comprar - quantidade a pagar - valor do produto - percentual
        if (aux.compareTo(BigDecimal.ZERO) > 0) {
            getTxtQuotaProduto().setEnabled(true);
            getTxtQuotaFamilia().setEnabled(true);
            getTxtValorProduto().setEnabled(true);
            getTxtPercentual().setEnabled(false);
            getTxtQuantidadeCompreN().setEnabled(false);
            getTxtQuantidadePagueN().setEnabled(false);
            getEditPercentualLucroMargem().setEnabled(true);
        } else if (aux2.compareTo(BigDecimal.ZERO) > 0) {
            getTxtQuotaProduto().setEnabled(true);
            getTxtQuotaFamilia().setEnabled(true);
            getTxtValorProduto().setEnabled(false);
            getTxtPercentual().setEnabled(true);
            getTxtQuantidadeCompreN().setEnabled(false);
            getTxtQuantidadePagueN().setEnabled(false);
            getEditPercentualLucroMargem().setEnabled(false);
        } else if (getTxtQuantidadeCompreN().getValor().compareTo(BigDecimal.ZERO) <= 0
                && getTxtQuantidadePagueN().getValor().compareTo(BigDecimal.ZERO) <= 0) {
            getTxtQuotaProduto().setEnabled(true);
            getTxtQuotaFamilia().setEnabled(true);
            getTxtValorProduto().setEnabled(true);
            getTxtPercentual().setEnabled(true);
            getTxtQuantidadeCompreN().setEnabled(true);
            getTxtQuantidadePagueN().setEnabled(true);
            getEditPercentualLucroMargem().setEnabled(true);
        } else {
            getTxtQuotaProduto().setEnabled(true);
            getTxtQuotaFamilia().setEnabled(true);
            getTxtValorProduto().setEnabled(false);
            getTxtPercentual().setEnabled(false);
            getTxtQuantidadeCompreN().setEnabled(true);
            getTxtQuantidadePagueN().setEnabled(true);
            getEditPercentualLucroMargem().setEnabled(false);
        }

        // Preencher na hora o preco original do produto quando for promocao a prazo.
        if (TipoPromocao.PRAZO.equals(getComboTipoPromocao().getValor())) {
            getTxtValorProduto().setEnabled(false);
            getTxtValorProduto().setValor(getTxtValorAtual().getValor());
        }
    }

    private KeyListener habilitaCamposFornecedor() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                verificaHabilitaCamposValorPercentual(getTxtFornecedorPercentual(), getTxtFornecedorValor());
            }
        };
    }

    private KeyListener habilitaCamposGrupos() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                verificaHabilitaCamposValorPercentual(getTxtGruposPercentual(), getTxtGruposValor());
            }
        };
    }

    // KeyListener para verificar o percentual
    private KeyListener habilitaCamposFamilia() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                verificaHabilitaCamposValorPercentual(getTxtFamiliaPercentual(), getTxtFamiliaValor());
            }
        };
    }

    private void verificaHabilitaCamposValorPercentual(final UnicoNumberField campoPercentual,
            final UnicoNumberField campoValor) {
        if (campoValor != null && campoPercentual != null) {
            BigDecimal valor = campoValor.getValor();
            BigDecimal percentual = campoPercentual.getValor();
            campoPercentual.setEnabled(valor.compareTo(BigDecimal.ZERO) <= 0);
            campoValor.setEnabled(percentual.compareTo(BigDecimal.ZERO) <= 0);
        }
    }

    // variacoes do produto ******************************************
    private void variacaoProdutoPromocao(boolean isVisualizar) throws UnicoMensagemUsuarioException {
        Long idProduto;
        if ((idProduto = this.getTxtProduto().getValor().getId()) != null) {
            JanelaGradePromocaoProdutoVariacao gradeVar = new JanelaGradePromocaoProdutoVariacao(false);
            gradeVar.setVariacoes(this.getObjeto().getId(), idProduto, this.promocaoProdutoAlterando);
            gradeVar.setTextButtonCancel(StringDecoder.decode(""));
            gradeVar.setVisible(isVisualizar);
            this.listPromocaoProdutoVariacao = gradeVar.getDados();
            this.validaProdutoVariacao(idProduto, this.promocaoProdutoAlterando);
        }
    }

    public PromocaoCombinacaoView getPromocaoCombinacaoView() {
        if (this.promocaoCombinacaoView == null) {
            this.promocaoCombinacaoView = new PromocaoCombinacaoView();
            this.promocaoCombinacaoView.getCadastroDetalhe().getTableBotoesPanel()
                    .addBotao(this.getBotaoPesquisa(this.promocaoCombinacaoView.getCadastroDetalhe(),
                            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        }
        return this.promocaoCombinacaoView;
    }

    private UnicoButton getBtnFornecedorHierarquia() {
        if (this.btnFornecedorHierarquia == null) {
            this.btnFornecedorHierarquia = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            this.btnFornecedorHierarquia.addActionListener(evento -> incluiAlteraFornecedorHierarquia());
        }
        return this.btnFornecedorHierarquia;
    }

    private void incluiAlteraFornecedorHierarquia() {
        PromocaoFornecedor objSelecionado;
        if ((objSelecionado = this.cadastroFornecedoresPromocao.getTable().getObjetoSelecionado()) != null
                && objSelecionado.getIdFornecedor() != null) {
            JanelaGradePromocaoFornecedorHierarquia gradeVar = new JanelaGradePromocaoFornecedorHierarquia(true);
            gradeVar.setDados(objSelecionado.getListPromocaoFornecedorHierarquia());
            gradeVar.setVisible(true);
            if (gradeVar.isOk()) {
                objSelecionado.setListPromocaoFornecedorHierarquia(gradeVar.getDados());
                this.cadastroFornecedoresPromocao.getTable().getObjetoSelecionado()
                        .setListPromocaoFornecedorHierarquia(gradeVar.getDados());
            }
        }
    }

    private UnicoButton getBtnProdutosFamilia() {
        if (this.btnProdutosFamilia == null) {
            this.btnProdutosFamilia = new UnicoButton("Produtos", StringDecoder.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            this.btnProdutosFamilia.setNomeAcao(StringDecoder.decode(""));
            this.btnProdutosFamilia.addActionListener(evento -> listarProdutosFamilia());
        }
        return this.btnProdutosFamilia;
    }

    private void listarProdutosFamilia() {
        PromocaoFamilia objSelecionado;
        if ((objSelecionado = this.cadastroPromocaoFamilias.getTable().getObjetoSelecionado()) != null
                && objSelecionado.getIdFamilia() != null) {
            JanelaGradeProdutosPromocaoTab gradeProdutos = new JanelaGradeProdutosPromocaoTab(true,
                    StringDecoder.decode(""));
            gradeProdutos.setDados(ProdutoRN.getInstance()
                    .getlistaProdutosNaPromocaoFamilia(objSelecionado.getIdFamilia()));
            gradeProdutos.setVisible(true);
        }
    }

    private UnicoButton getBtnProdutosGrupo() {
        if (this.btnProdutosGrupo == null) {
            this.btnProdutosGrupo = new UnicoButton("Produtos", StringDecoder.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            this.btnProdutosGrupo.setNomeAcao(StringDecoder.decode(""));
            this.btnProdutosGrupo.addActionListener(evento -> listarProdutosGrupo());
        }
        return this.btnProdutosGrupo;
    }

    private void listarProdutosGrupo() {
        PromocaoHierarquia objSelecionado;
        if ((objSelecionado = this.cadastroPromocaoHierarquia.getTable().getObjetoSelecionado()) != null
                && objSelecionado.getIdHierarquia() != null) {
            JanelaGradeProdutosPromocaoTab gradeProdutos = new JanelaGradeProdutosPromocaoTab(true,
                    StringDecoder.decode(""));
            gradeProdutos.setDados(
                    ProdutoRN.getInstance().getlistaProdutosNaPromocaoHierarquia(objSelecionado.getIdHierarquia()));
            gradeProdutos.setVisible(true);
        }
    }

    private UnicoEnumComboBox<ResponsavelPromocao> getCmbResponsavelPromocao() {
        if (this.cmbResponsavelPromocao == null) {
            this.cmbResponsavelPromocao = new UnicoEnumComboBox<>(ResponsavelPromocao.class,
                    StringDecoder.decode(""));
            this.cmbResponsavelPromocao.setValorDefault(ResponsavelPromocao.EMPRESA);
            this.cmbResponsavelPromocao.setEnabled(false);
        }
        return this.cmbResponsavelPromocao;
    }

    private UnicoNumberField getTxtLimitePromocao() {
        if (this.txtLimitePromocao == null) {
            this.txtLimitePromocao = new UnicoNumberField("INTEIRO", StringDecoder.decode(""));
        }
        return this.txtLimitePromocao;
    }

    public UnicoCheckBox getChkHabilitaCombinacao() {
        if (this.chkHabilitaCombinacao == null) {
            this.chkHabilitaCombinacao = new UnicoCheckBox(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            this.chkHabilitaCombinacao.addActionListener(evento -> habilitaTabCombinacao());
        }
        return this.chkHabilitaCombinacao;
    }


    private UnicoPromptTextFieldCategoriaCliente getTxtCategoriaCliente() {
        if (txtCategoriaCliente == null) {
            txtCategoriaCliente = new UnicoPromptTextFieldCategoriaCliente();
        }
        return txtCategoriaCliente;
    }

    private void habilitaTabCombinacao() {
        final boolean habilita = this.getChkHabilitaCombinacao().isSelected();
        if (habilita) {
            this.selecionarAba("Combinação");
            this.getChkClienteFidelidade().setSelected(false);
            this.getChkClienteFidelidade().setEnabled(false);
            this.getTxtCategoriaCliente().setEnabled(false);
            this.getTxtCategoriaCliente().setValor((CategoriaCliente) null);
        } else {
            if (!Util.listNullOrEmpty(this.getPromocaoCombinacaoView().getCadastroCabecalho().getTable().getFonteDados())) {
                int opcao = MensagemSistema.showMensagemEscolha(
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        new String[]{StringDecoder.decode(""), StringDecoder.decode("")});
                if (opcao != 0) {
                    getChkHabilitaCombinacao().setSelected(true);
                    return;
                } else {
                    this.getPromocaoCombinacaoView().getCadastroCabecalho().getTable().getFonteDados().clear();
                    this.getPromocaoCombinacaoView().getCadastroCabecalho().getTable().fireTableDataChanged();
                }
            }
            this.getChkClienteFidelidade().setEnabled(true);
            this.getTxtCategoriaCliente().setEnabled(true);
            this.selecionarAba("Produtos");
        }

        this.habilitarDesabilitarAba("Combinação", habilita);
        this.habilitarDesabilitarAba("Produtos", !habilita);
        this.habilitarDesabilitarAba("Grupos", !habilita);
        this.habilitarDesabilitarAba("Fornecedores", !habilita);
        this.habilitarDesabilitarAba("Famílias", !habilita);
        this.habilitarDesabilitarAba("Finalizadores", !habilita);

    }

}
