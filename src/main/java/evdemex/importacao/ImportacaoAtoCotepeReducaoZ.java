/*
 * Builds the fiscal reductions of one file in two steps, both inside the inherited reading loop.
 * leArquivo checks the first line as the header, then leituraArquivo hands each record to
 * tratarRegistro, which sends reduction records to extrairReducaoZ and totalizer records to
 * extrairTotalizador. All results go into the shared model: the CRZ-to-ReducaoZ map, the CRZ
 * dates, the period bounds, errors and warnings. A totalizer only counts if its CRZ's reduction is
 * already in the map, so reduction records must come before their totalizers. After the pass, the
 * COO-to-CRZ list is filled from the finished map.
 */
package evdemex.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

/**
 * Lê do arquivo do Ato COTEPE/ICMS 17/04 as Reduções Z (registros E12) e os seus totalizadores parciais
 * (registros E13), montando no modelo uma {@link ReducaoZ} por CRZ com os valores por alíquota, isentos,
 * não tributados, substituição, descontos, acréscimos e cancelamentos.
 */
public class ImportacaoAtoCotepeReducaoZ extends ImportacaoAtoCotepe {

	public ImportacaoAtoCotepeReducaoZ(ImportacaoAtoCotepeModel model) {
		super(model);
	}

	public ImportacaoAtoCotepeReducaoZ(ImportacaoAtoCotepeModel model, String encoding) {
		super(model, encoding);
	}

	@Override
	public void leArquivo(Malote malote, String arquivo) throws UnicoMensagemUsuarioException {
		// The first line is read and validated before the loop, so a bad header stops the file
		// before any record is read.
		String identificador = getPrimeiraLinha(malote);

		validaRegistroE01(getExtrairAtoCotepe1704().extrairCabecalho(identificador), arquivo);

		getModel().getProgresso().atualizaTitulo(XorStringDecoderB.decode("") + arquivo);

		leituraArquivo(malote);

		// An empty map means no reduction record passed validation. An error is recorded and the
		// COO list is not built.
		if (getModel().getMapCrzReducoes().isEmpty()) {
			getModel().addErro(XorStringDecoderB.decode(""), arquivo);
			return;
		}

		getModel().geraListaCooCrz();
		// Each entry is keyed by the reduction's final COO. Two reductions with the same final COO
		// leave only the CRZ put last.
		for (ReducaoZ reducaoZ : getModel().getMapCrzReducoes().values()) {
			getModel().getListaCooCrz().put(reducaoZ.getCooFinal(), reducaoZ.getCrz());
		}
	}

	@Override
	protected void tratarRegistro(String identificador, String registro, int linha) {
		// Records with any other identifier are ignored in this pass.
		if (identificador.equals(XorStringDecoderB.decode(""))) {
			extrairReducaoZ(linha, registro);
		} else if (identificador.equals(XorStringDecoderB.decode(""))) {
			extrairTotalizador(linha, registro);
		}
	}

	/**
	 * Turns one reduction record into a new ReducaoZ. It fills the record's own figures and the
	 * ECF data already held by the model, then widens the model's period.
	 */
	private void extrairReducaoZ(int linha, String registro) {
		ImportaAtoCotepe1704_E12 e12 = getExtrairAtoCotepe1704().extrairReducaoZ(registro);

		// A record without a movement date, or with a CRZ of zero or less, is rejected with an
		// error citing its line, and nothing is stored for it.
		if (e12.getDataMovimento() == null || e12.getCrz() <= 0) {
			getModel().addErro(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""));
			return;
		}

		getModel().getCrzsArquivo().put(e12.getCrz(), e12.getDataMovimento());

