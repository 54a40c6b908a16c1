/*
 * Implements one bank's boleto rules on top of Carteira: it formats the agency, account, wallet
 * and nosso numero with length checks, builds the bar code free field, writes remittance files and
 * parses return files. geraRemessa first calls populaDiferencasEntreArquivoRemessaEBoleto to reset
 * the species, instruction, currency and movement tables, then appends fixed-width Registro
 * objects in file order. For CNAB 240 that is the file header, the batch header, four segments per
 * slip (P, Q, R, S) and two trailers; the other branch writes one to three detail records per
 * slip. processaRetorno runs the reverse path and turns detail lines into OcorrenciaRetorno
 * objects, taking reason text from resource bundles. Record numbering and trailer counts depend on
 * each other, so a new record type needs both changed together.
 */
package br.telnerio.commons.core.uboleto.bancos.daycoval;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.arquivo.ArquivoRemessa;
import br.telnerio.commons.core.uboleto.arquivo.OcorrenciaRetorno;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.boleto.Carteira;
import br.telnerio.commons.core.uboleto.boleto.SacadorAvalista;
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
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoInstrucaoUBoleto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

/**
 * Implementacao das especificidades do DAYCOVAL.
 *
 */
public abstract class AbstractCarteiraDaycoval extends Carteira {

	/**
	 * Hands code, variation, name and the registration flag unchanged to Carteira; concrete
	 * subclasses decide the values.
	 */
	public AbstractCarteiraDaycoval(String codigo, String variacao, String nome, boolean comRegistro) {
		super(codigo, variacao, nome, comRegistro);
	}

	/**
	 * Joins the agency formatted to getTamanhoAgencia() (4), the wallet code checked against 2
	 * characters, the formatted nosso numero (11) and the account formatted to getTamanhoConta()
	 * (7), then lets GeradorDeCodigoDeBarras build the full code from the boleto and this field.
	 * Any length check that fails raises UnicoMensagemUsuarioException before the generator is
	 * created.
	 */
	@Override
	public String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException {
		Beneficiario beneficiario = boleto.getBeneficiario();
		StringBuilder campoLivre = new StringBuilder();
		campoLivre.append(beneficiario.getAgenciaFormatado(getTamanhoAgencia())); // ag
		// Uses the wallet code only, never the free-text description that getCarteiraFormatado may
		// return, so the bar code stays numeric even when a description is set.
		campoLivre.append(getCarteiraFormatadoApenasCodigo(boleto)); // carteira
		// getNossoNumeroFormatado already rejects values over 11 characters and formats to that
		// width, so applying zeroesq at 11 again keeps the same width.
		campoLivre.append(UtilBoleto.zeroesq(getNossoNumeroFormatado(boleto), 11));
		// Goes through the overridable account formatter, so its length check also guards the bar
		// code.
		campoLivre.append(getContaCorrenteDoBeneficiarioFormatado(beneficiario)); // C/C
		campoLivre.append(""); // Conta Movimentacao
		// The generator receives the whole boleto, so value, due date and currency come from the
		// boleto itself and not from this free field.
		GeradorDeCodigoDeBarras gerador = new GeradorDeCodigoDeBarras(boleto);
		String codigoBarras = gerador.comCampoLivre(campoLivre);
		return codigoBarras;
	}

