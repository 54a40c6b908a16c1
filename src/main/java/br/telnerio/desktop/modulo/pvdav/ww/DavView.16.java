package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

    private boolean isHabilitaAtacarejo;
    private final boolean isHabilitadoPautaPrecoItem;
    private final TipoDocumentoDAV tipoDocumento;
    
    	private Long idTabelaFinanciamentoAtual;

	private Long idTabelaFinanciamentoAPrazo;

	private UnicoForm formItens;

	private final boolean aplicaRegraPafEcf;
	
	private UnicoRadioButton rbTabelaFinanciamentoPadrao;

	private UnicoRadioButton rbTabelaFinanciamentoPromocao;

	private UnicoButtonGroup groupFinanciamento;

	private KeyListener listenerCalculaPreco;
	
	public UnicoForm getFormItens() {
        if ( formItens == null ) {

            formItens = new UnicoForm( XorStringDecoderA.decode("") );
            formItens.setNaoConfiguravelUsuario( true );

            if ( !isUtilizaTabelaFinanciamento() && isHabilitadoPautaPrecoItem && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) ) {
                formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPautaPrecoItem(), 25, false, true );
            }
            formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 20, false, false );
            formItens.addFormComponente( XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 80, false, false );
            
            boolean expedicaoAtiva = isExpedicaoAtiva();
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)
                    && (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) || tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO))) {
                formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),  getComboUnidadeMedida(), 12, false, false );
                formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInformacaoAdicionalProduto(), 15, false, false );
                formItens.addFormComponente( XorStringDecoderA.decode(""), null, getBtnDetalhe(), 3,  expedicaoAtiva);
            } else {
                formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),  getComboUnidadeMedida(), 12, false, expedicaoAtiva );
            }

            if ( expedicaoAtiva ||
					isVendaProgramadaEntregaFutura() ) {
                if (expedicaoAtiva) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRetiradaEntregaItem(), 30, false, false );
                }
                if( LicencaManager.getInstance().isEnterprise() ) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), (UnicoComponent) getComboFilial(), 50, false, false );
                    if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ) {
                        formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoqueRetirada(), 30, false, false );
                    }
                }
            }

            ComponenteSaldoPreferencias preferenciasSaldo = ProdutoRN.getInstance().verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), true);

            List<String> listIdForm = new ArrayList<>();
            if (isAcessoUsuario()) {
                if (preferenciasSaldo.isAtual()) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSaldo(), 10, false, false );
                    listIdForm.add(XorStringDecoderA.decode(""));
                }
                if (preferenciasSaldo.isPrevisto()) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), preferenciasSaldo.isAtual() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), getTxtSaldoPrevisto(), 10, false, false );
                    listIdForm.add(XorStringDecoderA.decode(""));
                }
                if (preferenciasSaldo.isSaldoFiliais()){
                    formItens.addFormComponente( XorStringDecoderA.decode(""), null, getBotaoVisualizarSaldoEstoquePorLoja(), 3, false );
                    listIdForm.add(XorStringDecoderA.decode(""));
                }
            }

            if(!Util.listNullOrEmpty(listIdForm)){
                formItens.getFormItem(listIdForm.get(listIdForm.size() -1 )).setPularLinha(true);
            } else {
                formItens.addFormComponente( XorStringDecoderA.decode(""),"", new UnicoLabel(null), 1, true ); 
            }
            
			if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)) {
				formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUltimaVenda(), 12, false, false);
			}
            
            formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),  getTxtPrecoUnit(), 15, false, !isAcessoUsuario() );
            formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),  getTxtQtde(),  15, false, false );

            if (isAcessoUsuario() && isPerfilUsuarioPermiteDescontoItem()) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), null,  getComboTipoValorDescontoProduto(),  13, false, false );
                    formItens.addFormComponente( XorStringDecoderA.decode(""), null,  getTxtDesconto(), 15, false, false );
            }

            formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotal(), 15, false, false );

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)
            && (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)
                || tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)
                || tipoDocumento.equals(TipoDocumentoDAV.DAV_OS))) {
                formItens.addFormComponente( XorStringDecoderA.decode(""), null, getChkBrinde(),13, false, false );
            }

            //Adicionar botao gravar produto
            formItens.addFormComponente( XorStringDecoderA.decode(""), null,  getBtnGravaProduto(), 20, false, true );

        }
        return formItens;
    }

    private boolean isExpedicaoAtiva() {
		return DavRN.getInstance().isExpedicaoAtiva(tipoDocumento);
	}

    public UnicoTableBotoesPanel getTableBotoesPanel() {
        UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
        tablePanel.setLarguraPadraoBotao( 100 );
        tablePanel.setTable( getTableItens(), 22, 30 );
        tablePanel.setQuantidadeBotoesVisiveis( 6 );

        tablePanel.addBotao( getBtnInserir() );
        tablePanel.addBotao( getBtnAlterar() );
		if (!aplicaRegraPafEcf || tipoDocumento != TipoDocumentoDAV.PREVENDA) {
            tablePanel.addBotao( getBtnExcluir() );
        }
        tablePanel.addBotao( getBtnDescontoItem() );
        if ( KitRN.getInstance().isKitAtivoSistema() ) {
            tablePanel.addBotao( getBtnEditarKit() );
        }
        tablePanel.addBotao( getBtnCancelar() );

        if ( tipoDocumento.equals( TipoDocumentoDAV.PEDIDO ) ) {
            tablePanel.addBotao( getBtnRepesagem() );
        }
        if (!LicencaManager.getInstance().isPlusStart()) {
            tablePanel.addBotao( getBtnVariacoes() );
            if ( !tipoDocumento.equals( TipoDocumentoDAV.ORCAMENTO ) ) {
                tablePanel.addBotao( getBtnNumeroSerie() );
            }
        }
        return tablePanel;
    }

    public UnicoForm getFormTotalGeral() {
        UnicoForm formTotalGeral = new UnicoForm();
        formTotalGeral.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalProdutos(), 20, false, false );
        formTotalGeral.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPedidoQuantidadeItens(), 320, false, true );
        return formTotalGeral;
    }

    public KeyListener getListenerCalculaPreco() {
        if ( listenerCalculaPreco == null ) {
            listenerCalculaPreco = new KeyAdapter() {
                    @Override
                    public void keyReleased( final KeyEvent evento ) {
                    if ( evento.getComponent() == getTxtQtde() ) {
                        if ( evento.getKeyCode() != KeyEvent.VK_ENTER ) {
                            atualizaDesconto();
                        }
                    }
                    calculaPreco();
                }
            };
        }
        return listenerCalculaPreco;
    }
    
    /**
	 * Quando são utilizadas as tabelas de financiamento e houverem promoções de
	 * prazo para algum item, exibe um radio button opcional entre a tabela de
	 * financiamento no prazo padrão e no prazo da promoção. Este método cria o
	 * radio button de tabela com prazo promocional.
	 * 
	 * @return radio button de tabela em promoção
	 */
	public UnicoRadioButton getRbTabelaFinanciamentoPromocao() {
		if (rbTabelaFinanciamentoPromocao == null) {
			rbTabelaFinanciamentoPromocao = new UnicoRadioButton(XorStringDecoderA.decode(""));
			rbTabelaFinanciamentoPromocao.addActionListener(action -> atualizarTabelaFinanciamento());
		}
		return rbTabelaFinanciamentoPromocao;
	}

	private UnicoRadioButton getRbTabelaFinanciamentoPadrao() {
		if (rbTabelaFinanciamentoPadrao == null) {
			rbTabelaFinanciamentoPadrao = new UnicoRadioButton(XorStringDecoderA.decode(""));
			rbTabelaFinanciamentoPadrao.setSelected(true);
			rbTabelaFinanciamentoPadrao.addActionListener(action -> atualizarTabelaFinanciamento());
		}
		return rbTabelaFinanciamentoPadrao;
	}

	/**
	 * Atualiza a exibição do painel de tabelas.
	 */
	public void atualizaGroupFinanciamento() {
		if (!Util.longNullOuZero(idTabelaFinanciamentoAPrazo)) {
			getGroupFinanciamento().setVisivel(true);
			TabelaFinanciamento tabelaFinanciamento = TabelaFinanciamentoRN.getInstance()
					.buscarPorId(idTabelaFinanciamentoAPrazo);
			// Promoção de prazo do primeiro item não cancelado
			Promocao promocao = PromocaoRN.getInstance().buscarPorId(
					getItens().stream().filter(item -> !item.isCancelado()).findFirst().get().getIdPromocaoPrazo());
			if (tabelaFinanciamento != null && promocao != null) {
				String textoPromocao = tabelaFinanciamento.getCodigo() + XorStringDecoderA.decode("") + tabelaFinanciamento.getNome()
						+ XorStringDecoderA.decode("") + promocao.getCodigo() + XorStringDecoderA.decode("") + promocao.getNome() + XorStringDecoderA.decode("");
				getRbTabelaFinanciamentoPromocao().setText(textoPromocao);
				getRbTabelaFinanciamentoPromocao().setDica(textoPromocao);
			}
			if ((tabelaFinanciamento = TabelaFinanciamentoRN.getInstance().buscarPorId(idTabelaFinanciamentoAtual)) != null) {
				String textoPadrao = tabelaFinanciamento.getCodigo() + XorStringDecoderA.decode("") + tabelaFinanciamento.getNome();
				getRbTabelaFinanciamentoPadrao().setText(textoPadrao);
				getRbTabelaFinanciamentoPadrao().setDica(textoPadrao);
			}
		} else {
			getGroupFinanciamento().setVisivel(false);
		}
		getGroupFinanciamento().repack();
	}

	/**
	 * Retorna o painel dos radio buttons de tabelas de financiamento.
	 * 
	 * @return painel de radio buttons
	 */
	private UnicoButtonGroup getGroupFinanciamento() {
		if (groupFinanciamento == null) {
			groupFinanciamento = new UnicoButtonGroup(XorStringDecoderA.decode(""));
			groupFinanciamento.addRadioButton(XorStringDecoderA.decode(""), getRbTabelaFinanciamentoPadrao(), 100, false, true);
			groupFinanciamento.addRadioButton(XorStringDecoderA.decode(""), getRbTabelaFinanciamentoPromocao(), 100, false, true);
			groupFinanciamento.setVisivel(false);
		}
		return groupFinanciamento;
	}
    
    private void carregaCliente(Long idEntidade) {
        getTxtCliente().setValor(idEntidade);
        carregaDados(getTxtCliente().getEntidade());
    }

    public void verificaAtacarejo(Entidade cliente) {
        isHabilitaAtacarejo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
        if (isHabilitaAtacarejo && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 634)) {
            isHabilitaAtacarejo = cliente != null && cliente.isClienteAtacarejo();
        }
    }
    
    private void carregaDados(Entidade cliente) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA)) {
			carregarEnderecoEntrega();
		}

		verificaAtacarejo(cliente);
		
		if (cliente != null) {
			if (!isUtilizaTabelaFinanciamento() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_DOCUMENTO_FINANCEIRO_DAV)
					&& !Util.longNullOuZero(cliente.getIdTipoDocumentoFinanceiro())) {
				getComboTipoDocumentoFinanceiro().setValor(cliente.getIdTipoDocumentoFinanceiro());
			}
			if (cliente.getIdCondicaoPagamento() != null && !cliente.getIdCondicaoPagamento().equals(0L)) {
				getComboCondPagto().setValor(cliente.getIdCondicaoPagamento());
			}
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) && isAlterarPautaPreco()) {

				Long pautaPreco = 0L;
				if (!Util.longNullOuZero(cliente.getPautaPreco())) {
					pautaPreco = cliente.getPautaPreco();
				} else {
					Usuario usuario = Contexto.getInstance().getUsuario();
					if (usuario != null && !Util.longNullOuZero(usuario.getPautaPreco())) {
						pautaPreco = usuario.getPautaPreco();
					}
				}

				getComboPautaPreco().setValor(pautaPreco);
				getComboPautaPrecoItem().setValor(pautaPreco);

				if (!isHabilitadoPautaPrecoItem) {
					try {
						calcularItensPorPauta();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			}

			if ((!Util.longNullOuZero(cliente.getIdRepresentante()) || !PropriedadeRN.getInstance()
					.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1051))
					&& (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
							|| Contexto.getInstance().getUsuario().isAdministrador())) {
				getTxtVendedor().setValor(cliente.getIdRepresentante());
			}
            carregarCpfCnpjCliente(cliente);
        }
	}
    
    private boolean isAlterarPautaPreco() {
        Long idPautaPreco = getComboPautaPreco().getValor();
        return getTransacao() != null
                && getTransacao().getModo() == 0
                && (Util.longNullOuZero(idPautaPreco) || Util.listNullOrEmpty(getItens()));
    }
}
