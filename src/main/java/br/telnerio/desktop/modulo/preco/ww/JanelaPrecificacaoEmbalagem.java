/*
 * Shows a product's sale packagings in an editable table and reprices each row from either a typed
 * percentage or a typed package price. The constructor settles the price formation, the decimal
 * places and the packaging list before the table is first built, because the column renderers and
 * editors read them. Each editor's getCellEditorValue recalculates the edited row's unit price,
 * package price, discount, markup or profit through the business-rule singletons and then
 * refreshes that row. gravarObjeto persists the rows in one transaction only when the dialog was
 * opened with gravarEmbalagens set; otherwise callers collect the edited rows through
 * getEmbalagens.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.PrecificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class JanelaPrecificacaoEmbalagem extends UnicoDialog {

	private static final long serialVersionUID = 1L;

	private UnicoPanel panelPrincipal;
	
	/**
	 * Created lazily by getTableEmbalagem; its data list is the same list the editors index and
	 * gravarObjeto saves.
	 */
	private UnicoTable<Embalagem> tableEmbalagem;
	
	/**
	 * Shared pricing state: recalcularPrecoUnitario writes the adjusted markup and profit into it
	 * before copying them to the row.
	 */
	private final FormacaoPreco formacaoPreco;
	
	private final boolean gravarEmbalagens;
	
	/**
	 * A null formacaoPreco is loaded for idProduto, and a null or empty embalagens list is
	 * replaced by that product's sale packagings.
	 */
	JanelaPrecificacaoEmbalagem(Long idProduto, List<Embalagem> embalagens, FormacaoPreco formacaoPreco, boolean gravarEmbalagens) {
		
		this.gravarEmbalagens = gravarEmbalagens;
		if (formacaoPreco == null) {
			this.formacaoPreco = buscaFormacaoPreco(idProduto);
		} else {
			this.formacaoPreco = formacaoPreco;
		}
		// Overrides the calculation mode with the branch property 203 on every open, so isMarkup
		// follows the current branch setting, not the stored formation.
		this.formacaoPreco.setModoCalculoPreco(EnumUtils.getPorId(ModoCalculoPreco.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203)));		
		
		// Must run before the table is built: the renderers and editors take the product's decimal
		// places as their scale, and 0 or null becomes 2.
		if (Util.intNullOuZero(this.formacaoPreco.getProduto().getCasasDecimais())) {
			this.formacaoPreco.getProduto().setCasasDecimais(2);
		}
		
		if (Util.listNullOrEmpty(embalagens)) {
			embalagens = EmbalagemRN.getInstance().buscarEmbalagensVendaPorIdProduto(idProduto);
		}
		
		// Preenchendo o preco custo atual nas embalagens.
		embalagens.forEach(e -> e.setPrecoCusto(this.formacaoPreco.getCustoCompra()));
		
		// This first call creates the table, so the columns are built from the formation and
		// decimals set above.
		this.getTableEmbalagem().setFonteDados(embalagens);		

		configuraInicioTela();
	}

	@Override
	protected JPanel criarContentPanel() {
		return panelPrincipal;
	}

	private void configuraInicioTela() {
		this.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

		panelPrincipal = new UnicoPanel(new BorderLayout());
		panelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelPrincipal.add(new JScrollPane(this.getTableEmbalagem()));

		this.montaComponentesNaTela(null);

		this.getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));

	}

	/**
	 * With per-branch pricing active, looks up by the context branch id when it is non-zero and
	 * otherwise by session alone; without it, looks up by product only.
	 */
	private FormacaoPreco buscaFormacaoPreco(long idProduto) {
		FormacaoPreco formacaoPreco;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getId()))
				formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao().getFilial(), Contexto.getInstance().getFilial().getId(), idProduto);
			else {
				formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao(), idProduto);
			}
		}else {
			formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(Contexto.getInstance().getSessao(),idProduto);
		}
		return formacaoPreco;
	}

	/**
	 * Lazy so the constructor and configuraInicioTela share one instance.
	 */
	private UnicoTable<Embalagem> getTableEmbalagem() {
		if (this.tableEmbalagem == null) {
			tableEmbalagem = new UnicoTable<Embalagem>(getColunasTableEmbalagem());			
			this.tableEmbalagem.setName(XorStringDecoderA.decryptWithFixedKey(""));			
			tableEmbalagem.setPreferredScrollableViewportSize(new Dimension(900, 300));
		}
		return this.tableEmbalagem;
	}
	
	/**
	 * Only the percentage column and the final price column get editors; the percentage column is
	 * 60 wide in discount or markup mode and 80 otherwise.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableEmbalagem() {
		// Shared by the derived columns, with at least 2 decimals and at most the product's
		// decimals; cost uses its own cost precision.
		final BigDecimalCellRenderer renderer = new BigDecimalCellRenderer(2,formacaoPreco.getProduto().getCasasDecimais());
		final BigDecimalCellRenderer rendererPrecoCusto = new BigDecimalCellRenderer(formacaoPreco.getProduto().getCasasDecimaisPrecoCusto(), formacaoPreco.getProduto().getCasasDecimaisPrecoCusto());
		List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();
		
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 65));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 65, rendererPrecoCusto));
		
		if (isUtilizaDesconto()) {
			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, renderer, getCellEditorPercentual()));
		} else if (isMarkup()) {
			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, renderer, getCellEditorPercentual()));
		} else {
			listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, renderer, getCellEditorPercentual()));
		}

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, renderer));
		
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, renderer));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, renderer, getCellEditorPreco()));

		return listaColunas;
	}
	
	/**
	 * Each call builds a new editor, so each column owns its own instance.
	 */
	private BigDecimalCellEditor getCellEditorPercentual() {
		return new BigDecimalCellEditor(12, this.formacaoPreco.getProduto().getCasasDecimais()) {
			@Override
			public Object getCellEditorValue() {
				final BigDecimal percentualInformado = (BigDecimal) super.getCellEditorValue();
				// The editing row is used directly as an index into the data list, so view rows
				// must match list order.
				int linha = getTableEmbalagem().getEditingRow();
				final Embalagem embalagem = getTableEmbalagem().getFonteDados().get(linha);
				
				recalcularPrecoPeloPercentual(linha, embalagem, percentualInformado, formacaoPreco.getProduto().getCasasDecimais());
					
				// Returning the typed value lets the table store it in the percentage cell after
				// the row was repriced.
				return percentualInformado;
			}

		};
	}
	
	
	private BigDecimalCellEditor getCellEditorPreco() {
		return new BigDecimalCellEditor(12, this.formacaoPreco.getProduto().getCasasDecimais()) {
			@Override
			public Object getCellEditorValue() {
				BigDecimal precoDigitado = (BigDecimal) super.getCellEditorValue();
				int linha = getTableEmbalagem().getEditingRow();
				Embalagem embalagem = getTableEmbalagem().getFonteDados().get(linha);				
				
				recalcularPrecoUnitario(linha, embalagem, precoDigitado, formacaoPreco.getProduto().getCasasDecimais());

				return super.getCellEditorValue();
			}
		};
	}
	
	/**
	 * Rows with a null or zero conversion factor are left untouched. Example: typed 12.00 with
	 * factor 6 and 2 decimals gives a unit price of 2.00.
	 */
	private void recalcularPrecoUnitario(Integer linha, Embalagem embalagem, BigDecimal precoDigitado, int decimais) {
		
		if(embalagem == null || Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
			return;
		}
		embalagem.setPrecoUnitario(precoDigitado.divide(embalagem.getFatorConversao(), decimais, RoundingMode.HALF_EVEN));
		// Cleared first so a row outside discount mode never keeps a stale discount.
		embalagem.setPercentualDesconto(BigDecimal.ZERO);
		
		// In discount mode only the discount is derived; otherwise the shared formation is
		// adjusted to the new unit price and one of markup or profit is copied back.
		if (isUtilizaDesconto()) {
			BigDecimal percentualDesconto = FormacaoPrecoRN.getInstance().calcularDescontoSobrePrecoUnitario(formacaoPreco, embalagem.getPrecoUnitario());
			embalagem.setPercentualDesconto(percentualDesconto);
		} else {
			// Calculando lucro e markup ajustados a partir do preco unitario informado.
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, embalagem.getPrecoUnitario());

			if (isMarkup()) {
				embalagem.setPercentualMarkup(formacaoPreco.getPercentualMarkupAjustado());
			} else {
				embalagem.setLucroBruto(formacaoPreco.getPercentualLucroAjustado());
			}
		}
		// Pushes the changed row to the table so the derived columns repaint.
		this.getTableEmbalagem().atualizar(linha, embalagem);
	}
	
	/**
	 * In discount mode the price is the adjusted sale price minus the discount amount from
	 * Util.valorDesconto; otherwise PrecificacaoRN derives it from the markup or profit
	 * percentage.
	 */
	private void recalcularPrecoPeloPercentual(Integer linha, Embalagem embalagem, BigDecimal percentualInformado, int decimais) {
		if(embalagem == null || Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
			return;
		}
		BigDecimal preco;
		
		if (isUtilizaDesconto()) {
			preco = formacaoPreco.getPrecoVendaAjustado().subtract(
					Util.valorDesconto(formacaoPreco.getPrecoVendaAjustado(), percentualInformado,
							formacaoPreco.getProduto().getCasasDecimais()));
		} else {
			preco = PrecificacaoRN.getInstance().calcularPrecoPeloPercentualDefinido(formacaoPreco, percentualInformado);
		}
		
		embalagem.setPrecoUnitario(preco.setScale(decimais, RoundingMode.HALF_EVEN));				
		// The factor is rescaled before multiplying, so unit 2.00 times factor 6 (as 6.00) gives a
		// package price of 12.0000, whose scale is the sum of both.
		embalagem.setPreco(embalagem.getPrecoUnitario().multiply(embalagem.getFatorConversao().setScale(decimais, RoundingMode.HALF_EVEN)));
		getTableEmbalagem().atualizar(linha, embalagem);
	}
	
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {

		// Without the flag nothing is saved here, and the caller reads the edited rows through
		// getEmbalagens.
		if (gravarEmbalagens) {
			ConnectionSql.inicioTransacao();
			for (Embalagem embalagem : getTableEmbalagem().getFonteDados()) {
				// All rows are saved inside the single transaction opened above and committed
				// together.
				EmbalagemRN.getInstance().gravar(1, embalagem, Contexto.getInstance().getSessao());
			}		
			ConnectionSql.commit();
		}
		
	}
	
	/**
	 * Returns the table's own data list, with the edits made in this dialog.
	 */
	public List<Embalagem> getEmbalagens() {
		return this.getTableEmbalagem().getFonteDados();
	}
	
	private boolean isMarkup() {
		return ModoCalculoPreco.MARKUP.equals(this.formacaoPreco.getModoCalculoPreco());
	}
	
	/**
	 * Read from the branch properties on every call; only the text "true", in any letter case,
	 * turns discount mode on.
	 */
	private boolean isUtilizaDesconto() {
		return Boolean.parseBoolean(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 689));
	}
}