	/**
	 * Rejects an account longer than getTamanhoConta() (7) with a user-facing exception. For
	 * example, an eight-digit account throws, while "12345" continues to zeroesq at width 7. Both
	 * the bar code and the visible beneficiary field depend on this check.
	 */
	@Override
	public String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario) throws UnicoMensagemUsuarioException {
		if (beneficiario.getContaCorrente().length() > getTamanhoConta()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return UtilBoleto.zeroesq(beneficiario.getContaCorrente(), getTamanhoConta());
	}

	/**
	 * A non-empty description wins and is returned as it is, with no length check. Only when it is
	 * null or empty is the wallet code checked against getTamanhoCarteira() (2) and formatted. For
	 * example, code "1" passes and code "123" throws.
	 */
	@Override
	public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		if (!Util.stringNullOrEmpty(boleto.getDescricaoCarteiraBoleto())) {
			return boleto.getDescricaoCarteiraBoleto();
		} else if (boleto.getCarteira().getCodigo().length() > getTamanhoCarteira()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else {
			return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
		}
	}
	
	/**
	 * Same check as the fallback branch of getCarteiraFormatado, but the description is ignored,
	 * so callers always get the code-based value.
	 */
	public String getCarteiraFormatadoApenasCodigo(Boleto boleto) throws UnicoMensagemUsuarioException {
		if (boleto.getCarteira().getCodigo().length() > getTamanhoCarteira()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else {
			return UtilBoleto.zeroesq(boleto.getCarteira().getCodigo(), getTamanhoCarteira());
		}
	}
	
	/**
	 * The width comes from getTamanhoVariacao(), which returns 0 in this class.
	 */
	@Override
	public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		return UtilBoleto.zeroesq(boleto.getCarteira().getVariacao(), getTamanhoVariacao());
	}

	/**
	 * Throws when the raw nosso numero exceeds getTamanhoNossoNumero() (11). Otherwise it is
	 * formatted to exactly that width. The bar code, the visible value, the remittance value and
	 * the CNAB 400 detail all reuse this method.
	 */
	@Override
	public String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
		if (boleto.getNossoNumero().length() > getTamanhoNossoNumero()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return UtilBoleto.zeroesq(boleto.getNossoNumero(), getTamanhoNossoNumero());
	}

	/**
	 * The digit is computed on the raw nosso numero, not the formatted one. Leading zeros would
	 * only add zero products to the weighted sum, so the digit is the same for both forms.
	 */
	@Override
	public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
		return this.calculaDigitoVerificador(boleto.getNossoNumero());
	}

	/**
	 * Shows the formatted nosso numero without its check digit, unlike
	 * getNossoNumeroBoletoRemessa, which appends it.
	 */
	@Override
	public String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException {
		return getNossoNumeroFormatado(boleto);
	}

	/**
	 * Concatenates, in this order, the formatted agency, the agency digit, the formatted account
	 * and the account digit. An account that is too long throws here, just as it does in the bar
	 * code.
	 */
	@Override 
	public String getBeneficiarioVisivelBoleto(Beneficiario beneficiario)
			throws UnicoMensagemUsuarioException
	{
		StringBuilder cpo_beneficiario_visivel = new StringBuilder();

		cpo_beneficiario_visivel.append(beneficiario.getAgenciaFormatado(getTamanhoAgencia()));
		cpo_beneficiario_visivel.append("");
		cpo_beneficiario_visivel.append(beneficiario.getDigitoAgencia());
		cpo_beneficiario_visivel.append("");
		cpo_beneficiario_visivel.append(this.getContaCorrenteDoBeneficiarioFormatado(beneficiario));
		cpo_beneficiario_visivel.append("");
		cpo_beneficiario_visivel.append(beneficiario.getDigitoContaCorrente());
		
		return cpo_beneficiario_visivel.toString();
	}
	
	/**
	 * Only CNAB 240 is advertised, although geraRemessa, the header and trailer builders and
	 * processaRetorno still branch for any other layout passed to them.
	 */
	@Override
	public LayoutArquivo[] getLayoutsArquivo() throws UnicoMensagemUsuarioException {
		return new LayoutArquivo[] { LayoutArquivo.CNAB240 };
	}

	/**
	 * Tables must be refilled before any record is built, because the segment builders look up
	 * species, currency and instruction codes that populaDiferencasEntreArquivoRemessaEBoleto has
	 * just set for this layout.
	 */
	@Override
	public ByteArrayOutputStream geraRemessa(final LayoutArquivo layoutArquivo, CodificacaoArquivoRemessa cnabCodifArqRem, final Beneficiario beneficiario, final List<Boleto> boletos, int numeroSequencial) throws UnicoMensagemUsuarioException {
		// Inicia os tipos, moedas, codigos etc.
		this.populaDiferencasEntreArquivoRemessaEBoleto(layoutArquivo);
		// One timestamp is captured so the file header date and time and the batch header date all
		// agree, even if generation crosses a second boundary.
		LocalDateTime dataHoraAtual = DataHoraFactory.getDataHora();
		// Records are emitted in the order they are added, so the order of the add calls below is
		// the file's record order.
		ArquivoRemessa arquivo = new ArquivoRemessa(cnabCodifArqRem);
		// Header arquivo
		arquivo.add(getHeaderArquivo(layoutArquivo, beneficiario, numeroSequencial, dataHoraAtual));

		// The batch header carries geraRemessa's numeroSequencial as its remittance number and
		// always declares batch 1.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240))
		{
			// CNAB 240 deve-se agrupar pelo header do lote
			arquivo.add(getHeaderLote(beneficiario, dataHoraAtual, numeroSequencial));
		}

		BigDecimal valorTotal = BigDecimal.ZERO;
		// Counter for the per-record sequence field. In the CNAB 400 branch the header is record
		// 1, so the counter starts at 1 and the first slip's detail becomes record 2.
		int nrSequencial = 1;
		if (layoutArquivo.equals(LayoutArquivo.CNAB240))
		{
			// For CNAB 240 the counter starts at 0 so that the first segment P is numbered 1
			// within the batch. The batch header is not counted.
			nrSequencial = 0;
		}
		// An empty list still yields the headers and trailers: for CNAB 240 the batch trailer then
		// gets 2 and the file trailer 4.
		for (Boleto b : boletos)
		{
			// Pre-increment, then P, Q and R use post-increment and S uses the plain value. Each
			// slip therefore takes four consecutive numbers (1–4, 5–8, ...), and the counter ends
			// on the S number, ready for the next slip's pre-increment.
			nrSequencial++;
			valorTotal = valorTotal.add(b.getValorBoleto());
			// Detalhes arquivo
			if (layoutArquivo.equals(LayoutArquivo.CNAB240))
			{
				// Segmento P
				arquivo.add(getSegmentoP(beneficiario, b, nrSequencial++));
				// Segmento Q
				arquivo.add(getSegmentoQ(b, nrSequencial++));
				// Segmento R
				arquivo.add(getSegmentoR(b, nrSequencial++));
				// Segmento S
				arquivo.add(getSegmentoS(b, nrSequencial));
			}
			else
			{
				// CNAB 400
				// Detalhes
				arquivo.add(this.getDetalheCnab400(beneficiario, b, nrSequencial, numeroSequencial));
				// Se informar outros detalhes
				if (this.isInformaOutrosDetalhesCnab400())
				{
					// Detalhes.
					nrSequencial++;
					// The type-2 record takes the next number only when
					// isInformaOutrosDetalhesCnab400() is true. A subclass returning false keeps
					// numbering contiguous by skipping the increment too.
					arquivo.add(this.getDetalhe2Cnab400(beneficiario, b, nrSequencial, numeroSequencial));
				}
				// Nota
				if (!Util.stringNullOrEmpty(b.getNumeroNota()))
				{
					// Detalhes
					nrSequencial++;
					// The type-4 invoice record is written only for slips with a non-empty invoice
					// number. For example, one slip with an invoice takes records 2, 3 and 4.
					arquivo.add(this.getDetalhe4Cnab400(beneficiario, b, nrSequencial, numeroSequencial));
				}
			} // fim CNAB 400
		}
		// After n slips the counter equals 4n, and the batch trailer is given 4n + 2 so that the
		// batch header and the trailer itself are included. For example, two slips give 10.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) 
		{
			// Trailer de lote
			arquivo.add(getTrailerLote(nrSequencial + 2));
		}

		// Trailer arquivo
		int numeroRegistros = nrSequencial + (layoutArquivo.equals(LayoutArquivo.CNAB240) ? 4 : 1);
		// The file count adds the file header, batch header, batch trailer and file trailer to 4n
		// for CNAB 240 (two slips give 12). For the other branch it adds 1 to the last detail
		// number, which already counts the header. For example, one slip without an invoice gives
		// 4.
		arquivo.add(getTrailerArquivo(layoutArquivo, numeroRegistros, boletos.size(), BigDecimal.ZERO, numeroSequencial));
		return arquivo.getByteArrayOutputStream();
	}
	
	/** Informa se informa outros detalhes do CNAB 400. */
	public boolean isInformaOutrosDetalhesCnab400()
	{
		// Subclasses may override this to drop the type-2 instructions record from CNAB 400 files.
		return true;
	}

	/**
	 * Builds the file header in one of two fixed layouts. In the CNAB 240 branch the field widths
	 * add up to 240. In the other branch they add up to 400, and its send date is read from
	 * DataHoraFactory again rather than taken from dataHoraAtual. Fields are written strictly left
	 * to right, so moving a line shifts every later position.
	 */
	private Registro getHeaderArquivo(final LayoutArquivo layoutArquivo, final Beneficiario beneficiario, int sequencial, LocalDateTime dataHoraAtual)
	throws UnicoMensagemUsuarioException {
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) 
		{
			Registro r = new Registro(XorStringDecoderB.decode(""), 240);
			// 001-003 - Codigo do banco.
			r.add(XorStringDecoderB.decode(""), 422, 3);
			// Lote de servico.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
			// Tipo de registro - preenchimento com zeros.
			r.add(XorStringDecoderB.decode(""), 0, 1);
			// Uso exclusivo FEBRABAN/CNAB.
			r.addBrancos(9);
			// Tipo de insc. empresa.
			r.add(XorStringDecoderB.decode(""), 2, 1); // PJ
			// Num. inscr. empresa.
			r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros(), 14);
			// Codigo transmissao.
			r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getNumeroConvenio(), 9);
			// Uso exclusivo DAYCOVAL.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
			// Cod. carteira.
			r.addComoNumero(XorStringDecoderB.decode(""), this.getCodigo(), 2);
			// Variacao da carteira.
			r.addComoNumero(XorStringDecoderB.decode(""), this.getVariacao(), 3);
			// Uso exclusivo FEBRABAN/CNAB.
			r.addBrancos(2);
			// Agencia.
			r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
			// The agency digit is written with add rather than addComoNumero, as with the account
			// digit below, so it goes in as text in a one-character field.
			r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoAgencia(), 1);
			// Conta corrente.
			r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
			r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
			// Digito verificador da agencia/conta.
			r.addBrancos(1);
			// Nome beneficiario.
			r.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
			// Nome do banco.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30);
			// Uso exclusivo FEBRABAN/CNAB.
			r.addBrancos(10);
			// Cod. remessa. 1.
			r.add(XorStringDecoderB.decode(""), 1, 1);
			// Data geracao arquivo.
			r.add(XorStringDecoderB.decode(""), dataHoraAtual, TipoData.ddmmaaaa);
			// Hora geracao arquivo.
			r.add(XorStringDecoderB.decode(""), dataHoraAtual, TipoData.hhmmss);
			// Num. sequencial arquivo.
			r.add(XorStringDecoderB.decode(""), sequencial, 6);
			// Numero versao layout.
			r.addComoNumero(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
			// Densidade gravacao.
			r.add(XorStringDecoderB.decode(""), 0, 5);
			// Uso reservado do banco.
			r.addBrancos(20);
			// Uso reservado empresa.
			r.addBrancos(20);
			// Uso exclusivo FEBRABAN/CNAB.
			r.addBrancos(29);
			// The record is complete at exactly 240 characters once the final 29 blanks are added.
			return r;
		}
		else
		{
			// CNAB 400.
			Registro r = new Registro(XorStringDecoderB.decode(""), 400);
			// Tipo registro = 0.
			r.add(XorStringDecoderB.decode(""), 0, 1);
			// Tipo operacao - 1.
			r.add(XorStringDecoderB.decode(""), 1, 1);
			// Literal remessa.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 7);
			// Cod. servico.
			r.add(XorStringDecoderB.decode(""), 1, 2);
			// Literal servico.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
			// Num. convenio.
			r.add(XorStringDecoderB.decode(""), beneficiario.getNumeroConvenio(), 20);
			// Nome Emp.
			r.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
			// Cod. banco.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
			// Nome banco.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 15);
			// Data envio.
			r.add(XorStringDecoderB.decode(""), DataHoraFactory.getData(), TipoData.ddmmaa);
			// Protocolo remessa.
			r.addBrancos(294);
			// Num. sequencial remessa.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 6);
			// The 294 blanks plus the trailing six-character field bring this header to 400
			// characters.
			return r;
		}
	}

	/**
	 * Builds the only CNAB 240 batch header. The service batch is fixed at 1, matching the 1
	 * hard-coded in segment P and in the file trailer's batch count. The numeroLote argument
	 * actually receives the remittance file sequence from geraRemessa. The widths sum to 240.
	 */
	private Registro getHeaderLote(final Beneficiario beneficiario, LocalDateTime dataHoraAtual, int numeroLote)
	throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		// 001-003 Cod. banco.
		r.add(XorStringDecoderB.decode(""), 422, 3);
		// Lote servico = 1.
		r.add(XorStringDecoderB.decode(""), 1, 4);
		// Tipo registro = 1 (header lote).
		r.add(XorStringDecoderB.decode(""), 1, 1);
		// Tipo operacao.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
		// Tipo servico. Cobranca.
		r.add(XorStringDecoderB.decode(""), 1, 2);
		// Uso exclusivo FEBRABAN/CNAB.
		r.addBrancos(2);
		// Versao layout lote.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		// Uso exclusivo FEBRABAN/CNAB.
		r.addBrancos(1);
		// Tipo inscricao.
		r.add(XorStringDecoderB.decode(""), 2, 1); // PJ
		// Num. inscricao.
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros(), 15);
		// Cod. Transmiss.
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getNumeroConvenio(), 9);
		// Uso exclusivo DAYCOVAL.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		// Cod. carteira.
		r.addComoNumero(XorStringDecoderB.decode(""), this.getCodigo(), 2);
		// Variacao da carteira.
		r.addComoNumero(XorStringDecoderB.decode(""), this.getVariacao(), 3);
		// These two blanks between the wallet variation and the agency mirror the file header, so
		// both headers keep the same positions for these fields.
		r.addBrancos(2);
		// Agencia.
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
		r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoAgencia(), 1);
		// Conta corrente.
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
		r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
		// Digito verificador da agencia/conta.
		r.add(XorStringDecoderB.decode(""), " ", 1); // Fixo 'espaco'
		// Nome emp.
		r.add(XorStringDecoderB.decode(""), beneficiario.getNome(), 30);
		// Finalidade mensagem.
		r.add(XorStringDecoderB.decode(""), "", 40);
		// Finalidade lote.
		r.add(XorStringDecoderB.decode(""), "", 40);
		// Num. remessa.
		r.add(XorStringDecoderB.decode(""), numeroLote, 8);
		// Data geracao.
		r.add(XorStringDecoderB.decode(""), dataHoraAtual, TipoData.ddmmaaaa);
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 8);
		// The 33 trailing blanks complete the 240-character record after the eight-character field
		// before them.
		r.addBrancos(33);
		return r;
	}

	/**
	 * Builds segment P, the per-slip record with bank account, nosso numero, due date, value,
	 * interest, discount and protest data. numeroRegistro is the in-batch sequence given by
	 * geraRemessa. The field widths sum to 240 whichever interest and discount branches are taken.
	 */
	private Registro getSegmentoP(final Beneficiario beneficiario, final Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		// 001-003 Cod. banco.
		r.add(XorStringDecoderB.decode(""), 422, 3);
		// Lote servico = 1.
		r.add(XorStringDecoderB.decode(""), 1, 4);
		// Tipo registro = 3.
		r.add(XorStringDecoderB.decode(""), 3, 1);
		// Num. registro.
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 5);
		// Cod. segmento.
		r.add(XorStringDecoderB.decode(""), "", 1);
		// Single blank that keeps the movement code at its fixed position after the segment code.
		r.addBrancos(1);
		// Cod. movimento: 01- entrada, 02-baixa/cancelamento.
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		// Agencia.
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getAgencia(), 5);
		r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoAgencia(), 1);
		// Conta corrente.
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getContaCorrente(), 12);
		r.add(XorStringDecoderB.decode(""), beneficiario.getDigitoContaCorrente(), 1);
		// Digito verificador da agencia/conta.
		r.add(XorStringDecoderB.decode(""), " ", 1); // Fixo 'espaco'
		// Nosso numero
		r.add(XorStringDecoderB.decode(""), this.getNossoNumeroBoletoRemessa(boleto, beneficiario), 20);
		// Carteira.
		r.add(XorStringDecoderB.decode(""), this.getCodigo(), 1);
		// Forma cadastramento (Com ou sem).
		r.add(XorStringDecoderB.decode(""), 0, 1);
		// Single space that fills the position after the registration form field.
		r.add(XorStringDecoderB.decode(""), " ", 1);
		// Tipo documento.
		r.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelEmissao() ? 2 : 1, 1);
		// Emissao boleto.
		r.add(XorStringDecoderB.decode(""), beneficiario.isResponsavelDistribuicao() ? "" : "", 1);
		// Num. documento.
		r.add(XorStringDecoderB.decode(""), boleto.getNumeroDocumento(), 15, false);
		// Data vencimento.
		r.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaaaa);
		// Valor titulo.
		r.add(XorStringDecoderB.decode(""), this.getValorBoletoRemessa(boleto), 13, 2);
		// Num. bco.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5);
		// Uso exclusivo DAYCOVAL (Preenchimento com espacos).
		r.add(XorStringDecoderB.decode(""), " ", 1); // 'espaco'
		// Especie titulo.
		r.addComoNumero(XorStringDecoderB.decode(""), this.codigoEspecie(boleto.getEspecieDocumento()), 2);
		// Aceite.
		r.add(XorStringDecoderB.decode(""), boleto.getAceite() ? "" : "", 1);
		// Data emissao titulo.
		r.add(XorStringDecoderB.decode(""), boleto.getDataDocumento(), TipoData.ddmmaaaa);
		/*
		 * Cod. juros de mora: 1 - valor por dia. 3 - isento.
		 */
		if (boleto.temJuros()) {
			// With interest, the interest code 1 is followed by the interest start date and the
			// daily amount.
			r.add(XorStringDecoderB.decode(""), 1, 1);
			r.add(XorStringDecoderB.decode(""), boleto.getDataJurosMora(), TipoData.ddmmaaaa);
			r.add(XorStringDecoderB.decode(""), boleto.getValorJurosDiario(), 13, 2);
		} else {
			// Nao ha juros.
			r.add(XorStringDecoderB.decode(""), 3, 1);
			// Without interest, zero fields of widths 8 and 15 take the place of the date and
			// amount, so later fields keep their positions.
			r.add(XorStringDecoderB.decode(""), 0, 8);
			r.add(XorStringDecoderB.decode(""), 0, 15);
		}
		/*
		 * Cod. desconto: 0 - sem desconto. 1 - valor fixo ate a data informada.
		 */
		if (boleto.temDesconto()) {
			// With a discount, code 1 is followed by the discount deadline and the fixed amount.
			r.add(XorStringDecoderB.decode(""), 1, 1);
			r.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaaaa);
			r.add(XorStringDecoderB.decode(""), boleto.getValorDesconto(), 13, 2);
		} else {
			// Nao ha desconto.
			r.add(XorStringDecoderB.decode(""), 0, 1);
			// Without a discount, an 8-wide and a 15-wide zero field take the place of the date
			// and amount, exactly as in the interest branch.
			r.add(XorStringDecoderB.decode(""), 0, 8);
			r.add(XorStringDecoderB.decode(""), 0, 15);
		}
		// Valor IOF - nao tributar.
		r.add(XorStringDecoderB.decode(""), 0, 15);
		// Valor abatimento.
		r.add(XorStringDecoderB.decode(""), this.getValorDescontoInformado(boleto), 13, 2);
		// Utilizado para referencia.
		r.add(XorStringDecoderB.decode(""), boleto.getIdentificacaoEmpresa(), 25);
		// Cod. protesto.
		r.addComoNumero(XorStringDecoderB.decode(""), this.codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(), boleto.getInstrucaoCobranca()), 1);
		// num. dias.
		r.add(XorStringDecoderB.decode(""), boleto.getDiasInstrucaoCobranca(), 2);
		// One-digit zero field after the protest days, before the three-character reserved field.
		r.add(XorStringDecoderB.decode(""), 0, 1);
		// Uso exclusivo FEBRABAN/CNAB/
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		// Tipo moeda.
		r.addComoNumero(XorStringDecoderB.decode(""), this.codigoMoeda(boleto.getMoeda()), 2);
		// Numero contrato.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10);
		// Uso exclusivo FEBRABAN/CNAB/
		r.addBrancos(1);
		// The final blank brings the segment to 240 characters.
		return r;
	}

	/**
	 * Builds segment Q with the payer's and the optional guarantor's registration and address.
	 * When getSacadorAvalista() returns null, the type is 0 and the document and name are written
	 * empty. The widths sum to 240.
	 */
	private Registro getSegmentoQ(final Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		// 001-003 Cod. banco.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		// Lote servico.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		// Tipo registro.
		r.add(XorStringDecoderB.decode(""), "", 1);
		// Num. registro.
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 5);
		// Cod. segmento.
		r.add(XorStringDecoderB.decode(""), "", 1);
		// Uso exclusivo FEBRABAN/CNAB.
		r.addBrancos(1);
		// Cod. movimento: 01- entrada, 02-baixa/cancelamento.
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		// PJ.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().isPessoaJuridica() ? 2 : 1, 1);
		// Num. inscricao.
		r.addComoNumero(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 15);
		// Nome pagador.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 40);
		// End. pagador (incl. num).
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getEndereco(), 40);
		// Bairro.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getBairro(), 15);
		// Cep.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
		// Cidade.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getCidade(), 15);
		// UF.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getUf(), 2);
		// Dados do sacador/avalista.
		SacadorAvalista sacadorAvalista = boleto.getSacadorAvalista();
		// 0 pra nao informado, 1 pra PF, 2 PJ
		r.add(XorStringDecoderB.decode(""), sacadorAvalista == null ? 0 : 
				(sacadorAvalista.isPessoaJuridica() ? 2 : 1), 1);
		// Num. inscricao PJ/PF.
		r.addComoNumero(XorStringDecoderB.decode(""), sacadorAvalista != null 
				? sacadorAvalista.getCpfCnpjSomenteNumeros() : "", 15);
		// Nome.
		r.add(XorStringDecoderB.decode(""), sacadorAvalista != null ? sacadorAvalista.getNome() : "", 40);
		// Cod. bco. Tit. compesacao.
		r.add(XorStringDecoderB.decode(""), 0, 3);
		// Nosso numero.
		r.add(XorStringDecoderB.decode(""), "", 20);
		// Uso exclusivo FEBRABAN/CNAB/
		r.addBrancos(8);
		// The eight blanks end the record at 240 characters.
		return r;
	}

	/**
	 * Builds segment R. The second and third discount blocks are always zero, and only the fine
	 * block depends on the boleto. Both fine branches use the same widths (1, 8, then a value
	 * field), so the record length stays 240.
	 */
	private Registro getSegmentoR(final Boleto boleto, int numeroRegistro) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		// 001-003 Cod. banco.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		// Lote servico.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		// Tipo registro.
		r.add(XorStringDecoderB.decode(""), "", 1);
		// Num. registro.
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 5);
		// Cod. segmento.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
		// Single reserved blank after the segment code.
		r.addBrancos(1);
		// Cod. movimento: 01- entrada, 02-baixa/cancelamento.
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		// Cod. desconto 2.
		r.add(XorStringDecoderB.decode(""), 0, 1);
		// Data desconto2.
		r.add(XorStringDecoderB.decode(""), 0, 8);
		// Valor desconto2.
		r.add(XorStringDecoderB.decode(""), 0, 15);
		// Cod. desconto 3.
		r.add(XorStringDecoderB.decode(""), 0, 1);
		// Data desconto3.
		r.add(XorStringDecoderB.decode(""), 0, 8);
		// Valor desconto3.
		r.add(XorStringDecoderB.decode(""), 0, 15);
		// With a fine, code 1 is followed by its start date and amount. Otherwise the code is 0
		// with a zero date and BigDecimal.ZERO for the amount.
		if (boleto.temMulta()) {
			// Cod. multa.
			r.add(XorStringDecoderB.decode(""), 1, 1);
			// Data multa.
			r.add(XorStringDecoderB.decode(""), boleto.getDataMulta(), TipoData.ddmmaaaa);
			// Valor/percentual multa.
			r.add(XorStringDecoderB.decode(""), boleto.getValorMulta(), 13, 2);
		} else {
			// Cod. multa: 0 = isento.
			r.add(XorStringDecoderB.decode(""), 0, 1);
			// Data multa.
			r.add(XorStringDecoderB.decode(""), 0, 8);
			// Valor/percentual multa.
			r.add(XorStringDecoderB.decode(""), BigDecimal.ZERO, 13, 2);
		}
		// Informativo DAYCOVAL (Compete ao banco).
		r.addBrancos(10);
		// Mensagem 3.
		r.add(XorStringDecoderB.decode(""), "", 40);
		// Mensagem 4.
		r.add(XorStringDecoderB.decode(""), "", 40);
		// Campo aviso.
		r.addBrancos(20);
		// Uso exclusivo FEBRABAN/CNAB.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 8);
		// COBANCA.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		// Ocorrencias.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5);
		// Uso exclusivo FEBRABAN/CNAB.
		r.add(XorStringDecoderB.decode(""), " ", 1); // preencher com espaco
		// Cod erro.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 12);
		// Uso exclusivo FEBRABAN/CNAB.
		r.add(XorStringDecoderB.decode(""), " ", 1); // preencher com espaco
		// Uso exclusivo FEBRABAN/CNAB.
		r.add(XorStringDecoderB.decode(""), " ", 1); // preencher com espaco
		// Forma interoperacao.
		r.add(XorStringDecoderB.decode(""), "", 1);
		// Uso exclusivo FEBRABAN/CNAB.
		r.addBrancos(9);
		// The closing nine blanks reach 240 characters.
		return r;
	}

	/**
	 * Builds segment S in one of two shapes chosen by the instruction print location. FRENTE or
	 * VERSO uses a single 140-character information field. Any other value writes up to five
	 * 40-character messages taken from getInstrucoes(). Instructions beyond the fifth are not
	 * written, and missing ones are written empty. Both shapes total 240.
	 */
	private Registro getSegmentoS(final Boleto boleto, int numeroRegistro)
	throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		// 001-003 Cod. banco.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		// Lote servico.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		// Tipo registro.
		r.add(XorStringDecoderB.decode(""), "", 1);
		// Num. registro.
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 5);
		// Cod. segmento.
		r.add(XorStringDecoderB.decode(""), "", 1);
		// Uso exclusivo FEBRABAN/CNAB.
		r.addBrancos(1);
		// Cod. movimento: 01- entrada, 02-baixa/cancelamento.
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		// getTipoImpressaoInstrucoes() is dereferenced directly, so a null print location throws
		// NullPointerException here.
		if (boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE)
				|| boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.VERSO)) 
		{
			// Local de impressao das instrucoes (frente ou verso).
			r.add(XorStringDecoderB.decode(""), boleto.getTipoImpressaoInstrucoes().equals(LocalImpressaoInstrucaoUBoleto.FRENTE) ? "" : "", 1);
			// Tipo inf.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 2);
			// Info.
			r.add(XorStringDecoderB.decode(""), "", 140);
			// Cod. bco. caractere informado.
			r.add(XorStringDecoderB.decode(""), "", 2);
			// Uso exclusivo FEBRABAN/CNAB.
			r.addBrancos(78);
		} else {
			// Tipo impressao.
			r.add(XorStringDecoderB.decode(""), "", 1);
			// Mensagem 5.
			r.add(XorStringDecoderB.decode(""), (boleto.getInstrucoes().size() >= 1) ? boleto.getInstrucoes().get(0) : "", 40);
			// Mensagem 6.
			r.add(XorStringDecoderB.decode(""), (boleto.getInstrucoes().size() >= 2) ? boleto.getInstrucoes().get(1) : "", 40);
			// Mensagem 7.
			r.add(XorStringDecoderB.decode(""), (boleto.getInstrucoes().size() >= 3) ? boleto.getInstrucoes().get(2) : "", 40);
			// Mensagem 8.
			r.add(XorStringDecoderB.decode(""), (boleto.getInstrucoes().size() >= 4) ? boleto.getInstrucoes().get(3) : "", 40);
			// Mensagem 9.
			r.add(XorStringDecoderB.decode(""), (boleto.getInstrucoes().size() >= 5) ? boleto.getInstrucoes().get(4) : "", 40);
			// Uso exclusivo FEBRABAN/CNAB.
			r.addBrancos(22);
		}
		// In either shape the record ends at 240 characters: 78 blanks after the front/back
		// fields, or 22 after the five messages.
		return r;
	}

	/** Indica se o nosso numero deve ser informado no detalhe do CNAB 400. */
	public boolean verificaSeInformaNossoNumero() {
		// Always true here, so getDetalheCnab400 takes its else branch only in a subclass that
		// overrides this.
		return true;
	}

	/**
	 * Builds the main CNAB 400 detail for one slip. The field widths sum to 400, and both nosso
	 * numero branches take 8 + 13 characters. numeroRegistro goes into the last six positions, and
	 * numeroSequencial is received but not written.
	 */
	private Registro getDetalheCnab400(final Beneficiario beneficiario, final Boleto boleto, int numeroRegistro, int numeroSequencial) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 400);
		// 001-001 Cod. registro = 1.
		r.add(XorStringDecoderB.decode(""), 1, 1);
		// 002-003 Tipo insc. emp.
		r.add(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros().length() == 14 ? 2 : 1, 2);
		// 004-017 Num. insc. empresa.
		r.addComoNumero(XorStringDecoderB.decode(""), beneficiario.getCnpjSomenteNumeros(), 14);
		// 018-037 Convenio.
		r.add(XorStringDecoderB.decode(""), beneficiario.getNumeroConvenio(), 20);
		// 038-062 Identificacao no titulo
		r.addComoNumero(XorStringDecoderB.decode(""), boleto.getIdentificacaoEmpresa(), 25);
		// Decides what fills positions 063–083: either the control number plus, when the
		// beneficiary issues the slips, the formatted nosso numero, or the raw nosso numero
		// followed by blanks.
		if (this.verificaSeInformaNossoNumero()) {
			// 063-070 Num. controle de participante. Nosso num.
			r.addComoNumero(XorStringDecoderB.decode(""), (Integer.parseInt(boleto.getCodigoMovimentoRemessa()) == 1) ? "" : boleto.getNossoNumero(), 8);
			// Reads the beneficiary from the boleto, not from the beneficiario parameter, so the
			// two must agree for the output to be consistent.
			if (boleto.getBeneficiario().isResponsavelEmissao()) {
				// Nosso num. formatado.
				r.addComoNumero(XorStringDecoderB.decode(""), this.getNossoNumeroFormatado(boleto), 13);
			} else {
				// Blanks keep the 13-character slot so the bank-use field still starts at the same
				// position.
				r.addBrancos(13);
			}
		} else {
			// Same 8 + 13 layout as the main branch, with no formatted nosso numero.
			r.addComoNumero(XorStringDecoderB.decode(""), boleto.getNossoNumero(), 8);
			r.addBrancos(13);
		}
		// Uso do banco.
		r.addBrancos(24);
		// Cod. remessa.
		r.add(XorStringDecoderB.decode(""), this.getCodigoRemessa(boleto), 1);
		// Cod. ocorrencia.
		r.add(XorStringDecoderB.decode(""), boleto.getCodigoMovimentoRemessa(), 2);
		// Num. documento.
		r.add(XorStringDecoderB.decode(""), boleto.getNumeroDocumento(), 10);
		// Vencimento.
		r.add(XorStringDecoderB.decode(""), boleto.getDataVencimento(), TipoData.ddmmaa);
		// Valor titulo.
		r.add(XorStringDecoderB.decode(""),  this.getValorBoletoRemessa(boleto), 11, 2);
		// Num. bco.
		r.add(XorStringDecoderB.decode(""), 707, 3);
		// Prefixo agencia cobr.
		r.add(XorStringDecoderB.decode(""), 0, 4);
		// Tp operacao inoperante.
		r.add(XorStringDecoderB.decode(""), 0, 1);
		// Especie do documento.
		r.add(XorStringDecoderB.decode(""), this.codigoEspecie(boleto.getEspecieDocumento()), 2);
		// Aceite.
		r.add(XorStringDecoderB.decode(""), boleto.getAceite() ? "" : "", 1);
		// Data emissao titulo.
		r.add(XorStringDecoderB.decode(""), boleto.getDataDocumento(), TipoData.ddmmaa);
		// Instr. 1.
		r.add(XorStringDecoderB.decode(""), 0, 2);
		// Instr. 2.
		r.add(XorStringDecoderB.decode(""), 0, 2);
		// Val. juros dia atraso.
		r.add(XorStringDecoderB.decode(""),  0, 13);
		// Data desconto.
		if (boleto.temDesconto()) {
			// With a discount, its date (ddmmaa, six characters) and amount are written.
			r.add(XorStringDecoderB.decode(""), boleto.getDataDesconto(), TipoData.ddmmaa);
			// Valor desconto.
			r.add(XorStringDecoderB.decode(""), boleto.getValorDesconto(), 11, 2);
		} else {
			// Se nao ha desconto.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 6);
			// Without a discount, 13 zeros take the place of the 11 + 2 amount, after a
			// six-character date field.
			r.add(XorStringDecoderB.decode(""), 0, 13);
		}
		// IOF nao tributar.
		r.add(XorStringDecoderB.decode(""), 0, 13);
		// Abatimento nao tributar.
		r.add(XorStringDecoderB.decode(""), 0, 13);
		// Tipo insc. pagador.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().isPessoaJuridica() ? "" : "", 2);
		// Num. insc.
		r.addComoNumero(XorStringDecoderB.decode(""), boleto.getPagador().getCpfCnpjSomenteNumeros(), 14);
		// Nome sacado.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getNome(), 30);
		// Brancos.
		r.addBrancos(10);
		// Endereco sacado.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getEndereco(), 40);
		// Bairro.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getBairro(), 12);
		// CEP.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getCep(), 8);
		// Cidade.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getCidade(), 15);
		// UF.
		r.add(XorStringDecoderB.decode(""), boleto.getPagador().getUf(), 2);
		// Nome do sacador.
		r.add(XorStringDecoderB.decode(""), boleto.temSacadorAvalista() ? boleto.getSacadorAvalista().getNome() : "", 30);
		// Four and then six blanks fill the gap between the guarantor name and the protest days.
		r.addBrancos(4);
		r.addBrancos(6);
		// Num. dias protesto.
		r.addComoNumero(XorStringDecoderB.decode(""), (boleto.getDiasInstrucaoCobranca() == 0) ? "" : "" + boleto.getDiasInstrucaoCobranca(), 2);
		// One-digit zero just before the six-digit record sequence.
		r.add(XorStringDecoderB.decode(""), 0, 1);
		// Num. sequencial do registro.
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 6);
		// Ends at 400 characters with numeroRegistro in the last six.
		return r;
	}
	
	/**
	 * Gives the one-character remittance code written in the CNAB 400 detail: 4 when the
	 * beneficiary is responsible for issuing the slip, 3 otherwise.
	 */
	public int getCodigoRemessa(Boleto boleto)
	{
		if(boleto.getBeneficiario().isResponsavelEmissao())
		{
			return 4;
		}
		else
		{
			return 3;
		}
	}

	/**
	 * Builds the CNAB 400 type-2 record carrying up to four 69-character instruction lines.
	 * Missing lines are written empty. The fixed widths (1 + 1 + 4×69 + 116 + 6) total 400.
	 */
	private Registro getDetalhe2Cnab400(final Beneficiario beneficiario,
			final Boleto boleto, int numeroRegistro, int numeroSequencial) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 400);
		// Record type 2, the value that sets this record apart from the type-1 detail and the
		// type-4 invoice record.
		r.add(XorStringDecoderB.decode(""), 2, 1);
		// 002-002 Constante = 0.
		r.add(XorStringDecoderB.decode(""), 0, 1);
		// Instrucoes.
		r.add(XorStringDecoderB.decode(""), (boleto.getInstrucoes().size() >= 1) ? boleto.getInstrucoes().get(0) : "", 69);
		r.add(XorStringDecoderB.decode(""), (boleto.getInstrucoes().size() >= 2) ? boleto.getInstrucoes().get(1) : "", 69);
		r.add(XorStringDecoderB.decode(""), (boleto.getInstrucoes().size() >= 3) ? boleto.getInstrucoes().get(2) : "", 69);
		r.add(XorStringDecoderB.decode(""), (boleto.getInstrucoes().size() >= 4) ? boleto.getInstrucoes().get(3) : "", 69);
		// Brancos.
		r.addBrancos(116);
		// Num. sequencial do registro.
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 6);
		// Returns with numeroRegistro in the final six positions.
		return r;
	}

	/**
	 * Builds the CNAB 400 type-4 invoice record. geraRemessa adds it only when the invoice number
	 * is non-empty. The widths 1 + 15 + 13 + 8 + 44 + 313 + 6 total 400.
	 */
	private Registro getDetalhe4Cnab400(final Beneficiario beneficiario,
			final Boleto boleto, int numeroRegistro, int numeroSequencial) throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 400);
		// Tipo registro = 4
		r.add(XorStringDecoderB.decode(""), 4, 1);
		// Num. nota do titulo.
		r.addComoNumero(XorStringDecoderB.decode(""), boleto.getNumeroNota(), 15);
		// Valor nota.
		r.add(XorStringDecoderB.decode(""), boleto.getValorNota(), 11, 2);
		// Data emissao.
		r.add(XorStringDecoderB.decode(""), boleto.getDataEmissaoNota(), TipoData.ddmmaaaa);
		// Chave de acesso da nota fiscal
		r.add(XorStringDecoderB.decode(""), boleto.getChaveAcessoNota(), 44);
		// Uso exclusivo FEBRABAN/CNAB
		r.addBrancos(313);
		// Num. sequencial.
		r.add(XorStringDecoderB.decode(""), numeroRegistro, 6);
		// Returns with its own sequence number, one above the record before it.
		return r;
	}

	/**
	 * Builds the CNAB 240 batch trailer. Only the record count varies: every slip quantity and
	 * value total is written as zero. geraRemessa passes 4n + 2 for n slips.
	 */
	private Registro getTrailerLote(int numeroRegistros)
	throws UnicoMensagemUsuarioException {
		Registro r = new Registro(XorStringDecoderB.decode(""), 240);
		// Cod. banco.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
		// Lote servico.
		r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
		// Tipo registro.
		r.add(XorStringDecoderB.decode(""), "", 1);
		// Uso exclusivo FEBRABAN/CNAB.
		r.addBrancos(9);
		// Qtd. registros lote.
		r.add(XorStringDecoderB.decode(""), numeroRegistros, 6);
		// Qtd. slips cobranca.
		r.add(XorStringDecoderB.decode(""), 0, 6);
		// Somatorio valor cobranca.
		r.add(XorStringDecoderB.decode(""), 0, 17);
		// Qtd. slips cobranca em cobranca simples.
		r.add(XorStringDecoderB.decode(""), 0, 6);
		// Somatorio valor cobranca simples.
		r.add(XorStringDecoderB.decode(""), 0, 17);
		// qtd. slips cob. vinculada.
		r.add(XorStringDecoderB.decode(""), 0, 6);
		// Valor cob. vinculada.
		r.add(XorStringDecoderB.decode(""), 0, 17);
		// Qtd. slips em cob. caucionada.
		r.add(XorStringDecoderB.decode(""), 0, 6);
		// Valor cob. caucionada.
		r.add(XorStringDecoderB.decode(""), 0, 17);
		// Uso exclusivo FEBRABAN/CNAB.
		r.addBrancos(8);
		// The 8 + 117 blanks close the record at 240 characters.
		r.addBrancos(117);
		return r;
	}

	/**
	 * Builds the file trailer. The CNAB 240 branch declares one batch and writes
	 * quantidadeRegistros (4n + 4 from geraRemessa). The other branch writes type 9, 393 blanks
	 * and the count.
	 */
	private Registro getTrailerArquivo(final LayoutArquivo layout, int quantidadeRegistros, int quantidadeBoletos, BigDecimal valorTotal, int sequencial)
	throws UnicoMensagemUsuarioException {
		if (layout.equals(LayoutArquivo.CNAB240)) {
			Registro r = new Registro(XorStringDecoderB.decode(""), 240);
			// Cod. banco.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 3);
			// Lote servico.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 4);
			// Tipo registro.
			r.add(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1);
			// Uso exclusivo FEBRABAN/CNAB.
			r.addBrancos(9);
			// Qtd. lotes do arquivo.
			r.add(XorStringDecoderB.decode(""), 1, 6);
			// Qtd. de registros do arquivo.
			r.add(XorStringDecoderB.decode(""), quantidadeRegistros, 6);
			// Qtd. de contas p/concils.
			r.add(XorStringDecoderB.decode(""), 0, 6);
			// Uso exclusivo FEBRABAN/CNAB.
			r.addBrancos(205); // Fixar espaco.
			// The 205 blanks close the CNAB 240 trailer at 240 characters.
			return r;
		} else {
			// CNAB 400.
			Registro r = new Registro(XorStringDecoderB.decode(""), 400);
			// Cod. registro = 9.
			r.add(XorStringDecoderB.decode(""), 9, 1);
			// The 393 blanks leave the last six positions for the record count, so the record ends
			// at 400.
			r.addBrancos(393);
			r.add(XorStringDecoderB.decode(""), quantidadeRegistros, 6);
			return r;
		}
	}

	@Override
	public List<OcorrenciaRetorno> processaRetorno(final LayoutArquivo layoutArquivo, final Beneficiario beneficiario, final ByteArrayInputStream arquivo)
	throws UnicoMensagemUsuarioException
	{
		// Ordem de aparecimento da linha.
		int nr_linha = 0;
		// All lines are read up front, then checked by validaArquivo against the expected width
		// (240 or 400) before any field is extracted.
		List<String> linhas = UtilBoleto.leArquivo(arquivo);
		// Detalhes do retorno
		List<OcorrenciaRetorno> ocorrencias = new ArrayList<OcorrenciaRetorno>();
		String identificacaoEmpresa = null;
		ResourceBundle bundleCnab240 = null;
		ResourceBundle bundleCnab400 = null;
		// Both bundles are loaded in either branch, because the CNAB 400 reason builder takes both
		// of them. ResourceBundle.getBundle throws MissingResourceException when a bundle cannot
		// be found.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) 
		{
			bundleCnab240 = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			bundleCnab400 = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			UtilBoleto.validaArquivo(linhas, 240, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1, XorStringDecoderB.decode(""));
		} else {
			// CNAB 400.
			bundleCnab240 = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			bundleCnab400 = ResourceBundle.getBundle(XorStringDecoderB.decode(""));
			UtilBoleto.validaArquivo(linhas, 400, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 77, XorStringDecoderB.decode(""));
		}
		// An explicit iterator is used, not a for-each loop, because the CNAB 240 branch pulls the
		// companion line with iterator.next() inside the loop.
		Iterator<String> iterator = linhas.iterator();
		while (iterator.hasNext()) {
			String linha = iterator.next();
			OcorrenciaRetorno o = null;
			nr_linha++;
			if (layoutArquivo.equals(LayoutArquivo.CNAB240)) 
			{
				// Line numbers count from 1, so the first two lines are the file and batch
				// headers.
				if (nr_linha == 1) {
					// Takes the 14 characters starting at position 19 of the file header as the
					// company id.
					identificacaoEmpresa = UtilBoleto.getString(linha, 19, 14);
				} else if (nr_linha == 2) {
					// Sem tratamento por enquanto.
				} else {
					// The first line whose position-14 character differs from the expected segment
					// ends the loop, so nothing after it (such as the trailers) is parsed.
					if (!UtilBoleto.getString(linha, 14, 1).equals(XorStringDecoderB.decode(""))) {
						break;
					}
					// From here on the line is treated as the first half of a detail pair. Its
					// fields come from fixed positions passed to UtilBoleto.
					o = new OcorrenciaRetorno();
					/*
					 * Agencia: 5 digitos.
					 */
					o.setAgencia(UtilBoleto.getString(linha, 18, 5));
					// The bank code is taken from the first three positions of the detail line.
					o.setBanco(UtilBoleto.getString(linha, 1, 3));
					/*
					 * Num. carteira: 1 digito.
					 */
					o.setCarteira(UtilBoleto.getString(linha, 58, 1));
					// Every occurrence in the file gets the same beneficiary code, taken from the
					// header.
					o.setCodigoBeneficiario(identificacaoEmpresa);
					/*
					 * Codigo ocorrencia: 2-digitos.
					 */
					o.setCodigoOcorrencia(UtilBoleto.getString(linha, 16, 2));
					/*
					 * Utilizado para referencia (mesmo que enviado na
					 * remessa): 25-digitos.
					 */
					o.setIdentificacaoEmpresa(UtilBoleto.getString(linha, 106, 25));
					/*
					 * Data vencimento: 8-digitos.
					 */
					o.setDataVencimento(UtilBoleto.getData(linha, 74, TipoData.ddmmaaaa));
					/*
					 * Motivos ocorrencia: 10 (5 ocorrencias).
					 */
					o.setMotivosOcorrencia(this.getMotivosOcorrenciaCnab240(bundleCnab240, o.getCodigoOcorrencia(), bundleCnab400, UtilBoleto.getString(linha, 214, 10)));
					/*
					 * Nome pagador: 40-digitos.
					 */
					o.setNomePagador(UtilBoleto.getString(linha, 149, 40));
					/*
					 * Nosso numero: 10 - digitos.
					 */
					o.setNossoNumero(UtilBoleto.getString(linha, this.getPosicaoInicialNossoNumeroRetorno(beneficiario, 45), this.getTamanhoNossoNumeroRetorno(beneficiario, 10)));
					/*
					 * Num. conta corrente.
					 */
					o.setNumeroContaCorrente(UtilBoleto.getString(linha, 24, 12));
					/*
					 * Num. documento: 15-digitos.
					 */
					o.setNumeroDocumento(UtilBoleto.getString(linha, 59, 15));
					// Title value and collection fee both come from the first line of the pair, as
					// 13 digits plus 2 decimals.
					o.setValorDocumento(UtilBoleto.getValor(linha, 82, 13, 2));
					// The collection fee starts at position 199 of the first line.
					o.setValorTaxaCobranca(UtilBoleto.getValor(linha, 199, 13, 2));
					// Linha 2.
					int codigoComando = Integer.parseInt(UtilBoleto.getString(linha, 16, 2));
					// Proxima linha (consumida junto com o detalhe).
					String linha2 = iterator.next();
					// Stays zero unless the occurrence code is in the 6–9 range. For example, code
					// 02 gives a paid value of zero and pagamento false.
					BigDecimal valor_pago = BigDecimal.ZERO;
					// Ocorrencias de baixa.
					if (codigoComando >= 6 && codigoComando <= 9) {
						// For codes 6 to 9 the paid value is read from position 78 of the
						// companion line. The occurrence code itself was parsed from positions
						// 16–17 of the first line and must be numeric.
						valor_pago = UtilBoleto.getValor(linha2, 78, 13, 2);
					}
					/*
					 * Data ocorrencia: dd/mm/aaaa.
					 */
					o.setDataOcorrencia(UtilBoleto.getData(linha2, 138, TipoData.ddmmaaaa));
					/*
					 * Data disponibilidade de credito: dd/mm/aaaa.
					 */
					o.setDataCredito(UtilBoleto.getData(linha2, 146, TipoData.ddmmaaaa));
					// Discount, rebate, IOF, interest, other expenses and other additions all come
					// from the companion line. Fine is always set to zero in this layout.
					o.setValorDesconto(UtilBoleto.getValor(linha2, 33, 13, 2));
					o.setValorAbatimento(UtilBoleto.getValor(linha2, 48, 13, 2));
					o.setValorIOF(UtilBoleto.getValor(linha2, 63, 13, 2));
					o.setValorJurosPago(UtilBoleto.getValor(linha2, 18, 13, 2));
					o.setValorMultaPaga(BigDecimal.ZERO);
					o.setValorOutrasDespesas(UtilBoleto.getValor(linha2, 108, 13, 2));
					o.setValorOutrosAcrescimos(UtilBoleto.getValor(linha2, 123, 13, 2));
					/*
					 * Valor pago pelo cliente.
					 */
					o.setValorPago(valor_pago);
					// A slip counts as paid only when the extracted paid value is strictly
					// positive.
					o.setPagamento(o.getValorPago().compareTo(BigDecimal.ZERO) > 0);
					// Added only after both lines of the pair were consumed. If a detail is the
					// file's last line, the earlier iterator.next() throws NoSuchElementException
					// instead.
					ocorrencias.add(o);
				}
			}
			else if(linha.startsWith(""))
			{
				// CNAB 400.
				// Cod. ocorrencia.
				int codigoComando = Integer.parseInt(UtilBoleto.getString(linha, 109, 2));
				// Valor pago.
				BigDecimal valor_pago = BigDecimal.ZERO;
				// Valor credito.
				if (codigoComando >= 5 && codigoComando <= 9) {
					// For occurrence codes 5 to 9, the paid value is read from position 254. If
					// that is zero or negative, the title value at 153 is used instead. For
					// example, code 06 with a zero paid field and a title of 150.00 yields 150.00
					// and pagamento true.
					valor_pago = UtilBoleto.getValor(linha, 254, 11, 2);
					if(valor_pago.compareTo(BigDecimal.ZERO) <= 0)
					{
						valor_pago = UtilBoleto.getValor(linha, 153, 11, 2);	
					}
				}
				// A CNAB 400 line is a single record. Unlike CNAB 240, no companion line is
				// consumed.
				o = new OcorrenciaRetorno();
				o.setAgencia(UtilBoleto.getString(linha, 169, 5));
				o.setBanco(UtilBoleto.getString(linha, 166, 3));
				/*
				 * Cod. ocorrencia.
				 */
				o.setCodigoOcorrencia(UtilBoleto.getString(linha, 109, 2));
				/*
				 * Data credito: dd/mm/aa.
				 */
				o.setDataCredito(UtilBoleto.getData(linha, 386, TipoData.ddmmaa));
				/*
				 * Data ocorrencia: dd/mm/aa.
				 */
				o.setDataOcorrencia(UtilBoleto.getData(linha, 111, TipoData.ddmmaa));
				/*
				 * Data vencimento: dd/mm/aa.
				 */
				o.setDataVencimento(UtilBoleto.getData(linha, 147, TipoData.ddmmaa));
				/*
				 * Motivo ocorrencia: 2 - digitos.
				 */
				o.setMotivosOcorrencia(this.getMotivosOcorrenciaCnab400(bundleCnab240, UtilBoleto.getString(linha, 109, 2), bundleCnab400, UtilBoleto.getString(linha, 378, 2), null, null));
				/*
				 * Nosso numero.
				 */
				o.setNossoNumero(UtilBoleto.getString(linha, this.getPosicaoInicialNossoNumeroRetorno(beneficiario, 63), this.getTamanhoNossoNumeroRetorno(beneficiario, 8)));
				/*
				 * Num. documento: 10-digitos.
				 */
				o.setNumeroDocumento(UtilBoleto.getString(linha, 117, 10));
				/*
				 * Valor abatimento concedido: 13, com decimais.
				 */
				o.setValorAbatimento(UtilBoleto.getValor(linha, 228, 11, 2));
				/*
				 * Valor desconto concedido: 13, com decimais.
				 */
				o.setValorDesconto(UtilBoleto.getValor(linha, 241, 11, 2));
				/*
				 * Valor do titulo: 13, com decimais.
				 */
				o.setValorDocumento(UtilBoleto.getValor(linha, 153, 11, 2));
				/*
				 * Valor IOF: 13, com decimais.
				 */
				o.setValorIOF(UtilBoleto.getValor(linha, 215, 11, 2));
				/*
				 * Multa + juros.
				 */
				o.setValorMultaPaga(BigDecimal.ZERO);
				// Interest comes from position 267. Fines and other expenses are fixed at zero,
				// and protest costs come from 280.
				o.setValorJurosPago(UtilBoleto.getValor(linha, 267, 11, 2));
				/*
				 * outras despesas.
				 */
				o.setValorOutrasDespesas(BigDecimal.ZERO);
				/*
				 * Valor despesas de protesto: 13, com decimais.
				 */
				o.setValorOutrosAcrescimos(UtilBoleto.getValor(linha, 280, 11, 2));
				/*
				 * 13 digitos, inteiros e decimais.
				 */
				o.setValorPago(valor_pago);
				/*
				 * Taxa de cobranca: 13, com decimais.
				 */
				o.setValorTaxaCobranca(UtilBoleto.getValor(linha, 176, 11, 2));
				// As in CNAB 240, payment is flagged only for a strictly positive paid value,
				// which here may come from the title-value fallback.
				o.setPagamento(valor_pago.compareTo(BigDecimal.ZERO) > 0);
				ocorrencias.add(o);
			}
		}
		// Occurrences come back in file order, one per parsed detail.
		return ocorrencias;
	}
	
	@Override
	public String[] getLocalPagamentoDefault() {
		// Returns a single payment-location line.
		return new String[] { XorStringDecoderB.decode("") };
	}
	
	@Override
	public String[] getInstrucaoDefault() {
		// No default instructions for this wallet, so an empty array is returned.
		return new String[] {};
	}

	@Override
	public int getTamanhoAgencia() {
		// The agency width, used by the bar code, the visible beneficiary and getAgenciaFormatado
		// calls.
		return 4;
	}

	@Override
	public int getTamanhoConta() {
		// The maximum and formatted account width. Longer accounts make
		// getContaCorrenteDoBeneficiarioFormatado throw.
		return 7;
	}

	@Override
	public int getTamanhoCarteira() {
		// The wallet code width, checked by both wallet formatters.
		return 2;
	}

	@Override
	public int getTamanhoNossoNumero() {
		// The nosso numero width, used for both the length check and the formatting. Adding the
		// check digit gives 12 characters in segment P.
		return 11;
	}

	@Override
	public int getTamanhoVariacao() {
		// Passed to zeroesq by getVariacaoFormatado.
		return 0;
	}
	
	/**
	 * Builds the nosso numero sent in segment P: the 11-character formatted value followed by the
	 * one-digit check digit, 12 characters in a 20-wide field. It throws when the raw value is
	 * longer than 11.
	 */
	public String getNossoNumeroBoletoRemessa(Boleto b, Beneficiario beneficiario)
			throws UnicoMensagemUsuarioException
	{
		StringBuilder nossoNumero = new StringBuilder(this.getNossoNumeroFormatado(b));
		nossoNumero.append(this.getDigitoNossoNumero(b));
		return nossoNumero.toString();
	}

	
	/*
	 * Modulo 11 com pesos de 9 a 2, aplicados da direita para a esquerda e
	 * reiniciados em 9. Resto 0 gera digito 1; resto 1 gera digito 0; demais
	 * casos geram 11 - resto.
	 */
	public String calculaDigitoVerificador(String NossoNumero) throws UnicoMensagemUsuarioException
	{
		// Scans from the rightmost character leftwards, so the last digit always gets weight 9.
		int contador = NossoNumero.length() - 1;
		int fatorMultiplicacao = 9;
		int fatorInicial = 2;
		int digitoSoma = 0;
		for (int indice = contador; indice >= 0; indice--) {
			// Once weight 2 has been used, the decrement drops the weight to 1, which is below
			// fatorInicial, so it resets to 9. Eleven digits therefore get weights
			// 9,8,7,6,5,4,3,2,9,8,7 from the right.
			if (fatorMultiplicacao < fatorInicial) {
				fatorMultiplicacao = 9;
			}
			char caracter = NossoNumero.charAt(indice);
			// A non-digit character makes Integer.parseInt throw NumberFormatException, which is
			// not the declared UnicoMensagemUsuarioException.
			int numero = Integer.parseInt(String.valueOf(caracter));
			int parcialProduto = numero * fatorMultiplicacao;
			digitoSoma += parcialProduto;
			fatorMultiplicacao--;
		}

		// Worked example "123": 3×9 + 2×8 + 1×7 = 50, 50 % 11 = 6, and 11 − 6 = 5, giving "5".
		int digitoVerificador = digitoSoma % 11;
		int digito = 11 - digitoVerificador;
		// Remainders 2 to 10 give 9 down to 1, and the two special cases give 1 and 0, so the
		// result is always a single digit.
		if (digitoVerificador == 0) {
			digito = 1;
		} else if (digitoVerificador == 1) {
			digito = 0;
		}
		return digito + "";
	}

	@Override
	public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layoutArquivo)
	{
		// A null layout returns before clearing, so tables left by an earlier call stay in place.
		if(layoutArquivo == null)
		{
			return;
		}
		// Species, instructions and currency are cleared and rebuilt, so repeated calls with
		// different layouts do not mix entries.
		this.clearEspecieDocumento();
		this.clearInstrucaoCobranca();
		this.clearMoeda();
		// Movement codes are refilled by populaCodigosMovimentoRemessa before the CNAB 240 branch
		// adds its two entries after it.
		this.populaCodigosMovimentoRemessa();
		this.putMoeda(Moeda.REAL, XorStringDecoderB.decode(""));
		// The CNAB 240 branch registers five species, three collection instructions and two
		// movement codes. The other branch registers four species and three instructions, and no
		// extra movement codes.
		if (layoutArquivo.equals(LayoutArquivo.CNAB240)) {
			this.putEspecieDocumento(EspecieDocumento.DM, "");
			this.putEspecieDocumento(EspecieDocumento.NP, "");
			this.putEspecieDocumento(EspecieDocumento.NS, XorStringDecoderB.decode(""));
			this.putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decode(""));
			this.putEspecieDocumento(EspecieDocumento.DS, XorStringDecoderB.decode(""));
			this.putInstrucaoCobranca(InstrucaoCobranca.PROTESTAR_X_DIAS_CORRIDOS, "");
			this.putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, "");
			this.putInstrucaoCobranca(InstrucaoCobranca.SEM_INSTRUCAO, "");
			this.putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, "");
			this.putCodigoMovimento(CodigoMovimentoRemessa.PEDIDO_BAIXA, "");
		} else {
			this.putEspecieDocumento(EspecieDocumento.DM, "");
			this.putEspecieDocumento(EspecieDocumento.RC, XorStringDecoderB.decode(""));
			this.putEspecieDocumento(EspecieDocumento.DS, "");
			this.putEspecieDocumento(EspecieDocumento.OUTROS, XorStringDecoderB.decode(""));
			this.putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER_15_DIAS, "");
			this.putInstrucaoCobranca(InstrucaoCobranca.DEVOLVER_30_DIAS, XorStringDecoderB.decode(""));
			this.putInstrucaoCobranca(InstrucaoCobranca.NAO_PROTESTAR, XorStringDecoderB.decode(""));
		}
	}
	
	@Override
	public int getTamanhoConvenio()
	{
		// A width of zero for the agreement number.
		return 0;
	}
	
	@Override
	public String getAgenciaFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
	{
		// These three bar-code part formatters return null. geraCodigoDeBarrasPara in this class
		// builds its free field without calling them.
		return null;
	}
	
	@Override
	public String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
	{
		return null;
	}

	@Override
	public String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario) throws UnicoMensagemUsuarioException
	{
		return null;
	}
	
	@Override
	public String getNomeArquivoRemessa(Beneficiario beneficiario, int numeroArquivo, String prefixoPadrao, int numeroSequencial, LayoutArquivo layoutArquivo) throws UnicoMensagemUsuarioException
	{
		// The name is built from the current date's day and month, the file sequence number, a
		// prefix and a suffix.
		LocalDate data = DataHoraFactory.getData();
		// The prefix comes from a beneficiary parameter. A null or empty value falls back to a
		// fixed prefix.
		String prefixo = beneficiario.getValorParametro(XorStringDecoderB.decode(""));
		if(Util.stringNullOrEmpty(prefixo))
		{
			prefixo = XorStringDecoderB.decode("");
		}
		// Day and month are taken as decimal text. Two-digit values are used as they are.
		String dia = Integer.toString(data.getDayOfMonth()).length() > 1 ? Integer.toString(data.getDayOfMonth()) : "" + Integer.toString(data.getDayOfMonth());
		String mes = Integer.toString(data.getMonthValue()).length() > 1 ? Integer.toString(data.getMonthValue()) : "" + Integer.toString(data.getMonthValue());
		// numeroSequencial is appended as plain decimal text with no padding, so the name's length
		// grows with the sequence.
		return prefixo + dia + mes + numeroSequencial + XorStringDecoderB.decode("");
	}
	
	/**
	 * Builds a reason text starting with the occurrence code. Up to three descriptions are
	 * appended: from bundleCnab240 keyed by the code, from bundleCnab400 keyed by code + reason,
	 * and from bundle keyed by keyMotivo.
	 */
	@Override
	public String getMotivosOcorrenciaCnab400(ResourceBundle bundleCnab240, String codigoOcorrencia, ResourceBundle bundleCnab400, String motivo_cnab400, ResourceBundle bundle, String keyMotivo)
	{
		StringBuilder retorno = new StringBuilder();
		// The raw code always appears first, even when no bundle knows it.
		retorno.append(codigoOcorrencia);
		// bundleCnab240 is not null-checked, so a null first bundle throws NullPointerException
		// here. processaRetorno always loads it.
		if (bundleCnab240.containsKey(codigoOcorrencia)) {
			retorno.append(XorStringDecoderB.decode("")).append(bundleCnab240.getString(codigoOcorrencia)).append(XorStringDecoderB.decode(""));
		}
		// The key is the two strings joined. For example, code "06" with reason "00" looks up
		// "0600".
		if (bundleCnab400 != null && bundleCnab400.containsKey(codigoOcorrencia + motivo_cnab400)) {
			retorno.append(XorStringDecoderB.decode("")).append(bundleCnab400.getString(codigoOcorrencia + motivo_cnab400));
		}
		// processaRetorno passes null for bundle and keyMotivo, so this part is skipped there.
		if (bundle != null && bundle.containsKey(keyMotivo)) {
			retorno.append(XorStringDecoderB.decode("")).append(bundle.getString(keyMotivo));
		}
		return retorno.toString();
	}
}
