/*
 * Draws the given boletos onto one PDF printer and returns its bytes. geraBoletos creates a fresh
 * ImpressoraPDF and chooses a layout from the print type. The carnê layout stacks three compact
 * slips per page through geraCarne. The other types draw the full-width slip with gera at the
 * bottom of each page and, for COMPROVANTE_ENTREGA and PADRAO, add the payer receipt, an optional
 * QR-code band and a delivery receipt above it. Every drawer reads shared mutable fields (row
 * height, columns, ALTURA_COD_BARRAS, ALTURA_CAMPO_PAGADOR, TOPO) and the printer's current
 * offset, so these must be set before each call; larger y values print higher on the page, as the
 * top-to-bottom instruction loops show.
 */
package br.telnerio.commons.core.uboleto.gerador;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.bancos.cecred.AbstractCarteiraCecred;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.util.GeradorDeLinhaDigitavel;
import br.telnerio.commons.core.uboleto.util.TipoData;
import br.telnerio.commons.core.uboleto.util.UtilBoleto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoImagemUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Layout coordinates and the current printer live in instance fields that geraBoletos rewrites on
 * every call, so an instance carries the state of one generation at a time.
 */
public class GeracaoBoleto {

	/**
	 * Layout values in points. Despite their constant-style names these are instance fields:
	 * geraBoletos and configuraPropriedadesPagina reassign them per layout, for example a row
	 * height of 18 in page layouts and 17 in the carnê.
	 */
	private int ALTURA_LINHA = 18;
	/**
	 * Computed once when the instance is built. Later changes to ALTURA_LINHA do not update it, so
	 * the code always assigns both together (9 in page layouts, 8 in the carnê).
	 */
	private int ALTURA_MEIA_LINHA = ALTURA_LINHA / 2;
	/**
	 * The right edge stays at 565. The left edge is 20, or 125 in the carnê, and the middle is
	 * 400, or 480 in the carnê; the middle separates the left field area from the right value
	 * column.
	 */
	private int COLUNA_DIREITA = 565;
	private int COLUNA_ESQUERDA = 20;
	private int COLUNA_MEIO = 400;
	
	/**
	 * Bottom y of the slip frame. The carnê loop sets it per slot (600, 322, 44), and the receipt
	 * branches change it to move the bottom of the payer receipt frame.
	 */
	private int ALTURA_COD_BARRAS = 60;
	/**
	 * Base row of the slip's field grid, three rows above ALTURA_COD_BARRAS (60 + 54 = 114 by
	 * default). It is derived only here, so any change of ALTURA_COD_BARRAS that should move the
	 * grid must recompute it explicitly.
	 */
	private int ALTURA_CAMPO_PAGADOR = ALTURA_COD_BARRAS+ (ALTURA_LINHA*3);
	
	/**
	 * x positions of the vertical dividers in rows 5 to 7 of the slip; LARGURA_CAMPO_PEQUENO is
	 * the width of the two narrow cells that end at COLUNA2 and COLUNA3.
	 */
	private int COLUNA1 = 90;
	private int COLUNA2 = 210;
	private int COLUNA3 = 300;
	private int LARGURA_CAMPO_PEQUENO = 40;

	/**
	 * Top row of the payer receipt, set to 500 or 380 by geraBoletos. geraReciboPagador,
	 * geraBandaPIX and geraReciboEntrega read it, and so does the height of the demonstrative
	 * image.
	 */
	private int TOPO = 500;
	
	/**
	 * Fixed top of the delivery receipt and QR band frames, independent of TOPO.
	 */
	private static final int TOPO_RECIBO_ENTREGA = 500;

	/**
	 * Row height of the payer receipt (26 points, with 13-point half rows), larger than the slip's
	 * 18-point rows.
	 */
	private static final int ALTURA_LINHA_RC = 26;
	private static final int ALTURA_MEIA_LINHA_RC = ALTURA_LINHA_RC / 2;
	/**
	 * Derived from the initial COLUNA_DIREITA and COLUNA_ESQUERDA at construction: 545 / 3 = 181,
	 * and twice that is 362. Being final, they keep these values even while the carnê layout has
	 * moved COLUNA_ESQUERDA to 125.
	 */
	private final int COLUNA_2_RC = (COLUNA_DIREITA - COLUNA_ESQUERDA) / 3;
	private final int COLUNA_3_RC = (COLUNA_2_RC * 2);
	/**
	 * Fixed y rows for the beneficiary image: 61 in the demonstrative area, 317 beside the
	 * beneficiary lines, and 437 beside them for PADRAO without a QR code.
	 */
	private static final int LINHA_IMAGEM_DEMONSTRATIVO = 61;
	private static final int LINHA_IMAGEM = 317;
	private static final int LINHA_IMAGEM_PADRAO_SEM_PIX = 437;

	/**
	 * Assigned by geraBoletos; every drawing helper writes to it, so none of them may run before
	 * geraBoletos has set it.
	 */
	private Impressora impressora;

	/**
	 * Returns the finished PDF for all boletos in argument order; a null print type means PADRAO.
	 * An empty array yields the stream of a printer with nothing drawn. Any exception from a
	 * drawer propagates, and no stream is returned.
	 */
	public ByteArrayOutputStream geraBoletos(final TipoImpressaoUBoleto tipoImpressao, final Boleto... boletos) throws UnicoMensagemUsuarioException {
	    // A new printer for each call, so nothing drawn by an earlier call carries over.
	    this.impressora = new ImpressoraPDF();
        final TipoImpressaoUBoleto tipoImpressaoReal = tipoImpressao == null ? TipoImpressaoUBoleto.PADRAO : tipoImpressao;
		// The carnê layout moves the slip right to leave room for the stub that geraCarne draws
		// from x 25 to 120. It shrinks rows to 17 points, with half rows of 8 (17 / 2 rounded
		// down). These values stay on the instance; the other branch restores the defaults through
		// configuraPropriedadesPagina.
		if (TipoImpressaoUBoleto.CARNE.equals(tipoImpressaoReal)) {
			this.ALTURA_LINHA = 17;
			this.ALTURA_MEIA_LINHA = 8;
			this.COLUNA_MEIO = 480;
			this.COLUNA_ESQUERDA = 125;
			this.COLUNA1 = 170;
			this.COLUNA2 = 290;
			this.COLUNA3 = 380;
			// Bottom y of the three slips on a page, top slot first. The cortes values are the cut
			// lines between slots 0 and 1 and between slots 1 and 2, for example 561, which lies
			// between slot 1's highest point (534) and slot 0's stub bottom (566).
			final int[] posicoesTop = { 600, 322, 44 };
			final int[] cortes = { 561, 283 };

			// j is the slot index on the current page: 0, 1 or 2.
			int j = 0;
			for (int i = 0; i < boletos.length; i++) {
				final Boleto boleto = boletos[i];
				// ALTURA_CAMPO_PAGADOR must be recomputed after ALTURA_COD_BARRAS because
				// geraCarne positions everything from both; for slot 0 this gives 600 + 3 * 17 =
				// 651.
				ALTURA_COD_BARRAS = posicoesTop[j];
				ALTURA_CAMPO_PAGADOR = ALTURA_COD_BARRAS + (ALTURA_LINHA * 3);
				geraCarne(boleto);

				// After slots 0 and 1 the pre-incremented j is 1 or 2, so cortes[j - 1] picks 561
				// or 283. After slot 2 the page is closed and j restarts at 0. With four boletos,
				// the fourth starts a new page at slot 0 and no page break follows it.
				if (++j == 3) {
					j = 0;
					this.impressora.novaPagina();
				} else {
					this.impressora.corte(cortes[j - 1], 25F, COLUNA_DIREITA);
				}
			}
		} else {
			// Restores the default layout, undoing any carnê values left on the instance by an
			// earlier call.
			configuraPropriedadesPagina();
			for (int i = 0; i < boletos.length; i++) {
				final Boleto boleto = boletos[i];
				// The instanceof check already excludes null. The flag is used only to decide
				// whether geraBandaPIX draws its second, smaller QR block.
				final boolean isCecred = (boleto.getCarteira() != null && (boleto.getCarteira() instanceof AbstractCarteiraCecred));
				// A non-empty QR URL switches the receipt, the band and the image placement to
				// their QR variants.
				final boolean isComQRCode = !Util.stringNullOrEmpty(boleto.getUrlQrCode());
				// The slip always starts at y 60. ALTURA_CAMPO_PAGADOR stays at the 114 set by
				// configuraPropriedadesPagina, because this path never recomputes it. The branches
				// below change only ALTURA_COD_BARRAS, which geraReciboPagador reads as the bottom
				// of its frame.
				ALTURA_COD_BARRAS = 60;
				gera(boleto);
				// Cut line above the slip, whose frame ends at y 285 with default values.
				this.impressora.corte(315, COLUNA_ESQUERDA, COLUNA_DIREITA);
				switch (tipoImpressaoReal) {
					// The payer receipt's top row is TOPO 380, raised by a printer offset of 290,
					// or 190 with a QR code. With a QR code its frame also starts at 160 instead
					// of 60. The offset is cleared afterwards, and geraReciboEntrega then sets its
					// own offset of 305.
					case COMPROVANTE_ENTREGA:
						TOPO = 380;
						ALTURA_COD_BARRAS = isComQRCode ? 60+100:60;
						this.impressora.setDeslocamento(isComQRCode ? 190:290);
						geraReciboPagador(boleto, tipoImpressaoReal);
						if(isComQRCode){
							// true selects the delivery-receipt variant of the band's offsets. 617
							// is the row passed to the printer's continuous text for the QR
							// payload.
							geraBandaPIX(boleto.getUrlQrCode(),true,617, isCecred);
						}
						this.impressora.setDeslocamento(0);
						// Cut line separating the delivery receipt from the receipt and band area.
						this.impressora.corte(703, COLUNA_ESQUERDA, COLUNA_DIREITA);
						geraReciboEntrega(boleto);
						break;

					// Without a QR code the payer receipt uses the full height up to TOPO 500;
					// with one, TOPO drops to 380 so the band fits above it. ALTURA_COD_BARRAS is
					// reset to 60, so the receipt frame starts at the bottom of the slip area.
					case PADRAO:
						TOPO = isComQRCode ? 380:500;
						ALTURA_COD_BARRAS = 60;
						this.impressora.setDeslocamento(290);
						geraReciboPagador(boleto, tipoImpressaoReal);
						if(isComQRCode){
							// false selects the PADRAO offsets inside geraBandaPIX (290 instead of
							// 190), and 717 is the row for the payload text.
							geraBandaPIX(boleto.getUrlQrCode(),false,717, isCecred);
						}
						break;

					// Any other print type prints only the slip on its page.
					default:
						break;
				}
				// Each boleto on this path gets its own page; novaPagina is also called after the
				// last one.
				this.impressora.novaPagina();
			}
		}
		return this.impressora.toStream();
	}

