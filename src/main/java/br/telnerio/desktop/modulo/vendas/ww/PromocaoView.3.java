package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class PromocaoView extends UnicoFormPanel<Promocao> {

    private UnicoCadastroLista<PromocaoProduto> cadastroPromocaoProduto;
    private List<PromocaoVariacao> listPromocaoProdutoVariacao;
    List<Produto> listaProdutoPorFamilia = new ArrayList<>();
    private PromocaoProduto promocaoProdutoAlterando;
    private ModoCalculoPreco modoCalculoPreco;

    private UnicoFormPanel<?> getPanelProdutos() {
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProduto().getTextDisplay(), 40, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorAtual(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorProduto(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentual(), 15, false, false);

        if (isGestaoCustoPreco()) {
            boolean isReadOnly = this.habilitaValorMinimo() || this.habilitaQuantidade() || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPrecoFinalPromocao(), 15, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCusto(), 12, false, false);
            ModoCalculoPreco modoCalculoPreco = getModoCalculoPreco();
            if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualMarkdown(), 15, false, isReadOnly);
            } else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualMarkup(), 15, false, isReadOnly);
            } else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
            	
            	if(isVisualizarCustoAquisicao()) {
            		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
            				getEditCustoAquisicao(), 12, false, false);            		
            	}
            	
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCmv(), 12, false,
                        false);
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPontoEquilibrio(), 12,
                        false, false);
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                        isPrecificarPorLucroBruto() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""),
                        getEditPercentualLucroMargem(), 10, false, isReadOnly);
            }

        }
        getTxtValorMinimo().setVisible(this.habilitaValorMinimo());
        getTxtQuantidade().setVisible(this.habilitaQuantidade());
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorMinimo(), 15,
                false, false);
        form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidade(), 15, false,
                !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA) || 
        	FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_CRESCE_VENDAS)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuotaProduto(), 20, false,
                    !isGestaoCustoPreco() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X));
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadeCompreN(), 20, false,
                    false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadePagueN(), 20, false,
                    false);
        }

        cadastroPromocaoProduto = new UnicoCadastroLista<PromocaoProduto>(PromocaoProduto.class, getColunasPromocaoProduto()) {

            private PromocaoProduto objetoBase;

            @Override
            protected PromocaoProduto getObjetoBase() {
                return objetoBase;
            }

            @Override
            public void incluir() throws UnicoMensagemUsuarioException {

                promocaoProdutoAlterando = null;
                objetoBase = null;
                super.incluir();
            }

            @Override
            public void alterar() throws UnicoMensagemUsuarioException {
                objetoBase = (PromocaoProduto) getTable().getObjetoSelecionado();
                if (getTable().getObjetoSelecionado() != null) {
                    promocaoProdutoAlterando = (PromocaoProduto) ((PromocaoProduto) getTable().getObjetoSelecionado()).clonar();

                    promocaoProdutoAlterando.setPromocaoProdutoOriginal((PromocaoProduto) getTable().getObjetoSelecionado());
                }

                super.alterar();
            }

            @Override
            public void excluir() throws UnicoMensagemUsuarioException {

                if (getTable().getObjetoSelecionado() != null) {
                    Produto produto = ProdutoRN.getInstance().buscarPorId(((PromocaoProduto) getTable().getObjetoSelecionado()).getIdProduto());
                    if (!Util.longNullOuZero(produto.getIdFamilia())) {

                        String nomeFamilia = FamiliaProdutoRN.getInstance().buscarValorPorID(produto.getIdFamilia(), XorStringDecoderA.decryptWithFixedKey("")).toString();

                        boolean sn = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(),
                                997);

                        if (sn) {

                            int opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder()
                                    .insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(nomeFamilia).append(XorStringDecoderA.decryptWithFixedKey(""))
                                    .toString(), JOptionPane.YES_OPTION);

                            if (opcao == JOptionPane.YES_OPTION) {
                                listaProdutoPorFamilia.clear();
                                var lista = ProdutoRN.getInstance().buscaListaPorFamilia(produto.getIdFamilia());
                                getTable().getFonteDados().removeIf(e -> lista.stream().anyMatch(i -> i.getId().equals(e.getIdProduto())));
                                getTable().fireTableDataChanged();
                                limparCampos();

                            } else {
                                super.excluir();
                            }
                        } else {
                            super.excluir();
                        }

                    } else {
                        super.excluir();

                    }

                }
                getPromocaoEmbalagemView().limparPromocao();
            }

            @Override
            public void adicionar() throws UnicoMensagemUsuarioException {

                Promocao promocao;
                if (!getChkContinua().isSelected()) {
                    if ((getTxtDataInicial().getLocalDate() == null || getTxtDataFinal().getLocalDate() == null)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey(""));
                    }
                }
                final Produto produtoAuxiliar = getTxtProduto().getValor();
                if (produtoAuxiliar != null && produtoAuxiliar.isKitInteligente()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }

                if (!Util.listNullOrEmpty(listPromocaoProdutoVariacao)) {
                    PromocaoProduto produto = getObjetoBase() != null ? getObjetoBase() : getObjeto();
                    produto.setPromocaoProdutoOriginal(produto);
                    validaProdutoVariacao(produto.getIdProduto(), produto);
                    this.setCampoValidacaoDuplicado("");
                }

                
                promocao = (Promocao) PromocaoView.this.getObjeto().clonar();
                if (getChkContinua().isSelected()) {
                    promocao.setDataInicial(DataHoraFactory.getData());
                    promocao.setDataFinal(DataHoraFactory.of(3000, 12, 31));
                }

                if (promocaoProdutoAlterando != null && promocaoProdutoAlterando.getIdProduto().equals(getTxtProduto().getValor().getId())) {
                    super.adicionar();
                } else {
                    var teste = PromocaoProdutoRN.getInstance().validaProdutoParaAdicionar(Contexto.getInstance().getSessao(), promocao,
                            (PromocaoProduto) getObjeto().clonar(), listaProdutoPorFamilia, listPromocaoProdutoVariacao);
                    for (PromocaoProduto produtoPromocao : teste.getProdutosPromocao()) {
                        getTxtProduto().setValor(produtoPromocao.getIdProduto());
                        if (promocaoProdutoAlterando != null) {
                            this.setCampoValidacaoDuplicado("");
                            getTable().remover(promocaoProdutoAlterando);
                        }
                        super.adicionar(produtoPromocao);
                    }
                }

                this.setCampoValidacaoDuplicado(XorStringDecoderA.decryptWithFixedKey(""));
                objetoBase = null;
                promocaoProdutoAlterando = null;
                getPromocaoEmbalagemView().limparPromocao();
            }

            @Override
            protected UnicoTable<PromocaoProduto> criarTable() {
                return new UnicoTable<PromocaoProduto>(getColunas()) {

                    @Override
                    public TableCellRenderer getCellRenderer(int row, int column) {
                        if (getColunasPreco().stream().anyMatch(colunaPreco -> {
                            if (colunaPreco.intValue() == column) {
                                return true;
                            }
                            return false;
                        })) {
                            String codigoProduto = (String) getValueAt(row, 0);
                            if (!Util.stringNullOrEmpty(codigoProduto)) {
                                Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
                                if (produto != null) {
                                    return new BigDecimalCellRenderer(2, getColunasCusto().stream().anyMatch(colunaCusto -> {
                                        if (colunaCusto.intValue() == column) {
                                            return true;
                                        }
                                        return false;
                                    }) ? produto.getCasasDecimaisPrecoCusto()
                                            : produto.getCasasDecimais());
                                }
                            }
                        }
                        return super.getCellRenderer(row, column);
                    }
                    
                    @Override
                    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    	Component comp = super.prepareRenderer(renderer, row, column);
                    	if(isGestaoCustoPreco() && !isRowSelected(row)) {
                    		 if(getColunaPercentual() == column) {
                                 BigDecimal percentual = (BigDecimal)getValueAt(row, column);
                                 if(Util.bigDecimalNullOrZero(percentual)) {
                                	 comp.setBackground(UnicoPaletaCor.YELLOW.getCor());
                                 }else if(percentual.compareTo(BigDecimal.ZERO) <= 0) {
                                	 comp.setBackground(UnicoPaletaCor.RED.getCor());
                                 }else {
                                	 comp.setBackground(UnicoPaletaCor.GREEN.getCor());                                	 
                                 }
                                 comp.setForeground(Color.BLACK);
                    		}else {
                    			comp.setForeground(Color.BLACK);
                    		}
                    	}
                        return comp;
                    	
                    }

                };
            }
        };
        cadastroPromocaoProduto.setFormCampos(form);
        cadastroPromocaoProduto.setCampoValidacaoDuplicado(XorStringDecoderA.decryptWithFixedKey(""));
        cadastroPromocaoProduto.setCampoMensagemValidacaoDuplicado(XorStringDecoderA.decryptWithFixedKey(""));

        var table = cadastroPromocaoProduto.getTable();
        table.setPreferredScrollableViewportSize(new Dimension(200, 20));
        table.getParent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (cadastroPromocaoProduto.getTable().getPreferredSize().width < cadastroPromocaoProduto.getTable().getParent().getWidth()) {
                    cadastroPromocaoProduto.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    cadastroPromocaoProduto.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
        });
        cadastroPromocaoProduto.setIncluirObjetoListener((objeto, indice) -> {
            if (objeto != null) {
                if (objeto.getQuantidadeCompreN().compareTo(BigDecimal.ZERO) > 0 && objeto.getQuantidadePagueN().compareTo(BigDecimal.ZERO) == 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                } else if (objeto.getQuantidadeCompreN().compareTo(BigDecimal.ZERO) == 0
                        && objeto.getQuantidadePagueN().compareTo(BigDecimal.ZERO) > 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                } else if (objeto.getQuantidadeCompreN().compareTo(BigDecimal.ZERO) > 0
                        && objeto.getQuantidadeCompreN().compareTo(objeto.getQuantidadePagueN()) <= 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }

                objeto.setVariacoes(listPromocaoProdutoVariacao);
                Produto produtoPromocao = getTxtProduto().getValor();
                if (produtoPromocao != null) {
                    objeto.setProduto(produtoPromocao.getCodigo());
                    objeto.setNomeproduto(produtoPromocao.getNome());
                    objeto.setCodigoproduto(produtoPromocao.getCodigo());
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }

            }
            return objeto;
        });
        cadastroPromocaoProduto.setAlterarObjetoListener(objetoSelecionado -> {

            promocaoProdutoAlterando = (PromocaoProduto) objetoSelecionado.clonar();
            promocaoProdutoAlterando.setPromocaoProdutoOriginal(objetoSelecionado);
            Produto produto = ProdutoRN.getInstance().buscarPorId(objetoSelecionado.getIdProduto());
            if (produto != null) {
                try {
                    carregaDadosProduto(produto, getTxtValorAtual(), false);
                } catch (UnicoMensagemUsuarioException ex) {
                	UnicoTratamentoExcecao.tratarErro(ex);
                }
            }
        });
        cadastroPromocaoProduto.setExcluirObjetoListener(objeto -> getPromocaoEmbalagemView().limparPromocao());

        cadastroPromocaoProduto.getTableBotoesPanel().addBotao(getBotaoPesquisa(cadastroPromocaoProduto, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), cadastroPromocaoProduto.getTable());

        final UnicoFormPanel panel = new UnicoFormPanel();
        panel.setLayout(new BorderLayout());
        panel.add(cadastroPromocaoProduto, XorStringDecoderA.decryptWithFixedKey(""));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_EMBALGEM)) {
            panel.add(getPromocaoEmbalagemView(), XorStringDecoderA.decryptWithFixedKey(""));
            cadastroPromocaoProduto.getTable().getSelectionModel().addListSelectionListener(
                    evento -> {
                        var promocaoprodutoSelecionado = (PromocaoProduto) cadastroPromocaoProduto.getTable().getObjetoSelecionado();
                        if (promocaoprodutoSelecionado != null) {
                            getPromocaoEmbalagemView().setPromocaoProduto(promocaoprodutoSelecionado);
                        }
                    }
            );

        }
        return panel;
    }
}
