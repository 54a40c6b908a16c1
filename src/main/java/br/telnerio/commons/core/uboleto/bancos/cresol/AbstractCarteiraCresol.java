/*
 * Builds and reads bank-collection files in the CNAB 240 and CNAB 400 fixed-width layouts, and
 * formats the boleto values printed on the slip and encoded in the barcode. geraRemessa first
 * refreshes the layout-specific code tables through populaDiferencasEntreArquivoRemessaEBoleto,
 * then writes headers, one set of detail records per boleto and trailers into an ArquivoRemessa,
 * and passes running record counters into the trailer builders. processaRetorno does the reverse:
 * it validates the returned lines, then walks them in order and turns each detail record into an
 * OcorrenciaRetorno. The nosso número helpers share one rule: the number is sized to
 * getTamanhoNossoNumero and its check digit is computed from the formatted carteira plus that
 * number.
 */
package br.telnerio.commons.core.uboleto.bancos.cresol;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.arquivo.ArquivoRemessa;
import br.telnerio.commons.core.uboleto.arquivo.OcorrenciaRetorno;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.boleto.Carteira;
import br.telnerio.commons.core.uboleto.enums.EspecieDocumento;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.uboleto.enums.Moeda;
import br.telnerio.commons.core.uboleto.util.GeradorDeCodigoDeBarras;
import br.telnerio.commons.core.uboleto.util.Registro;
import br.telnerio.commons.core.uboleto.util.TipoData;
import br.telnerio.commons.core.uboleto.util.UtilBoleto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.CodificacaoArquivoRemessa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

/**
 * Abstract base for concrete carteiras; subclasses pass code, description and the local-payment
 * print flag to Carteira, and inherit all file and formatting behavior here unchanged.
 */
public abstract class AbstractCarteiraCresol extends Carteira {

	public AbstractCarteiraCresol(String codigo, String descricao, boolean imprimirCampoLocalPagamento) {
		super(codigo, descricao, imprimirCampoLocalPagamento);
	}

	/**
	 * Only CNAB240 is advertised, although geraRemessa and processaRetorno also carry a CNAB400
	 * branch taken for any other layout value.
	 */
	@Override
	public LayoutArquivo[] getLayoutsArquivo() {
		return new LayoutArquivo[] { LayoutArquivo.CNAB240 };
	}

	@Override
	public ByteArrayOutputStream geraRemessa(LayoutArquivo layoutArquivo, CodificacaoArquivoRemessa codificacao, Beneficiario beneficiario, List<Boleto> boletos, int numeroArquivoRemessa) throws UnicoMensagemUsuarioException {
		// Must run before any record is built so the especie, instrução and moeda tables match the
		// requested layout. A null layout returns from that call, but the equals check right after
		// then throws NullPointerException, so callers must pass a layout.
		populaDiferencasEntreArquivoRemessaEBoleto(layoutArquivo);

		// One timestamp is taken for the whole file, so the header date and time come from the
		// same instant.
		LocalDateTime dataHoraGravacao = DataHoraFactory.getDataHora();
		ArquivoRemessa arquivo = new ArquivoRemessa(codificacao);
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
			arquivo.add(getHeaderCNAB240(beneficiario, dataHoraGravacao));
			arquivo.add(getHeaderLote(beneficiario, layoutArquivo));
		} else
			arquivo.add(getHeaderCNAB400(beneficiario));

		// The counter starts at 0 for CNAB240 and 1 for CNAB400 because the CNAB400 header
		// occupies sequence 1 and each detail carries its own sequence number, while CNAB240
		// numbers details within the batch.
		int registro_detalhe = layoutArquivo.equals(LayoutArquivo.CNAB240) ? 0 : 1;