		ReducaoZ reducaoZ = new ReducaoZ();
		reducaoZ.setEmpresa(getModel().getCodigoEmpresa());
		reducaoZ.setFilial(getModel().getSessao().getCodigoFilial());
		reducaoZ.setPdv(getModel().getPdv());
		reducaoZ.setData(e12.getDataMovimento());
		// Without an emission date-time, the reduction is stamped at midnight of the movement day.
		reducaoZ.setDataHora(e12.getDataHoraEmissao() != null ? e12.getDataHoraEmissao() : e12.getDataMovimento().atStartOfDay());
		reducaoZ.setNumeroSerie(getModel().getNumeroSerie());
		reducaoZ.setCrz(e12.getCrz());
		reducaoZ.setCro(e12.getCro());
		// Initial and final COO both take the record's single COO. GT starts at zero and ends at
		// the gross sale, so the reduction carries only this record's own figures.
		reducaoZ.setCooFinal(e12.getCoo());
		reducaoZ.setCooInicial(e12.getCoo());
		reducaoZ.setVendaBruta(e12.getVendaBruta());
		reducaoZ.setGtInicial(BigDecimal.ZERO);
		reducaoZ.setGtFinal(e12.getVendaBruta());
		reducaoZ.setTotalNaoFiscal(BigDecimal.ZERO);
		// Three outcomes. If the model says the discount bears ISS, the flag is true. If it says
		// it does not, the next check forces it false, overriding the record. Otherwise the
		// record's own flag is used.
		reducaoZ.setDescontoIssHabilitado(e12.isDescontoIss()
				|| getModel().getIncidenciaDescontoIss() == ImportacaoAtoCotepeModel.DESCONTO_SUBTOTAL_INCIDE_ISS);
		if (getModel().getIncidenciaDescontoIss() == ImportacaoAtoCotepeModel.DESCONTO_SUBTOTAL_NAO_INCIDE_ISS) {
			reducaoZ.setDescontoIssHabilitado(false);
		}
		reducaoZ.setProprietario(e12.getNumeroUsuario());
		reducaoZ.setEcfModelo(getModel().getModelo());
		reducaoZ.setEcfMarca(getModel().getMarca());
		reducaoZ.setLetraIndicativaMF(getModel().getLetraIndicativa());
		reducaoZ.setVersaoAtualSistemaEcf(getModel().getVersaoSB());
		reducaoZ.setDataInstalacaoSistemaEcf(getModel().getDataInstalacaoSB());
		reducaoZ.setHoraInstalacaoSistemaEcf(getModel().getHoraInstalacaoSB());
		reducaoZ.setCnpjUsuario(getModel().getCnpjUsuario());
		reducaoZ.setHash2(getModel().getNumeroSerieCriptografado());
		reducaoZ.setRegistroImportado(true);

		// The first valid record sets both bounds; later records can only move the start earlier
		// or the end later.
		if (getModel().getPeriodoInicial() == null || e12.getDataMovimento().isBefore(getModel().getPeriodoInicial())) {
			getModel().setPeriodoInicial(e12.getDataMovimento());
		}
		if (getModel().getPeriodoFinal() == null || e12.getDataMovimento().isAfter(getModel().getPeriodoFinal())) {
			getModel().setPeriodoFinal(e12.getDataMovimento());
		}

