/*
 * Recomputes how an operation's subtotal discount is spread over its items, for sales in a
 * user-chosen date range that contain an item whose tributacao matches patternServico. Saving runs
 * corrigirValores, which queries the matching operations, loads each one with its items, and calls
 * rateio when possuiServico finds a match. Afterwards CorrigeRateioSubtotal runs over the same
 * dates. rateio splits the discount in proportion to each item's value from getValor and pushes
 * the rounding remainder onto the highest-valued item. It then checks the new net prices against
 * the operation's net value and only after that saves the items.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class CorrigeRateioDescontoSubtotalComServico extends UnicoDialog {
	/**
	 * Taken from Contexto when the dialog is created and used for every ItemRN.alterar call in
	 * rateio.
	 */
	private final Sessao sessao = Contexto.getInstance().getSessao();
	/**
	 * Compiled once; possuiServico uses matches(), so an item's whole tributacao must fit the
	 * pattern, not just part of it.
	 */
	private final Pattern patternServico = Pattern.compile(XorStringDecoderA.decryptWithFixedKey(""));
	private UnicoPeriodoComponente textPeriodo;
	
	/**
	 * The dialog becomes visible as soon as it is constructed.
	 */
	public CorrigeRateioDescontoSubtotalComServico() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		setVisible(true);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		
		UnicoFormPanel container = new UnicoFormPanel();
		
		UnicoForm formPrincipal = new UnicoForm("");
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTextPeriodo(), 20, 0, false, false);
		
		container.add(XorStringDecoderA.decryptWithFixedKey(""), formPrincipal, true);
		return container;
	}
	
	
	public UnicoPeriodoComponente getTextPeriodo() {
		if (textPeriodo == null) {
			textPeriodo = new UnicoPeriodoComponente();
			textPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			textPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return textPeriodo;
	}
	
	/**
	 * The second correction runs only if corrigirValores finishes without throwing, and it
	 * receives the same period the user chose here.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		corrigirValores();
		new CorrigeRateioSubtotal(getTextPeriodo().getDataInicial(), getTextPeriodo().getDataFinal()).corrigirValores();
	}
	
	private void corrigirValores() throws UnicoMensagemUsuarioException {
		USelect selectDispositivo = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		
		selectDispositivo.add(new ColunaSQL(""));
		selectDispositivo.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		selectDispositivo.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		selectDispositivo.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		selectDispositivo.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		selectDispositivo.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, getTextPeriodo().getDataInicial()));
		selectDispositivo.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, getTextPeriodo().getDataFinal()));
		// Rows are limited to sales within the inclusive period; the next conditions fix one
		// column to 0 and require another to be greater than 0.
		selectDispositivo.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
		selectDispositivo.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 0));
		selectDispositivo.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
		
		Sql queryDispositivo = new Sql(selectDispositivo);
		queryDispositivo.executaQuery();
		while (queryDispositivo.next()) {
			Operacao operacao = OperacaoRN.getInstance().buscarPorId(queryDispositivo.getLong(""));
			
			// Items are attached here because both possuiServico and rateio iterate
			// operacao.getItens().
			operacao.setItens(ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId()));
			if (possuiServico(operacao)) {
				rateio(operacao);
			}
		}
		queryDispositivo.close();
	}
	
	private boolean possuiServico(Operacao operacao) {
		for (Item item: operacao.getItens()) {
			if (patternServico.matcher(item.getTributacao()).matches() ) {
				return true;
			}
		}
		
		return false;
	}
	
	private void rateio(Operacao operacao) throws UnicoMensagemUsuarioException {
		BigDecimal totalExibicao = BigDecimal.ZERO; //soma do valor de todos os itens (bruto - descontos + acrescimo)
		List<Item> itens = new ArrayList<>(operacao.getItens().size());
		
		// Cancelled items and kit parents (KIT_PAI) are left out of both the total and the list,
		// so they get no share of the discount and are not saved.
		for (Iterator iterator = operacao.getItens().iterator(); iterator.hasNext();) {
			Item item = (Item) iterator.next();
			if (item.isCancelado()) {
				continue;
			}
			if (item.getKit() == TipoKit.KIT_PAI) {
				continue;
			}
			
			totalExibicao = totalExibicao.add(getValor(item));
			itens.add(item);
		}
		
		// This is the ratio of discount to eligible total, kept to 10 decimals; a total of zero
		// makes divide throw ArithmeticException. Example: a 1.00 discount over three items worth
		// 10.00 each gives 0.0333333333.
		BigDecimal fatorRateioSubtotal = operacao.getDescontoSubtotal().divide(totalExibicao, 10, BigDecimal.ROUND_HALF_EVEN);
		BigDecimal rateioSubtotal = BigDecimal.ZERO;
		BigDecimal maiorPreco = BigDecimal.ZERO;
		Item itemMaiorPreco = null;
		
		for (Item item: itens) {
			BigDecimal precoBruto = getValor(item);
			BigDecimal precoBrutoOriginal = precoBruto;
			
			//guarda descontoSubtotal item a item
			BigDecimal descontoSubtotalItem = precoBruto.multiply(fatorRateioSubtotal).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			// Each share is rounded to cents before it is summed. In the example each item gets
			// 10.00 × 0.0333333333 = 0.333…, rounded to 0.33, so the shares total 0.99.
			rateioSubtotal = rateioSubtotal.add(descontoSubtotalItem);
			
			item.setPrecoLiquido(precoBrutoOriginal.subtract(descontoSubtotalItem));
			item.setDescontoSubtotal(descontoSubtotalItem);
			
			// Strictly greater keeps the first of equally valued items, and because maiorPreco
			// starts at zero, an item is chosen only if its value is positive.
			if (precoBruto.compareTo(maiorPreco) > 0) {
				maiorPreco = precoBrutoOriginal;
				itemMaiorPreco = item;
			}
		}
		
		// This is the rounding remainder: 1.00 − 0.99 = 0.01 in the example. It goes to the first
		// 10.00 item, giving it a 0.34 discount and a 9.66 net price, while the others stay at
		// 0.33 and 9.67.
		BigDecimal diferenca = operacao.getDescontoSubtotal().subtract(rateioSubtotal);
		
		if ((itemMaiorPreco != null) && (diferenca.compareTo(BigDecimal.ZERO) != 0)) {
			BigDecimal descontoSubtotal = itemMaiorPreco.getDescontoSubtotal().add(diferenca);
			BigDecimal precoLiquido = itemMaiorPreco.getPrecoLiquido().subtract(diferenca);
			
			itemMaiorPreco.setDescontoSubtotal(descontoSubtotal);
			itemMaiorPreco.setPrecoLiquido(precoLiquido);
		}

		//confere se a soma dos valores líquidos dos itens é igual ao valor líquido da operação
		BigDecimal subTotal = BigDecimal.ZERO;
		
		for (Iterator iterator = itens.iterator(); iterator.hasNext();) {
			Item item = (Item) iterator.next();
			
			subTotal = subTotal.add(item.getPrecoLiquido());
		}
		
		// compareTo ignores scale, so 29.00 and 29.0 count as equal. On a mismatch the exception
		// carries the operation id and none of this operation's items are saved, while operations
		// corrected earlier in the loop stay saved.
		if (subTotal.compareTo(operacao.getValorLiquido()) != 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),  new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(operacao.getId()).toString());
		}
		
		// Only the eligible items are written; cancelled items and kit parents keep their stored
		// values.
		for (Iterator iterator = itens.iterator(); iterator.hasNext();) {
			Item item = (Item) iterator.next();
			
			ItemRN.getInstance().alterar(item, sessao);
		}
	}
	
	/**
	 * Neither descontoSubtotal nor precoLiquido enters this value, so running the correction again
	 * on the same items recomputes the same shares instead of compounding them.
	 */
	private BigDecimal getValor(Item item) {
		return item.getPrecoBruto()
				.subtract(item.getDescontoItem())
				.subtract(item.getDescontoPromocao())
				.subtract(item.getDescontoPromocaoSubtotal())
				.add(item.getAcrescimoItem());
	}
}
