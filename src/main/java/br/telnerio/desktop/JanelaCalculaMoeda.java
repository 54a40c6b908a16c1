/*
 * Shows a dialog that splits a base amount across currencies, with one row for each currency that
 * has a last quotation. Typing an amount in a row converts it to reais using that row's quotation.
 * Each key release updates that row's reais label and sums every row into the total label. It then
 * has every row work out how much of the base is still uncovered, expressed in the row's own
 * currency. Values pass between the steps as label text: the total is read back from the total
 * label and each row's reais value from its own label, so a label must be written before it is
 * read.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.SpringUtilities;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CotacaoMoeda;
import br.telnerio.commons.domain.pojo.Moeda;
import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;
import br.telnerio.commons.domain.regranegocio.CotacaoMoedaCommonRN;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import unnamed.XorStringDecoderA;

public class JanelaCalculaMoeda extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	private static final Color COR_VERDE = new Color(0, 153, 0);
	private static final Color COR_AZUL = new Color(0, 0, 204);

	private JLabel lbTotalMoedasEmReais;
	private JLabel lbValorBase;

	private List<PanelMoeda> listaPainelMoeda;

	/**
	 * Base amount that the rows are measured against; every row's remaining balance is this value
	 * minus the total in reais.
	 */
	private BigDecimal valorBase;

	public JanelaCalculaMoeda(BigDecimal valor) {
		super(XorStringDecoderA.decryptWithFixedKey(""));

		valorBase = valor;

		getLbValorBase().setText(Util.formataNumero(valor, Util.getMascaraPreco(valor.scale())));

		// Uses listaPainelMoeda, which only criarContentPanel creates and fills, so that method
		// must already have run.
		recalcularSaldoMoeda();

		// Only the cancel button stays visible, and its text is replaced.
		getBotaoOk().setVisible(false);
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JPanel criarContentPanel() {

		// Created here because the rows are built while this panel is assembled, and both
		// recalculation methods iterate this list.
		listaPainelMoeda = new ArrayList<JanelaCalculaMoeda.PanelMoeda>();

		UnicoPanel painelPrincipal = new UnicoPanel(new SpringLayout());

		// Painel Base.
		UnicoPanel painelBase = new UnicoPanel(new SpringLayout());
		UnicoPanel painelBaseGrade = painelBase;
		painelBase.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		UnicoPanel painelLabelBase = new UnicoPanel(new BorderLayout());
		painelLabelBase.add(getLbValorBase(), XorStringDecoderA.decryptWithFixedKey(""));
		painelBase.add(painelLabelBase);
		SpringUtilities.makeCompactGrid(painelBaseGrade, 1, 1, 5, 5, 5, 5);

		// Add
		painelPrincipal.add(painelBaseGrade);

		// Painéis das moedas.
		List<Moeda> listaMoeda = CotacaoMoedaCommonRN.getInstance().getMoedas(Contexto.getInstance().getSessao());
		for (final Moeda moeda : listaMoeda) {

			CotacaoMoeda ultimaCotacao;
			// A currency whose last quotation is null is skipped, so it gets no row, no list entry
			// and no grid slot.
			if ((ultimaCotacao = CotacaoMoedaCommonRN.getInstance().getUltimaCotacao(moeda.getId())) != null) {

				PanelMoeda painelMoeda = new PanelMoeda(moeda, ultimaCotacao);
				listaPainelMoeda.add(painelMoeda);
				painelPrincipal.add(painelMoeda);
			}
		}

		// Total das moedas em reais.
		UnicoPanel painelTotal = new UnicoPanel(new SpringLayout());
		UnicoPanel painelTotalGrade = painelTotal;
		painelTotal.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		UnicoPanel painelLabelTotal = new UnicoPanel(new BorderLayout());
		painelLabelTotal.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""));
		painelLabelTotal.add(getLbTotalMoedasEmReais(), XorStringDecoderA.decryptWithFixedKey(""));
		painelTotal.add(painelLabelTotal);
		SpringUtilities.makeCompactGrid(painelTotalGrade, 1, 1, 5, 5, 5, 5);

		// Add
		painelPrincipal.add(painelTotalGrade);

		// The grid has one row for the base panel, one for each currency row and one for the total
		// panel; for example, three quoted currencies give five rows.
		SpringUtilities.makeCompactGrid(painelPrincipal, listaPainelMoeda.size() + 2, 1, 3, 3, 3, 3);

		return painelPrincipal;
	}

	/**
	 * Starts from zero, so with no currency rows the total shown is 0.
	 */
	final void totalizarValoresEmReal() {
		BigDecimal total = listaPainelMoeda
				.stream()
				.map(PanelMoeda::getValorReais)
				.reduce(BigDecimal.ZERO, BigDecimal::add);

		getLbTotalMoedasEmReais().setText(Util.formataNumero(total, XorStringDecoderA.decryptWithFixedKey("")));
	}

	final void recalcularSaldoMoeda() {
		// Each row reads the total label, so this must run after totalizarValoresEmReal whenever
		// amounts change.
		listaPainelMoeda.forEach(painel -> painel.calcularSaldoMoeda());
	}

	public JLabel getLbTotalMoedasEmReais() {

		// Created lazily so the constructor, the layout and the calculations all share one label
		// instance.
		if (lbTotalMoedasEmReais == null) {
			lbTotalMoedasEmReais = new JLabel(XorStringDecoderA.decryptWithFixedKey(""), JLabel.RIGHT);
		}

		return lbTotalMoedasEmReais;
	}

	public JLabel getLbValorBase() {
		if (lbValorBase == null) {
			lbValorBase = new JLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}

		return lbValorBase;
	}

	/**
	 * Inner class, so each row can reach valorBase, the total label and both recalculation methods
	 * of the enclosing dialog.
	 */
	class PanelMoeda extends UnicoPanel {

		private Moeda moeda;
		CotacaoMoeda cotacaoMoeda;

		UnicoNumberField txtValor;
		JLabel lbValorEmReais;
		private JLabel lbSaldoMoeda;

		/**
		 * Construtor.
		 */
		public PanelMoeda(Moeda moeda, CotacaoMoeda cotacao) {
			this.moeda = moeda;
			this.cotacaoMoeda = cotacao;

			initComponents();
		}

		private void initComponents() {
			setTitulo(XorStringDecoderA.decryptWithFixedKey("") + moeda.getDescricao());
			setLayout(new SpringLayout());

			add( new JLabel(XorStringDecoderA.decryptWithFixedKey(""), JLabel.RIGHT) );

			txtValor = new UnicoNumberField("", new StringBuilder()
					.append(XorStringDecoderA.decryptWithFixedKey(""))
					.append(moeda.getDescricao()).toString());
			txtValor.setPreferredSize(new Dimension(80, 20));
			txtValor.setValor(BigDecimal.ZERO);
			// The input's decimal places follow the quotation's decimal count, which is also the
			// scale used by both conversions.
			txtValor.setCasasDecimais(cotacaoMoeda.getCasasDecimaisValor());

			txtValor.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					BigDecimal valor = txtValor.getValor();
					BigDecimal valorReais = BigDecimal.ZERO;

					// A zero or negative amount, or a factor type other than the two handled,
					// leaves the reais value at zero.
					if (valor.compareTo(BigDecimal.ZERO) > 0) {
						if (TipoFatorConversao.DIVISAO.equals(cotacaoMoeda.getTipoFatorConversao())) {
							// With DIVISAO and a quotation of 5 at two decimals, an input of 10
							// gives 10 × 5 = 50.00 reais; MUTIPLICACAO with a quotation of 0.2
							// gives 10 / 0.2 = 50.00.
							valorReais = valor.multiply(cotacaoMoeda.getValor())
									.setScale(cotacaoMoeda.getCasasDecimaisValor().intValue(), RoundingMode.HALF_EVEN);

						} else if (TipoFatorConversao.MUTIPLICACAO.equals(cotacaoMoeda.getTipoFatorConversao())) {
							valorReais = valor.divide(cotacaoMoeda.getValor(), cotacaoMoeda.getCasasDecimaisValor().intValue(), RoundingMode.HALF_EVEN);
						}
					}

					lbValorEmReais.setText(Util.formataNumero(valorReais, XorStringDecoderA.decryptWithFixedKey("")));

					// The total is updated first because recalcularSaldoMoeda parses the total
					// label's text.
					totalizarValoresEmReal();
					recalcularSaldoMoeda();
				}
			});

			add(txtValor);

			String s = "";
			// The symbol shown between the amount and the quotation depends on the factor type;
			// for any other type it stays empty.
			if (TipoFatorConversao.DIVISAO.equals(cotacaoMoeda.getTipoFatorConversao())) {
				s = XorStringDecoderA.decryptWithFixedKey("");

			} else if (TipoFatorConversao.MUTIPLICACAO.equals(cotacaoMoeda.getTipoFatorConversao())) {
				s = XorStringDecoderA.decryptWithFixedKey("");
			}

			JLabel lbSimbolo = new JLabel( s,  JLabel.CENTER);
			lbSimbolo.setPreferredSize(new Dimension(15, 20));
			lbSimbolo.setForeground(COR_VERDE);
			add(lbSimbolo);

			JLabel lbCotacao = new JLabel(Util.formataNumero(cotacaoMoeda.getValor(), Util.getMascaraPreco(cotacaoMoeda.getValor().scale())),JLabel.RIGHT);
			lbCotacao.setPreferredSize(new Dimension( 50, 20));

			add( lbCotacao );

			JLabel lbConversao = new JLabel(XorStringDecoderA.decryptWithFixedKey(""));
			lbConversao.setForeground(COR_AZUL);
			add(lbConversao);

			lbValorEmReais = new JLabel(XorStringDecoderA.decryptWithFixedKey(""), JLabel.RIGHT);
			lbValorEmReais.setPreferredSize(new Dimension(80, 21));
			add(lbValorEmReais);

			JLabel lbNomeMoeda = new JLabel(new StringBuilder()
					.append(XorStringDecoderA.decryptWithFixedKey(""))
					.append(moeda.getDescricao())
					.append("").toString(),
					JLabel.RIGHT);
			lbNomeMoeda.setPreferredSize(new Dimension(120, 20));
			lbNomeMoeda.setFont(new Font(lbNomeMoeda.getFont().getFontName(), Font.BOLD, lbNomeMoeda.getFont().getSize()));
			add(lbNomeMoeda);

			lbSaldoMoeda = new JLabel(XorStringDecoderA.decryptWithFixedKey(""), JLabel.RIGHT);
			lbSaldoMoeda.setPreferredSize(new Dimension(80, 20));
			add(lbSaldoMoeda);

			// One row of eight columns, matching the eight components added above in order.
			SpringUtilities.makeCompactGrid(this, 1, 8, 5, 5, 5, 5);
		}

		public void calcularSaldoMoeda() {
			// The total is parsed from the formatted label at two decimals, so it matches the
			// displayed sum rather than an unrounded one.
			BigDecimal total = Util.string2BigDecimal(getLbTotalMoedasEmReais().getText(), 2);

			BigDecimal saldo = valorBase.subtract(total);
			BigDecimal saldoConvertido = BigDecimal.ZERO;

			if (TipoFatorConversao.DIVISAO.equals(cotacaoMoeda.getTipoFatorConversao())) {
				// This applies the inverse of the key handler's conversion: with a base of 100, a
				// total of 50.00 and DIVISAO at 5, the saldo is 50 / 5 = 10.00 in the currency;
				// MUTIPLICACAO at 0.2 gives 50 × 0.2 = 10.00.
				saldoConvertido = saldo.divide(cotacaoMoeda.getValor(), cotacaoMoeda.getCasasDecimaisValor().intValue(), RoundingMode.HALF_EVEN);

			} else if (TipoFatorConversao.MUTIPLICACAO.equals(cotacaoMoeda.getTipoFatorConversao())) {
				saldoConvertido = saldo.multiply(cotacaoMoeda.getValor()).setScale(cotacaoMoeda.getCasasDecimaisValor().intValue(), RoundingMode.HALF_EVEN);
			}

			lbSaldoMoeda.setText(Util.formataNumero(saldoConvertido, Util.getMascaraPreco(cotacaoMoeda.getCasasDecimaisValor().intValue())));
		}

		public BigDecimal getValorReais() {
			// Parses the displayed text, so the value is whatever the last key release wrote into
			// this row's label.
			return Util.string2BigDecimal(lbValorEmReais.getText());
		}
	}
}