	/**
	 * Writes the same values as the field initializers. It also recomputes the two derived fields
	 * (ALTURA_MEIA_LINHA = 9, ALTURA_CAMPO_PAGADOR = 60 + 54 = 114) so they match the reset row
	 * height. COLUNA_2_RC and COLUNA_3_RC are final and are not touched.
	 */
	private void configuraPropriedadesPagina() {
		this.ALTURA_LINHA = 18;
		this.ALTURA_MEIA_LINHA = ALTURA_LINHA / 2;
		this.COLUNA_DIREITA = 565;
		this.COLUNA_ESQUERDA = 20;
		this.COLUNA_MEIO = 400;
		this.ALTURA_COD_BARRAS = 60;
		this.ALTURA_CAMPO_PAGADOR = ALTURA_COD_BARRAS + (ALTURA_LINHA * 3);
		this.COLUNA1 = 90;
		this.COLUNA2 = 210;
		this.COLUNA3 = 300;
		this.LARGURA_CAMPO_PEQUENO = 40;
		this.TOPO = 500;
	}
	
	/**
	 * Draws the full-width slip: frame, grid, header with logo, bank code and digitable line, the
	 * field rows, instructions, payer block and barcode. Rows are counted upward from
	 * ALTURA_CAMPO_PAGADOR in steps of ALTURA_LINHA. With the defaults (114 and 18), row 9 is at
	 * 276 and the frame top is at 114 + 162 + 9 = 285.
	 */
	private void gera(final Boleto boleto) throws UnicoMensagemUsuarioException {

		// A non-null sacador avalista adds a separator line and puts the payer address on one
		// line, so that two avalista lines fit below it.
		final boolean exibirSacadorAvalista = (boleto.getSacadorAvalista() != null);
		// The frame runs from the slip bottom to half a row above row 9; that half row holds the
		// header labels.
		this.impressora.retangulo(COLUNA_ESQUERDA, ALTURA_COD_BARRAS, COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR + (9 * ALTURA_LINHA) + ALTURA_MEIA_LINHA);
		this.impressora.linha(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR, COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR);
		this.impressora.linha(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR, COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (9 * ALTURA_LINHA) + ALTURA_MEIA_LINHA);
		// linha que separa o sacador avalista
		if (exibirSacadorAvalista) {
			this.impressora.linha(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR - 30, COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR - 30);
		}
		// Right-column grid lines at rows 1 to 8 (132 to 258 with defaults). The left column gets
		// lines only at rows 5 to 8, because the space below row 5 on the left holds labels and
		// the instruction text.
		for (int i = 1; i < 9; i++) {
			this.impressora.linha(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * i), COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * i));
		}
		for (int i = 5; i < 9; i++) {
			this.impressora.linha(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * i), COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * i));
		}
		// The vertical dividers between rows 5 and 7 split those two rows into narrow cells. The
		// lines at COLUNA2 - 40 and COLUNA3 - 40 each span only one row, so rows 5–6 and 6–7 get
		// different cell boundaries.
		this.impressora.linha(COLUNA1, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5), COLUNA1, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7));
		this.impressora.linha(COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5), COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7));
		this.impressora.linha(COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5), COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7));
		this.impressora.linha(COLUNA2 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5), COLUNA2 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6));
		this.impressora.linha(COLUNA3 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6), 
				COLUNA3 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7));

		// The logo sits one point above the frame top, in the header band that also holds the bank
		// code and the digitable line.
		this.impressora.imagem(getImagemLogoBoleto(boleto), COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA +1, 104F, 23f, false);
		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		// With exactly two payment places, index 1 is printed on the lower baseline and index 0
		// half a row above it. Any other size prints only index 0, and an empty list throws
		// IndexOutOfBoundsException from get(0). The limits 76 and 83 shrink the font for long
		// texts.
		if (boleto.getLocaisDePagamento().size() == 2) {
			imprimeTexto(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9), boleto.getLocaisDePagamento().get(1), 76, 83);
			imprimeTexto(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, boleto.getLocaisDePagamento().get(0), 76, 83);
		} else {
			imprimeTexto(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9), boleto.getLocaisDePagamento().get(0), 76, 83);
		}	
		// The carteira flag extends the label and chooses the layout. When set, two small-font
		// lines are printed: name with CNPJ, then address with complement at 114 + 9 * 15 = 249,
		// half a row above row 7. Otherwise a single line with the adaptive font is printed.
		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8), XorStringDecoderB.decode("") + (boleto.getCarteira().isImprimirEnderecoBeneficiario() ? XorStringDecoderB.decode("") : ""));
		if(boleto.getCarteira().isImprimirEnderecoBeneficiario()){
			imprimeTextoPequeno(COLUNA_ESQUERDA + 35, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8), boleto.getBeneficiario().getNome().toUpperCase() + XorStringDecoderB.decode("") + (boleto.getBeneficiario().getCnpj() != null ? boleto.getBeneficiario().getCnpj() : ""));
			imprimeTextoPequeno(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_MEIA_LINHA * 15), (boleto.getBeneficiario().getEndereco() != null ? boleto.getBeneficiario().getEndereco() : "")+ (boleto.getBeneficiario().getComplemento() != null ? " " + boleto.getBeneficiario().getComplemento() : ""));
		}else{
			imprimeTexto(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8), boleto.getBeneficiario().getNome() + XorStringDecoderB.decode("") + (boleto.getBeneficiario().getCnpj() != null ? boleto.getBeneficiario().getCnpj() : ""), 79, 85);
		}
		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), UtilBoleto.format(boleto.getDataDocumento(), TipoData.dd_mm_aaaa));

		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6), XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA1, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA1, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), boleto.getNumeroDoDocumentoFormatado());
		imprimeLabel(COLUNA1, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6), XorStringDecoderB.decode(""));
		
		// The limits of 15 and 17 characters match the cell width, which is only 210 - 40 - 90 =
		// 80 points between COLUNA1 and the narrow cell's divider.
		imprimeTexto(COLUNA1, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6), boleto.getCarteira().getCarteiraFormatado(boleto), 15, 17);

		imprimeLabel(COLUNA2 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6), XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA2 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6), boleto.getMoeda().getSigla());
		imprimeLabel(COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6), XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), boleto.getCarteira().getDescricaoEspecieBoleto(boleto));
		imprimeLabel(COLUNA3 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA3 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), boleto.getCarteira().getDescricaoAceite(boleto));
		imprimeLabel(COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), UtilBoleto.format(boleto.getDataProcessamento(), TipoData.dd_mm_aaaa));
		imprimeLabel(COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6), XorStringDecoderB.decode(""));

		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5), XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 0), XorStringDecoderB.decode(""));
		if (exibirSacadorAvalista) {
			imprimeLabel(COLUNA_ESQUERDA, ALTURA_COD_BARRAS + (ALTURA_MEIA_LINHA * 3) - 3, XorStringDecoderB.decode(""));
		} else {
			imprimeLabel(COLUNA_ESQUERDA, ALTURA_COD_BARRAS + 8, XorStringDecoderB.decode(""));
		}
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 1), XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 2), XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 3), XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 4), XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5), XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6), XorStringDecoderB.decode(""));
		
		// Amounts are right-aligned 5 points inside the frame's right edge. The boleto value goes
		// on row 6, a non-zero surcharge on row 2 and a non-zero discount on row 5.
		imprimeTextoDireita(UtilBoleto.format(boleto.getValorBoleto()), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6));
		if (!Util.bigDecimalNullOrZero(boleto.getValorAcrescimo())) {
			imprimeTextoDireita(UtilBoleto.format(boleto.getValorAcrescimo()), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 2));
		}
		if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoInformado())) {
			imprimeTextoDireita(UtilBoleto.format(boleto.getValorDescontoInformado()), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5));
		}

		// The total on row 1 follows a rule repeated in every section. With a non-zero discount it
		// is printed only if the beneficiary abates discounts, as getValorBoletoComAcrescimo minus
		// the discount (105.00 - 10.00 = 95.00). With no discount but a non-zero surcharge it is
		// getValorBoletoComAcrescimo alone. With neither, the row stays blank.
		if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoInformado())) {
			if (boleto.getBeneficiario().isAbateDesconto() == true) {
				imprimeTextoDireita(UtilBoleto.format(boleto.getValorBoletoComAcrescimo().subtract(boleto.getValorDescontoInformado())), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 1));
			}
		} else if (!Util.bigDecimalNullOrZero(boleto.getValorAcrescimo())) {
			imprimeTextoDireita(UtilBoleto.format(boleto.getValorBoletoComAcrescimo()), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 1));
		}

		
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7), XorStringDecoderB.decode(""));
		imprimeTextoDireita(boleto.getCarteira().getNossoNumeroVisivelBoleto(boleto), Fonte.normal, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8), XorStringDecoderB.decode(""));
		imprimeTextoDireita(getNumeroBeneficiarioBoleto(boleto), Fonte.normal, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTextoDireita(UtilBoleto.format(boleto.getDataVencimento(), TipoData.dd_mm_aaaa), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9));
		// j advances once per instruction, so each is drawn 10 points below the previous, starting
		// 70 points above ALTURA_CAMPO_PAGADOR (184 with defaults). The eighth instruction (index
		// 7) lands on 114 itself, and the loop has no upper bound on the count.
		int j = 0;
		// instruções impressas de cima para baixo
		for (int i = 0; i < boleto.getInstrucoes().size(); i++) {
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR + (10 * (7 - j++)), boleto.getInstrucoes().get(i), Fonte.normal);
		}

		// Payer name, a separator chosen by isPessoaJuridica, and the CPF or CNPJ, printed one row
		// below ALTURA_CAMPO_PAGADOR (96 with defaults). Each null part becomes empty text.
		this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 2), (boleto.getPagador().getNome() != null ? boleto.getPagador().getNome() : "") + (boleto.getPagador().isPessoaJuridica() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + (boleto.getPagador().getCpfCnpj() != null ? boleto.getPagador().getCpfCnpj() : ""), Fonte.normal);
		// With a sacador avalista, the payer address fits on one line at 87 and the avalista uses
		// 69 and 61, below the separator at 84. Without one, the address uses two lines, at 87 and
		// 78.
		if (exibirSacadorAvalista) {
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 3), (boleto.getPagador().getEndereco() != null ? boleto.getPagador().getEndereco() : "") + (boleto.getPagador().getCep() != null ? " " + boleto.getPagador().getCep() : "") + " " + (boleto.getPagador().getBairro() != null ? boleto.getPagador().getBairro() : "") + XorStringDecoderB.decode("") + (boleto.getPagador().getCidade() != null ? boleto.getPagador().getCidade() : "") + " " + (boleto.getPagador().getUf() != null ? boleto.getPagador().getUf() : ""), Fonte.normal);
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 5), (boleto.getSacadorAvalista().getNome() != null ? boleto.getSacadorAvalista().getNome() : "") + (boleto.getSacadorAvalista().isPessoaJuridica() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + (boleto.getSacadorAvalista().getCpfCnpj() != null ? boleto.getSacadorAvalista().getCpfCnpj() : ""), Fonte.normal);
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 6) + 1, (boleto.getSacadorAvalista().getEnderecoCompleto() != null ? boleto.getSacadorAvalista().getEnderecoCompleto() : ""), Fonte.normal);
		} else {
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 3), (boleto.getPagador().getEndereco() != null ? boleto.getPagador().getEndereco() : ""), Fonte.normal);
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 4), (boleto.getPagador().getCep() != null ? boleto.getPagador().getCep() : "") +  " " + (boleto.getPagador().getBairro() != null ? boleto.getPagador().getBairro() : "") + XorStringDecoderB.decode("") + (boleto.getPagador().getCidade() != null ? boleto.getPagador().getCidade() : "") + " " + (boleto.getPagador().getUf() != null ? boleto.getPagador().getUf() : ""), Fonte.normal);
		}
		// Right-aligned text at ALTURA_COD_BARRAS + 6, which the 16-point offset of
		// imprimeTextoDireita places just below the frame bottom.
		imprimeTextoDireita(XorStringDecoderB.decode(""), Fonte.normal, COLUNA_DIREITA, ALTURA_COD_BARRAS + 6);

		// The bank code is centred between x 155 and 190 and boxed by the vertical lines at 150
		// and 200 on the header row; the digitable line on the same row is right-aligned to
		// COLUNA_DIREITA.
		imprimeTextoCentralizado(getCodigoBancoFormatado(boleto), Fonte.extraGrandeBold, 155, 190, ALTURA_CAMPO_PAGADOR + 2 + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA);
		this.impressora.linha(150, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, 150, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA);
		this.impressora.linha(200, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, 200, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA);

		// The carteira supplies the barcode string, and the digitable line is derived from that
		// same string, so both describe one code.
		final String codigoDeBarras = boleto.getCarteira().geraCodigoDeBarrasPara(boleto);

		// The barcode's y is fixed at 14, below the frame bottom, and does not follow
		// ALTURA_COD_BARRAS.
		this.impressora.codigoBarras(COLUNA_ESQUERDA + 18, 14, codigoDeBarras);

		final GeradorDeLinhaDigitavel geradorLinha = new GeradorDeLinhaDigitavel();
		imprimeTextoDireita(geradorLinha.geraLinhaDigitavelPara(codigoDeBarras), Fonte.grande, COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR + 2 + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA);
	}

	/**
	 * A beneficiary parameter, when present, replaces the bank's check digit. The digit is
	 * appended directly after the bank number with no separator, and an empty digit leaves only
	 * the number.
	 */
	private String getCodigoBancoFormatado(final Boleto boleto) {
		String digitoBancoFormatado = boleto.getBeneficiario().getValorParametro(XorStringDecoderB.decode(""));
		if (Util.stringNullOrEmpty(digitoBancoFormatado)) {
			digitoBancoFormatado = boleto.getBanco().getDigitoBancoFormatado();
		}
		return boleto.getBanco().getNumeroBancoFormatado()
			+ (Util.stringNullOrEmpty(digitoBancoFormatado) ? "" : "" + digitoBancoFormatado);
	}

	/**
	 * Draws one carnê slip in the slot whose bottom is ALTURA_COD_BARRAS: an optional QR code, a
	 * stub from x 25 to COLUNA_ESQUERDA - 5 with a column of labelled values, and the main slip
	 * raised half a row relative to gera. For slot 0 (600, 651, rows of 17), row 9 of the main
	 * slip is at 651 + 153 = 804 and the frame top at 812.
	 */
	private void geraCarne(final Boleto boleto) throws UnicoMensagemUsuarioException {
		
		// The QR code sits 2 points above ALTURA_CAMPO_PAGADOR (653 in slot 0) at x COLUNA_DIREITA
		// - 153 = 412, with size 81, and a small resource image is placed beside it.
		if(!Util.stringNullOrEmpty(boleto.getUrlQrCode())) {
			final int topoQRCode = this.ALTURA_CAMPO_PAGADOR + 2;
			this.impressora.imprimeQRCode(topoQRCode,COLUNA_DIREITA - 153, boleto.getUrlQrCode(), 81);
			this.impressora.imagem(this.getClass().getResource(XorStringDecoderB.decode("")),
					COLUNA3 + 53, topoQRCode + 67, 35F, 15F, false);
		}

		final boolean exibirSacadorAvalista = (boleto.getSacadorAvalista() != null);
		// canhoto à esquerda do carnê
		final int colunaRecibo = 25;
		final int colunaFimRecibo = COLUNA_ESQUERDA - 5;
		final int linha = ALTURA_COD_BARRAS - 42;
		this.impressora.imagem(getImagemLogoRecibo(boleto), colunaRecibo, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA +1, 95F, 23f, true);
		this.impressora.retangulo(colunaRecibo, linha + (ALTURA_MEIA_LINHA), colunaFimRecibo, ALTURA_CAMPO_PAGADOR + (9 * ALTURA_LINHA) + ALTURA_MEIA_LINHA);
		for (int i = 1; i < 14; i++) {
			this.impressora.linha(colunaRecibo, linha + (ALTURA_LINHA * i) + (ALTURA_MEIA_LINHA), colunaFimRecibo, linha + (ALTURA_LINHA * i) + (ALTURA_MEIA_LINHA));
		}
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 15), XorStringDecoderB.decode(""));
		String beneficiario = boleto.getBeneficiario().getNome().toUpperCase();
		// Names longer than 21 characters are cut to the first 20 plus a suffix; a name of exactly
		// 21 characters is kept whole.
		if(beneficiario != null && beneficiario.length() > 21){
			beneficiario = beneficiario.substring(0, 20) + XorStringDecoderB.decode("");
		}
		imprimeTexto(colunaRecibo, linha + (ALTURA_LINHA * 15), beneficiario, 12, 17);
		
		imprimeTexto(colunaRecibo, linha + (ALTURA_LINHA * 14) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode("") + (boleto.getBeneficiario().getCnpj() != null ? boleto.getBeneficiario().getCnpj() : ""), 22, 26);
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 13) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(colunaRecibo, linha + (ALTURA_LINHA * 13) + ALTURA_MEIA_LINHA, boleto.getNumeroDocumento(), 22, 26);
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 12) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		// Stub values are right-aligned 5 points inside the stub's right edge, at x 115 in the
		// carnê layout.
		imprimeTextoDireita(UtilBoleto.format(boleto.getDataDocumento(), TipoData.dd_mm_aaaa), Fonte.normal, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 12) + ALTURA_MEIA_LINHA);
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 11) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTextoDireita(UtilBoleto.format(boleto.getDataProcessamento(), TipoData.dd_mm_aaaa), Fonte.normal, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 11) + ALTURA_MEIA_LINHA);
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTextoDireita(UtilBoleto.format(boleto.getDataVencimento(), TipoData.dd_mm_aaaa), Fonte.normalBold, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA);

		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTextoDireita(getNumeroBeneficiarioBoleto(boleto), Fonte.normal, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA);
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTextoDireita(boleto.getCarteira().getNossoNumeroVisivelBoleto(boleto), Fonte.normal, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA);
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTextoDireita(UtilBoleto.format(boleto.getValorBoleto()), Fonte.normalBold, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA);

		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 5) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 4) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 3) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 2) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));

		// Same surcharge, discount and total rule as in gera, placed on stub rows 3, 6 and 2.
		if (!Util.bigDecimalNullOrZero(boleto.getValorAcrescimo())) {
			imprimeTextoDireita(UtilBoleto.format(boleto.getValorAcrescimo()), Fonte.normalBold, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 3) + ALTURA_MEIA_LINHA);
		}

		if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoInformado())) {
			imprimeTextoDireita(UtilBoleto.format(boleto.getValorDescontoInformado()), Fonte.normalBold, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA);
		}

		if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoInformado())) {
			if (boleto.getBeneficiario().isAbateDesconto() == true) {
				imprimeTextoDireita(UtilBoleto.format(boleto.getValorBoletoComAcrescimo().subtract(boleto.getValorDescontoInformado())), Fonte.normalBold, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 2) + ALTURA_MEIA_LINHA);
			}
		} else if (!Util.bigDecimalNullOrZero(boleto.getValorAcrescimo())) {
			imprimeTextoDireita(UtilBoleto.format(boleto.getValorBoletoComAcrescimo()), Fonte.normalBold, colunaFimRecibo - 5, linha + (ALTURA_LINHA * 2) + ALTURA_MEIA_LINHA);
		}

		imprimeLabel(colunaRecibo, linha + (ALTURA_LINHA * 1) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		String nomePagador = boleto.getPagador().getNome();
		// Payer names over 25 characters keep the first 24 plus a suffix, so they fit the stub
		// width.
		if(nomePagador != null && nomePagador.length() > 25){
			nomePagador = nomePagador.substring(0, 24) + XorStringDecoderB.decode("");
		}
		imprimeTexto(colunaRecibo, linha + (ALTURA_LINHA * 1) + ALTURA_MEIA_LINHA, nomePagador, 18, 23);
		
		// From here the main slip repeats gera's layout, with every row and the frame bottom
		// raised by ALTURA_MEIA_LINHA and the carteira column moved to COLUNA1 + 10.
		this.impressora.retangulo(COLUNA_ESQUERDA, ALTURA_COD_BARRAS + ALTURA_MEIA_LINHA, COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR + (9 * ALTURA_LINHA) + ALTURA_MEIA_LINHA);
		this.impressora.linha(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + ALTURA_MEIA_LINHA, COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR + ALTURA_MEIA_LINHA);
		this.impressora.linha(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + ALTURA_MEIA_LINHA, COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (9 * ALTURA_LINHA) + ALTURA_MEIA_LINHA);
		// linha que separa o sacador avalista
		if (exibirSacadorAvalista) {
			this.impressora.linha(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + ALTURA_MEIA_LINHA - 25, COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR + ALTURA_MEIA_LINHA - 25);
		}
		for (int i = 1; i < 9; i++) {
			this.impressora.linha(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * i) + ALTURA_MEIA_LINHA, COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * i) + ALTURA_MEIA_LINHA);
		}
		for (int i = 5; i < 9; i++) {
			this.impressora.linha(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * i) + ALTURA_MEIA_LINHA, COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * i) + ALTURA_MEIA_LINHA);
		}
		this.impressora.linha(COLUNA1 + 10, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5) + ALTURA_MEIA_LINHA, COLUNA1 + 10, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA);
		this.impressora.linha(COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5) + ALTURA_MEIA_LINHA, COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA);
		this.impressora.linha(COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5) + ALTURA_MEIA_LINHA, COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA);
		this.impressora.linha(COLUNA2 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5) + ALTURA_MEIA_LINHA, COLUNA2 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA);
		this.impressora.linha(COLUNA3 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, 
				COLUNA3 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA);

		this.impressora.imagem(getImagemLogoBoleto(boleto), COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA +1, 93F, 23f, false);
		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		// Only the first payment place is printed; an empty list throws IndexOutOfBoundsException.
		imprimeTexto(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, boleto.getLocaisDePagamento().get(0), 76, 83);
		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode("") + (boleto.getCarteira().isImprimirEnderecoBeneficiario() ? XorStringDecoderB.decode("") : ""));
		if(boleto.getCarteira().isImprimirEnderecoBeneficiario()){
			imprimeTextoPequeno(COLUNA_ESQUERDA + 35, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA, boleto.getBeneficiario().getNome().toUpperCase() + XorStringDecoderB.decode("") + (boleto.getBeneficiario().getCnpj() != null ? boleto.getBeneficiario().getCnpj() : ""));
			imprimeTextoPequeno(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8), (boleto.getBeneficiario().getEndereco() != null ? boleto.getBeneficiario().getEndereco() : "") + (boleto.getBeneficiario().getComplemento() != null ? " " + boleto.getBeneficiario().getComplemento() : ""));
		}else{
			imprimeTexto(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA, boleto.getBeneficiario().getNome() + XorStringDecoderB.decode("") + (boleto.getBeneficiario().getCnpj() != null ? boleto.getBeneficiario().getCnpj() : ""), 79, 85);
		}
		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, UtilBoleto.format(boleto.getDataDocumento(), TipoData.dd_mm_aaaa));

		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA1 + 10, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA1 + 10, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, boleto.getNumeroDoDocumentoFormatado());
		imprimeLabel(COLUNA1 + 10, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA1 + 10, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, boleto.getCarteira().getCarteiraFormatado(boleto), 17, 21);
		imprimeLabel(COLUNA2 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA2 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, boleto.getMoeda().getSigla());
		imprimeLabel(COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, boleto.getCarteira().getDescricaoEspecieBoleto(boleto));
		imprimeLabel(COLUNA3 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA3 - LARGURA_CAMPO_PEQUENO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, boleto.getCarteira().getDescricaoAceite(boleto));
		imprimeLabel(COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, UtilBoleto.format(boleto.getDataProcessamento(), TipoData.dd_mm_aaaa));
		imprimeLabel(COLUNA3, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));

		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 0) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));

		if (exibirSacadorAvalista) {
			imprimeLabel(COLUNA_ESQUERDA, ALTURA_COD_BARRAS + (ALTURA_MEIA_LINHA * 4) +2, XorStringDecoderB.decode(""));
		} else {
			imprimeLabel(COLUNA_ESQUERDA, ALTURA_COD_BARRAS + 8 + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		}
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 1) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));

		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 2) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 3) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 4) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		
		imprimeTextoDireita(UtilBoleto.format(boleto.getValorBoleto()), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 6) + ALTURA_MEIA_LINHA);
		if (!Util.bigDecimalNullOrZero(boleto.getValorAcrescimo())) {
			imprimeTextoDireita(UtilBoleto.format(boleto.getValorAcrescimo()), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 2) + ALTURA_MEIA_LINHA);
		}
		if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoInformado())) {
			imprimeTextoDireita(UtilBoleto.format(boleto.getValorDescontoInformado()), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 5) + ALTURA_MEIA_LINHA);
		}

		if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoInformado())) {
			if (boleto.getBeneficiario().isAbateDesconto() == true) {
				imprimeTextoDireita(UtilBoleto.format(boleto.getValorBoletoComAcrescimo().subtract(boleto.getValorDescontoInformado())), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 1) + ALTURA_MEIA_LINHA);
			}
		} else if (!Util.bigDecimalNullOrZero(boleto.getValorAcrescimo())) {
			imprimeTextoDireita(UtilBoleto.format(boleto.getValorBoletoComAcrescimo()), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 1) + ALTURA_MEIA_LINHA);
		}

		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTextoDireita(boleto.getCarteira().getNossoNumeroVisivelBoleto(boleto), Fonte.normal, COLUNA_DIREITA - 2, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 7) + ALTURA_MEIA_LINHA);
		
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTextoDireita(getNumeroBeneficiarioBoleto(boleto), Fonte.normal, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA);
		imprimeLabel(COLUNA_MEIO, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, XorStringDecoderB.decode(""));
		imprimeTextoDireita(UtilBoleto.format(boleto.getDataVencimento(), TipoData.dd_mm_aaaa), Fonte.normalBold, COLUNA_DIREITA - 5, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA);
		int j = 0;
		// instruções impressas de cima para baixo; j guarda o índice da última
		for (int i = 0; i < boleto.getInstrucoes().size(); i++) {
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR + (10 * (7 - i)) + ALTURA_MEIA_LINHA, boleto.getInstrucoes().get(i), Fonte.normal);
			j = i;
		}
		
		// Observations are split on newlines, and each piece is cut into 90-character chunks, so a
		// 200-character piece becomes chunks of 90, 90 and 20.
		List<String> instrucoes = new ArrayList<>();
		if(!Util.stringNullOrEmpty(boleto.getObservacao())){
			if(boleto.getObservacao().contains("\n")){
				String[] observacoes = boleto.getObservacao().split("\n");
				for(String observacao: observacoes){
					instrucoes.addAll(getLinhasObservacaoQuebrada(observacao));
				}
			} else{
				instrucoes.addAll(getLinhasObservacaoQuebrada(boleto.getObservacao()));
			}
		}
		
		// dot starts one step above the first observation line. With three instructions (j = 2) in
		// slot 0, the instructions sit at 729, 719 and 709, and dot starts at 651 + 40 + 15 = 706.
		// The observations then print at 698, 690 and so on, 8 points apart. With no instructions
		// j is 0, and the first observation lands at 718. Only the first observation line gets the
		// prefix.
		int dot = ALTURA_CAMPO_PAGADOR + (10 * (6 - j)) + ((2 * ALTURA_MEIA_LINHA) -1);
		boolean primeira = true;
		for (final String instrucao : instrucoes){
			dot -= ALTURA_MEIA_LINHA;
			String instrucaoReal = instrucao;
			if(primeira){
				primeira = false;
				instrucaoReal = XorStringDecoderB.decode("") + instrucaoReal;
			}
			this.impressora.texto(COLUNA_ESQUERDA + 4, dot, instrucaoReal, Fonte.normal);
		}
		// In slot 0 the payer line is at 651 - 24 + 17 = 644. The avalista variant puts the
		// address at 636 and the avalista lines at 619 and 611, around the separator at 634.
		// Without an avalista, the address lines are at 636 and 628.
		this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 3) + ALTURA_LINHA, (boleto.getPagador().getNome() != null ? boleto.getPagador().getNome() : "") + (boleto.getPagador().isPessoaJuridica() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + (boleto.getPagador().getCpfCnpj() != null ? boleto.getPagador().getCpfCnpj() : ""), Fonte.normal);
		if (exibirSacadorAvalista) {
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 4) + ALTURA_LINHA, (boleto.getPagador().getEndereco() != null ? boleto.getPagador().getEndereco() : "") + (boleto.getPagador().getCep() != null ? XorStringDecoderB.decode("") + boleto.getPagador().getCep() : "") + " " + (boleto.getPagador().getBairro() != null ? boleto.getPagador().getBairro() : "") + XorStringDecoderB.decode("") + (boleto.getPagador().getCidade() != null ? boleto.getPagador().getCidade() : "") + " " + (boleto.getPagador().getUf() != null ? boleto.getPagador().getUf() : ""), Fonte.normal);
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 4), (boleto.getSacadorAvalista().getNome() != null ? boleto.getSacadorAvalista().getNome() : "") + (boleto.getSacadorAvalista().isPessoaJuridica() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + (boleto.getSacadorAvalista().getCpfCnpj() != null ? boleto.getSacadorAvalista().getCpfCnpj() : ""), Fonte.normal);
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 5), (boleto.getSacadorAvalista().getEnderecoCompleto() != null ? boleto.getSacadorAvalista().getEnderecoCompleto() : ""), Fonte.normal);
		} else {
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 4) + ALTURA_LINHA, boleto.getPagador().getEndereco() != null ? boleto.getPagador().getEndereco() : "", Fonte.normal);
			this.impressora.texto(COLUNA_ESQUERDA + 4, ALTURA_CAMPO_PAGADOR - (ALTURA_MEIA_LINHA * 5) + ALTURA_LINHA, (boleto.getPagador().getCep() != null ? boleto.getPagador().getCep() : "") + " " + (boleto.getPagador().getBairro() != null ? boleto.getPagador().getBairro() : "") + XorStringDecoderB.decode("") + (boleto.getPagador().getCidade() != null ? boleto.getPagador().getCidade() : "") + " " + (boleto.getPagador().getUf() != null ? boleto.getPagador().getUf() : ""), Fonte.normal);
		}
		// Two right-aligned texts, half a row apart, near the bottom of the slot.
		imprimeTextoDireita(XorStringDecoderB.decode(""), Fonte.normal, COLUNA_DIREITA, ALTURA_COD_BARRAS + 6 +ALTURA_MEIA_LINHA);
		imprimeTextoDireita(XorStringDecoderB.decode(""), Fonte.normal, COLUNA_DIREITA, ALTURA_COD_BARRAS + 6);

		// The bank code box moves to x 220–270, with the text centred between 225 and 260, because
		// the carnê slip starts at x 125.
		imprimeTextoCentralizado(getCodigoBancoFormatado(boleto), Fonte.extraGrandeBold, 225, 260, ALTURA_CAMPO_PAGADOR + 2 + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA);
		this.impressora.linha(220, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, 220, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA);
		this.impressora.linha(270, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA, 270, ALTURA_CAMPO_PAGADOR + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA);

		final String codigoBarras = boleto.getCarteira().geraCodigoDeBarrasPara(boleto);

		// Unlike in gera, the barcode follows the slot: it is drawn 35 points below
		// ALTURA_COD_BARRAS, at 565 for slot 0.
		this.impressora.codigoBarras(COLUNA_ESQUERDA + 18, ALTURA_COD_BARRAS - 35, codigoBarras);

		final GeradorDeLinhaDigitavel geradorLinha = new GeradorDeLinhaDigitavel();
		// A smaller font than in gera, since the carnê slip is narrower.
		imprimeTextoDireita(geradorLinha.geraLinhaDigitavelPara(codigoBarras), Fonte.media_grande, COLUNA_DIREITA, ALTURA_CAMPO_PAGADOR + 2 + (ALTURA_LINHA * 10) + ALTURA_MEIA_LINHA);
	}

	/**
	 * Labels are small text drawn 4 points right of the column and 6 points below the given row
	 * line, so they sit just under a grid line. imprimeTextoPequeno uses the same offsets.
	 */
	private void imprimeLabel(final int coluna, final int linha, final String texto) throws UnicoMensagemUsuarioException {
		this.impressora.texto(coluna + 4, linha - 6, texto, Fonte.pequena);
	}

	/**
	 * Always uses the normal font, drawn 15 points below the row line, under the label.
	 */
	private void imprimeTexto(final int coluna, final int linha, final String texto) throws UnicoMensagemUsuarioException {
		imprimeTexto(coluna, linha, texto, null, null);
	}

	/**
	 * The font is chosen from the trimmed length only when both limits are given: above
	 * limiteFontePequena it is small, above limiteFonteMedia medium, otherwise normal. With limits
	 * 76 and 83, an 80-character text is medium and a 90-character one small. A null text gets the
	 * normal font and is passed to the printer as is.
	 */
	private void imprimeTexto(final int coluna, final int linha, final String texto, final Integer limiteFonteMedia, final Integer limiteFontePequena) throws UnicoMensagemUsuarioException {
		Fonte fonte = Fonte.normal;
		if (texto != null && limiteFonteMedia != null && limiteFontePequena != null) {
			if (texto.trim().length() > limiteFontePequena) {
				fonte = Fonte.pequena;
			} else if (texto.trim().length() > limiteFonteMedia) {
				fonte = Fonte.media;
			}
		}
		this.impressora.texto(coluna + 4, linha - 15, texto, fonte);
	}

	private void imprimeTextoPequeno(final int coluna, final int linha, final String texto) throws UnicoMensagemUsuarioException {
		this.impressora.texto(coluna + 4, linha - 6, texto, Fonte.pequena);
	}

	private void imprimeTextoCentralizado(	final String texto, final Fonte fonte, final int antes, final int depois, 
											final int linha) throws UnicoMensagemUsuarioException {
		// Centres by measured width. With antes 155, depois 190 and a 25-point text, x = 155 + (35
		// - 25) / 2 = 160; a text wider than the span starts left of antes. The baseline is 16
		// points below the row.
		final float largura = this.impressora.getWidthPoint(texto, fonte);
		this.impressora.texto(antes + ((depois - antes - largura) / 2), linha - 16, texto, fonte);
	}

	private void imprimeTextoDireita(final String texto, final Fonte fonte, final int fim, final int linha) throws UnicoMensagemUsuarioException {
		// The text ends exactly at fim: x is fim minus the text's measured width in the given
		// font.
		final float largura = this.impressora.getWidthPoint(texto, fonte);
		this.impressora.texto(fim - largura, linha - 16, texto, fonte);
	}

	/**
	 * Receipt values use the normal font, 20 points below the row line, to suit the 26-point
	 * ALTURA_LINHA_RC rows.
	 */
	private void imprimeTextoRC(final int coluna, final int linha, final String texto) throws UnicoMensagemUsuarioException {
		this.impressora.texto(coluna + 4, linha - 20, texto, Fonte.normal);
	}

	/**
	 * Draws the payer receipt in a frame from ALTURA_COD_BARRAS up to TOPO, with a header just
	 * above the frame. Beneficiary lines run from TOPO down to TOPO - 39. The payer and three rows
	 * of four fields follow in 26-point rows down to TOPO - 182, and then a demonstrative list.
	 * The beneficiary image goes either beside the beneficiary lines or into the demonstrative
	 * area, depending on the boleto's image location.
	 */
	private void geraReciboPagador(final Boleto boleto, final TipoImpressaoUBoleto tipoImpressao) throws UnicoMensagemUsuarioException {
		this.impressora.retangulo(COLUNA_ESQUERDA, ALTURA_COD_BARRAS, COLUNA_DIREITA, TOPO);

		// topoRC puts the header just above the frame. With 18-point rows, the logo is at topoRC +
		// 8 * 18 + 9 + 1 = TOPO + 1, and the bank code row is at topoRC + 2 + 9 * 18 + 9 = TOPO +
		// 20.
		final int topoRC = TOPO - 153;
		this.impressora.imagem(getImagemLogoRecibo(boleto), COLUNA_ESQUERDA, topoRC + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA +1, 104F, 23f, false);
		imprimeTextoCentralizado(getCodigoBancoFormatado(boleto), Fonte.extraGrandeBold, 155, 190, topoRC + 2 + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA);
		this.impressora.linha(150, topoRC + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA, 150, topoRC + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA);
		this.impressora.linha(200, topoRC + (ALTURA_LINHA * 8) + ALTURA_MEIA_LINHA, 200, topoRC + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA);

		final String codigoBarras = boleto.getCarteira().geraCodigoDeBarrasPara(boleto);
		final GeradorDeLinhaDigitavel geradorLinha = new GeradorDeLinhaDigitavel();
		imprimeTextoDireita(geradorLinha.geraLinhaDigitavelPara(codigoBarras), Fonte.grande, COLUNA_DIREITA, topoRC + 2 + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA);
		imprimeTextoDireita(XorStringDecoderB.decode(""), Fonte.normal, COLUNA_DIREITA, TOPO + 35);

		imprimeLabel(COLUNA_ESQUERDA, TOPO, XorStringDecoderB.decode(""));
		// Beneficiary name, CNPJ, address and complement on four lines, 13 points apart.
		imprimeTextoRC(COLUNA_ESQUERDA, TOPO - (0 * ALTURA_MEIA_LINHA_RC), boleto.getBeneficiario().getNome());
		imprimeTextoRC(COLUNA_ESQUERDA, TOPO - (1 * ALTURA_MEIA_LINHA_RC), XorStringDecoderB.decode("") + boleto.getBeneficiario().getCnpj());
		imprimeTextoRC(COLUNA_ESQUERDA, TOPO - (2 * ALTURA_MEIA_LINHA_RC), boleto.getBeneficiario().getEndereco());
		imprimeTextoRC(COLUNA_ESQUERDA, TOPO - (3 * ALTURA_MEIA_LINHA_RC), boleto.getBeneficiario().getComplemento());


		// With BENEFECIARIO as the image location the image is drawn beside these lines.
		// DEMONSTRATIVO draws it later, in the demonstrative area, and any other value draws no
		// image.
		if(boleto.getTipoImpressaoImagem().equals(LocalImpressaoImagemUBoleto.BENEFECIARIO)){
			imprimeImagemBoleto(boleto, tipoImpressao);
		}
		this.impressora.linha(COLUNA_ESQUERDA, TOPO - 65, COLUNA_DIREITA, TOPO - 65);
		// COLUNA_2_RC (181) and COLUNA_3_RC (362) split the width into thirds, separating the
		// field rows from TOPO - 104 down to TOPO - 182.
		this.impressora.linha(COLUNA_2_RC, TOPO - 104, COLUNA_2_RC, TOPO - 182);
		this.impressora.linha(COLUNA_3_RC, TOPO - 104, COLUNA_3_RC, TOPO - 182);
		imprimeLabel(COLUNA_ESQUERDA, TOPO - 65, XorStringDecoderB.decode(""));

		String cpfCnpj = (boleto.getPagador().isPessoaJuridica() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
		cpfCnpj += boleto.getPagador().getCpfCnpj();
		imprimeTextoRC(COLUNA_ESQUERDA, TOPO - 65, boleto.getPagador().getNome() + XorStringDecoderB.decode("") + cpfCnpj);

		String enderecoPagador = "";
		enderecoPagador += (boleto.getPagador().getEndereco() != null ? boleto.getPagador().getEndereco() : "") + (boleto.getPagador().getCep() != null ? " " + boleto.getPagador().getCep() : "") + " " + (boleto.getPagador().getBairro() != null ? boleto.getPagador().getBairro() : "") + XorStringDecoderB.decode("") + (boleto.getPagador().getCidade() != null ? boleto.getPagador().getCidade() : "") + " " + (boleto.getPagador().getUf() != null ? boleto.getPagador().getUf() : "");
		// The address goes on the row at TOPO - 78, three receipt rows below TOPO, under the payer
		// line.
		imprimeTextoRC(COLUNA_ESQUERDA, TOPO - (3 * ALTURA_LINHA_RC), enderecoPagador);
		this.impressora.linha(COLUNA_ESQUERDA, TOPO - (4 * ALTURA_LINHA_RC), COLUNA_DIREITA, TOPO - (4 * ALTURA_LINHA_RC));
		imprimeLabel(COLUNA_ESQUERDA, TOPO - (4 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		imprimeTextoRC(COLUNA_ESQUERDA, TOPO - (4 * ALTURA_LINHA_RC), getNumeroBeneficiarioBoleto(boleto));
		this.impressora.linha(COLUNA_ESQUERDA, TOPO - (5 * ALTURA_LINHA_RC), COLUNA_DIREITA, TOPO - (5 * ALTURA_LINHA_RC));
		imprimeLabel(COLUNA_ESQUERDA, TOPO - (5 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		imprimeTextoRC(COLUNA_ESQUERDA, TOPO - (5 * ALTURA_LINHA_RC), boleto.getNumeroDoDocumentoFormatado());
		this.impressora.linha(COLUNA_ESQUERDA, TOPO - (6 * ALTURA_LINHA_RC), COLUNA_DIREITA, TOPO - (6 * ALTURA_LINHA_RC));
		imprimeLabel(COLUNA_ESQUERDA, TOPO - (6 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		// A divider at x 142 separates the carteira from the currency within the last left-hand
		// row.
		this.impressora.linha(COLUNA_ESQUERDA + 122, TOPO - (6 * ALTURA_LINHA_RC), COLUNA_ESQUERDA + 122, TOPO - (7 * ALTURA_LINHA_RC));
		imprimeTextoRC(COLUNA_ESQUERDA, TOPO - (6 * ALTURA_LINHA_RC), boleto.getCarteira().getCarteiraFormatado(boleto));
		imprimeLabel(COLUNA_ESQUERDA + 122, TOPO - (6 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		imprimeTextoRC(COLUNA_ESQUERDA + 122, TOPO - (6 * ALTURA_LINHA_RC), boleto.getMoeda().getSigla());
		this.impressora.linha(COLUNA_ESQUERDA, TOPO - (7 * ALTURA_LINHA_RC), COLUNA_DIREITA, TOPO - (7 * ALTURA_LINHA_RC));
		imprimeLabel(COLUNA_2_RC, TOPO - (4 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		imprimeTextoRC(COLUNA_2_RC, TOPO - (4 * ALTURA_LINHA_RC), UtilBoleto.format(boleto.getDataVencimento(), TipoData.dd_mm_aaaa));
		imprimeLabel(COLUNA_2_RC, TOPO - (5 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		imprimeTextoRC(COLUNA_2_RC, TOPO - (5 * ALTURA_LINHA_RC), boleto.getCarteira().getNossoNumeroVisivelBoleto(boleto));
		imprimeLabel(COLUNA_2_RC, TOPO - (6 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		imprimeTextoRC(COLUNA_2_RC, TOPO - (6 * ALTURA_LINHA_RC), UtilBoleto.format(boleto.getValorBoleto()));

		imprimeLabel(COLUNA_3_RC, TOPO - (4 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		if (!Util.bigDecimalNullOrZero(boleto.getValorAcrescimo())) {
			imprimeTextoRC(COLUNA_3_RC, TOPO - (4 * ALTURA_LINHA_RC), UtilBoleto.format(boleto.getValorAcrescimo()));
		}

		imprimeLabel(COLUNA_3_RC, TOPO - (5 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoInformado())) {
			imprimeTextoRC(COLUNA_3_RC, TOPO - (5 * ALTURA_LINHA_RC), UtilBoleto.format(boleto.getValorDescontoInformado()));
			if (boleto.getBeneficiario().isAbateDesconto()) {
				imprimeTextoRC(COLUNA_3_RC, TOPO - (6 * ALTURA_LINHA_RC), UtilBoleto.format(boleto.getValorBoletoComAcrescimo().subtract(boleto.getValorDescontoInformado())));
			}
		}

		// Same total rule as in gera, in the third column of the last field row.
		imprimeLabel(COLUNA_3_RC, TOPO - (6 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoInformado())) {
			if (boleto.getBeneficiario().isAbateDesconto()) {
				imprimeTextoRC(COLUNA_3_RC, TOPO - (6 * ALTURA_LINHA_RC), UtilBoleto.format(boleto.getValorBoletoComAcrescimo().subtract(boleto.getValorDescontoInformado())));
			}
		} else if (!Util.bigDecimalNullOrZero(boleto.getValorAcrescimo())) {
			imprimeTextoRC(COLUNA_3_RC, TOPO - (6 * ALTURA_LINHA_RC), UtilBoleto.format(boleto.getValorBoletoComAcrescimo()));
		}
		
		imprimeLabel(COLUNA_ESQUERDA, TOPO - (7 * ALTURA_LINHA_RC), XorStringDecoderB.decode(""));
		if(boleto.getTipoImpressaoImagem().equals(LocalImpressaoImagemUBoleto.DEMONSTRATIVO)){
			imprimeImagemBoleto(boleto, tipoImpressao);
		}
		// Demonstrative lines, in order: the carteira's informational lines, then the observation
		// split on newlines and cut into 90-character chunks, then the source documents cut into
		// 125-character chunks with no newline splitting.
		final String[] detalhesBoleto = boleto.getCarteira().getInformacaoDemonstrativo();

		List<String> instrucoes = new ArrayList<>();
		if(detalhesBoleto.length > 0) {
			for(int i = 0; i < detalhesBoleto.length; i++) {
				instrucoes.add(detalhesBoleto[i]);
			}
		}
		if(!Util.stringNullOrEmpty(boleto.getObservacao())){
			if(boleto.getObservacao().contains("\n")){
				String[] observacoes = boleto.getObservacao().split("\n");
				for(String observacao: observacoes){
					instrucoes.addAll(getLinhasObservacaoQuebrada(observacao));
				}
			} else{
				instrucoes.addAll(getLinhasObservacaoQuebrada(boleto.getObservacao()));
			}
		}
		
		if(!Util.stringNullOrEmpty(boleto.getDocumentosOrigem())){
				instrucoes.addAll(getLinhasObservacaoQuebrada(boleto.getDocumentosOrigem(), 125));
			}

		// Lines start below the last field row and step down by ALTURA_MEIA_LINHA, which is 9 in
		// this layout. With TOPO 500, the first line's row is 309 and its text is drawn 15 points
		// lower, at 294.
		int dot = TOPO - (7 * ALTURA_LINHA_RC);
		if(instrucoes.size() > 0) {
			for(final String instrucao : instrucoes){
				dot -= ALTURA_MEIA_LINHA;
				imprimeTexto(COLUNA_ESQUERDA, dot, instrucao);
			}
		}
		// The instructions get a label 27 points below the last demonstrative line. The label and
		// the first instruction share that row and are kept apart by the 6-point and 15-point
		// helper offsets.
		if (boleto.getBeneficiario().isImprimirInstrucaoReciboPagador()) {
			dot -= ALTURA_MEIA_LINHA * 3;
			imprimeLabel(COLUNA_ESQUERDA, dot, XorStringDecoderB.decode(""));
			for(int i = 0; i < boleto.getInstrucoes().size(); i++) {
				imprimeTexto(COLUNA_ESQUERDA, dot, boleto.getInstrucoes().get(i));
				dot-=ALTURA_MEIA_LINHA;
			}
		}
		imprimeTextoDireita(XorStringDecoderB.decode(""), Fonte.normal, COLUNA_DIREITA, ALTURA_COD_BARRAS + 6);
	}

	/**
	 * Does nothing when the beneficiary has neither an image path nor an in-memory image; an
	 * in-memory image takes precedence over the path. The path is converted to a file URL, and a
	 * MalformedURLException becomes a user-message exception.
	 */
	private void imprimeImagemBoleto(final Boleto boleto, final TipoImpressaoUBoleto tipoImpressao) throws UnicoMensagemUsuarioException {
		if (UtilBoleto.stringNullOrEmpty(boleto.getBeneficiario().getCaminhoImagemBoleto())
			&& boleto.getBeneficiario().getImagemBoleto() == null) {
			return;
		}
		try {
			final ParametrosImpressaoImagem parametros = getParametrosImpressaoImagemByLocalImpressao(boleto, tipoImpressao);
			if (boleto.getBeneficiario().getImagemBoleto() != null) {
				this.impressora.imagem(boleto.getBeneficiario().getImagemBoleto(),
						parametros.getColuna(),
						parametros.getLinha(),
						parametros.getLargura(),
						parametros.getAltura(),
						parametros.isRedimensionar());
			} else {
				this.impressora.imagem(new File(boleto.getBeneficiario().getCaminhoImagemBoleto()).toURI().toURL(),
						parametros.getColuna(),
						parametros.getLinha(),
						parametros.getLargura(),
						parametros.getAltura(),
						parametros.isRedimensionar());
			}
		} catch (final MalformedURLException e1) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Beside the beneficiary, the image is a 60-by-60 box at x 362 + 120 = 482, on row 437 for
	 * PADRAO without a QR code and 317 otherwise. Any other location fills the demonstrative area
	 * from x 21, y 61, 543 wide and TOPO - 275 high (225 at TOPO 500, 105 at TOPO 380). TOPO is
	 * read at call time, so it must already hold the value chosen by geraBoletos.
	 */
	private ParametrosImpressaoImagem getParametrosImpressaoImagemByLocalImpressao(final Boleto boleto, final TipoImpressaoUBoleto tipoImpressao) {
		if (boleto.getTipoImpressaoImagem().equals(LocalImpressaoImagemUBoleto.BENEFECIARIO)) {
			final boolean semQRCode = Util.stringNullOrEmpty(boleto.getUrlQrCode());
			final int linhaImagem = (tipoImpressao == TipoImpressaoUBoleto.PADRAO && semQRCode) ? LINHA_IMAGEM_PADRAO_SEM_PIX : LINHA_IMAGEM;
			return new ParametrosImpressaoImagem(COLUNA_3_RC + 120, linhaImagem, 60F, 60F, boleto.getBeneficiario().isRedimensionarImagem());
		} else {
			return new ParametrosImpressaoImagem(COLUNA_ESQUERDA + 1, LINHA_IMAGEM_DEMONSTRATIVO, (COLUNA_DIREITA - COLUNA_ESQUERDA) - 2, TOPO - 275, boleto.getBeneficiario().isRedimensionarImagem());
		}
	}

	/**
	 * Default chunk width of 90 characters, used for observations.
	 */
	private List<String> getLinhasObservacaoQuebrada(final String observacao){
		return getLinhasObservacaoQuebrada(observacao, 90);
	}

	/**
	 * Cuts by character count, not at words. Only texts longer than the limit are split, so a text
	 * of exactly 90 stays one line and a 200-character one gives 90, 90 and 20. An empty text
	 * yields one empty line. A null text throws NullPointerException, which the callers avoid by
	 * checking the whole observation first.
	 */
	private List<String> getLinhasObservacaoQuebrada(final String observacao, int quantidadeLimite){
		final List<String> linhas = new ArrayList<>();
		if(observacao.length() > quantidadeLimite) {
			for(int i = 0; i < observacao.length(); i += quantidadeLimite) {
				linhas.add(observacao.substring(i, Math.min(i + quantidadeLimite,observacao.length())));
			}
		} else {
			linhas.add(observacao);
		}
		return linhas;
	}

	/**
	 * Draws the delivery receipt as 18-point rows of labelled fields in a band from TOPO + 30 up
	 * to TOPO_RECIBO_ENTREGA, with a printer offset of 305. The columns are sixths of the
	 * 545-point width measured from x 0. Integer division gives 90, so coluna3 to coluna5 are 270,
	 * 360 and 450, coluna6 is 180 + 45 = 225 and coluna7 is 90 + 45 = 135.
	 */
	private void geraReciboEntrega(final Boleto boleto) throws UnicoMensagemUsuarioException {
		final float largura = (COLUNA_DIREITA - COLUNA_ESQUERDA) / 6;
		final int coluna2 = (int) (largura * 2);
		final int coluna3 = (int) (largura * 3);
		final int coluna4 = (int) (largura * 4);
		final int coluna5 = (int) (largura * 5);
		final int coluna6 = (int) (coluna2 + (coluna2 / 4));
		final int coluna7 = (int) (largura + (largura / 2));
		// With the TOPO of 380 set by the COMPROVANTE_ENTREGA branch, the frame bottom is at 410,
		// and the rows at 500, 482, 464, 446 and 428 fall inside it.
		final int topo = TOPO + 30;
		this.impressora.setDeslocamento(305);
		this.impressora.retangulo(COLUNA_ESQUERDA, topo, COLUNA_DIREITA, TOPO_RECIBO_ENTREGA);
		imprimeTextoDireita(XorStringDecoderB.decode(""), Fonte.normal, COLUNA_DIREITA, TOPO_RECIBO_ENTREGA + 20);

		imprimeLabel(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA, XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA, boleto.getBeneficiario().getNome(), 55, 59);
		imprimeLabel(coluna3, TOPO_RECIBO_ENTREGA, XorStringDecoderB.decode(""));
		imprimeTexto(coluna3, TOPO_RECIBO_ENTREGA, getNumeroBeneficiarioBoleto(boleto));
		imprimeLabel(coluna4, TOPO_RECIBO_ENTREGA, XorStringDecoderB.decode(""));
		imprimeTexto(coluna4, TOPO_RECIBO_ENTREGA, UtilBoleto.format(boleto.getDataVencimento(), TipoData.dd_mm_aaaa));
		imprimeLabel(coluna5, TOPO_RECIBO_ENTREGA, XorStringDecoderB.decode(""));
		imprimeTexto(coluna5, TOPO_RECIBO_ENTREGA, boleto.getNumeroDocumento());
		this.impressora.linha(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, COLUNA_DIREITA, TOPO_RECIBO_ENTREGA - ALTURA_LINHA);
		imprimeLabel(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, XorStringDecoderB.decode(""));
		final String cnpjPagador = boleto.getPagador().getNome() + " " + (boleto.getPagador().isPessoaJuridica() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + boleto.getPagador().getCpfCnpj();
		imprimeTexto(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, cnpjPagador, 55, 59);
		// The vertical dividers of the top two rows run from 500 down to topo + 54, which is 464.
		// The bottom row's dividers run from 428 down to the frame bottom.
		this.impressora.linha(coluna5, TOPO_RECIBO_ENTREGA, coluna5, topo + (3 * ALTURA_LINHA));
		this.impressora.linha(coluna4, TOPO_RECIBO_ENTREGA, coluna4, topo + (3 * ALTURA_LINHA));
		this.impressora.linha(coluna3, TOPO_RECIBO_ENTREGA, coluna3, topo + (3 * ALTURA_LINHA));
		imprimeLabel(coluna3, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(coluna3, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, boleto.getCarteira().getNossoNumeroVisivelBoleto(boleto), 19, 23);
		imprimeLabel(coluna4, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, XorStringDecoderB.decode(""));
		imprimeTexto(coluna4, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, boleto.getCarteira().getDescricaoEspecieBoleto(boleto));
		imprimeLabel(coluna5, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, XorStringDecoderB.decode(""));
		// The value follows the shared total rule with one difference: when there is neither a
		// discount nor a surcharge, the plain boleto value is printed. A discount without
		// abatement still leaves the cell blank.
		if (!Util.bigDecimalNullOrZero(boleto.getValorDescontoInformado())) {
			if (boleto.getBeneficiario().isAbateDesconto() == true) {
				imprimeTexto(coluna5, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, UtilBoleto.format(boleto.getValorBoletoComAcrescimo().subtract(boleto.getValorDescontoInformado())));
			}
		} else if (!Util.bigDecimalNullOrZero(boleto.getValorAcrescimo())) {
			imprimeTexto(coluna5, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, UtilBoleto.format(boleto.getValorBoletoComAcrescimo()));
		} else {
			imprimeTexto(coluna5, TOPO_RECIBO_ENTREGA - ALTURA_LINHA, UtilBoleto.format(boleto.getValorBoleto()));
		}
		final String enderecoPagador = boleto.getPagador().getEndereco() + " " + boleto.getPagador().getCep() + " " + boleto.getPagador().getBairro() + XorStringDecoderB.decode("") + boleto.getPagador().getCidade() + " " + boleto.getPagador().getUf();
		this.impressora.linha(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - (2 * ALTURA_LINHA), COLUNA_DIREITA, TOPO_RECIBO_ENTREGA - (2 * ALTURA_LINHA));
		imprimeLabel(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - (2 * ALTURA_LINHA), XorStringDecoderB.decode(""));
		imprimeTexto(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - (2 * ALTURA_LINHA), enderecoPagador, 95, 120);
		this.impressora.linha(coluna5, TOPO_RECIBO_ENTREGA - 2, coluna5, topo + (2 * ALTURA_LINHA));
		imprimeLabel(coluna5, TOPO_RECIBO_ENTREGA - (2 * ALTURA_LINHA), XorStringDecoderB.decode(""));
		imprimeTexto(coluna5, TOPO_RECIBO_ENTREGA - (2 * ALTURA_LINHA), UtilBoleto.format(boleto.getDataProcessamento(), TipoData.dd_mm_aaaa));
		this.impressora.linha(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - (3 * ALTURA_LINHA), COLUNA_DIREITA, TOPO_RECIBO_ENTREGA - (3 * ALTURA_LINHA));
		imprimeLabel(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - (3 * ALTURA_LINHA), XorStringDecoderB.decode(""));
		// Only the first payment place is printed; an empty list throws IndexOutOfBoundsException.
		imprimeTexto(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - (3 * ALTURA_LINHA), boleto.getLocaisDePagamento().get(0), 87, 95);
		this.impressora.linha(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA), COLUNA_DIREITA, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA));
		imprimeLabel(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA), XorStringDecoderB.decode(""));
		this.impressora.linha(coluna7, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA), coluna7, topo);
		this.impressora.linha(coluna6, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA), coluna6, topo);
		this.impressora.linha(coluna4, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA), coluna4, topo);
		imprimeLabel(coluna7, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA), XorStringDecoderB.decode(""));
		imprimeLabel(coluna6, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA), XorStringDecoderB.decode(""));
		imprimeLabel(coluna4, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA), XorStringDecoderB.decode(""));
		imprimeLabel(coluna5, TOPO_RECIBO_ENTREGA - (4 * ALTURA_LINHA), XorStringDecoderB.decode(""));
	}

	/**
	 * Draws the QR-code band: a frame from TOPO + 33 up to 500, the QR code at x 475 with size 85,
	 * a resource image with a caption, and the QR payload printed by textoContinuo at row
	 * linhaImagem. The offset set here repeats the caller's value (190 with a delivery receipt,
	 * 290 otherwise). When linhasQuebraTracejada is true, a second, 50-point QR code with its own
	 * image, caption and payload text is placed relative to ALTURA_CAMPO_PAGADOR, 100 points lower
	 * in the PADRAO variant.
	 */
	private void geraBandaPIX(final String qrCode, final boolean comReciboEntrega, final int linhaImagem, final boolean linhasQuebraTracejada) throws UnicoMensagemUsuarioException {
		final int topo = TOPO + 33;
		this.impressora.setDeslocamento(comReciboEntrega ? 190:290);
		this.impressora.retangulo(COLUNA_ESQUERDA, topo, COLUNA_DIREITA, TOPO_RECIBO_ENTREGA);
		imprimeTextoDireita(XorStringDecoderB.decode(""), Fonte.normal, COLUNA_DIREITA, TOPO_RECIBO_ENTREGA + 20);
		// qrCodeTopo = TOPO - 137 + 9 * 18 + 9 = TOPO + 34, one point above the frame bottom (414
		// at TOPO 380).
		final int qrCodeTopo = (TOPO - 137) + (ALTURA_LINHA * 9) + ALTURA_MEIA_LINHA;
		//QRCODE
		this.impressora.imprimeQRCode(qrCodeTopo, COLUNA_DIREITA - 90, qrCode, 85);
		this.impressora.imagem(this.getClass().getResource(XorStringDecoderB.decode("")),
				COLUNA2 - 10, topo + 22, 325F, 57F, false);
		imprimeTexto(COLUNA_ESQUERDA, TOPO_RECIBO_ENTREGA - (ALTURA_LINHA * 3), XorStringDecoderB.decode(""));
		this.impressora.textoContinuo(linhaImagem, 23, 650, qrCode);
		if(linhasQuebraTracejada) {
			this.impressora.imagem(this.getClass().getResource(XorStringDecoderB.decode("")),
					COLUNA_DIREITA - 221, ALTURA_CAMPO_PAGADOR - (comReciboEntrega ? 120 : 220), 40F, 40F, false);
			this.impressora.imprimeQRCode(ALTURA_CAMPO_PAGADOR - (comReciboEntrega ? 172 : 272), COLUNA_DIREITA - 225, qrCode, 50);
			imprimeTexto(COLUNA_ESQUERDA, ALTURA_CAMPO_PAGADOR - (comReciboEntrega ? 160 : 260), XorStringDecoderB.decode(""));
			this.impressora.textoContinuo(ALTURA_CAMPO_PAGADOR + 12, 23, 500, qrCode);
		}
	}

	/**
	 * A non-empty number stored on the beneficiary replaces the carteira's formatting of the
	 * beneficiary.
	 */
	private String getNumeroBeneficiarioBoleto(final Boleto boleto) throws UnicoMensagemUsuarioException {
		final Beneficiario beneficiario = boleto.getBeneficiario();
		if (!UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroBeneficiarioBoleto())) {
			return beneficiario.getNumeroBeneficiarioBoleto();
		}
		return boleto.getCarteira().getBeneficiarioVisivelBoleto(beneficiario);
	}

	/**
	 * Resgata a imagem do logo da carteira; na falta dela, a do recibo ou a do banco.
	 */
	private URL getImagemLogoRecibo(final Boleto boleto) {
		// The carteira logo comes first, then the receipt image, then the bank image; geraCarne's
		// stub and the payer receipt header use this order.
		if (boleto.getCarteira().getImagemLogoCarteira() != null) {
			return boleto.getCarteira().getImagemLogoCarteira();
		}
		if (boleto.getCarteira().getImageRecibo() != null) {
			return boleto.getCarteira().getImageRecibo();
		}
		return boleto.getBanco().getImage();

	}

	/**
	 * Resgata a imagem do logo da carteira; na falta dela, a do banco.
	 */
	private URL getImagemLogoBoleto(final Boleto boleto) {
		// Used by the slip bodies in gera and geraCarne; unlike getImagemLogoRecibo, it skips the
		// receipt image.
		if (boleto.getCarteira().getImagemLogoCarteira() != null) {
			return boleto.getCarteira().getImagemLogoCarteira();
		}
		return boleto.getBanco().getImage();
	}
	
}
