package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.PedidoCompraCommonRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JOptionPane;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

/**
 * The Class PedidoCompraView.
 */
public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {

    
    /** The combo cond pagto. */
    private UnicoAutoCompletionComboBox comboCondPagto;

    /** The calcular impostos. */
    private final boolean calcularImpostos;


    /** The txt transportadora. */
    private UnicoEntidadeComponente txtTransportadora;

    /** The combo frete. */
    private UnicoEnumComboBox<TipoFrete> comboFrete;

    /** The txt valor frete. */
    private UnicoNumberField txtValorFrete;

    /** The form transportadora. */
    private UnicoForm formTransportadora;

    /** The funcionalidade controla saldo. */
    private final boolean funcionalidadeControlaSaldo;

    /**
         *  retorna as colunas da tabela.
         *
         * @return the colunas table
         */
    private List<UnicoTableModelTwoColuna> getColunasTable() {

	List<UnicoTableModelTwoColuna> listaTableModels = new ArrayList<UnicoTableModelTwoColuna>();
	BigDecimalCellRenderer f = new BigDecimalCellRenderer();

	if (!calcularImpostos) {
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 80));
	    listaTableModels.add(new UnicoTableModelTwoColuna("", decryptWithFixedKey(""),
		    funcionalidadeControlaSaldo ? 200 : 300));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 80, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 90, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna("", decryptWithFixedKey(""), 100, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 100, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 100, f));

	} else {

	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 80));
	    listaTableModels.add(new UnicoTableModelTwoColuna("", decryptWithFixedKey(""), 200));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna("", decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 60, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 60, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 60, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 70, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));

	}

	listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 80));

	if (funcionalidadeControlaSaldo) {
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 70, f));
	}

	return listaTableModels;
    }

    /** Retorna o form da transportadora
     * @return the form transportadora */
    public UnicoForm getFormTransportadora() {
	if (formTransportadora == null) {
	    formTransportadora = new UnicoForm();

	    formTransportadora.addFormComponente(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), getComboFrete(), 30, true);

	    formTransportadora.addFormComponente(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), getTxtTransportadora(), 50, true);

	    formTransportadora.addFormComponente(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), getTxtValorFrete(), 10, true);
	}
	return formTransportadora;
    }

    /** Retorna o .entidade componente da transportadora
     * @return the txt transportadora */
    public UnicoEntidadeComponente getTxtTransportadora() {
	if (txtTransportadora == null) {
	    txtTransportadora = new UnicoEntidadeComponente(TipoEntidade.TRANSPORTADORA);
	}
	return txtTransportadora;
    }

    /** Retorna o combo de taipo frete
     * @return the combo frete */
    public UnicoEnumComboBox<TipoFrete> getComboFrete() {
	if (comboFrete == null) {
	    comboFrete = new UnicoEnumComboBox<TipoFrete>(TipoFrete.class, decryptWithFixedKey("")) {

		@Override
		public void setValor(Object valor) {
		    super.setValor(valor == null ? decryptWithFixedKey("") : valor);

		    if (getTransacao().isTranscaoEditavel()) {
			if (valor == null) {
			    getTxtTransportadora().setEnabled(true);
			} else {
			    getTxtTransportadora().setEnabled(!TipoFrete.SEMFRETE.equals(valor));
			}
		    }
		}
	    };

	    comboFrete.setValorDefault(TipoFrete.SEMFRETE);

	    comboFrete.addItemListener(evento -> {

            if (evento.getStateChange() == ItemEvent.SELECTED) {

                if (getTransacao().isTranscaoEditavel()) {
                    getTxtTransportadora().setEnabled(
                                    !TipoFrete.SEMFRETE
                                                    .equals(comboFrete
                                                                    .getValor()));
                }
            }

	    });
	}

	return comboFrete;
    }

    /** Retorna o valor do frete
     * 
     * @return the txt valor frete */
    public UnicoNumberField getTxtValorFrete() {
	
        if (txtValorFrete == null) {
	    
            txtValorFrete = new UnicoNumberField("", decryptWithFixedKey(""));
	    txtValorFrete.addFocusListener(new FocusAdapter() {

		BigDecimal valorAnterior = BigDecimal.ZERO;

		@Override
		public void focusGained(FocusEvent evento) {
		    valorAnterior = txtValorFrete.getValor();
		}

		@Override
		public void focusLost(FocusEvent evento) {

		    if (valorAnterior == null || valorAnterior.compareTo(txtValorFrete.getValor()) != 0) {
			try {
			    PedidoCompraCommonRN.getInstance().calculaRateioValor(getTableItens().getFonteDados(),
				    decryptWithFixedKey(""), txtValorFrete.getValor());

			    if (calcularImpostos) {
				calcularImpostosItens();
			    }

			    getTableItens().fireTableDataChanged();
			    atualizarTotais();

			} catch (UnicoMensagemUsuarioException e) {
			    UnicoTratamentoExcecao.tratarErro(e);
			}
		    }
		}
	    });
	}
	return txtValorFrete;
    }

    /** Metodo que recalcula os precos dos itens do pedido de compra em vendo da condicao de pagamento, pedido ou controle de necessidades
     * 
     * @param usarFatorCondicao boolean true se estiver usando a regra de acréscimo da condição de pagamento
     */
    public void recalcularPrecoItensPedido(boolean usarFatorCondicao) {
	for (PedidoCompraItem itemPedidoCompra : getTableItens().getFonteDados()) {

	    Produto produto = ProdutoRN.getInstance().buscarPorId(itemPedidoCompra.getIdProduto());

	    // recalcula o preço do pedido verificando a condição de fator
	    // (acréscimo) que vai ser usado
	    CustoInterface custo = CustoFactory.getCusto(produto.getId(), Contexto.getInstance().getSessao().getFilial());

	    if (usarFatorCondicao) {

		if (Util.bigDecimalNullOrZero(itemPedidoCompra.getPrecoInformado())) {
		    if (custo.getPrecoCompra().compareTo(BigDecimal.ZERO) > 0) {
			itemPedidoCompra.setPrecoComAcrecimo(calculaPrecoComFator(itemPedidoCompra.getPreco()));
		    } else {
			itemPedidoCompra.setPrecoComAcrecimo(calculaPrecoComFator(custo.getCusto()));
		    }
		} else {
		    itemPedidoCompra.setPrecoComAcrecimo(calculaPrecoComFator(itemPedidoCompra.getPrecoInformado()));
		}

	    } else {

		itemPedidoCompra.setPrecoComAcrecimo(getPrecoCusto(produto.getId()).setScale(produto.getCasasDecimais().intValue(),
			RoundingMode.HALF_EVEN));

		if (Util.bigDecimalNullOrZero(itemPedidoCompra.getPrecoInformado())) {

		    itemPedidoCompra.setPrecoComAcrecimo(getPrecoCusto(produto.getId()).setScale(
			    produto.getCasasDecimais().intValue(), RoundingMode.HALF_EVEN));

		} else {
		    itemPedidoCompra.setPrecoComAcrecimo(itemPedidoCompra.getPrecoInformado());
		}

	    }

	    itemPedidoCompra.setPreco(itemPedidoCompra.getPrecoComAcrecimo());

	    itemPedidoCompra
		    .setTotal(itemPedidoCompra.getPrecoComAcrecimo().multiply(itemPedidoCompra.getQuantidade())
			    .subtract(itemPedidoCompra.getDesconto()).setScale(2, RoundingMode.HALF_EVEN));
	}

	if (calcularImpostos) {
	    try {
		calcularImpostosItens();
	    } catch (UnicoMensagemUsuarioException e) {
		UnicoTratamentoExcecao.tratarErro(e);
	    }
	}

	getTableItens().fireTableDataChanged();
	atualizarTotais();
    }

    /** Metodo que carrega os produtos a importar a partir da lista de necessidades
     * 
     * @param listaNecessidade the lista necessidade */
    public void carregaItensListaNecessidade(List<HashMap<String, Object>> listaNecessidade) {
	if (listaNecessidade != null) {
	    for (HashMap<String, Object> mapProduto : listaNecessidade) {

		Produto produto = (Produto) mapProduto.get(decryptWithFixedKey(""));

		PedidoCompraItem item = new PedidoCompraItem();
		item.setBrinde(0);
		item.setIdProduto(produto.getId());
		item.setIdUnidadeMedida(produto.getIdUnidadeMedidaCompra());
		item.setPercentualdesconto(BigDecimal.ZERO);

		CustoInterface custo = CustoFactory.getCusto(produto.getId(), Contexto.getInstance().getSessao()
			.getFilial());

		item.setPreco(custo.getCusto());
		item.setPrecoComAcrecimo(calculaPrecoComFator(custo.getCusto()));
		item.setProduto(produto.getCodigo());
		BigDecimal quantidade = new BigDecimal(mapProduto.get(decryptWithFixedKey("")).toString());
		item.setQuantidade(quantidade);
		item.setTotal(quantidade.multiply(item.getPrecoComAcrecimo())
			.setScale(2, RoundingMode.HALF_EVEN));

		try {
		    if (calcularImpostos) {
			// reinicializa o imposto na primera execução
			calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(TipoRegistroProduto.PRODUTO), item);
		    }

		} catch (UnicoMensagemUsuarioException e) {
		    UnicoTratamentoExcecao.tratarErro(e);
		}

		getTableItens().adicionar(item);

	    }

	    atualizarTotais();

	}
    }

    /** Carrega os itens do pedido de compra a partir do id
     * 
     * @param idPedidoCompra the id pedido compra
     * @param duplicarPedido true se for duplicacao de pedido do PC */
    public void carregaItensPedidoCompra(Long idPedidoCompra, boolean duplicarPedido) {

	List<PedidoCompraItem> itens = null;

	if (idPedidoCompra != null) {
	    itens = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(idPedidoCompra);
	}

	if (duplicarPedido && !Util.listNullOrEmpty(itens)) {
	    itens.forEach(itemLista -> itemLista.setId(null));
	}

	getTableItens().setFonteDados(itens);
	getTableItens().fireTableDataChanged();

	atualizarTotais();
    }

    /**
         *  Atualiza os totais do pedido de compra.
         */
    private void atualizarTotais() {

	BigDecimal totalBruto = BigDecimal.ZERO;
	BigDecimal totalIpi = BigDecimal.ZERO;
	BigDecimal totalIcmsST = BigDecimal.ZERO;
	BigDecimal totalGeral = BigDecimal.ZERO;

	boolean habilitarFrete = true;

	for (PedidoCompraItem item : getTableItens().getFonteDados()) {
	    totalBruto = totalBruto.add(item.getTotalBruto());
	    totalIpi = totalIpi.add(item.getIpi());
	    totalIcmsST = totalIcmsST.add(item.getIcmsSubstituicao());
	    totalGeral = totalGeral.add(item.getTotal());
	}

	getPedidoQuantidadeItens().getQuantidadeTotalItemPedidoCompra(getTableItens().getFonteDados());

	getTxtTotalProdutos().setValor(totalBruto);
	getTxtTotalIpi().setValor(totalIpi);
	getTxtTotalIcmsST().setValor(totalIcmsST);
	getTxtTotalGeral().setValor(calcularImpostos ? totalGeral : totalGeral.add(getTxtValorFrete().getValor()));

	if (getTransacao().isTranscaoEditavel()) {
	    getTxtValorFrete().setEnabled(habilitarFrete);
	}
    }

    /**
         * Cria o label e combo de forma de condição de pagamento
         * 
         * @return the combo cond pagto
         */
    public UnicoAutoCompletionComboBox getComboCondPagto() {

        if (comboCondPagto == null) {
	    comboCondPagto = new UnicoAutoCompletionComboBox(decryptWithFixedKey(""),
                    12);
	    comboCondPagto.setCarregarComboboxListener(()
                    -> CondicaoPagamentoRN.getInstance().getSelectCombo(
                            Contexto.getInstance().getSessao(),
                            EscopoCondicaoPagamento.COMPRA));

	    comboCondPagto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

		@Override
		public void focusLost(FocusEvent evento) {
		    super.focusLost(evento);
		    buscaFatorCondPagto();

		}
	    });
	}

	return comboCondPagto;
    }

    /** Busca fator cond pagto. */
    public void buscaFatorCondPagto() {

	Long idCondPagto = (Long) getComboCondPagto().getValor();

	if (idCondPagto != null) {
	    CondicaoPagamento condicaoPagamento = new CondicaoPagamentoRN().buscarPorId(idCondPagto);

	    if (condicaoPagamento != null && !idCondPagto.equals(getIdUltimaCondicaoPagamento())
		    && getTableItens().getFonteDados().size() > 0) {
		int opcao = MensagemSistema.showMensagemEscolha(
			decryptWithFixedKey(""),
			decryptWithFixedKey(""),
			0,
			new String[] { decryptWithFixedKey(""),
                                decryptWithFixedKey(""), decryptWithFixedKey("") });

		if (opcao == JOptionPane.YES_OPTION) {

		    recalcularPrecoItensPedido(condicaoPagamento.getPercentual().compareTo(BigDecimal.ZERO) > 0);
		    setIdUltimaCondicaoPagamento(condicaoPagamento.getId());

		} else if (opcao == JOptionPane.NO_OPTION) {
		    getComboCondPagto().setValor(getIdUltimaCondicaoPagamento());
		    return;
		} else {
		    getComboCondPagto().setValor(condicaoPagamento.getId());
		    setIdUltimaCondicaoPagamento(condicaoPagamento.getId());
		}
	    }
	} else {
	    recalcularPrecoItensPedido(false);
	    setIdUltimaCondicaoPagamento(null);
	}

    }

}
