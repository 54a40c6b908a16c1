/*
 * Provides a dialog that, once confirmed, recomputes how each operation's subtotal discount is
 * spread over its items. A distinct query selects operation ids matching a less-than-zero
 * condition. For each id, corrigir loads the operation and its items, and retear splits the
 * discount proportionally over the eligible items and puts any rounding remainder on the item with
 * the highest value. The items are saved only if their net prices add up to the operation's net
 * value. Every step is logged to a read-only text area through info.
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
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class CorrigeRateioDescontoSubtotalNegativo extends UnicoDialog {
	/**
	 * Captured when the dialog is built and passed to ItemRN.alterar on every item save.
	 */
	private final Sessao sessao = Contexto.getInstance().getSessao();
    private UnicoTextArea textArea;
    
	public CorrigeRateioDescontoSubtotalNegativo() {
		super(XorStringDecoderA.decode(""));
        getBotaoOk().setText(XorStringDecoderA.decode(""));
        getBotaoOk().setToolTipText(XorStringDecoderA.decode(""));
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
        UnicoLabel rotulo;
        rotulo = new UnicoLabel(XorStringDecoderA.decode(""));
        rotulo.setForeground(Color.RED);
        rotulo.setFont(rotulo.getFont().deriveFont(Font.BOLD, 14F));

        UnicoForm formCampos;
        formCampos = new UnicoForm("");
        formCampos.addFormComponente(XorStringDecoderA.decode(""), null, getTextArea(), 100, 10, false, true);

        UnicoFormPanel content = new UnicoFormPanel();
        content.add(XorStringDecoderA.decode(""), rotulo, true);
        content.add(XorStringDecoderA.decode(""), formCampos, true);
        return content;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// The repair runs on a SwingWorker so the dialog does not block; the OK button stays
		// disabled from execute until done re-enables it, which prevents a second run from
		// overlapping the first.
		new SwingWorker() {

			@Override
			protected Object doInBackground() throws UnicoMensagemUsuarioException {
			    corrigir();
				return null;
			}

			@Override
			protected void done() {
				super.done();
                getBotaoOk().setEnabled(true);
			}
		}.execute();
		getBotaoOk().setEnabled(false);
		setOk(false);
	}
	
    /**
     * Created lazily once; the form in criarContentPanel and every info call share this same
     * instance.
     */
    public UnicoTextArea getTextArea() {
        if (textArea == null) {
            textArea = new UnicoTextArea("");
            textArea.setColumns(50);
            textArea.setRows(10);
            textArea.setEditable(false);
        }
        return textArea;
    }    

	private void info(String s) {
		getTextArea().append(s + XorStringDecoderA.decode(""));
    	getTextArea().repaint();
	}
	
	/**
	 * Operations are processed one by one in query order; if retear throws, the loop stops, the
	 * error goes to UnicoTratamentoExcecao, and later operations are left untouched. The finally
	 * block always closes the result set.
	 */
	private void corrigir() {
		Sql dados = null;
		try {
			info(XorStringDecoderA.decode(""));
			USelect select = new USelect(XorStringDecoderA.decode(""));
			select.setDistinct(true);
			select.add(new Referencia(XorStringDecoderA.decode("")));
			select.add(new ColunaSQL(XorStringDecoderA.decode("")));
			select.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_QUE, 0));
			dados = new Sql(select);
			dados.executaQuery();
			// Counts processed operations so the final message can tell an empty result apart from
			// a completed run.
			int cont = 0;
			while (dados.next()) {
				Operacao vo = OperacaoRN.getInstance().buscarPorId(dados.getLong(XorStringDecoderA.decode("")));
				vo.setItens(ItemRN.getInstance().buscarListaPorIdOperacao(vo.getId()));
				retear(vo);
				cont++;
			}
			if (cont == 0)
				info(XorStringDecoderA.decode(""));
			else
				info(XorStringDecoderA.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		} finally {
			if (dados != null) {
				dados.close();
			}
		}
	}

	private void retear(Operacao vo) throws UnicoMensagemUsuarioException {
		info(XorStringDecoderA.decode("") + vo.getId());
		
		BigDecimal valorTotalItens = BigDecimal.ZERO;
		List<Item> itens = new ArrayList(vo.getItens().size());

		// calcular o valor 100% dos itens para o rateio
		for (Item item : vo.getItens()) {
			// Cancelled items and kit parents get no share and, because they never enter itens,
			// are never saved either.
			if (item.isCancelado() || item.getKit() == TipoKit.KIT_PAI) {
				continue;
			}
			valorTotalItens = valorTotalItens.add(getValor(item));
			itens.add(item);
		}
		// The ratio is kept at 10 decimal places so that rounding happens per item rather than in
		// the ratio. For example, a 10.00 discount over items of 30.00 and 70.00 gives 0.1, so the
		// shares are 3.00 and 7.00.
		BigDecimal ratio = vo.getDescontoSubtotal().divide(valorTotalItens, 10, BigDecimal.ROUND_HALF_EVEN);

		BigDecimal rateioTotal = BigDecimal.ZERO;
		BigDecimal maiorValor = BigDecimal.ZERO;
		Item itemMaiorValor = null;

		info(XorStringDecoderA.decode("") + vo.getDescontoSubtotal());
		info(XorStringDecoderA.decode("") + valorTotalItens);
		info(XorStringDecoderA.decode("") + itens.size());
        info(XorStringDecoderA.decode("") + ratio);

		for (Item item : itens) {
			BigDecimal valorItem = getValor(item);
			BigDecimal novoValorRateio = BigDecimal.ZERO;
			// Once the accumulated shares reach the discount, every later item gets a zero share.
			if (rateioTotal.compareTo(vo.getDescontoSubtotal()) < 0) {
				// Example: a 10.00 discount over three items of 10.00 each gives a ratio of
				// 0.3333333333 and shares of 3.33 each, for 9.99 in total, which leaves 0.01 for
				// the remainder step.
				novoValorRateio = valorItem.multiply(ratio).setScale(2, BigDecimal.ROUND_HALF_EVEN);
				rateioTotal = rateioTotal.add(novoValorRateio);
			}
			item.setPrecoLiquido(valorItem.subtract(novoValorRateio));
			item.setDescontoSubtotal(novoValorRateio);
			// The comparison is strict and starts from zero, so the first of several equal maxima
			// wins, and items worth zero or less are never chosen.
			if (valorItem.compareTo(maiorValor) > 0) {
				maiorValor = valorItem;
				itemMaiorValor = item;
			}
			info(XorStringDecoderA.decode("") + item.getId() + XorStringDecoderA.decode("") + valorItem + XorStringDecoderA.decode("") + novoValorRateio + XorStringDecoderA.decode("") + item.getPrecoLiquido());
		}

		// caso sobre algum valor de desconto que nao foi rateado proporcionalmente, devemos atribuir este valor ao item de maior valor
		BigDecimal valorDiferenca = vo.getDescontoSubtotal().subtract(rateioTotal);
		// With no positive-valued item, the remainder is not applied, so the check below can fail.
		if (itemMaiorValor != null && valorDiferenca.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal novoDescontoSubtotal = itemMaiorValor.getDescontoSubtotal().add(valorDiferenca);
			BigDecimal novoPreco = itemMaiorValor.getPrecoLiquido().subtract(valorDiferenca);
			itemMaiorValor.setDescontoSubtotal(novoDescontoSubtotal);
			itemMaiorValor.setPrecoLiquido(novoPreco);

			info(XorStringDecoderA.decode("") + valorDiferenca);
			info(XorStringDecoderA.decode("") + itemMaiorValor.getId() + XorStringDecoderA.decode("") + novoDescontoSubtotal + XorStringDecoderA.decode("") + novoPreco);
		}

		BigDecimal totalLiquido = BigDecimal.ZERO;
		for (Item item : itens) {
			totalLiquido = totalLiquido.add(item.getPrecoLiquido());
		}
		info(XorStringDecoderA.decode("") + totalLiquido);
		// compareTo ignores scale, so 10.0 and 10.00 match. On a mismatch the method returns
		// without saving anything for this operation.
		if (totalLiquido.compareTo(vo.getValorLiquido()) != 0) {
			info(XorStringDecoderA.decode("") + totalLiquido + XorStringDecoderA.decode("") + vo.getValorLiquido() + XorStringDecoderA.decode(""));
			return;
		}

		info(XorStringDecoderA.decode(""));
		for (Item item : itens) {
			// Items are saved one by one with the session captured at construction.
			ItemRN.getInstance().alterar(item, sessao);
		}

		info(XorStringDecoderA.decode(""));
		info(XorStringDecoderA.decode(""));
	}
	
	/**
	 * The subtotal discount is left out because it is the value being recomputed. Example: 50.00
	 * gross minus a 5.00 item discount, plus a 1.00 surcharge, gives 46.00.
	 */
	private static BigDecimal getValor(Item item) {
		return item.getPrecoBruto()
			.subtract(item.getDescontoItem())
			.subtract(item.getDescontoPromocao())
			.subtract(item.getDescontoPromocaoSubtotal())
			.add(item.getAcrescimoItem());
	}

}
