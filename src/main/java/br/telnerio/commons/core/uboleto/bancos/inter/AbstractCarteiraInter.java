/*
 * Generates and reads boleto data for a bank carteira: the barcode free field, the visible nosso
 * número and beneficiary strings, CNAB400 remittance files, and 400-column return files turned
 * into OcorrenciaRetorno entries. Fixed widths from the getTamanho* getters (agência 4, conta 10,
 * carteira 3, nosso número 8) drive both the field formatting and the two mod-10 check digits, so
 * the barcode and the printed values stay consistent. geraRemessa first refills the instance's
 * code maps through populaDiferencasEntreArquivoRemessaEBoleto, then writes a header, one detail
 * per boleto and a trailer. CNAB240 is listed as a layout, but building a remessa for it throws.
 */
package br.telnerio.commons.core.uboleto.bancos.inter;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.arquivo.ArquivoRemessa;
import br.telnerio.commons.core.uboleto.arquivo.OcorrenciaRetorno;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.boleto.Carteira;
import br.telnerio.commons.core.uboleto.enums.CodigoMovimentoRemessa;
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Concrete subclasses only pass code, description and active flag to Carteira; all formatting,
 * remessa and return handling is shared here.
 */
public abstract class AbstractCarteiraInter extends Carteira {

	public AbstractCarteiraInter(final String codigo, final String descricao, final boolean ativa) {
		super(codigo, descricao, ativa);
	}

