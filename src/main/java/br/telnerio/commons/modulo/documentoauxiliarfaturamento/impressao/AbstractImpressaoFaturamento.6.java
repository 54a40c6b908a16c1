package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;

import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import unnamed.XorStringDecoderB;

/**
 * Abstract billing print class. Among other things, it adds the withdrawal
 * and delivery data sections to the printed document, except when the
 * document type is a billing quote.
 */
public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento> extends ImpressaoDocumentoConfigurado {

	private TipoDocumentoDAV tipoDocumento;
	public void adicionarDadosRetirada() {
		if (!tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) {
			
			adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
			
			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);
			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);
			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);
			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							new String[] {
									XorStringDecoderB
											.decryptWithFixedKey(""),
									XorStringDecoderB
											.decryptWithFixedKey("") }), null,
					false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL("", XorStringDecoderB
							.decryptWithFixedKey(""), new String[] {
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("") }), null,
					false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey(""),
							XorStringDecoderB
									.decryptWithFixedKey("")), null, false,
					false, true);
		}

	}

	public void adicionarDadosEntrega() {
		if (!tipoDocumento
				.equals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) {
			
			adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
			
				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);

				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);

				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);
				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);
				adicionaVariavel(
						TipoVariavel.CORPO,
						XorStringDecoderB.decryptWithFixedKey(""),
						"",
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""),
						new ColunaSQL(
								XorStringDecoderB
										.decryptWithFixedKey(""),
								null), null, false, false, true);


			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							null, XorStringDecoderB
									.decryptWithFixedKey("")), null,
					false, false, true);

			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB
					.decryptWithFixedKey(""), "",
					XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""), new ColunaSQL("",
							null, XorStringDecoderB
									.decryptWithFixedKey("")), null,
					false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							null), null, false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							null), null, false, false, true);

			adicionaVariavel(
					TipoVariavel.CORPO,
					XorStringDecoderB.decryptWithFixedKey(""),
					"", XorStringDecoderB
							.decryptWithFixedKey(""), XorStringDecoderB
							.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""),
					new ColunaSQL(
							XorStringDecoderB
									.decryptWithFixedKey(""),
							null), null, false, false, true);
		}

	}

}