		// An empty list still yields a valid file: for CNAB240 the counter stays 0, so the
		// trailers receive 2 and 4; for CNAB400 it stays 1 and the trailer receives 2.
		for (Boleto boleto : boletos) {

			registro_detalhe++;

			// Each boleto consumes three sequence numbers in CNAB240: the first increment gives P,
			// the explicit increment gives Q, and the post-increment inside Q's call leaves the
			// counter on R's number. With two boletos P, Q and R get 1, 2, 3 and then 4, 5, 6,
			// leaving the counter at 6.
			if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
				arquivo.add(getSegmentoP(beneficiario, boleto, registro_detalhe));
				registro_detalhe++;
				arquivo.add(getSegmentoQ(boleto, registro_detalhe++));
				arquivo.add(getSegmentoR(boleto, registro_detalhe));
			} else
				arquivo.add(getDetalheCnab400(beneficiario, boleto, registro_detalhe, layoutArquivo));

		}

		// The counts include the control records. After n boletos the counter is 3n, so the batch
		// trailer gets 3n + 2 (batch header, details, batch trailer) and the file trailer gets 3n
		// + 4, adding both file records; two boletos give 8 and 10. For CNAB400 the counter is n +
		// 1 and the trailer gets n + 2, so three boletos give details 2, 3, 4 and a trailer of 5.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
			arquivo.add(getTrailerLote(registro_detalhe + 2));
			arquivo.add(getTrailerArquivoCNAB240(layoutArquivo, registro_detalhe + 4));
		} else
			arquivo.add(getTrailerArquivoCNAB400(registro_detalhe + 1));

		return arquivo.getByteArrayOutputStream();
	}

	/**
	 * Field widths here add up to exactly 240 when the two date fields take 8 and 6 positions, so
	 * any width change must be balanced elsewhere in the record. The layout version falls back to
	 * a fixed constant when the beneficiary has none.
	 */
	public Registro getHeaderCNAB240(Beneficiario beneficiario, LocalDateTime dataHoraGravacao) throws UnicoMensagemUsuarioException {
		Registro bloco = new Registro(XorStringDecoderB.decode(""), 240);
		bloco.add(XorStringDecoderB.decode(""), 133, 3);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 4);
		bloco.add(XorStringDecoderB.decode(""), 0, 1);
		bloco.addBrancos(9);
		bloco.add(XorStringDecoderB.decode(""), 2, 1);
		// The beneficiary's CNPJ and convênio go straight into 14 and 20 positions; a convênio
		// longer than getTamanhoConvenio would not fit the 20-wide field.
		bloco.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros(), 14);
		bloco.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getNumeroConvenio(), 20);
		bloco.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
		bloco.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30);

		bloco.addBrancos(10);

		bloco.add(XorStringDecoderB.decode(""), 1, 1);
		bloco.add(XorStringDecoderB.decode(""), dataHoraGravacao, TipoData.ddmmaaaa);
		bloco.add(XorStringDecoderB.decode(""), dataHoraGravacao, TipoData.hhmmss);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 6);
		bloco.add(XorStringDecoderB.decode(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutArquivo()) ? XorStringDecoderB.decode("") : beneficiario.getNumeroVersaoLayoutArquivo(), 3);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 5);
		bloco.addBrancos(20);
		bloco.addBrancos(20);
		bloco.addBrancos(29);
		return bloco;
	}

	/**
	 * The widths sum to 400, with 277 blank positions filling the gap before the final
	 * six-position field. Only the conta corrente comes from the beneficiary; every other field is
	 * a constant or blank.
	 */
	public Registro getHeaderCNAB400(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		Registro header = new Registro(XorStringDecoderB.decode(""), 400);
		header.add(XorStringDecoderB.decode(""), 0, 1);
		header.add(XorStringDecoderB.decode(""), 1, 1);
		header.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 7);
		header.add(XorStringDecoderB.decode(""), "", 2);
		header.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
		header.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 20);
		header.add(XorStringDecoderB.decode(""), " ", 30);
		header.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		header.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
		header.add(XorStringDecoderB.decode(""), " ", 6);
		header.addBrancos(8);
		header.add(XorStringDecoderB.decode(""), " ", 2);
		header.add(XorStringDecoderB.decode(""), " ", 7);
		header.addBrancos(277);
		header.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 6);
		return header;
	}

	/**
	 * Batch header widths sum to 240. The convênio field uses getCodigoConvenio, so a beneficiary
	 * without a convênio number gets one assembled from agency and account, unlike the file
	 * header, which writes getNumeroConvenio directly.
	 */
	private Registro getHeaderLote(Beneficiario beneficiario, LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException {

		Registro bloco = new Registro(XorStringDecoderB.decode(""), 240);
		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
		bloco.add(XorStringDecoderB.decode(""), "", 2);
		bloco.addBrancos(2);
		bloco.add(XorStringDecoderB.decode(""), UtilBoleto.stringNullOrEmpty(beneficiario.getNumeroVersaoLayoutLote()) ? XorStringDecoderB.decode("") : beneficiario.getNumeroVersaoLayoutLote(), 3);
		bloco.addBrancos(1);
		bloco.add(XorStringDecoderB.decode(""), 2, 1);
		bloco.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros(), 15);
		bloco.addComoNumero(XorStringDecoderB.decode(""), getCodigoConvenio(beneficiario, layoutArquivo), 20);
		bloco.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
		bloco.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
		bloco.add(XorStringDecoderB.decode(""), " ", 40);
		bloco.add(XorStringDecoderB.decode(""), " ", 40);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 8);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 8);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 8);
		bloco.addBrancos(33);

		return bloco;
	}

	/**
	 * Segment P carries the title data: account, nosso número with its check digit in 12
	 * positions, due date, amount, especie, interest and discount. Widths sum to 240, taking each
	 * value written with 13 and 2 as 15 positions.
	 */
	private Registro getSegmentoP(Beneficiario beneficiario, Boleto boleto, int registro_detalhe) throws UnicoMensagemUsuarioException {
		Registro bloco = new Registro(XorStringDecoderB.decode(""), 240);

		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.add(XorStringDecoderB.decode(""), registro_detalhe, 5);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.addBrancos(1);
		bloco.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		bloco.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
		bloco.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 3);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 5);
		// getNossoNumeroBoletoRemessa appends the check digit before sizing, so the 12 positions
		// hold the 11-digit number plus one digit.
		bloco.add(XorStringDecoderB.decode(""), getNossoNumeroBoletoRemessa(boleto, 12), 12);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelEmissao() ? "" : "", 1);
		bloco.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
		bloco.add(XorStringDecoderB.decode(""), boleto.getNumeroDocumento(), 15, false);
		bloco.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
		bloco.add(XorStringDecoderB.decode(""), getValorBoletoRemessa(boleto), 13, 2);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 5); // Agência para Depósito
		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.add(XorStringDecoderB.decode(""), codigoEspecie(boleto.getEspecieDocumento()), 2); // Espécie do título
		bloco.add(XorStringDecoderB.decode(""), boleto.getAceite() ? "" : "", 1);
		bloco.add(XorStringDecoderB.decode(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
		bloco.add(XorStringDecoderB.decode(""), 1, 1);
		bloco.add(XorStringDecoderB.decode(""), boleto.getDataJurosMora(), TipoData.ddmmaaaa);
		bloco.add(XorStringDecoderB.decode(""), boleto.getValorJurosDiario(), 13, 2);

		// Both branches must occupy the same 24 positions (1 + 8 + 15), so when there is no
		// discount the zeros stand in for the flag, the date and the 13+2 value and keep the later
		// fields aligned.
		if (boleto.temDesconto()) {
			bloco.add(XorStringDecoderB.decode(""), 1, 1);
			bloco.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
			bloco.add(XorStringDecoderB.decode(""), boleto.getValorDesconto(), 13, 2);
		} else {
			bloco.add(XorStringDecoderB.decode(""), 0, 1);
			bloco.add(XorStringDecoderB.decode(""), 0, 8);
			bloco.add(XorStringDecoderB.decode(""), 0, 15);

		}

		bloco.add(XorStringDecoderB.decode(""), 0, 15);
		bloco.add(XorStringDecoderB.decode(""), getValorDescontoInformado(boleto), 13, 2);
		bloco.add(XorStringDecoderB.decode(""), boleto.getIdentificacaoEmpresa(), 25);

		// The instrução code is chosen from the boleto's coded instruction for the movement and
		// its InstrucaoCobranca, and is written in a single position followed by a two-position
		// day count.
		String codigoInstrucaoCobranca = codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca());
		bloco.add(XorStringDecoderB.decode(""), codigoInstrucaoCobranca, 1);
		bloco.add(XorStringDecoderB.decode(""), boleto.getDiasInstrucaoCobranca(), 2);

		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.add(XorStringDecoderB.decode(""), "", 3);
		bloco.addComoNumero(XorStringDecoderB.decode(""), boleto.getMoeda().getCodigo(), 2);
		bloco.addComoNumero(XorStringDecoderB.decode(""), "", 11);

		return bloco;
	}

	/**
	 * Segment Q holds the pagador's identity and address; its widths sum to 240. The same
	 * sequence, movement code and header fields as segment P come first so the bank can pair the
	 * segments.
	 */
	private Registro getSegmentoQ(Boleto boleto, int registro_detalhe) throws UnicoMensagemUsuarioException {
		Registro bloco = new Registro(XorStringDecoderB.decode(""), 240);

		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.add(XorStringDecoderB.decode(""), registro_detalhe, 5);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.addBrancos(1);
		bloco.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		// The inscription type is 2 for a pessoa jurídica and 1 otherwise, matching whether the
		// 15-position document field holds a CNPJ or a CPF.
		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
		bloco.addComoNumero(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 40);
		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().getEndereco(), 40);
		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().getBairro(), 15);
		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().getCidade(), 15);
		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().getUf(), 2);

		bloco.add(XorStringDecoderB.decode(""), 0, 1);
		bloco.add(XorStringDecoderB.decode(""), 0, 15);
		bloco.addBrancos(40);
		bloco.add(XorStringDecoderB.decode(""), 0, 3);
		bloco.add(XorStringDecoderB.decode(""), "", 20);
		bloco.addBrancos(8);

		return bloco;
	}

	/**
	 * Segment R writes two zeroed discount blocks, then the fine with code 2, date and percentage,
	 * and blanks or zeros for the remaining fields; widths sum to 240.
	 */
	private Registro getSegmentoR(Boleto boleto, int registro_detalhe) throws UnicoMensagemUsuarioException {
		Registro bloco = new Registro(XorStringDecoderB.decode(""), 240);

		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.add(XorStringDecoderB.decode(""), registro_detalhe, 5);
		bloco.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
		bloco.addBrancos(1);
		bloco.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		bloco.add(XorStringDecoderB.decode(""), 0, 1);
		bloco.add(XorStringDecoderB.decode(""), 0, 8);
		bloco.add(XorStringDecoderB.decode(""), 0, 15);
		bloco.add(XorStringDecoderB.decode(""), 0, 1);
		bloco.add(XorStringDecoderB.decode(""), 0, 8);
		bloco.add(XorStringDecoderB.decode(""), 0, 15);
		bloco.add(XorStringDecoderB.decode(""), 2, 1);
		bloco.add(XorStringDecoderB.decode(""), boleto.getDataMulta(), TipoData.ddmmaaaa);
		bloco.add(XorStringDecoderB.decode(""), boleto.getPercentualMulta(), 13, 2);
		bloco.addBrancos(10);
		bloco.add(XorStringDecoderB.decode(""), "", 40);
		bloco.add(XorStringDecoderB.decode(""), "", 40);
		bloco.addBrancos(20);
		bloco.add(XorStringDecoderB.decode(""), 0, 8);
		bloco.add(XorStringDecoderB.decode(""), 0, 3);
		bloco.add(XorStringDecoderB.decode(""), 0, 5);
		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.add(XorStringDecoderB.decode(""), 0, 12);
		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.add(XorStringDecoderB.decode(""), "", 1);
		bloco.addBrancos(9);

		return bloco;
	}

	/**
	 * quantidade_registros is the batch record count computed in geraRemessa (3n + 2 for n
	 * boletos); the 92 zero positions cover the batch totals, which are not filled in.
	 */
	private Registro getTrailerLote(int quantidade_registros) throws UnicoMensagemUsuarioException {

		// Trailer do Lote

		Registro blocoT = new Registro(XorStringDecoderB.decode(""), 240);

		blocoT.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		blocoT.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		blocoT.add(XorStringDecoderB.decode(""), "", 1);
		blocoT.addBrancos(9);
		blocoT.add(XorStringDecoderB.decode(""), quantidade_registros, 6);
		blocoT.add(XorStringDecoderB.decode(""), 0, 92);
		blocoT.addBrancos(125);
		return blocoT;
	}

	/**
	 * The batch count is fixed at 1 because geraRemessa writes exactly one batch;
	 * quantidade_registros counts every line in the file, 3n + 4 for n boletos.
	 */
	private Registro getTrailerArquivoCNAB240(LayoutArquivo layoutArquivo, int quantidade_registros) throws UnicoMensagemUsuarioException {

		// Trailer do Arquivo
		Registro blocoT = new Registro(XorStringDecoderB.decode(""), 240);
		blocoT.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		blocoT.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		blocoT.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
		blocoT.addBrancos(9);
		blocoT.add(XorStringDecoderB.decode(""), 1, 6);
		blocoT.add(XorStringDecoderB.decode(""), quantidade_registros, 6);
		blocoT.add(XorStringDecoderB.decode(""), 0, 6);
		blocoT.addBrancos(205);
		return blocoT;
	}

	/**
	 * Builds one 400-position detail whose final six positions hold registro_detalhe, the running
	 * sequence from geraRemessa. The widths sum to 400 with the dates taking 6 positions and 11+2
	 * values taking 13.
	 */
	public Registro getDetalheCnab400(Beneficiario beneficiario, Boleto boleto, int registro_detalhe, LayoutArquivo layout) throws UnicoMensagemUsuarioException {
		Registro bloco = new Registro(XorStringDecoderB.decode(""), 400);

		bloco.add(XorStringDecoderB.decode(""), 1, 1); // Identificação do Registro

		bloco.add(XorStringDecoderB.decode(""), " ", 5);

		bloco.add(XorStringDecoderB.decode(""), " ", 1); // Branco

		bloco.add(XorStringDecoderB.decode(""), " ", 5); // Deixar branco
		bloco.add(XorStringDecoderB.decode(""), " ", 7); // Deixar branco
		bloco.add(XorStringDecoderB.decode(""), " ", 1); // Branco
		bloco.add(XorStringDecoderB.decode(""), getCodigoConvenio(beneficiario, layout), 17);
		bloco.add(XorStringDecoderB.decode(""), boleto.getIdentificacaoEmpresa(), 25);
		bloco.add(XorStringDecoderB.decode(""), " ", 3); // Brancos
		// Multa code 2 is written when the boleto has a fine and 0 otherwise; the percentage is
		// written in 2+2 positions either way.
		if (boleto.temMulta())
			bloco.add(XorStringDecoderB.decode(""), 2, 1);
		else
			bloco.add(XorStringDecoderB.decode(""), 0, 1);

		bloco.add(XorStringDecoderB.decode(""), boleto.getPercentualMulta(), 2, 2);

		// Unlike segment P, the nosso número and its check digit go in separate fields here, 11
		// positions and 1, and the digit is always recalculated rather than taken from the boleto.
		bloco.addComoNumero(XorStringDecoderB.decode(""), boleto.getNossoNumero(), 11);

		bloco.add(XorStringDecoderB.decode(""), getDigitoNossoNumero(boleto), 1);

		bloco.add(XorStringDecoderB.decode(""), " ", 10);

		bloco.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelEmissao() ? 2 : 1, 1);

		bloco.add(XorStringDecoderB.decode(""), " ", 1);

		bloco.addBrancos(10);

		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.add(XorStringDecoderB.decode(""), " ", 1); // Deixar em branco

		bloco.addBrancos(2);

		bloco.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);

		bloco.add(XorStringDecoderB.decode(""), boleto.getNumeroDocumento(), 10, false);

		bloco.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaa);
		bloco.add(XorStringDecoderB.decode(""), getValorBoletoRemessa(boleto), 11, 2);
		bloco.add(XorStringDecoderB.decode(""), " ", 3);
		bloco.add(XorStringDecoderB.decode(""), " ", 5);
		bloco.add(XorStringDecoderB.decode(""), codigoEspecie(boleto.getEspecieDocumento()), 2);
		bloco.add(XorStringDecoderB.decode(""), " ", 1);
		bloco.add(XorStringDecoderB.decode(""), boleto.getDataDocumento(), TipoData.ddmmaa);
		bloco.add(XorStringDecoderB.decode(""), " ", 2);
		bloco.add(XorStringDecoderB.decode(""), " ", 2);
		bloco.add(XorStringDecoderB.decode(""), boleto.getValorJurosDiario(), 11, 2);
		// The no-discount branch writes 6 and 13 zero positions, the same widths as the ddmmaa
		// date and the 11+2 value, so the fields after it keep their positions.
		if (boleto.temDesconto()) {
			bloco.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaa);
			bloco.add(XorStringDecoderB.decode(""), boleto.getValorDesconto(), 11, 2);
		} else {
			bloco.add(XorStringDecoderB.decode(""), 0, 6);
			bloco.add(XorStringDecoderB.decode(""), 0, 13);
		}

		bloco.add(XorStringDecoderB.decode(""), 0, 13);
		bloco.add(XorStringDecoderB.decode(""), getValorDescontoInformado(boleto), 11, 2);

		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().isPessoaJuridica() ? ("") : (""), 2);

		bloco.addComoNumero(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);

		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 40);
		// Endereço and bairro share one 40-position field, joined by a fixed separator; a long
		// address leaves less room for the bairro.
		bloco.add(XorStringDecoderB.decode(""), new StringBuilder().insert(0, boleto.getPagador().getEndereco()).append(XorStringDecoderB.decode("")).append(boleto.getPagador().getBairro()).toString(), 40);
		bloco.addBrancos(12);
		bloco.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
		bloco.addBrancos(60);
		bloco.add(XorStringDecoderB.decode(""), registro_detalhe, 6);
		return bloco;
	}

	/**
	 * Code 9 opens the trailer and registro_detalhe, which is n + 2 for n boletos, closes it as
	 * the total line count.
	 */
	private Registro getTrailerArquivoCNAB400(int registro_detalhe) throws UnicoMensagemUsuarioException {
		// Trailer do Arquivo
		Registro trailer = new Registro(XorStringDecoderB.decode(""), 400);
		trailer.add(XorStringDecoderB.decode(""), 9, 1);
		trailer.addBrancos(393);
		trailer.add(XorStringDecoderB.decode(""), registro_detalhe, 6);

		return trailer;
	}

	@Override
	public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo tipoArquivo, Beneficiario beneficiario, ByteArrayInputStream arquivoRetorno) throws UnicoMensagemUsuarioException {
		List<String> lista = UtilBoleto.leArquivo(arquivoRetorno);
		List<OcorrenciaRetorno> listaRetornoCNAB = new ArrayList<>();

		ResourceBundle rb1;
		ResourceBundle rb2;
		if (tipoArquivo.equals(LayoutArquivo.CNAB240)) {
			rb1 = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			rb2 = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			// Validation runs on the whole list before any line is parsed, with the expected line
			// length of 240 or 400 and layout-specific arguments, so a malformed file fails before
			// any occurrence is produced.
			UtilBoleto.validaArquivo(lista, 240, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1, XorStringDecoderB.decode(""));
		} else {
			rb1 = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			rb2 = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			UtilBoleto.validaArquivo(lista, 400, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 77, XorStringDecoderB.decode(""));
		}

		// codigoConvenio is captured from the first CNAB240 line and copied into every occurrence
		// from that file; registro_detalhe here counts lines read, not records.
		String codigoConvenio = null;
		int registro_detalhe = 0;

		Iterator<String> iterator = lista.iterator();
		while (iterator.hasNext()) {
			String linha = iterator.next();
			registro_detalhe++;

			if (tipoArquivo.equals(LayoutArquivo.CNAB240)) {
				// Verifica Header arquivo
				if (registro_detalhe == 1) {
					codigoConvenio = UtilBoleto.getString(linha, 33, 20);
					continue;
				}

				// Verifica Header lote
				if (registro_detalhe == 2)
					continue;

				// verifica final arquivo
				if (!UtilBoleto.getString(linha, 14, 1).equals(XorStringDecoderB.decode("")))
					break;

				// Fields come from fixed positions of the first line of the pair: banco at 1,
				// agência at 18, ocorrência at 16, vencimento at 74, valor at 82 and tarifa at
				// 199.
				OcorrenciaRetorno ocorrenciaRetornoCNAB = new OcorrenciaRetorno();

				ocorrenciaRetornoCNAB.setAgencia(UtilBoleto.getString(linha, 18, 5));
				ocorrenciaRetornoCNAB.setBanco(UtilBoleto.getString(linha, 1, 3));
				ocorrenciaRetornoCNAB.setCarteira(UtilBoleto.getString(linha, 58, 1));
				ocorrenciaRetornoCNAB.setCodigoBeneficiario(codigoConvenio);
				ocorrenciaRetornoCNAB.setCodigoOcorrencia(UtilBoleto.getString(linha, 16, 2));
				ocorrenciaRetornoCNAB.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 106, 25));
				ocorrenciaRetornoCNAB.setDataVencimento(UtilBoleto.getData(linha, 74, TipoData.ddmmaaaa));

				// The motive text is built from the two bundles using the occurrence code and the
				// ten characters from position 214 of the first line.
				String mo = getMotivosOcorrenciaCnab240(rb1, ocorrenciaRetornoCNAB.getCodigoOcorrencia(), rb2, UtilBoleto.getString(linha, 214, 10));

				ocorrenciaRetornoCNAB.setMotivosOcorrencia(mo);

				ocorrenciaRetornoCNAB.setNomePagador(UtilBoleto.getString(linha, 149, 40));
				// The nosso número position and length go through overridable helpers that receive
				// 38 and 19 as the CNAB240 values, so a beneficiary can shift the field without
				// changing this loop.
				ocorrenciaRetornoCNAB.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 38), getTamanhoNossoNumeroRetorno(beneficiario, 19)));
				ocorrenciaRetornoCNAB.setNumeroContaCorrente(UtilBoleto.getString(linha, 24, 12));
				ocorrenciaRetornoCNAB.setNumeroDocumento(UtilBoleto.getString(linha, 59, 15));
				ocorrenciaRetornoCNAB.setValorDocumento(UtilBoleto.getValor(linha, 82, 13, 2));
				ocorrenciaRetornoCNAB.setValorTaxaCobranca(UtilBoleto.getValor(linha, 199, 13, 2));

				// The occurrence code must be two digits; any other text throws
				// NumberFormatException and aborts the whole return file.
				int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(linha, 16, 2));
				// a linha seguinte complementa o registro atual e é consumida aqui
				String linhaT = iterator.next();

				// Payment value is read from the second line only for codes 6 through 9; a line
				// coded 06 yields the amount at position 78, while 02 leaves it at zero.
				// setPagamento is then true only when that value is above zero.
				BigDecimal valorPago = BigDecimal.ZERO;
				if ((codigoOcorrencia >= 6) && (codigoOcorrencia <= 9)) {
					valorPago = UtilBoleto.getValor(linhaT, 78, 13, 2);
				}

				ocorrenciaRetornoCNAB.setDataOcorrencia(UtilBoleto.getData(linhaT, 138, TipoData.ddmmaaaa));
				ocorrenciaRetornoCNAB.setDataCredito(UtilBoleto.getData(linhaT, 146, TipoData.ddmmaaaa));
				ocorrenciaRetornoCNAB.setValorDesconto(UtilBoleto.getValor(linhaT, 33, 13, 2));
				ocorrenciaRetornoCNAB.setValorAbatimento(UtilBoleto.getValor(linhaT, 48, 13, 2));
				ocorrenciaRetornoCNAB.setValorIOF(UtilBoleto.getValor(linhaT, 63, 13, 2));
				ocorrenciaRetornoCNAB.setValorJurosPago(UtilBoleto.getValor(linhaT, 18, 13, 2));
				// Paid fine is always zero in both layouts because no position is read for it.
				ocorrenciaRetornoCNAB.setValorMultaPaga(BigDecimal.ZERO);
				ocorrenciaRetornoCNAB.setValorOutrasDespesas(UtilBoleto.getValor(linhaT, 108, 13, 2));
				ocorrenciaRetornoCNAB.setValorOutrosAcrescimos(UtilBoleto.getValor(linhaT, 123, 13, 2));
				ocorrenciaRetornoCNAB.setValorPago(valorPago);
				ocorrenciaRetornoCNAB.setPagamento(ocorrenciaRetornoCNAB.getValorPago().compareTo(BigDecimal.ZERO) > 0);
				listaRetornoCNAB.add(ocorrenciaRetornoCNAB);

			} else {
				// Only lines that pass this prefix test become occurrences; header and trailer
				// lines are expected to fail it and are skipped.
				if (linha.startsWith("")) { // REGISTRO DETALHE

					int codigoOcorrencia = Integer.parseInt(UtilBoleto.getString(linha, 109, 2));
					BigDecimal valorPago = BigDecimal.ZERO;
					// For CNAB400 codes 6 through 9 and 15 through 17 count as payment, so 16
					// reads the value at position 254 while 10 leaves it zero; pagamento follows
					// from that value exactly as in CNAB240.
					if (((codigoOcorrencia >= 6) && (codigoOcorrencia <= 9)) || ((codigoOcorrencia >= 15) && (codigoOcorrencia <= 17))) {
						valorPago = UtilBoleto.getValor(linha, 254, 11, 2);
					}

					OcorrenciaRetorno ocorrenciaRetornoCNAB = new OcorrenciaRetorno();

					ocorrenciaRetornoCNAB.setAgencia(UtilBoleto.getString(linha, 169, 5));
					ocorrenciaRetornoCNAB.setBanco(UtilBoleto.getString(linha, 166, 3));
					// The beneficiary code comes from the detail line itself, 14 characters from
					// position 4, since this branch keeps no header state.
					ocorrenciaRetornoCNAB.setCodigoBeneficiario(UtilBoleto.getString(linha, 4, 14));
					ocorrenciaRetornoCNAB.setCodigoOcorrencia(UtilBoleto.getString(linha, 109, 2));
					ocorrenciaRetornoCNAB.setDataCredito(UtilBoleto.getData(linha, 296, TipoData.ddmmaa));
					ocorrenciaRetornoCNAB.setDataOcorrencia(UtilBoleto.getData(linha, 111, TipoData.ddmmaa));
					ocorrenciaRetornoCNAB.setDataVencimento(UtilBoleto.getData(linha, 147, TipoData.ddmmaa));

					// Only the occurrence code and the two characters at position 319 feed the
					// motive lookup; the last two arguments are passed as null.
					String mo = getMotivosOcorrenciaCnab400(rb1, UtilBoleto.getString(linha, 109, 2), rb2, UtilBoleto.getString(linha, 319, 2), null, null);

					ocorrenciaRetornoCNAB.setMotivosOcorrencia(mo);

					ocorrenciaRetornoCNAB.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 71), getTamanhoNossoNumeroRetorno(beneficiario, 11)));
					ocorrenciaRetornoCNAB.setNumeroDocumento(UtilBoleto.getString(linha, 117, 10));
					ocorrenciaRetornoCNAB.setValorAbatimento(UtilBoleto.getValor(linha, 228, 11, 2));
					ocorrenciaRetornoCNAB.setValorDesconto(UtilBoleto.getValor(linha, 241, 11, 2));
					ocorrenciaRetornoCNAB.setValorDocumento(UtilBoleto.getValor(linha, 153, 11, 2));
					ocorrenciaRetornoCNAB.setValorIOF(UtilBoleto.getValor(linha, 215, 11, 2));
					ocorrenciaRetornoCNAB.setValorMultaPaga(BigDecimal.ZERO);
					ocorrenciaRetornoCNAB.setValorJurosPago(UtilBoleto.getValor(linha, 267, 11, 2));
					ocorrenciaRetornoCNAB.setValorOutrasDespesas(BigDecimal.ZERO);
					ocorrenciaRetornoCNAB.setValorOutrosAcrescimos(UtilBoleto.getValor(linha, 280, 11, 2));
					ocorrenciaRetornoCNAB.setValorPago(valorPago);
					ocorrenciaRetornoCNAB.setValorTaxaCobranca(UtilBoleto.getValor(linha, 176, 11, 2));
					ocorrenciaRetornoCNAB.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);

					listaRetornoCNAB.add(ocorrenciaRetornoCNAB);
				}
			}
		}

		return listaRetornoCNAB;
	}

	/**
	 * Returns the beneficiary's convênio when present. Otherwise it assembles one from a
	 * layout-dependent prefix, a fixed constant, the agency sized to getTamanhoAgencia (5), the
	 * account sized to getTamanhoConta (7) and the account digit, so a longer agency or account
	 * changes the total length.
	 */
	private String getCodigoConvenio(Beneficiario beneficiario, LayoutArquivo layoutArquivo) {
		StringBuilder codigoConvenio = new StringBuilder();
		if (Util.stringNullOrEmpty(beneficiario.getNumeroConvenio())) {
			codigoConvenio.append(layoutArquivo.equals(LayoutArquivo.CNAB240) ? XorStringDecoderB.decode("") : "");
			codigoConvenio.append(XorStringDecoderB.decode(""));
			codigoConvenio.append(Util.zeroEsquerda(beneficiario.getAgencia(), getTamanhoAgencia()));
			codigoConvenio.append(Util.zeroEsquerda(beneficiario.getContaCorrente(), getTamanhoConta()));
			codigoConvenio.append(beneficiario.getDigitoContaCorrente());
		} else
			codigoConvenio.append(beneficiario.getNumeroConvenio());
		return codigoConvenio.toString();
	}

	@Override
	public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		String nn = boleto.getNossoNumero();
		if (nn.length() > getTamanhoNossoNumero())
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		return UtilBoleto.zeroesq(nn, getTamanhoNossoNumero());
	}

	@Override
	public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
		return calculaDigitoVerificadorNossoNumero(getCarteiraFormatado(boleto), boleto.getNossoNumero());
	}

	/**
	 * Prepends the carteira to the nosso número padded to 11, then takes a weighted sum of the
	 * first digits, one per character of the factor string; the base must be at least that long
	 * and all digits, otherwise substring or parseInt throws.
	 */
	private String calculaDigitoVerificadorNossoNumero(String base, String nossoNumero) throws UnicoMensagemUsuarioException {
		base = (new StringBuilder()).insert(0, base).append(UtilBoleto.zeroesq(nossoNumero, getTamanhoNossoNumero())).toString();
		String fator = XorStringDecoderB.decode("");
		String baseCalculo = base;
		String fatorCalculo = fator;
		int resultado = 0;
		int total = 0;
		String calculo = "";

		// soma ponderada percorre o tamanho da sequência de fatores
		int i = 0;
		for (int ponto = 0; ponto < fatorCalculo.length(); ponto = i) {
			calculo = baseCalculo.substring(i, i + 1);
			String fatorormula = fatorCalculo.substring(i, i + 1);

			int cal_numero = Integer.parseInt(calculo);
			int cal_fatorormula = Integer.parseInt(fatorormula);

			total += cal_numero * cal_fatorormula;
			i++;
		}

		// A modulo-11 rest of 0 or 1 maps to a fixed result; any other rest r gives 11 - r. A
		// total of 57 leaves 2, so the digit is 9; a total of 66 leaves 0 and takes the fixed
		// result.
		resultado = total % 11;
		if (resultado == 0) {
			calculo = "";
		} else {
			if (resultado == 1)
				calculo = "";
			else {
				calculo = String.valueOf(11 - resultado);
			}
		}
		return calculo;
	}

	/**
	 * A digit already stored on the boleto wins; only a null or empty one triggers calculation.
	 * Number and digit are joined before padding, so "123" with digit "4" gives "1234" sized to
	 * tamanhoCampo.
	 */
	public String getNossoNumeroBoletoRemessa(Boleto boleto, int tamanhoCampo) throws UnicoMensagemUsuarioException {
		String nossoNumero = boleto.getNossoNumero();

		String digitoNossoNumero = boleto.getDigitoNossoNumero();
		if ((digitoNossoNumero == null) || digitoNossoNumero.isEmpty())
			digitoNossoNumero = getDigitoNossoNumero(boleto);

		return UtilBoleto.zeroesq((new StringBuilder()).insert(0, nossoNumero).append(digitoNossoNumero).toString(), tamanhoCampo);

	}

	@Override
	public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		StringBuilder s = new StringBuilder();
		s.append(Util.substringSePossivel(beneficiario.getAgenciaFormatado(), 0, 1));
		s.append(XorStringDecoderB.decode(""));
		s.append(Util.substringSePossivel(beneficiario.getAgenciaFormatado(), 1, 4));
		if (!Util.stringNullOrEmpty(beneficiario.getDigitoAgencia())) {
			s.append("");
			s.append(beneficiario.getDigitoAgencia());
		}

		s.append("");
		s.append(Util.substringSePossivel(beneficiario.getContaCorrente(), 0, 2));
		s.append(XorStringDecoderB.decode(""));
		s.append(Util.substringSePossivel(beneficiario.getContaCorrente(), 2, 5));
		s.append("");
		s.append(beneficiario.getDigitoContaCorrente());
		return s.toString();
	}

	@Override
	public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
		// Composes carteira, 11-position nosso número and check digit, so it throws whenever
		// either formatter or the digit calculation throws.
		return new StringBuilder(getCarteiraFormatado(boleto)).append("").append(getNossoNumeroFormatado(boleto)).append("").append(getDigitoNossoNumero(boleto)).toString();
	}

	@Override
	public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		if (!Util.stringNullOrEmpty(boleto.getDescricaoCarteiraBoleto()))
			return boleto.getDescricaoCarteiraBoleto();

		try {
			return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {

		try {
			// The account is sized to getTamanhoConta (7) positions; a failure from the padding
			// helper is replaced by a fixed user message.
			return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
		} catch (UnicoMensagemUsuarioException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	@Override
	public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {
		// The free field concatenates agency, carteira, nosso número, account and a trailing
		// constant, in that order; changing any of the sizing methods changes the field length
		// handed to GeradorDeCodigoDeBarras.
		Beneficiario bs = boleto.getBeneficiario();

		StringBuilder codigoBarras = new StringBuilder();
		codigoBarras.append(bs.getAgenciaFormatado());
		codigoBarras.append(getCarteiraFormatado(boleto));
		codigoBarras.append(getNossoNumeroFormatado(boleto));
		codigoBarras.append(getContaCorrenteDoBeneficiarioFormatado(bs));
		codigoBarras.append("");

		return new GeradorDeCodigoDeBarras(boleto).comCampoLivre(codigoBarras);
	}

	@Override
	public String[] getLocalPagamentoDefault() {
		return new String[] { XorStringDecoderB.decode("") };
	}

	@Override
	public String[] getInstrucaoDefault() {
		// No default instructions are printed; the array is empty, not null.
		return new String[] {};
	}

	@Override
	public int getTamanhoAgencia() {
		return 5;
	}

	@Override
	public int getTamanhoConta() {
		return 7;
	}

	@Override
	public int getTamanhoCarteira() {
		return 2;
	}

	@Override
	public int getTamanhoVariacao() {
		// A zero length means no variação is part of this carteira's identifiers.
		return 0;
	}

	@Override
	public int getTamanhoConvenio() {
		// Matches the 20-position convênio fields in both CNAB240 headers.
		return 20;
	}

	@Override
	public int getTamanhoNossoNumero() {
		// The limit enforced by getNossoNumeroFormatado and the padding used in the check-digit
		// base and in the barcode.
		return 11;
	}

	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layoutArquivo) {

		if (layoutArquivo == null)
			return;

		clearEspecieDocumento();
		clearInstrucaoCobranca();
		clearMoeda();
		populaCodigosMovimentoRemessa();

		// Only REAL is mapped as a currency; segment P writes the code of the boleto's Moeda.
		putMoeda(Moeda.REAL, XorStringDecoderB.decode(""));

		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {

			putEspecieDocumento(EspecieDocumento.CH, "");
			putEspecieDocumento(EspecieDocumento.DM, "");
			putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DR, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.NP, "");
			putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.ND, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.WA, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DAE, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DAM, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DAU, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.EC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decode(""));

			// The CNAB240 instrução set includes negativação sem protesto, while the CNAB400 set
			// below includes a fine after the fourth day instead.
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "");
			putInstrucaoCobranca(InstrucaoCobranca.NEGATIVACAO_SEM_PROTESTO, XorStringDecoderB.decode(""));
		} else {

			putEspecieDocumento(EspecieDocumento.CH, "");
			putEspecieDocumento(EspecieDocumento.DM, "");
			putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DR, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.NP, "");
			putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.ND, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.WA, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DAE, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DAM, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DAM, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.DAU, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.EC, XorStringDecoderB.decode(""));
			putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decode(""));

			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.COBRAR_MULTA_APOS_4_DIA_VENCIMENTO, XorStringDecoderB.decode(""));
		}
	}

	@Override
	public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		// These three barcode formatters return null, since geraCodigoDeBarrasPara builds the free
		// field from the other formatters.
		return null;
	}

	@Override
	public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String getNomeArquivoRemessa(Beneficiario beneficiario, int clienteId, String tipoId, int sequencialRemessa, LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException {
		// The client id contributes two characters: a single digit is prefixed with a fixed
		// character, while longer ids keep their last two digits, so 7 gives a prefixed 7 and 1234
		// gives 34. The name then joins constants, the account, those two characters and the
		// current date.
		String nss = String.valueOf(clienteId);

		String registro = nss;
		if (registro.length() == 1)
			registro = (new StringBuilder()).insert(0, "").append(registro).toString();
		else
			registro = registro.substring(registro.length() - 2);

		return (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(beneficiario.getContaCorrente()).append(XorStringDecoderB.decode("")).append(registro).append(XorStringDecoderB.decode("")).append(UtilBoleto.localDate2String(DataHoraFactory.getData(), "")).append(XorStringDecoderB.decode("")).toString();
	}

	@Override
	public URL getImageRecibo() {
		return null;
	}
}