	@Override
	public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {
		// The free field is assembled in a fixed order: carteira, nosso número, the 25-digit-based
		// check digit, agência, conta (10 wide), the agência+conta check digit, then a trailing
		// constant; GeradorDeCodigoDeBarras then places it in the full barcode.
		Beneficiario beneficiario = boleto.getBeneficiario();
		StringBuilder ret = new StringBuilder();
		ret.append(getCarteiraFormatado(boleto));
		ret.append(getNossoNumeroFormatado(boleto));
		// Raw agência, conta and nosso número are passed, and calculeDigitoDaPosicao31 formats
		// them itself, so this digit matches the one shown by getDigitoNossoNumero.
		ret.append(calculeDigitoDaPosicao31((beneficiario.getAgencia()), (beneficiario.getContaCorrente()), boleto.getCarteira().getCarteiraFormatado(boleto), boleto.getNossoNumero()));
		ret.append(beneficiario.getAgenciaFormatado());
		ret.append(getContaCorrenteDoBeneficiarioFormatado(beneficiario));
		ret.append(calculeDigitoDaPosicao41(beneficiario.getAgencia(), beneficiario.getContaCorrente()));
		ret.append(XorStringDecoderB.decode(""));

		GeradorDeCodigoDeBarras barras = new GeradorDeCodigoDeBarras(boleto);
		return barras.comCampoLivre(ret);
	}

	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		try {
			// Formats the account to getTamanhoConta() (10); a failure is rethrown as a new
			// UnicoMensagemUsuarioException with this class's message, keeping the original as
			// cause.
			return UtilBoleto.zeroesq((beneficiario.getContaCorrente()), getTamanhoConta());
		} catch (UnicoMensagemUsuarioException ex) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);
		}
	}

	@Override
	public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		// A non-empty carteira description set on the boleto wins and is returned as is, without
		// width formatting; only otherwise is the carteira code formatted to 3 positions.
		if (!Util.stringNullOrEmpty(boleto.getDescricaoCarteiraBoleto())) {
			return boleto.getDescricaoCarteiraBoleto();
		} else {
			try {
				return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
			} catch (UnicoMensagemUsuarioException ex) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);
			}
		}
	}

	@Override
	public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		// No variação is used, which matches getTamanhoVariacao() returning 0.
		return "";
	}

	@Override
	public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		// Values longer than 8 are rejected before formatting, e.g. a 9-character nosso número
		// throws, while "123" is formatted to width 8.
		if (boleto.getNossoNumero().length() > getTamanhoNossoNumero()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return UtilBoleto.zeroesq(boleto.getNossoNumero(), getTamanhoNossoNumero());
	}

	@Override
	public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
		// Uses the same digit routine as the barcode, so the printed digit and the barcode digit
		// always agree for the same inputs.
		return Integer.toString(calculeDigitoDaPosicao31((boleto.getBeneficiario().getAgencia()), (boleto.getBeneficiario().getContaCorrente()), boleto.getCarteira().getCarteiraFormatado(boleto), boleto.getNossoNumero()));
	}

	@Override
	public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
		// The visible number is carteira, formatted nosso número and its check digit, in that
		// order.
		return new StringBuilder().insert(0, boleto.getCarteira().getCarteiraFormatado(boleto)).append("").append(getNossoNumeroFormatado(boleto)).append("").append(getDigitoNossoNumero(boleto)).toString();
	}

	@Override
	public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		// The visible beneficiary string joins the formatted agência, the 10-wide account and the
		// account digit stored on the beneficiary.
		return new StringBuilder().insert(0, beneficiario.getAgenciaFormatado()).append("").append(getContaCorrenteDoBeneficiarioFormatado(beneficiario)).append("").append(beneficiario.getDigitoContaCorrente()).toString();
	}

	/**
	 * Builds a 25-character string (4 agência + 10 conta + 3 carteira + 8 nosso número), reusing
	 * the agencia parameter as the buffer, and returns its mod-10 digit from the carteira's digit
	 * generator.
	 */
	private int calculeDigitoDaPosicao31(String agencia, String contaCorrente, String carteira, String nossoNumero) throws UnicoMensagemUsuarioException {

		agencia = new StringBuilder().insert(0, UtilBoleto.zeroesq(agencia, getTamanhoAgencia())).append(UtilBoleto.zeroesq(contaCorrente, getTamanhoConta())).append(UtilBoleto.zeroesq(carteira, getTamanhoCarteira())).append(UtilBoleto.zeroesq(nossoNumero, getTamanhoNossoNumero())).toString();
		return getGeradorDeDigito().geraDigitoMod10(agencia);
	}

	/**
	 * Same approach over agência (4) and conta (10), giving a 14-character input for the mod-10
	 * digit.
	 */
	private int calculeDigitoDaPosicao41(String agencia, String contaCorrente) throws UnicoMensagemUsuarioException {
		agencia = new StringBuilder().insert(0, UtilBoleto.zeroesq(agencia, getTamanhoAgencia())).append(UtilBoleto.zeroesq(contaCorrente, getTamanhoConta())).toString();
		return getGeradorDeDigito().geraDigitoMod10(agencia);
	}

	@Override
	public LayoutArquivo[] getLayoutsArquivo() {
		return new LayoutArquivo[] { LayoutArquivo.CNAB240, LayoutArquivo.CNAB400 };
	}

	@Override
	public ByteArrayOutputStream geraRemessa(LayoutArquivo layout, CodificacaoArquivoRemessa codificacaoArquivoRemessa, Beneficiario beneficiario, List<Boleto> boletos, int sequencialRemessa) throws UnicoMensagemUsuarioException {
		// The code maps are cleared and refilled on every call, so they always reflect the layout
		// of the remessa currently being built.
		populaDiferencasEntreArquivoRemessaEBoleto(layout);
		LocalDateTime agora = DataHoraFactory.getDataHora();
		ArquivoRemessa remessa = new ArquivoRemessa(codificacaoArquivoRemessa);

		// The header is added before the layout check, so for CNAB240 it is built and then
		// discarded when the exception is thrown.
		remessa.add(getHeaderArquivo(beneficiario, sequencialRemessa, agora));

		if (layout.equals(LayoutArquivo.CNAB240)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// For CNAB400 the header counts as record 1, so details get sequence 2, 3, … e.g. three
		// boletos get 2, 3 and 4, and the trailer receives 4 + 1 = 5.
		int numeroRegistro = 0;
		numeroRegistro = layout.equals(LayoutArquivo.CNAB240) ? 0 : 1;

		// An empty boleto list still yields a header and a trailer, with the trailer count at 2.
		for (Iterator<Boleto> it = boletos.iterator(); it.hasNext();) {
			numeroRegistro++;
			Boleto boleto = it.next();
			remessa.add(getDetalheCnab400(beneficiario, boleto, numeroRegistro));
		}

		remessa.add(getTrailerArquivo(numeroRegistro + (layout.equals(LayoutArquivo.CNAB240) ? 4 : 1)));

		return remessa.getByteArrayOutputStream();
	}

	@Override
	public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario, ByteArrayInputStream is) throws UnicoMensagemUsuarioException {
		List<OcorrenciaRetorno> ocorrencias = new ArrayList<>();
		List<String> linhas = UtilBoleto.leArquivo(is);
		// Lines are checked against a 400-character width before any field is read.
		UtilBoleto.validaArquivo(linhas, 400, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 77, XorStringDecoderB.decode(""));

		for (String linha : linhas) {
			if (linha.startsWith("")) {
				// Document and paid amounts are read at fixed offsets 125 and 160 with 11 and 2
				// passed as the integer and decimal counts.
				BigDecimal valorDocumento = UtilBoleto.getValor(linha, 125, 11, 2);
				// Discount, fee and fine are not read from the line; they, abatimento, IOF, juros
				// and the other extras below are reported as zero.
				BigDecimal valorDesconto = BigDecimal.ZERO;
				BigDecimal valorTaxaCobranca = BigDecimal.ZERO;
				BigDecimal valorMultaPaga = BigDecimal.ZERO;
				BigDecimal valorPago = UtilBoleto.getValor(linha, 160, 11, 2);

				OcorrenciaRetorno ocorrencia = new OcorrenciaRetorno();
				ocorrencia.setAgencia(UtilBoleto.getString(linha, 141, 4));
				ocorrencia.setBanco(UtilBoleto.getString(linha, 138, 3));
				ocorrencia.setCarteira(UtilBoleto.getString(linha, 87, 3));
				ocorrencia.setCodigoBeneficiario(UtilBoleto.getString(linha, 4, 14));
				ocorrencia.setCodigoOcorrencia(UtilBoleto.getString(linha, 90, 2));
				ocorrencia.setDataCredito(UtilBoleto.getData(linha, 173, TipoData.ddmmaa));
				ocorrencia.setDataOcorrencia(UtilBoleto.getData(linha, 92, TipoData.ddmmaa));
				ocorrencia.setDataVencimento(UtilBoleto.getData(linha, 119, TipoData.ddmmaa));
				ocorrencia.setMotivosOcorrencia(UtilBoleto.getString(linha, 241, 140));
				ocorrencia.setNomePagador(UtilBoleto.getString(linha, 181, 40));
				// Start and length of the nosso número go through overridable getters, with 71 and
				// 11 passed as the values to use by default.
				ocorrencia.setNossoNumero(UtilBoleto.getString(linha, getPosicaoInicialNossoNumeroRetorno(beneficiario, 71), getTamanhoNossoNumeroRetorno(beneficiario, 11)));
				ocorrencia.setNumeroContaCorrente(UtilBoleto.getString(linha, 28, 10));
				ocorrencia.setNumeroDocumento(UtilBoleto.getString(linha, 98, 10));
				ocorrencia.setValorAbatimento(BigDecimal.ZERO);
				ocorrencia.setValorDesconto(valorDesconto);
				ocorrencia.setValorDocumento(valorDocumento);
				ocorrencia.setValorIOF(BigDecimal.ZERO);
				ocorrencia.setValorMultaPaga(valorMultaPaga);
				ocorrencia.setValorJurosPago(BigDecimal.ZERO);
				ocorrencia.setValorOutrasDespesas(BigDecimal.ZERO);
				ocorrencia.setValorOutrosAcrescimos(BigDecimal.ZERO);
				ocorrencia.setValorPago(valorPago);
				ocorrencia.setValorTaxaCobranca(valorTaxaCobranca);
				// An occurrence counts as a payment only when the paid amount is strictly greater
				// than zero.
				ocorrencia.setPagamento(valorPago.compareTo(BigDecimal.ZERO) > 0);
				ocorrencia.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 21, 17));
				ocorrencias.add(ocorrencia);
			}
		}
		return ocorrencias;
	}

	/**
	 * Package-private hook for the detail record, which writes the result into a 10-wide field;
	 * here it returns the boleto's document number unchanged.
	 */
	String getNumeroDocumentoParaArquivoRemessa(Boleto boleto) {
		return boleto.getNumeroDoDocumento();
	}

	@Override
	public String[] getLocalPagamentoDefault() {
		return new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") };
	}

	@Override
	public String[] getInstrucaoDefault() {
		// No default instruction lines are supplied.
		return new String[] {};
	}

	@Override
	public int getTamanhoAgencia() {
		return 4;
	}

	@Override
	public int getTamanhoConta() {
		return 10;
	}

	@Override
	public int getTamanhoCarteira() {
		return 3;
	}

	@Override
	public int getTamanhoVariacao() {
		return 0;
	}

	@Override
	public int getTamanhoConvenio() {
		return 0;
	}

	@Override
	public int getTamanhoNossoNumero() {
		return 8;
	}

	@Override
	public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layout) {
		// A null layout leaves the maps exactly as they were.
		if (layout == null)
			return;
		// Clearing first keeps a previous call with another layout from leaving stale species,
		// instruction or currency entries.
		clearEspecieDocumento();
		clearInstrucaoCobranca();
		clearMoeda();
		populaCodigosMovimentoRemessa();

		putMoeda(Moeda.REAL, XorStringDecoderB.decode(""));

		putEspecieDocumento(EspecieDocumento.CT, XorStringDecoderB.decode(""));
		putEspecieDocumento(EspecieDocumento.DM, "");
		putEspecieDocumento(EspecieDocumento.DMI, "");
		putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decode(""));
		putEspecieDocumento(EspecieDocumento.DSI, XorStringDecoderB.decode(""));
		putEspecieDocumento(EspecieDocumento.LC, XorStringDecoderB.decode(""));
		putEspecieDocumento(EspecieDocumento.ME, XorStringDecoderB.decode(""));
		putEspecieDocumento(EspecieDocumento.ND, XorStringDecoderB.decode(""));
		putEspecieDocumento(EspecieDocumento.NP, "");
		putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decode(""));
		putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decode(""));
		putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decode(""));

		// CNAB240 registers three collection instructions; every other layout registers five,
		// adding DEVOLVER and NAO_RECEBER.
		if (layout.equals(LayoutArquivo.CNAB240)) {
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_UTEIS, "");
		} else {
			putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_UTEIS, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER, XorStringDecoderB.decode(""));
			putInstrucaoCobranca(InstrucaoCobranca.NAO_RECEBER, XorStringDecoderB.decode(""));
		}

		// These movement codes are put after populaCodigosMovimentoRemessa has filled the movement
		// map.
		putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, "");
		putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VENCIMENTO, XorStringDecoderB.decode(""));
		putCodigoMovimento(CodigoMovimentoRemessa.PROTESTAR, XorStringDecoderB.decode(""));
		putCodigoMovimento(CodigoMovimentoRemessa.NAO_PROTESTAR, XorStringDecoderB.decode(""));
	}

	@Override
	public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		return null;
	}

	private Registro getHeaderArquivo(Beneficiario beneficiario, final int sequencial, LocalDateTime agora) throws UnicoMensagemUsuarioException {
		// Header fields must total 400 columns: the explicit widths add up to 394, leaving 6 for
		// the date.
		Registro registro = new Registro(XorStringDecoderB.decode(""), 400);

		registro.add(XorStringDecoderB.decode(""), 0, 1);
		registro.add(XorStringDecoderB.decode(""), 1, 1);
		registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 7);
		registro.add(XorStringDecoderB.decode(""), 1, 2);

		registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);

		registro.add(XorStringDecoderB.decode(""), "", 20);
		registro.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
		registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		registro.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
		registro.add(XorStringDecoderB.decode(""), agora, TipoData.ddmmaa);
		registro.addBrancos(10);
		// The remessa sequence number passed by the caller goes in a 7-wide field.
		registro.add(XorStringDecoderB.decode(""), sequencial, 7);
		registro.addBrancos(277);

		registro.addComoNumero(XorStringDecoderB.decode(""), "", 6);

		return registro;
	}

	/**
	 * Detail layout must also total 400 columns; with the 6-wide dates the fields add up exactly,
	 * ending with the 6-wide record sequence.
	 */
	private Registro getDetalheCnab400(final Beneficiario beneficiario, final Boleto boleto, final int sequencial) throws UnicoMensagemUsuarioException {
		Registro registro = new Registro(XorStringDecoderB.decode(""), 400);

		registro.add(XorStringDecoderB.decode(""), 1, 1);
		registro.addBrancos(19);

		// Combines the raw carteira code, a constant and the unformatted account into one 17-wide
		// field.
		registro.add(XorStringDecoderB.decode(""), new StringBuilder().insert(0, boleto.getCarteira().getCodigo()).append(XorStringDecoderB.decode("")).append(beneficiario.getContaCorrente()).toString(), 17);

		registro.add(XorStringDecoderB.decode(""), boleto.getIdentificacaoEmpresa(), 25);
		registro.addBrancos(3);

		if (boleto.temMulta()) {
			// Both the multa branch and the else branch fill widths 1, 13, 4 and 6 (24 columns),
			// so later fields keep the same offsets either way.
			registro.add(XorStringDecoderB.decode(""), "", 1);
			registro.add(XorStringDecoderB.decode(""), boleto.getValorMulta(), 11, 2);
			registro.add(XorStringDecoderB.decode(""), "", 4);
			registro.add(XorStringDecoderB.decode(""), boleto.getDataMulta(true), TipoData.ddmmaa);
		} else {
			registro.add(XorStringDecoderB.decode(""), "", 1);
			registro.add(XorStringDecoderB.decode(""), "", 13);
			registro.add(XorStringDecoderB.decode(""), "", 4);
			registro.add(XorStringDecoderB.decode(""), "", 6);
		}

		registro.addComoNumero(XorStringDecoderB.decode(""), "", 11);
		registro.addBrancos(8);

		registro.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		registro.add(XorStringDecoderB.decode(""), getNumeroDocumentoParaArquivoRemessa(boleto), 10, false);
		registro.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaa);
		registro.add(XorStringDecoderB.decode(""), getValorBoletoRemessa(boleto), 11, 2);

		registro.add(XorStringDecoderB.decode(""), 30, 2);

		registro.addBrancos(6);
		registro.add(XorStringDecoderB.decode(""), codigoEspecie(boleto.getEspecieDocumento()), 2);

		registro.add(XorStringDecoderB.decode(""), "", 1);
		registro.add(XorStringDecoderB.decode(""), "", 6);
		registro.addBrancos(3);

		// Juros follows the same 24-column pattern, with 1 in the first field when present and 0
		// otherwise.
		if (boleto.temJuros()) {
			registro.add(XorStringDecoderB.decode(""), 1, 1);
			registro.add(XorStringDecoderB.decode(""), boleto.getValorJurosDiario(), 11, 2);
			registro.add(XorStringDecoderB.decode(""), 0, 4);
			registro.add(XorStringDecoderB.decode(""), boleto.getDataJurosMora(true), TipoData.ddmmaa);
		} else {
			registro.add(XorStringDecoderB.decode(""), 0, 1);
			registro.add(XorStringDecoderB.decode(""), 0, 13);
			registro.add(XorStringDecoderB.decode(""), 0, 4);
			registro.add(XorStringDecoderB.decode(""), 0, 6);
		}

		// Desconto follows the same 24-column pattern, using the boleto's discount value and date.
		if (boleto.temDesconto()) {
			registro.add(XorStringDecoderB.decode(""), 1, 1);
			registro.add(XorStringDecoderB.decode(""), boleto.getValorDesconto(), 11, 2);
			registro.add(XorStringDecoderB.decode(""), 0, 4);
			registro.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaa);
		} else {
			registro.add(XorStringDecoderB.decode(""), 0, 1);
			registro.add(XorStringDecoderB.decode(""), 0, 13);
			registro.add(XorStringDecoderB.decode(""), 0, 4);
			registro.add(XorStringDecoderB.decode(""), 0, 6);
		}

		registro.add(XorStringDecoderB.decode(""), getValorDescontoInformado(boleto), 11, 2);

		// Payer type is 2 for pessoa jurídica and 1 otherwise, followed by the digits-only
		// CPF/CNPJ in 14 columns.
		registro.add(XorStringDecoderB.decode(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 2);
		registro.addComoNumero(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
		registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 40);

		registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getEndereco(), 40);
		registro.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
		registro.add(XorStringDecoderB.decode(""), "", 70);

		// The sequence passed by geraRemessa, starting at 2 for the first boleto.
		registro.add(XorStringDecoderB.decode(""), sequencial, 6);
		return registro;
	}

	private Registro getTrailerArquivo(int numeroRegistros) throws UnicoMensagemUsuarioException {
		// Trailer: type 9, the record count in 6 columns, 387 blanks (394 - 1 - 6), then the count
		// again in the last 6 columns, for 400 in total.
		Registro registro = new Registro(XorStringDecoderB.decode(""), 400);
		registro.add(XorStringDecoderB.decode(""), 9, 1);
		registro.add(XorStringDecoderB.decode(""), numeroRegistros, 6);
		registro.addBrancos(394 - 1 - 6);
		registro.add(XorStringDecoderB.decode(""), numeroRegistros, 6);
		return registro;
	}

	@Override
	public String getNomeArquivoRemessa(Beneficiario beneficiario, int codigoBanco, String sequencial, int tipoArquivo, LayoutArquivo layout) throws UnicoMensagemUsuarioException {
		// The name is a constant prefix, the bank code formatted to 7 positions, and a constant
		// suffix.
		String ret = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(UtilBoleto.zeroesq(String.valueOf(codigoBanco), 7)).append(XorStringDecoderB.decode("")).toString();
		return ret;
	}
}