		// A repeated CRZ replaces the earlier ReducaoZ, and any totalizers already added to the
		// earlier one are lost with it.
		getModel().getMapCrzReducoes().put(e12.getCrz(), reducaoZ);
	}

	/**
	 * Adds one totalizer record's value to the reduction of the same CRZ. A taxed totalizer goes
	 * into a rate slot; any other totalizer goes into a summed category.
	 */
	private void extrairTotalizador(int linha, String registro) {
		ImportaAtoCotepe1704_E13 e13 = getExtrairAtoCotepe1704().extrairTotalizador(registro);

		ReducaoZ reducaoZ = getModel().getMapCrzReducoes().get(e13.getCrz());
		// A totalizer whose CRZ has no reduction is dropped without any message. This includes
		// totalizers that come before their reduction record.
		if (reducaoZ == null) {
			return;
		}

		String totalizador = e13.getTotalizador();
		BigDecimal valor = e13.getValor();
		if (Util.stringNullOrEmpty(totalizador) || valor == null) {
			return;
		}

		if (getModel().isTotalizadorTributado(totalizador)) {
			// For a taxed totalizer, the first two characters give the slot number. A number
			// outside 1 to 9, or a non-numeric prefix (returned as -1), gives a warning and the
			// value is skipped.
			int indice = indiceTotalizador(totalizador);
			if (indice < 1 || indice > 9) {
				getModel().addAdvertencia(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""), totalizador);
				return;
			}
			BigDecimal aliquota = getAliquotaTotalizador(totalizador);
			// Tax is the value times the rate divided by 100, rounded half-even to cents. For
			// example, 100.00 at 18.00 gives 18.00, and 0.50 at 1.00 gives 0.005, which rounds to
			// 0.00.
			BigDecimal imposto = valor.multiply(aliquota).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			String indiceEcf = totalizador.substring(0, 2);
			if (getModel().isTotalizadorIcms(totalizador)) {
				// The slot fields are set, not summed, while the debited total below keeps adding.
				// A second totalizer in the same slot therefore replaces the slot figures but adds
				// to the total.
				setAliquotaIcms(reducaoZ, indice, aliquota, valor, imposto, indiceEcf);
				reducaoZ.setIcmsImpostoDebitado(reducaoZ.getIcmsImpostoDebitado().add(imposto));
			} else {
				setAliquotaIss(reducaoZ, indice, aliquota, valor, imposto, indiceEcf);
				reducaoZ.setIssImpostoDebitado(reducaoZ.getIssImpostoDebitado().add(imposto));
			}
		} else if (totalizador.startsWith(XorStringDecoderB.decode(""))) {
			reducaoZ.setIssSubstituicaoTributaria(reducaoZ.getIssSubstituicaoTributaria().add(valor));
			reducaoZ.setIssSubstEcfIndex(totalizador);
		} else if (totalizador.startsWith(XorStringDecoderB.decode(""))) {
			reducaoZ.setIssIsento(reducaoZ.getIssIsento().add(valor));
			reducaoZ.setIssIsentoEcfIndex(totalizador);
		} else if (totalizador.startsWith(XorStringDecoderB.decode(""))) {
			reducaoZ.setIssNaoTributado(reducaoZ.getIssNaoTributado().add(valor));
			reducaoZ.setIssNaoTributadoEcfIndex(totalizador);
		} else if (totalizador.startsWith(XorStringDecoderB.decode(""))) {
			reducaoZ.setIcmsSubstituicaoTributaria(reducaoZ.getIcmsSubstituicaoTributaria().add(valor));
			reducaoZ.setIcmsSubstEcfIndex(totalizador);
		} else if (totalizador.startsWith(XorStringDecoderB.decode(""))) {
			reducaoZ.setIcmsIsento(reducaoZ.getIcmsIsento().add(valor));
			reducaoZ.setIcmsIsentoEcfIndex(totalizador);
		} else if (totalizador.startsWith(XorStringDecoderB.decode(""))) {
			reducaoZ.setIcmsNaoTributado(reducaoZ.getIcmsNaoTributado().add(valor));
			reducaoZ.setIcmsNaoTributadoEcfIndex(totalizador);
		} else if (totalizador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			reducaoZ.setTotalNaoFiscal(reducaoZ.getTotalNaoFiscal().add(valor));
		} else if (totalizador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			reducaoZ.setIcmsDescontos(reducaoZ.getIcmsDescontos().add(valor));
		} else if (totalizador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			reducaoZ.setIssDescontos(reducaoZ.getIssDescontos().add(valor));
		} else if (totalizador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			reducaoZ.setIcmsAcrescimos(reducaoZ.getIcmsAcrescimos().add(valor));
		} else if (totalizador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			reducaoZ.setIssAcrescimos(reducaoZ.getIssAcrescimos().add(valor));
		} else if (totalizador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			reducaoZ.setIcmsCancelado(reducaoZ.getIcmsCancelado().add(valor));
		} else if (totalizador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			reducaoZ.setIssCancelado(reducaoZ.getIssCancelado().add(valor));
		}
	}

	/**
	 * Reads the slot number from the first two characters. A non-numeric prefix returns -1, which
	 * the caller reports as out of range.
	 */
	private int indiceTotalizador(String totalizador) {
		try {
			return Integer.parseInt(totalizador.substring(0, 2));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void setAliquotaIcms(ReducaoZ r, int indice, BigDecimal aliquota, BigDecimal base, BigDecimal imposto, String indiceEcf) {
		// The caller has already limited indice to 1 to 9, so the default branch is only reached
		// for slot 9.
		switch (indice) {
			case 1: r.setIcmsAlq1(aliquota); r.setIcmsBaseCalculo1(base); r.setIcmsImpostoDebitado1(imposto); r.setIcmsAlq1EcfIndex(indiceEcf); break;
			case 2: r.setIcmsAlq2(aliquota); r.setIcmsBaseCalculo2(base); r.setIcmsImpostoDebitado2(imposto); r.setIcmsAlq2EcfIndex(indiceEcf); break;
			case 3: r.setIcmsAlq3(aliquota); r.setIcmsBaseCalculo3(base); r.setIcmsImpostoDebitado3(imposto); r.setIcmsAlq3EcfIndex(indiceEcf); break;
			case 4: r.setIcmsAlq4(aliquota); r.setIcmsBaseCalculo4(base); r.setIcmsImpostoDebitado4(imposto); r.setIcmsAlq4EcfIndex(indiceEcf); break;
			case 5: r.setIcmsAlq5(aliquota); r.setIcmsBaseCalculo5(base); r.setIcmsImpostoDebitado5(imposto); r.setIcmsAlq5EcfIndex(indiceEcf); break;
			case 6: r.setIcmsAlq6(aliquota); r.setIcmsBaseCalculo6(base); r.setIcmsImpostoDebitado6(imposto); r.setIcmsAlq6EcfIndex(indiceEcf); break;
			case 7: r.setIcmsAlq7(aliquota); r.setIcmsBaseCalculo7(base); r.setIcmsImpostoDebitado7(imposto); r.setIcmsAlq7EcfIndex(indiceEcf); break;
			case 8: r.setIcmsAlq8(aliquota); r.setIcmsBaseCalculo8(base); r.setIcmsImpostoDebitado8(imposto); r.setIcmsAlq8EcfIndex(indiceEcf); break;
			default: r.setIcmsAlq9(aliquota); r.setIcmsBaseCalculo9(base); r.setIcmsImpostoDebitado9(imposto); r.setIcmsAlq9EcfIndex(indiceEcf); break;
		}
	}

	private void setAliquotaIss(ReducaoZ r, int indice, BigDecimal aliquota, BigDecimal base, BigDecimal imposto, String indiceEcf) {
		// Same slot layout as the ICMS method. The default branch only ever receives 9, because
		// the caller has already checked the range.
		switch (indice) {
			case 1: r.setIssAlq1(aliquota); r.setIssBaseCalculo1(base); r.setIssImpostoDebitado1(imposto); r.setIssAlq1EcfIndex(indiceEcf); break;
			case 2: r.setIssAlq2(aliquota); r.setIssBaseCalculo2(base); r.setIssImpostoDebitado2(imposto); r.setIssAlq2EcfIndex(indiceEcf); break;
			case 3: r.setIssAlq3(aliquota); r.setIssBaseCalculo3(base); r.setIssImpostoDebitado3(imposto); r.setIssAlq3EcfIndex(indiceEcf); break;
			case 4: r.setIssAlq4(aliquota); r.setIssBaseCalculo4(base); r.setIssImpostoDebitado4(imposto); r.setIssAlq4EcfIndex(indiceEcf); break;
			case 5: r.setIssAlq5(aliquota); r.setIssBaseCalculo5(base); r.setIssImpostoDebitado5(imposto); r.setIssAlq5EcfIndex(indiceEcf); break;
			case 6: r.setIssAlq6(aliquota); r.setIssBaseCalculo6(base); r.setIssImpostoDebitado6(imposto); r.setIssAlq6EcfIndex(indiceEcf); break;
			case 7: r.setIssAlq7(aliquota); r.setIssBaseCalculo7(base); r.setIssImpostoDebitado7(imposto); r.setIssAlq7EcfIndex(indiceEcf); break;
			case 8: r.setIssAlq8(aliquota); r.setIssBaseCalculo8(base); r.setIssImpostoDebitado8(imposto); r.setIssAlq8EcfIndex(indiceEcf); break;
			default: r.setIssAlq9(aliquota); r.setIssBaseCalculo9(base); r.setIssImpostoDebitado9(imposto); r.setIssAlq9EcfIndex(indiceEcf); break;
		}
	}
}
