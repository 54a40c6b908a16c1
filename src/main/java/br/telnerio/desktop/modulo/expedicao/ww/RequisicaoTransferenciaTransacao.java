/*
 * Edit window for one transfer requisition. It binds a form view to the requisition business-rule
 * singleton, refuses to save without items and attaches the view's item list to the object being
 * saved. Printing opens a dialog that picks the output and sort order, then writes header text, a
 * title row and one line per item into a UViewer, and shows the result in a report window. An
 * import button is added only when the data-collector import feature is active, and its action
 * comes from the view.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ComplementoProdutoFilial;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.OrdenacaoImpressaoRequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ComplementoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class RequisicaoTransferenciaTransacao extends JanelaTransacao<RequisicaoTransferenciaView> {

	public static final long serialVersionUID = -376174980497299157L;

	private UnicoButton botaoImportar;
	
	/**
	 * Order matters here: the form panel must be set before getBotaoImportar runs, because the
	 * button's listener is taken from getFormPanel().
	 */
	public RequisicaoTransferenciaTransacao(String id, String title) {
		super(id, title);
		setTransacaoImprimivel(true);
		setFormPanel(new RequisicaoTransferenciaView());
		setRegraNegocio(RequisicaoTransferenciaRN.getInstance());
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
			addButtonAcao(getBotaoImportar());
		}
	}
	
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		setMostrarInativos();
		super.setIdBinding(id);
		getFormPanel().carregaItensRequisicaoTransferencia((Long)id);
	}
	
	private void setMostrarInativos() {
		// Mode 0 hides inactive entries and any other mode shows them. The combo is reloaded right
		// away, so the flag is in effect before binding fills it.
		boolean mostrarInativos = getModo() != 0;
		getFormPanel().setMostrarInativos(mostrarInativos);
		getFormPanel().getComboUsuario().atualizaDados();
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		List<RequisicaoTransferenciaItem> itens = null;		
		if(getFormPanel() != null) {
			itens = getFormPanel().getItens();	
		}
		
		if(itens != null && itens.size() > 0) {
			super.verificaGravar();
		} else {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));			
		}
	}
	
	@Override
	protected RequisicaoTransferencia getObjeto() throws UnicoMensagemUsuarioException {
		RequisicaoTransferencia objeto = (RequisicaoTransferencia) super.getObjeto();
		objeto.setItens(getFormPanel().getItens());
		return objeto;
	}
	
	/**
	 * Turns an item's variation string into readable text. The string is parsed into a
	 * code-to-value map, each code is looked up as a variation of the item's product, and its
	 * description is joined with the value; the bare code is used when no variation is found. The
	 * first pair gets no leading separator and each later pair does. The result is empty when
	 * parsing yields null or an empty map.
	 */
	private String TratamentoDaVariacao(RequisicaoTransferenciaItem item) {
		String variacao = "";
		
		Map<Integer, Integer> variacoesMap; 
		if ((variacoesMap = VariacaoCommonRN.getInstance().stringToMap(item.getVariacoes())) != null) {
			if(variacoesMap.values().size() > 0) {
				String variacaoStr = "";
				StringBuilder variacaoStringBuilder = new StringBuilder();
				for (Map.Entry<Integer, Integer> entry : variacoesMap.entrySet()) {
					// This is one rule lookup per map entry, so an item with three variation codes
					// makes three calls.
					Variacao variacaoProduto = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(item.getIdProduto(), entry.getKey());
					String nomeVariacao = entry.getKey().toString();
					if (variacaoProduto != null) {
						nomeVariacao = variacaoProduto.getDescricao();
					}
					
					if (Util.stringNullOrEmpty(variacaoStringBuilder.toString())) {
						variacaoStringBuilder.append(nomeVariacao).append("").append(entry.getValue());
					} else {
						variacaoStringBuilder.append(XorStringDecoderA.decode("")).append(nomeVariacao).append("").append(entry.getValue());
					}
				}
				if (variacaoStringBuilder.length() != 0) {
					variacaoStr = variacaoStringBuilder.toString();
				}
				variacao = variacao + (variacao.isEmpty() ? "" : Util.newLine()) + variacaoStr;
			}
		}
		return variacao;
	}
	
	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {
		JanelaImpressaoRequisicaoTransferencia janelaImpressao = new JanelaImpressaoRequisicaoTransferencia(getFormPanel());
		janelaImpressao.setVisible(true);
		SaidaImpressaoPanel saidaPanel = janelaImpressao.getSaidaImpressaoPanel();
		if(janelaImpressao.isOk()) {
			
			String observacao = getFormPanel().getTextAreaObservacao().getText();
			boolean isInforAdicionalProduto = getFormPanel().isInformacaoAdicionalProduto();
			// The table's rows are copied into a new list, so sorting for the report leaves the
			// on-screen order unchanged.
			List<RequisicaoTransferenciaItem> itens = new ArrayList<>(getFormPanel().getTableItens().getFonteDados());
			
			// Description order lowercases both sides, so the sort ignores case. Code order
			// compares the 20-character strings returned by Util.zeroEsquerda rather than the raw
			// product codes. Any other choice keeps the table order.
			if (janelaImpressao.getComboBoxOrdenacao().getSelectedItem().equals(OrdenacaoImpressaoRequisicaoTransferencia.DESCRICAO_ITEM)) {
				Collections.sort(itens, new Comparator<RequisicaoTransferenciaItem>() {
					@Override
					public int compare(RequisicaoTransferenciaItem item1, RequisicaoTransferenciaItem item2) {
						return item1.getDescricao().toLowerCase().compareTo(item2.getDescricao().toLowerCase());
					}
				});
			} else if (janelaImpressao.getComboBoxOrdenacao().getSelectedItem().equals(OrdenacaoImpressaoRequisicaoTransferencia.CODIGO_ITEM)) {
				Collections.sort(itens, new Comparator<RequisicaoTransferenciaItem>() {
					@Override
					public int compare(RequisicaoTransferenciaItem item1, RequisicaoTransferenciaItem item2) {
						return Util.zeroEsquerda(item1.getProduto(), 20).compareTo(Util.zeroEsquerda(item2.getProduto(), 20));
					}
				});
			}
			
			// Counts the items whose variation string is non-null. A count above zero adds a
			// variation column to both the title row and every item line, which keeps them
			// aligned.
			long countItensVariados = itens.stream().filter(item -> {
				if (item.getVariacoes() != null)
					return true;
				return false;
			}).count();
			
			int[] colunasNumericas = new int[0];
			if (countItensVariados > 0) {
				colunasNumericas = new int[0];
			}
			if (isInforAdicionalProduto) {
				// The numeric-column array grows by one slot, and 10 is stored in that new last
				// slot.
				colunasNumericas = Arrays.copyOf(colunasNumericas, colunasNumericas.length + 1);
				colunasNumericas[colunasNumericas.length - 1] = 10;
			}
			
			final UViewer relatorioUViewer = new UViewer(true, 
					new StringBuilder().insert(0, XorStringDecoderA.decode(""))
					.append(Util.longNullOuZero((Long) getFormPanel().getObjeto().getCodigo()) ? "" : getFormPanel().getObjeto().getCodigo().toString())
					.toString(), 
					saidaPanel.getSaida(), saidaPanel.getDelimitador(), colunasNumericas);
			
			// UViewer is driven in this sequence: inicioRelatorio, header text, the inicioTitulo
			// to fimTitulo block, inicioLinha to fimLinha for each item, and fimRelatorio before
			// getRemessa.
			relatorioUViewer.inicioRelatorio();
			
			relatorioUViewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(
				FilialRN.getInstance().buscarPorId((Long)getFormPanel().getComboFilialRequisitada().getValor()).toString()).toString());
			
			relatorioUViewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(
				UsuarioRN.getInstance().buscarPorId((Long)getFormPanel().getComboUsuario().getValor()).toString()).toString());
			
			relatorioUViewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(getFormPanel().getEditDataEmissao().getValor() != null ?
			Util.formataDataHora(DataHoraFactory.date2LocalDate(getFormPanel().getEditDataEmissao().getValor()), "") : "").toString());

			// The observation line is written only for non-empty text, after two replacement
			// passes over it.
			if(!Util.stringNullOrEmpty(observacao)) {
				observacao = observacao.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				observacao = observacao.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				relatorioUViewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(observacao).toString());
			}
			
			relatorioUViewer.inicioTitulo();
			
			// The titles must match the item columns one to one. The optional
			// additional-information and variation titles use the same conditions as the columns
			// written for each item.
			relatorioUViewer.escreveTitulo(XorStringDecoderA.decode(""), true);
			relatorioUViewer.escreveTitulo("", true);
			relatorioUViewer.escreveTitulo(XorStringDecoderA.decode(""), false);
			if(isInforAdicionalProduto) {
				relatorioUViewer.escreveTitulo(XorStringDecoderA.decode(""), false);
			}
			if (countItensVariados > 0) {
				relatorioUViewer.escreveTitulo(XorStringDecoderA.decode(""), false);
			}
			relatorioUViewer.escreveTitulo(XorStringDecoderA.decode(""), false);
			relatorioUViewer.escreveTitulo(XorStringDecoderA.decode(""), false);
			relatorioUViewer.escreveTitulo(XorStringDecoderA.decode(""), true);

			relatorioUViewer.fimTitulo();
			
			if(!Util.listNullOrEmpty(itens)) {
				for(RequisicaoTransferenciaItem item : itens) {
					relatorioUViewer.inicioLinha();
					// The first column is read from a value map that ProdutoRN returns for the
					// item's product id.
					relatorioUViewer.escreveColuna(ProdutoRN.getInstance().buscarValoresPorID(
							item.getIdProduto(), XorStringDecoderA.decode("")).get(XorStringDecoderA.decode("")).toString(), true);
					relatorioUViewer.escreveColuna(item.getProduto(), true);
					relatorioUViewer.escreveColuna(item.getDescricao());
					if(isInforAdicionalProduto) {
						relatorioUViewer.escreveColuna(item.getInformacaoAdicional());
					}
					if (countItensVariados > 0) {
						relatorioUViewer.escreveColuna(TratamentoDaVariacao(item));
					}
					relatorioUViewer.escreveColuna(item.getUnidadeMedida());
					
					String enderecoFilialRequisitada = "";
					// With per-branch stock active, the address comes from the first product
					// complement whose branch equals the requested branch, or is empty when none
					// matches. Otherwise it is a single value read from the product record.
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
						List<ComplementoProdutoFilial> complementos = ComplementoProdutoFilialRN.getInstance().buscarListaConfiguracaoEstoqueProduto(item.getIdProduto());
						Long filialRequisitada = (Long)getFormPanel().getComboFilialRequisitada().getValor();
						enderecoFilialRequisitada = complementos.stream().filter(complemento -> complemento.getIdFilial().equals(filialRequisitada))
								.map(ComplementoProdutoFilial::getEndereco).findFirst().orElse("");
					} else {
						enderecoFilialRequisitada = ProdutoRN.getInstance().buscarValorPorID(
								item.getIdProduto(), XorStringDecoderA.decode("")).toString();
					}
					
					relatorioUViewer.escreveColuna(enderecoFilialRequisitada);
					relatorioUViewer.escreveColuna(item.getQuantidade());
					relatorioUViewer.fimLinha();
				}
			}

			relatorioUViewer.fimRelatorio();
	
			JanelaRelatorio2.visualizar(relatorioUViewer.getRemessa());
			
			saidaPanel.gravarPreferencias();
		}
	}	
	
	private UnicoButton getBotaoImportar() {
		// The button is built on first use and then reused. Its listener comes from the form
		// panel, so this must run after setFormPanel.
		if (botaoImportar == null) {
			botaoImportar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			botaoImportar.setNomeAcao(XorStringDecoderA.decode(""));
			botaoImportar.setText(XorStringDecoderA.decode(""));
			botaoImportar.addActionListener(getFormPanel().getListenerImportacaoColetor());
		}
		return botaoImportar;
	}
}
