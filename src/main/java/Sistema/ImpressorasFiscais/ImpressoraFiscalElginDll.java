/*
 * Drives an Elgin fiscal printer through the native ELGINDLL binding, carrying out the
 * ImpressoraFiscal operations for fiscal and non-fiscal receipts, linked receipts, management
 * reports, counters and fiscal-memory exports. inicializa must run first. It stores the serial
 * port, fetches ELGINDLL.INSTANCE into the ElginDll field that the other methods use, and writes
 * the library's INI through ativaLog. It then opens the port and, on request, loads the rate,
 * payment-form, non-fiscal totalizer and report tables into inherited maps. Most library calls
 * pass their int result through trataRetorno, which treats 1 as success and otherwise fills
 * mensagemErro from the printer's last error. Text answers come back in JNA Memory buffers and are
 * read with getString(0), and open-document state is recorded with setValor.
 */
package Sistema.ImpressorasFiscais;

import Sistema.JNA.ELGINDLL;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import com.sun.jna.Memory;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class ImpressoraFiscalElginDll extends ImpressoraFiscal
{
	private static final String MASCARA_DATA = "";
	private static final String MASCARA_DATA_HORA = "";
	
	/**
	 * Native binding set only in inicializa. Every printer method dereferences it, so calling them
	 * before inicializa throws a NullPointerException.
	 */
	private ELGINDLL ElginDll;
	/**
	 * Port given to inicializa. ativaLog writes it into the INI, which is why inicializa assigns
	 * it before calling ativaLog.
	 */
	private String portaSerial;
	/**
	 * Sum of the non-fiscal totalizers taken by imprimeReducaoZ just before the day is closed.
	 * getDadosReducaoZ reports it, and it stays null until imprimeReducaoZ has run once.
	 */
	private BigDecimal valorTotalizadorNaoFiscal;
	/**
	 * Result of the truncation query made in inicializa, returned by arredonda(). It stays false
	 * when validaItens is false or the query fails.
	 */
	private boolean arredonda;
	
	/**
	 * Turns a library result code into true or false. Only 1 counts as success. Any other value
	 * makes this call Elgin_RetornoImpressora to fetch the numeric code (6-byte buffer) and the
	 * message text (200-byte buffer), joins them with a fixed separator, logs them, prefixes a
	 * fixed text and leaves the result in mensagemErro.
	 */
	private boolean trataRetorno(int retorno)
	{
		// Clearing first means a successful call wipes the error left by an earlier failure, so
		// mensagemErro always describes the latest checked call.
		mensagemErro = null;
		if (retorno != 1)
		{
			Memory vcodigo = new Memory(6);
			Memory vtexto = new Memory(200);
			ElginDll.Elgin_RetornoImpressora(vcodigo, vtexto);
			// The code is read as an int from the start of its buffer and concatenated before the
			// text. For example, code 5 and text T produce 5, the separator, then T.
			mensagemErro = vcodigo.getInt(0) + ElginTefResult.decodeResultText("")
					+ vtexto.getString(0);
		}
		if (mensagemErro == null)
			return (true);
		// Only failures reach this point. The unprefixed message is logged before the user-facing
		// prefix is added.
		getPdvControl().getLog().escreve("", mensagemErro);
		mensagemErro = LancaSangriaSuprimentoFactory.decodeText("")
				+ mensagemErro;
		return (false);
	}
	
	@Override
	public boolean inicializa(String porta, boolean validaItens, boolean validaTotNFis, boolean validarCaixa,
			boolean logImpressora)
	{
		// Stored before ativaLog, which writes portaSerial into the INI file.
		this.portaSerial = porta;
		getPdvControl().getLog().escreve("",
				ElginTefResult.decodeResultText(""));
		
		ElginDll = ELGINDLL.INSTANCE;
		// Rewrites the library's INI before the port is opened, so the port, loader path and speed
		// written there are already in place when Elgin_AbrePortaSerial runs.
		ativaLog(logImpressora);
		
		// Any failure here or in the next check returns false at once, with mensagemErro already
		// set by trataRetorno.
		if (!trataRetorno(ElginDll.Elgin_AbrePortaSerial()))
			return (false);
		
		if (!trataRetorno(ElginDll.Elgin_VerificaImpressoraLigada()))
			return (false);
		
		// When validaItens is false, no tables are loaded and the method succeeds as soon as the
		// printer answers. The maps used by vendeItem, efetuaPagamento and getDadosReducaoZ then
		// stay as the base class left them.
		if (validaItens)
		{
			Memory vtrunca = new Memory(10);
			arredonda = false;
			// arredonda becomes true only if the query succeeds and its trimmed answer equals the
			// fixed text. A failed query leaves it false, but its message stays in mensagemErro
			// until the next checked call.
			if (trataRetorno(ElginDll.Elgin_VerificaTruncamento(vtrunca)))
				arredonda = vtrunca.getString(0).trim().equals("");
			

			// ICMS rates are loaded before ISS rates. Both fill mapaAliquotas in both directions,
			// and a failure in either aborts initialisation.
			if (!verificaAliquotas(true))
				return false;
			
			if (!verificaAliquotas(false))
				return false;
			
			// Fixed pairs of texts are added to mapaAliquotas next to the rates read from the
			// printer.
			mapaAliquotas.put(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""));
			mapaAliquotas.put(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""));
			mapaAliquotas.put(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""));
			mapaAliquotas.put(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""));
			mapaAliquotas.put(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""));
			mapaAliquotas.put(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""));
			
			// These entries map further fixed keys to the fixed literal value.
			mapaAliquotas.put(LancaSangriaSuprimentoFactory.decodeText(""), "");
			mapaAliquotas.put(ElginTefResult.decodeResultText(""), "");
			mapaAliquotas.put(LancaSangriaSuprimentoFactory.decodeText(""), "");
			mapaAliquotas.put(ElginTefResult.decodeResultText(""), "");
			mapaAliquotas.put(LancaSangriaSuprimentoFactory.decodeText(""), "");
			mapaAliquotas.put(ElginTefResult.decodeResultText(""), "");

			if (!verificaFormasPagamento())
				return (false);
			
			if (!verificaTotalizadores())
				return false;
			
			if (validaTotNFis && !verificaRelatorios())
				return false;

			// Only this branch returns the configuration check's result. The flags tell it whether
			// any management report and any non-fiscal totalizer were found.
			if (validarCaixa)
				return validaConfiguracaoImpressoraFiscal(false, !getMapaRelatoriosGerenciais().isEmpty(),
						!getMapaTotalizadoresNaoFiscais().isEmpty());
		}
		return (true);
	}

	/**
	 * Loads one tax table, ICMS when icms is true and ISS otherwise. It reads the rate list and
	 * the matching index list, splits each on a fixed separator and pairs them by position.
	 */
	private boolean verificaAliquotas(boolean icms)
	{
		boolean retorno;
		Memory valiquota = new Memory(100);
		if (icms)
			retorno = trataRetorno(ElginDll.Elgin_VerificaAliquotasICMS(valiquota));
		else
			retorno = trataRetorno(ElginDll.Elgin_VerificaAliquotasIss(valiquota));
		if (!retorno)
			return (false);
		
		// The rate list fills a 100-byte buffer before it is split.
		String[] aliqs = valiquota.getString(0).split(LancaSangriaSuprimentoFactory.decodeText(""));
		
		Memory valiquotaDec = new Memory(100);
		
		if (!verificaIndiceAliquotas(icms, valiquotaDec))
			return false;
		
		String[] aliqsDec = valiquotaDec.getString(0).split(ElginTefResult.decodeResultText(""));

		// Entries are paired by position. If the printer returns fewer indices than rates,
		// aliqsDec[a] throws ArrayIndexOutOfBoundsException.
		for (int a = 0; a < aliqs.length; a++)
		{
			// Both branches use the same fixed prefix literal.
			String chave = icms ? "" : "";
			chave = chave + aliqs[a];
			String aliqDec = aliqsDec[a];
			// Each pair is stored both ways. For example, rates A and B with indices 01 and 02
			// give prefix+A→01, 01→prefix+A, prefix+B→02 and 02→prefix+B. getDadosReducaoZ looks
			// rates up by two-digit index, and getTotalizadoresCupomFiscal looks indices up by
			// key.
			mapaAliquotas.put(chave, aliqDec);
			mapaAliquotas.put(aliqDec, chave);
		}
		return (true);
	}

	/**
	 * Reads the index list of the chosen tax type into the caller's buffer, so the caller can
	 * split it after a successful return.
	 */
	private boolean verificaIndiceAliquotas(boolean icms, Memory valiquotaDec)
	{
		boolean retorno;
		if (icms)
			retorno = trataRetorno(ElginDll.Elgin_VerificaIndiceAliquotasICMS(valiquotaDec));
		else
			retorno = trataRetorno(ElginDll.Elgin_VerificaIndiceAliquotasIss(valiquotaDec));
		return retorno;
	}

	/**
	 * Fills getMapaFinalizadores with the printer's payment forms, numbered from 1 in the order
	 * the printer lists them.
	 */
	private boolean verificaFormasPagamento()
	{
		Memory vfpg = new Memory(1000);
		if (!trataRetorno(ElginDll.Elgin_VerificaFormasPagamentoMFD(vfpg)))
			return (false);
		int iforma = 1;
		for (String mforma : vfpg.getString(0).split(LancaSangriaSuprimentoFactory.decodeText("")))
		{
			// Each name is cut to 16 characters and trimmed. Blank entries are skipped without
			// using a number, so entries X, blank, Y become 1→X and 2→Y. efetuaPagamento and
			// abreCupomVinculado look names up by these numbers.
			mforma = Util.stringLeft(mforma, 16).trim();
			if (!mforma.isEmpty())
				getMapaFinalizadores().put(iforma++, mforma);
		}
		return (true);
	}
	
	/**
	 * Probes management-report slots 0 to 19 and stores each one that has an identifier in
	 * getMapaRelatoriosGerenciais, keyed by slot number. A slot whose read fails is skipped, and
	 * its error is logged by trataRetorno.
	 */
	private boolean verificaRelatorios()
	{
		Memory retorno = new Memory(200);
		
		for (int rel = 0; rel <= 19; rel++)
		{
			if (trataRetorno(ElginDll.Elgin_ExecutaLeitura(ElginTefResult.decodeResultText(""),
					LancaSangriaSuprimentoFactory.decodeText("") + rel, retorno)))
			{
				String vRet = retorno.getString(0);

				if (!Util.stringNullOrEmpty(vRet))
				{
					// A fixed marker locates the identifier inside the answer. Answers without the
					// marker are ignored.
					int i = vRet.indexOf(ElginTefResult.decodeResultText(""));

					if (i > -1)
					{
						String substring = vRet.substring(i);

						// The identifier is the second field after splitting on a fixed separator,
						// with a fixed text removed. An answer with no separator after the marker
						// makes index 1 throw.
						String identRelGerencial = substring.split(LancaSangriaSuprimentoFactory.decodeText(""))[1].
								replace(ElginTefResult.decodeResultText(""), "");

						if (!Util.stringNullOrEmpty(identRelGerencial))
							getMapaRelatoriosGerenciais().put(rel, identRelGerencial);
					}
				}
			}
		}
		// Always true. An empty report map only affects the validaConfiguracaoImpressoraFiscal
		// flag in inicializa.
		return true;
	}
	
	/**
	 * Fills getMapaTotalizadoresNaoFiscais from the printer's list, numbered from 1 with blank
	 * entries skipped, in the same way as the payment forms. imprimeReducaoZ later reads the value
	 * of each totalizer named here.
	 */
	private boolean verificaTotalizadores()
	{
		Memory vnfis = new Memory(300);
		if (trataRetorno(ElginDll.Elgin_VerificaTotalizadoresNaoFiscaisMFD(vnfis)))
		{
			int inao = 1;
			for (String mnao : vnfis.getString(0).split(LancaSangriaSuprimentoFactory.decodeText("")))
			{
				mnao = mnao.trim();
				if (!mnao.isEmpty())
					getMapaTotalizadoresNaoFiscais().put(inao++, mnao.trim());
			}
			return true;
		}
		return false;
	}

	/**
	 * Closes the serial port without checking the result, so a failure here is not reported.
	 */
	@Override
	public void finaliza()
	{
		ElginDll.Elgin_FechaPortaSerial();
	}

	@Override
	public boolean imprimeLeituraX()
	{
		return trataRetorno(ElginDll.Elgin_LeituraX());
	}

	/**
	 * The non-fiscal totals are captured before Elgin_FechamentoDoDia so that getDadosReducaoZ can
	 * later report them through valorTotalizadorNaoFiscal.
	 */
	@Override
	public boolean imprimeReducaoZ()
	{
		valorTotalizadorNaoFiscal = BigDecimal.ZERO;
		Memory retorno = new Memory(20);
		// The results of the per-totalizer reads are not checked, and the same 20-byte buffer is
		// reused for each one. Each answer is parsed with string2BigDecimal(...,13,2) and added to
		// the running sum.
		for (String formaPg : getMapaTotalizadoresNaoFiscais().values())
		{
			ElginDll.Elgin_ValorTotalizadorNaoFiscal(formaPg, retorno);
			valorTotalizadorNaoFiscal = valorTotalizadorNaoFiscal.add
					(Util.string2BigDecimal(retorno.getString(0), 13, 2));
		}
		return trataRetorno(ElginDll.Elgin_FechamentoDoDia());
	}

	@Override
	public boolean abreCupomFiscal()
	{
		OperacaoContexto operacaoContexto = getPdvControl().getOperacaoContexto();
		// The opening mark is set before the printer call and cleared only on success, so a failed
		// opening leaves it set for the caller to see.
		marcaAberturaCupomFiscal(true);
		inicializaTotalizadoresCupomFiscal();
		DadosCliente cliente = getClienteOuConsumidorIdentificado(operacaoContexto);
		// The customer comes from the current operation context. Document, name and address are
		// passed exactly as getClienteOuConsumidorIdentificado returns them.
		if (trataRetorno(ElginDll.Elgin_AbreCupomMFD(cliente.getDocumento(), cliente.getNome(), cliente.getEndereco())))
		{
			marcaAberturaCupomFiscal(false);
			// Records document type 1 as open, which getTipoDocumentoAberto falls back to when the
			// printer flag bit is clear.
			setValor("", 1);
			return (true);
		}
		else
		{
			return (false);
		}
	}
	
	@Override
	public boolean abreCupomNaoFiscal()
	{
		if (trataRetorno(ElginDll.Elgin_AbreRecebimentoNaoFiscalMFD("", "", "")))
		{
			// Type 2 marks an open non-fiscal receipt, the same value recorded after a cash
			// withdrawal or deposit.
			setValor("", 2);
			return (true);
		}
		else
		{
			return (false);
		}
	}
	
	@Override
	public boolean registraItemNaoFiscal(String tipo, BigDecimal valor, String barra)
	{
		// The barra argument is sent as the non-fiscal totalizer identifier, and the amount is
		// formatted with decimalFormat[2]. The tipo argument is not used.
		return (trataRetorno(ElginDll.Elgin_EfetuaRecebimentoNaoFiscalMFD(barra, decimalFormat[2].format(valor))));
	}

	@Override
	public boolean vendeItem(DetalheItem detalheItem)
	{
		Item item = detalheItem.getItem();
		ProdutoPdv produtoPdv = detalheItem.getProduto();
		// A product without a mapped tax totalizer is refused before any printer call. In that
		// case false is returned and mensagemErro is left as the previous checked call set it.
		String aliquota = getCodigoTotalizadorImposto(produtoPdv);
		if (aliquota != null)
		{
			String descricao = Util.stringLeft(detalheItem.getDescricao(), 200);
			BigDecimal qtde = item.getQuantidade();
			BigDecimal preco = produtoPdv.getPreco();
			BigDecimal valorDesconto;
			valorDesconto = item.getDescontoItemMaisPromocao();
			BigDecimal acrescimo = item.getAcrescimoItem();
			// Quantity and unit price use decimalFormat[3], while discount and surcharge use
			// decimalFormat[2]. The discount sent is the item discount plus promotion.
			String sQtde = decimalFormat[3].format(qtde);
			String sPreco = decimalFormat[3].format(preco);
			String sValorDesc = decimalFormat[2].format(valorDesconto);
			String sAcrescimo = decimalFormat[2].format(acrescimo);
			String barra = produtoPdv.getCodigoVendavel(getPdvControl());

			// The description is cut to 200 characters and the unit to 2 before the item is sold.
			// The receipt totalizers are refreshed only after the printer accepts the item.
			if (trataRetorno(ElginDll.Elgin_VendeItemDepartamento
					(barra, descricao, aliquota, sPreco, sQtde, sAcrescimo, sValorDesc, "", Util.left(
							produtoPdv.getUnidade(), 2))))
			{
				atualizaTotalizadoresCupomFiscal();
				return (true);
			}
		}
		return (false);
	}

	@Override
	public boolean cancelaCupomFiscalAberto()
	{
		boolean retorno;
		// The assignment inside the condition keeps the printer result for the return value.
		// Stored document state is reset only on success.
		if (retorno = trataRetorno(ElginDll.Elgin_CancelaCupom()))
		{
			setValor("", 0);
			setValor("", 0);
		}
		return (retorno);
	}
	
	@Override
	public boolean cancelaCupomFiscalFechado()
	{
		boolean retorno;
		// Cancelling a closed fiscal receipt uses the same library call as an open one, followed
		// by a second state reset.
		if (retorno = cancelaCupomFiscalAberto())
		{
			setValor("", 0);
			setValor("", 0);
		}
		return (retorno);
	}
	
	@Override
	public boolean subtotalizaCupomFiscal(OperacaoContexto operacaoContexto)
	{
		BigDecimal percentual = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
		BigDecimal valorDesconto = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();
		boolean sucesso = true;
		// Nothing is sent when both the surcharge and the discount are zero or negative, and the
		// method returns true.
		if (percentual.compareTo(BigDecimal.ZERO) > 0 || valorDesconto.compareTo(BigDecimal.ZERO) > 0)
		{
			String tipoAcrescimo = null;
			// The surcharge type wins whenever the surcharge is positive, even if a discount is
			// also present. Both amounts are still sent.
			if (percentual.compareTo(BigDecimal.ZERO) > 0)
			{
				tipoAcrescimo = ElginTefResult.decodeResultText("");
			}
			else
			{
				tipoAcrescimo = LancaSangriaSuprimentoFactory.decodeText("");
			}
			sucesso = trataRetorno(ElginDll.Elgin_IniciaFechamentoCupomMFD(
					tipoAcrescimo,
					ElginTefResult.decodeResultText(""),
					decimalFormat[2].format(percentual),
					decimalFormat[2].format(valorDesconto)));
		}
		return sucesso;
	}

	@Override
	public boolean efetuaPagamento(boolean desconsiderarDesconto, DetalhePagamento detalhePagamento)
	{
		// The finalizer's printer index is turned into the payment-form name loaded by
		// verificaFormasPagamento. An unmapped index fails without calling the printer, and
		// mensagemErro is set to the fixed literal.
		String forma = getMapaFinalizadores().get(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal());
		if (forma == null)
		{
			mensagemErro = "";
			return (false);
		}
		return (trataRetorno(ElginDll.Elgin_EfetuaFormaPagamento(forma, decimalFormat[2].format(detalhePagamento.getValorLancado()))));
	}
	
	@Override
	public boolean fechaCupomFiscal(OperacaoContexto operacaoContexto)
	{
		// Closes the receipt with the footer lines built by getMensagemCupom. The document state
		// is updated only if the printer accepts.
		if (trataRetorno(ElginDll.Elgin_TerminaFechamentoCupom(getMensagemCupom(
				new MensagemCupomFiscal().getMensagemCupomFiscal()))))
		{
			setValor("", 0);
			setValor("", 1);
			return (true);
		}
		else
		{
			return (false);
		}
	}

	/**
	 * Joins footer lines up to the last non-blank one among indices 7 down to 1, adding a fixed
	 * line separator after each, then strips formatting sequences with trataFonte. For example, if
	 * index 3 is the highest filled entry, linhas is 4 and entries 0 to 3 are joined.
	 */
	private String getMensagemCupom(String[] mensagemCupom)
	{
		int linhas = 0;
		for (int m = 7; m > 0; m--)
		{
			if (mensagemCupom[m] != null && !mensagemCupom[m].isEmpty())
			{
				linhas = m + 1;
				break;
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int m = 0; m < linhas; m++)
			sb.append(mensagemCupom[m]).append(LancaSangriaSuprimentoFactory.decodeText(""));
		return (trataFonte(sb.toString()));
	}

	/**
	 * Removes three fixed sequences from printer text in order. It is applied to footers before
	 * they are sent.
	 */
	@Override
	public String trataFonte(String msgImpressora)
	{
		msgImpressora = msgImpressora.replace(ElginTefResult.decodeResultText(""), "");
		msgImpressora = msgImpressora.replace(LancaSangriaSuprimentoFactory.decodeText(""), "");
		msgImpressora = msgImpressora.replace(ElginTefResult.decodeResultText(""), "");

		return msgImpressora;
	}

	@Override
	public boolean avancaPapel()
	{
		// The command result is ignored, so this always reports success.
		ElginDll.Elgin_ExecutaComando(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""));
		return (true);
	}

	@Override
	public String getNumeroSerie()
	{
		Memory serie = new Memory(30);

		if (trataRetorno(ElginDll.Elgin_NumeroSerie(serie)))
		{
			String numeroSerie = serie.getString(0);
			// Serial numbers longer than 20 characters are cut to their first 20.
			if (numeroSerie.length() > 20)
				numeroSerie = Util.left(numeroSerie, 20);
			return numeroSerie;
		}
		return null;
	}

	@Override
	public Integer getNumeroEquipamento()
	{
		Memory rnumero = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_NumeroCaixa(rnumero)))
		{
			return (Util.string2int(rnumero.getString(0)));
		}
		// -1 signals failure, unlike the other counters, which use 0 or 1.
		return -1;
	}

	@Override
	public LocalDate getDataMovimento()
	{
		Memory rdata = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_DataMovimento(rdata)))
		{
			String smdata = rdata.getString(0);
			// When the printer reports the fixed text, the date comes from the printer's current
			// date and time. Otherwise the answer is parsed with MASCARA_DATA.
			if (smdata.equals(LancaSangriaSuprimentoFactory.decodeText("")))
				return (getDataHora().toLocalDate());
			else
				return (DataHoraFactory.string2LocalDate(smdata, MASCARA_DATA));
		}
		return (null);
	}

	@Override
	public LocalDateTime getDataHora()
	{
		Memory rdata = new Memory(10);
		Memory rhora = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_DataHoraImpressora(rdata, rhora)))
		{
			// Date and time come back in separate 10-byte buffers. They are joined date first,
			// then parsed with MASCARA_DATA_HORA.
			return (DataHoraFactory.string2LocalDateTime
					(new StringBuilder().insert(0, rdata.getString(0)).append(rhora.getString(0)).toString(), MASCARA_DATA_HORA));
		}
		else
		{
			return (null);
		}
	}

	@Override
	public BigDecimal getGrandeTotal()
	{
		Memory retorno = new Memory(25);
		int rt = ElginDll.Elgin_GrandeTotal(retorno);
		if (trataRetorno(rt))
			return (Util.string2BigDecimal(retorno.getString(0), 18, 2));
		// On failure this returns zero, which callers cannot tell apart from a real zero grand
		// total.
		return BigDecimal.ZERO;
	}

	@Override
	public boolean imprimeCheque
	(
		BigDecimal valor,
		LocalDate data,
		String cidade,
		String favorecido,
		String observacao,
		String caracteristicaEsquerda
	)
	{
		// The amount is formatted with a fixed pattern and two decimals, and the date with the
		// fixed literal pattern.
		String svalor = Util.formataNumero(valor, ElginTefResult.decodeResultText(""), 2);
		String sdata = Util.formataDataHora(data, "");
		return (trataRetorno(ElginDll.Elgin_ImprimeChequeMFD(cidade, svalor, favorecido, observacao, sdata, caracteristicaEsquerda, "", "")));
	}

	@Override
	public String iniciaLeituraCMC7()
	{
		// The library writes the CMC7 line into the single slot of this array, which is returned
		// on success.
		String[] cmcSete = {""};
		if (trataRetorno(ElginDll.Elgin_LeituraChequeMFD(cmcSete)))
			return (cmcSete[0]);
		return (null);
	}

	@Override
	public void expulsaCheque()
	{
	}

	@Override
	public int getCOO(int tipoDocumento)
	{
		Memory retorno = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_NumeroCupom(retorno)))
		{
			int coo = Util.string2int(retorno.getString(0));
			// Type 1 asks for the number the next document will get, so a printer answer of 120
			// yields 121. Other types get the last number used. Failure yields 0.
			if (tipoDocumento == 1)
				coo += 1;
			return coo;
		}
		return (0);
	}

	@Override
	public BigDecimal getValorCupom()
	{
		Memory retorno = new Memory(20);
		if (trataRetorno(ElginDll.Elgin_SubTotal(retorno)))
		{
			// The current subtotal is parsed with string2BigDecimal(...,14,2). Null means the read
			// failed.
			return (Util.string2BigDecimal(retorno.getString(0), 14, 2));
		}
		return (null);
	}

	@Override
	public boolean abreCupomVinculado(DetalhePagamento detalhePagamento)
	{
		// The payment form and amount come from the same payment record. getCOO(2) supplies the
		// last COO used, without adding one.
		String forma = getMapaFinalizadores().get(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal());
		String valor = decimalFormat[2].format(detalhePagamento.getValorLancado());
		String coo = Integer.toString(getCOO(2));
		if (trataRetorno(ElginDll.Elgin_AbreComprovanteNaoFiscalVinculadoMFD(forma, valor, coo, "", "", "")))
		{
			// Type 3 marks an open linked receipt. fechaCupomVinculado records type 3 again when
			// it closes.
			setValor("", 3);
			return (true);
		}
		else
		{
			return (false);
		}
	}

	@Override
	public boolean usaCupomVinculado(String texto)
	{
		return (trataRetorno(ElginDll.Elgin_UsaComprovanteNaoFiscalVinculado(texto)));
	}
	
	@Override
	public boolean fechaCupomVinculado()
	{
		if (trataRetorno(ElginDll.Elgin_FechaComprovanteNaoFiscalVinculado()))
		{
			setValor("", 0);
			setValor("", 3);
			return (true);
		}
		else
		{
			return (false);
		}
	}

	@Override
	public boolean abreRelatorioGerencial(String indice)
	{
		if (trataRetorno(ElginDll.Elgin_AbreRelatorioGerencialMFD(indice)))
		{
			// Type 4 marks an open management report, set only once the printer accepts the index.
			setValor("", 4);
			return (true);
		}
		else
		{
			return (false);
		}
	}

	@Override
	public boolean usaRelatorioGerencial(String texto)
	{
		return (trataRetorno(ElginDll.Elgin_UsaRelatorioGerencialMFD(texto)));
	}

	@Override
	public boolean fechaRelatorioGerencial()
	{
		if (trataRetorno(ElginDll.Elgin_FechaRelatorioGerencial()))
		{
			setValor("", 0);
			setValor("", 4);
			return (true);
		}
		else
		{
			return (false);
		}
	}
	
	@Override
	public boolean cortaPapel()
	{
		// The command result is ignored, so the method always returns true.
		ElginDll.Elgin_ExecutaComando(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""));
		return (true);
	}

	@Override
	public boolean getCupomVinculadoPendente()
	{
		// Always false, so callers never see a pending linked receipt from this printer.
		return false;
	}

	/**
	 * Rewrites the library's INI file. It does nothing when a fixed file is absent. Otherwise it
	 * flips the log switch only when it differs from the requested state, then writes the port,
	 * the loader path (under two keys), the speed and restriction settings, and a fixed value. It
	 * always returns true.
	 */
	@Override
	public boolean ativaLog(boolean ativar)
	{
		if (!new File(LancaSangriaSuprimentoFactory.decodeText("")).exists())
			return true;

		INIFile ini = new INIFile(ElginTefResult.decodeResultText(""));
		// The stored switch is compared with the fixed literal, so the property is written only
		// when the current state differs from ativar.
		if (ativar != ini.getStringProperty(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText("")).equals(""))
			ini.setStringProperty(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""), ativar ? "" : "", null);
		
		String velocidade = getPdvControl().getConfiguracao().getString(LancaSangriaSuprimentoFactory.decodeText(""));
		String restricao = getPdvControl().getConfiguracao().getString(ElginTefResult.decodeResultText(""));

		// The loader path is the application directory plus a fixed file name. Its absolute path
		// is written under two keys.
		File arqLoader = new File(new StringBuilder().insert(0, Util.getAppDir()).append(LancaSangriaSuprimentoFactory.decodeText("")).toString());
		ini.setStringProperty(ElginTefResult.decodeResultText(""), LancaSangriaSuprimentoFactory.decodeText(""), portaSerial, null);
		ini.setStringProperty(ElginTefResult.decodeResultText(""), LancaSangriaSuprimentoFactory.decodeText(""), arqLoader.getAbsolutePath(), null);
		ini.setStringProperty(ElginTefResult.decodeResultText(""), LancaSangriaSuprimentoFactory.decodeText(""), arqLoader.getAbsolutePath(), null);
		ini.setStringProperty(ElginTefResult.decodeResultText(""), LancaSangriaSuprimentoFactory.decodeText(""), velocidade, null);
		ini.setStringProperty(ElginTefResult.decodeResultText(""), LancaSangriaSuprimentoFactory.decodeText(""), restricao, null);
		ini.setStringProperty(ElginTefResult.decodeResultText(""), LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""), null);
		ini.save();
		return true;
	}

	@Override
	public boolean fechaCupomNaoFiscal(OperacaoContexto operacaoContexto)
	{
		// Closes a non-fiscal receipt with its own footer text, built and cleaned the same way as
		// the fiscal footer.
		if (trataRetorno(ElginDll.Elgin_TerminaFechamentoCupom(getMensagemCupom(
				new MensagemCupomNaoFiscal().getMensagem()))))
		{
			setValor("", 0);
			setValor("", 2);
			return (true);
		}
		else
		{
			return (false);
		}
	}

	@Override
	public boolean permiteVariosItensNaoFiscais()
	{
		return false;
	}

	@Override
	public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operacaoContexto)
	{
		BigDecimal percentual = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
		BigDecimal valorDesconto = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();
		boolean sucesso = true;
		// Same decision as subtotalizaCupomFiscal: nothing is sent unless the surcharge or the
		// discount is positive, and the surcharge type wins when the surcharge is positive.
		if (percentual.compareTo(BigDecimal.ZERO) > 0 || valorDesconto.compareTo(BigDecimal.ZERO) > 0)
		{
			String tipoAcrescimo = null;
			if (percentual.compareTo(BigDecimal.ZERO) > 0)
			{
				tipoAcrescimo = LancaSangriaSuprimentoFactory.decodeText("");
			}
			else
			{
				tipoAcrescimo = ElginTefResult.decodeResultText("");
			}
			sucesso = trataRetorno(ElginDll.Elgin_IniciaFechamentoRecebimentoNaoFiscalMFD(
					tipoAcrescimo,
					LancaSangriaSuprimentoFactory.decodeText(""),
					decimalFormat[2].format(percentual),
					decimalFormat[2].format(valorDesconto)));
		}
		return (sucesso);
	}
	
	@Override
	public boolean cancelaItem(DetalheItem detalheItem)
	{
		Item item = detalheItem.getItem();
		// The item is identified by its ECF sequence number, not its product code. Totalizers are
		// refreshed after a successful cancellation.
		if (trataRetorno(ElginDll.Elgin_CancelaItemGenerico(Integer.toString(item.getItemEcf().intValue()))))
		{
			atualizaTotalizadoresCupomFiscal();
			return (true);
		}
		else
		{
			return (false);
		}
	}

	@Override
	public int getTipoDocumentoAberto()
	{
		Memory fiscais = new Memory(6);
		if (trataRetorno(ElginDll.Elgin_FlagsFiscais(fiscais)))
		{
			// Bit 0 of the fiscal flags means a fiscal receipt is open, so flags 0x05 give 1. If
			// the bit is clear or the read fails, the value recorded through setValor is returned.
			int f = fiscais.getInt(0) & 0x01;
			if (f == 1)
			{
				return 1;
			}
		}
		return getValorInteger("");
	}
	
	@Override
	public boolean cancelaCupomNaoFiscalAberto()
	{
		boolean retorno;
		// The non-fiscal cancel call and its state reset are the same here as in
		// cancelaCupomNaoFiscalFechado.
		if (retorno = trataRetorno(ElginDll.Elgin_CancelaRecebimentoNaoFiscalMFD("", "", "")))
		{
			setValor("", 0);
			setValor("", 0);
		}
		return (retorno);
	}

	@Override
	public boolean abreDia()
	{
		// Opens the day with a zero opening credit. The next COO (getCOO(1)) is stored before the
		// printer call, so it is recorded even if opening fails.
		String scred = Util.formataNumero(BigDecimal.ZERO, ElginTefResult.decodeResultText(""), 2);
		setValor("", getCOO(1));
		return (trataRetorno(ElginDll.Elgin_AberturaDoDia(scred, "")));
	}

	@Override
	public boolean autenticar(String texto)
	{
		// The texto argument is not sent. The printer authenticates with its own content.
		return (trataRetorno(ElginDll.Elgin_Autenticacao()));
	}

	@Override
	public boolean cancelaCupomVinculadoFechado(CupomVinculado cupomVinculado)
	{
		boolean cancelou;
		// The reversal must be accepted before the linked receipt is closed. The state is reset
		// only when both calls succeed.
		cancelou = trataRetorno(ElginDll.Elgin_EstornoNaoFiscalVinculadoMFD("", "", ""));
		if (cancelou)
			cancelou = trataRetorno(ElginDll.Elgin_FechaComprovanteNaoFiscalVinculado());
		if (cancelou)
		{
			setValor("", 0);
			setValor("", 0);
		}
		return (cancelou);
	}
	
	@Override
	public boolean beep(boolean ok)
	{
		// No beep is issued, and the method always reports success.
		return (true);
	}

	@Override
	public boolean abreGaveta()
	{
		// The drawer command's result is ignored.
		ElginDll.Elgin_AcionaGaveta();
		return (true);
	}

	@Override
	public boolean getGavetaAberta()
	{
		Memory resp;
		// The check result is ignored, and the first int of the 6-byte buffer decides the answer:
		// 0 means open.
		trataRetorno(ElginDll.Elgin_VerificaEstadoGaveta(resp = new Memory(6)));
		return (resp.getInt(0) == 0);
	}

	@Override
	public boolean imprimeMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean simplificado)
	{
		// Both dates use the fixed literal pattern. The simplified flag chooses between two fixed
		// type texts.
		String datai = Util.formataDataHora(dataInicial, "");
		String dataf = Util.formataDataHora(dataFinal, "");
		return (trataRetorno(ElginDll.Elgin_LeituraMemoriaFiscalData(datai, dataf,
				simplificado ? LancaSangriaSuprimentoFactory.decodeText("") : ElginTefResult.decodeResultText("")))
		);
	}

	@Override
	public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean simplificado)
	{
		// The reduction numbers are sent as plain decimal strings.
		String reduci = String.valueOf(reducaoInicial);
		String reducf = String.valueOf(reducaoFinal);
		return (trataRetorno(ElginDll.Elgin_LeituraMemoriaFiscalReducao(reduci, reducf,
				simplificado ? LancaSangriaSuprimentoFactory.decodeText("") : ElginTefResult.decodeResultText("")))
		);
	}

	@Override
	public boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String path)
	{
		String tipo = "";
		String tdownload = "";
		// Downloads the tape for the date range and then formats it into path, passing the number
		// of owner substitutions. The formatting step runs only after a successful download.
		String nproprietario = Integer.toString(getNumeroProprietario());
		
		String datai = Util.formataDataHora(dataInicial, "");
		String dataf = Util.formataDataHora(dataFinal, "");
		String fDownload = LancaSangriaSuprimentoFactory.decodeText("");

		if (trataRetorno(ElginDll.Elgin_DownloadMFD(fDownload, tdownload, datai, dataf, tipo)))
		{
			return trataRetorno(ElginDll.Elgin_FormatoDadosMFD(ElginTefResult.decodeResultText(""), path, "", "", datai, dataf, nproprietario));
		}
		return false;
	}

	@Override
	public boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate dataDataFim, String path)
	{
		// The COO bounds are passed where leMFDPorData passes dates, and dataDataFim is not used.
		String nproprietario = Integer.toString(getNumeroProprietario());
		String tdownload = "";
		String reduci = String.valueOf(cooInicial);		
		String reducf = String.valueOf(cooFinal);
		String fDownload = LancaSangriaSuprimentoFactory.decodeText("");
		
		if (trataRetorno(ElginDll.Elgin_DownloadMFD(fDownload, tdownload, reduci, reducf, nproprietario)))
		{
			return trataRetorno(ElginDll.Elgin_FormatoDadosMFD(ElginTefResult.decodeResultText(""), path, "", "", reduci, reducf, nproprietario));
		}
		return false;
	}

	@Override
	public boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean simplificado, String arquivoDestino)
	{
		String leituraInicial = Util.formataDataHora(dataInicial, "");
		String leituraFinal = Util.formataDataHora(dataFinal, "");
		String tipo = simplificado ? LancaSangriaSuprimentoFactory.decodeText("") : ElginTefResult.decodeResultText("");
		boolean ok;
		// On success the library's fixed output file is moved to arquivoDestino. The rename result
		// is not checked.
		if (ok = trataRetorno(ElginDll.Elgin_LeituraMemoriaFiscalSerialData(leituraInicial, leituraFinal, tipo)))
		{
			Util.renomearArquivo(new File(LancaSangriaSuprimentoFactory.decodeText("")), new File(arquivoDestino));
		}
		return (ok);
	}

	@Override
	public boolean leMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean simplificado, String arquivoDestino)
	{
		String leituraInicial = String.valueOf(reducaoInicial);
		String leituraFinal = String.valueOf(reducaoFinal);
		// The two type texts are swapped here compared with leMemoriaFiscalPorData, and the output
		// file name comes from ElginTefResult instead of LancaSangriaSuprimentoFactory.
		String tipo = simplificado ? ElginTefResult.decodeResultText("") : LancaSangriaSuprimentoFactory.decodeText("");
		boolean ok = trataRetorno(ElginDll.Elgin_LeituraMemoriaFiscalSerialReducao(leituraInicial, leituraFinal, tipo));
		if (ok)
		{
			Util.renomearArquivo(new File(ElginTefResult.decodeResultText("")), new File(arquivoDestino));
		}
		return (ok);
	}

	/**
	 * Builds the last Reduction Z record from the printer's fixed-position answer. Counters come
	 * from fields 1 to 3, the grand total from field 15, the per-rate totals string from field 16,
	 * and other totals from fields 17 to 28. Rates come from field 35, and the opening COO comes
	 * from the database.
	 */
	@Override
	public ReducaoZPdv getDadosReducaoZ()
	{
		// Read first, before the long answer is fetched, and stored later as the reduction's date
		// and time.
		LocalDateTime dataHoraUltimaReducaoZ = getDataHoraUltimaReducaoZ();
		Memory retorno = new Memory(1300);
		if (trataRetorno(ElginDll.Elgin_DadosUltimaReducaoMFD(retorno)))
		{
			getPdvControl().getLog().escreve("", LancaSangriaSuprimentoFactory.decodeText("") + retorno);
			String[] parametros = retorno.getString(0).split(ElginTefResult.decodeResultText(""));
			// An answer with at most one field is treated as no data. Shorter answers with more
			// fields make the fixed indices throw.
			if (parametros.length <= 1)
			{
				return null;
			}
			int cro = Util.string2int(parametros[1]);
			int crz = Util.string2int(parametros[2]);
			// The opening COO comes from the local database for this serial number, and the
			// closing COO from field 3 of the answer.
			int coo  = getCooInicialBaseDados(getPdvControl().getEcfNumeroSerie());
			int cooAnterior = Util.string2int(parametros[3]);
			BigDecimal grandeTotal = Util. string2BigDecimal(parametros[15], 18, 2);
			String iGT = parametros[16];
			BigDecimal ivrt = Util. string2BigDecimal(parametros[17], 14, 2);
			BigDecimal ivnt = Util. string2BigDecimal(parametros[18], 14, 2);
			BigDecimal ivst  = Util.string2BigDecimal(parametros[19], 14, 2);
			BigDecimal ivra = Util.string2BigDecimal(parametros[20], 14, 2);
			BigDecimal ivsa = Util.string2BigDecimal(parametros[21], 14, 2);
			BigDecimal ivrd = Util.string2BigDecimal(parametros[22], 14, 2);
			BigDecimal ivsd = Util.string2BigDecimal(parametros[23], 14, 2);
			BigDecimal ivrc = Util.string2BigDecimal(parametros[24], 14, 2);
			BigDecimal isva  = Util.string2BigDecimal(parametros[25], 14, 2);
			BigDecimal isvd = Util.string2BigDecimal(parametros[26], 14, 2);
			BigDecimal isvc = Util.string2BigDecimal(parametros[27], 14, 2);
			BigDecimal issc = Util.string2BigDecimal(parametros[28], 14, 2);
			String iAliquotas = parametros[35];
			int tamIvrt = 4;
			int tamIGT = 14;
			BigDecimal grandeTotalAnterior;
			BigDecimal vendaBruta;
			String strData;

			Memory dataMovimento = new Memory(10);
			// The result of this read is not checked. The buffer is parsed with MASCARA_DATA
			// whatever it holds.
			ElginDll.Elgin_DataMovimentoUltimaReducaoMFD(dataMovimento);
			strData = dataMovimento.getString(0);
			LocalDate data = DataHoraFactory.string2LocalDate(strData, MASCARA_DATA);
			
			// Gross sales start as the sum of ten fixed totals. Each positive or zero per-rate
			// total found in the loop below is added to it.
			vendaBruta = ivrt.add(ivst);
			vendaBruta = vendaBruta.add(ivnt);
			vendaBruta = vendaBruta.add(isvc);
			vendaBruta = vendaBruta.add(ivsd);
			vendaBruta = vendaBruta.add(ivra);
			vendaBruta = vendaBruta.add(ivrd);
			vendaBruta = vendaBruta.add(ivsa);
			vendaBruta = vendaBruta.add(issc);
			vendaBruta = vendaBruta.add(ivrc);
			
			int tp = 0;
			int p = 0;
			int i = 0;
			ReducaoZPdv reducaoZPdv = new ReducaoZPdv();
			// Walks indices 00 to 15. iAliquotas holds 4-character rates and iGT holds
			// 14-character totals, but p and tp advance only for indices found in mapaAliquotas.
			// So if 00 is unmapped and 01 is mapped, index 01 reads characters 0 to 3 of the rates
			// string and 0 to 13 of the totals string.
			for (; i < 16; i++)
			{
				String sAliquota = iAliquotas.substring(p, p + tamIvrt);
				String indiceAliquota = Util.zeroEsquerda(Integer.toString(i), 2);
				// The two-digit index is looked up in the index-to-key direction filled by
				// verificaAliquotas. Its prefix then decides between ICMS and ISS.
				String aliquota = mapaAliquotas.get(indiceAliquota);
				if (aliquota != null)
				{
					boolean icms = aliquota.startsWith("");
					BigDecimal iAliq = Util.string2BigDecimal(sAliquota.substring(0, tamIvrt), 2, 2);
					BigDecimal vImposto = Util.string2BigDecimal(iGT.substring(tp, tp + tamIGT), 2, 2);
					p = p + tamIvrt;
					vendaBruta = vendaBruta.add(vImposto);
					tp = tp + tamIGT;
					// Only positive totals create accumulators, while zero totals are still added
					// to gross sales.
					if (vImposto.compareTo(BigDecimal.ZERO) > 0)
					{
						// 0 = ICMS, 1 = ISS
						reducaoZPdv.addListAcumuladores(icms ? 0 : 1, iAliq, vImposto, indiceAliquota);
					}
				}
			}
			// The opening grand total is the closing total minus this day's gross sales. For
			// example, 1000.00 minus 150.00 gives 850.00.
			grandeTotalAnterior = grandeTotal.subtract(vendaBruta);
			reducaoZPdv.setContadorProprietarios(getPdvControl().getEcfProprietario());
			
			reducaoZPdv.setCooInicial(coo);
			reducaoZPdv.setCooFinal(cooAnterior);
			reducaoZPdv.setCro(cro);
			reducaoZPdv.setCrz(crz);
			reducaoZPdv.setDataHora(dataHoraUltimaReducaoZ);
			reducaoZPdv.setDataMovimento(data);
			reducaoZPdv.setGrandeTotalInicial(grandeTotalAnterior);
			reducaoZPdv.setGrandeTotalFinal(grandeTotal);
			reducaoZPdv.setVendaBruta(vendaBruta);
			// This value is whatever imprimeReducaoZ last computed, or null if it has not run in
			// this instance.
			reducaoZPdv.setValorOperacoesNaoFiscais(valorTotalizadorNaoFiscal);
			reducaoZPdv.setModelo(getPdvControl().getEcfModelo());
			reducaoZPdv.setMarca(getPdvControl().getEcfMarca());
			reducaoZPdv.setNumeroEquipamento(getPdvControl().getEcfNumeroEquipamento());
			reducaoZPdv.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
			reducaoZPdv.setVersaoSB(getPdvControl().getEcfVersaoSB());
			reducaoZPdv.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
			reducaoZPdv.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());
			reducaoZPdv.setIndiceICMSIsentos("");
			reducaoZPdv.setIndiceICMSNaoTributados("");
			reducaoZPdv.setIndiceICMSSubstituicaoTributaria("");
			reducaoZPdv.setIndiceISSIsentos("");
			reducaoZPdv.setIndiceISSNaoTributados("");
			reducaoZPdv.setIndiceISSSubstituicaoTributaria("");
			reducaoZPdv.setValorICMSAcrescimo(isva);
			reducaoZPdv.setValorICMSCancelado(isvc);
			reducaoZPdv.setValorICMSDesconto(ivsd);
			reducaoZPdv.setValorICMSIsento(ivrt);
			reducaoZPdv.setValorICMSNaoTributado(ivnt);
			reducaoZPdv.setValorICMSSubTributaria(ivst);
			reducaoZPdv.setValorISSQNAcrescimo(isvd);
			reducaoZPdv.setValorISSQNCancelado(issc);
			reducaoZPdv.setValorISSQNDesconto(ivrc);
			reducaoZPdv.setValorISSQNIsento(ivra);
			reducaoZPdv.setValorISSQNNaoTributado(ivsa);
			reducaoZPdv.setValorISSQNSubTributaria(ivrd);
			
			return reducaoZPdv;
		}
		return null;
	}
	
	@Override
	public String getModelo()
	{
		Memory rmodelo = new Memory(100);
		if (trataRetorno(ElginDll.Elgin_ModeloImpressora(rmodelo)))
		{
			return (rmodelo.getString(0));
		}
		return (null);
	}

	@Override
	public boolean descontoItem(Item item)
	{
		// Sends the item's ECF number, two fixed flag texts and the discount plus promotion
		// amount. acrescimoItem makes the same call with the surcharge amount.
		if (trataRetorno(ElginDll.Elgin_AcrescimoDescontoItemMFD
				(Integer.toString(item.getItemEcf().intValue()), LancaSangriaSuprimentoFactory.decodeText(""),
						ElginTefResult.decodeResultText(""), decimalFormat[2].format(item.getDescontoItemMaisPromocao()))))
		{
			atualizaTotalizadoresCupomFiscal();
			return (true);
		}
		else
		{
			return (false);
		}
	}

	@Override
	public boolean cancelaDescontoItem(DetalheItem detalheItem)
	{
		Item item = detalheItem.getItem();
		// Cancels by ECF item number with a fixed type text. cancelaAcrescimoItem sends the same
		// call.
		if (trataRetorno(ElginDll.Elgin_CancelaAcrescimoDescontoItemMFD
				(LancaSangriaSuprimentoFactory.decodeText(""), Integer.toString(item.getItemEcf().intValue()))))
		{
			atualizaTotalizadoresCupomFiscal();
			return (true);
		}
		else
		{
			return (false);
		}
	}

	@Override
	public boolean imprimeSangriaSuprimento
	(
		String observacao,
		boolean sangria,
		String cpfCnpjCartaoConvenio,
		String grupoFormaPagamento,
		DetalhePagamento detalhePagamento
	)
	{
		boolean retorno;
		// Both operations use the payment's launched amount. The observation, CPF/CNPJ and group
		// arguments are not sent.
		String snetoSangria = decimalFormat[2].format(detalhePagamento.getValorLancado());
		if (sangria)
			retorno = trataRetorno(ElginDll.Elgin_Sangria(snetoSangria));
		else
			retorno = trataRetorno(ElginDll.Elgin_Suprimento(snetoSangria, ""));
		if (retorno)
			setValor("", 2);
		return (retorno);
	}

	@Override
	public int getTipoDocumentoFechado()
	{
		return (getValorInteger(""));
	}

	@Override
	public Boolean permiteDescontoVariosItens()
	{
		return (true);
	}

	@Override
	public boolean cancelaCupomNaoFiscalFechado()
	{
		boolean retorno;
		if (retorno = trataRetorno(ElginDll.Elgin_CancelaRecebimentoNaoFiscalMFD("", "", "")))
		{
			setValor("", 0);
			setValor("", 0);
		}
		return (retorno);
	}

	@Override
	public boolean isHorarioVerao()
	{
		boolean retorno = false;
		Memory resp;
		if (trataRetorno(ElginDll.Elgin_FlagsFiscais(resp = new Memory(6))))
		{
			// Bit 2 (value 4) of the fiscal flags marks summer time, so flags 0x06 give true. A
			// failed read gives false.
			int f = resp.getInt(0) & 4;
			if (f == 4)
				retorno = true;
			else
				retorno = false;
		}
		return (retorno);
	}

	@Override
	public boolean setHorarioVerao(boolean ativar)
	{
		// ativar is not passed, so the same library call runs whether summer time is being turned
		// on or off.
		return (trataRetorno(ElginDll.Elgin_ProgramaHorarioVerao()));
	}

	@Override
	public String getCNPJPropriatario()
	{
		Memory razaoSocial;
		Memory inscEstad;
		// Two 20-byte buffers are filled, and only the first one is returned.
		if (trataRetorno(ElginDll.Elgin_CGC_IE(razaoSocial = new Memory(20), inscEstad = new Memory(20))))
			return (razaoSocial.getString(0));
		return (null);
	}

	@Override
	public String getNomeProprietario()
	{
		Memory nomeProp = new Memory(200);
		if (trataRetorno(ElginDll.Elgin_ClicheProprietario(nomeProp)))
			return (nomeProp.getString(0));
		return (null);
	}
	
	@Override
	public Integer getNumeroLoja()
	{
		Memory nloja = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_NumeroLoja(nloja)))
			return (Util.string2int(nloja.getString(0)));
		// Failure falls back to store number 1.
		return (1);
	}

	@Override
	public boolean capturaDadosAntesReducaoZ()
	{
		return false;
	}
	
	@Override
	public ConvenioIcmsEcf getConvenioIcms()
	{
		return (ConvenioIcmsEcf.MFD_85_01);
	}

	/**
	 * Turns the memory type code into the library's argument. Codes 0, 1 and 2 each return their
	 * own fixed text, and any other code returns the default literal.
	 */
	private String converteTipoMemoriaToString(int Tipo)
	{
		String valor = "";
		switch (Tipo)
		{
			case 0 :
				{
					String sValor = "";
					return (sValor);
				}
			case 1 :
				{
					String sValor = "";
					return (sValor);
				}
			case 2 :
				{
					String sValor = "";
					return (sValor);
				}
			default :
				return (valor);
		}
	}

	@Override
	public boolean geraAtoCotepe1704PorData(int tipo, LocalDate dataInicial, LocalDate dataFinal, String caminhoArquivo)
	{
		// The two dates use different fixed patterns.
		String dataIniAto = Util.formataDataHora(dataInicial, ElginTefResult.decodeResultText(""));
		String dataFimAto = Util.formataDataHora(dataFinal, LancaSangriaSuprimentoFactory.decodeText(""));
		int tipoAto = 77;
		// The type byte is 77 unless the branch's state equals a fixed text, in which case it is
		// 68.
		if (Contexto.getInstance().getFilial().getEstado().equals(ElginTefResult.decodeResultText("")))
			tipoAto = 68;
		String arqMF = new StringBuilder().insert(0, Util.getAppDir()).append(LancaSangriaSuprimentoFactory.decodeText("")).toString();
		// The fiscal memory is first downloaded to a fixed file in the application directory. The
		// report is generated from that file only if the download succeeds.
		if (downloadMF(arqMF))
		{
			return trataRetorno(ElginDll.Elgin_GeraArquivoATO17Binario
					(arqMF, caminhoArquivo, dataIniAto, dataFimAto, (byte) tipoAto, String.valueOf(getNumeroProprietario()), converteTipoMemoriaToString(tipo)));
		}
		else
		{
			return (false);
		}
	}

	@Override
	public boolean geraAtoCotepe1704PorCOO(int tipo, int cooi, int coof, String caminhoArquivo)
	{
		// COO ranges use type byte 67, with the bounds passed as decimal strings.
		int tipoLog = 67;
		String arqMF = new StringBuilder().insert(0, Util.getAppDir()).append(ElginTefResult.decodeResultText("")).toString();
		if (downloadMF(arqMF))
		{
			return trataRetorno
				(ElginDll.Elgin_GeraArquivoATO17Binario(arqMF, caminhoArquivo, String.valueOf(cooi), String.valueOf(coof), (byte) tipoLog, String.valueOf(getNumeroProprietario()), converteTipoMemoriaToString(tipo)));
		}
		else
		{
			return (false);
		}
	}
	
	@Override
	public boolean geraAtoCotepe1704PorCRZ(int crzInicial, int crzFinal, String caminhoArquivo)
	{
		// The CRZ bounds go into the COO method's bound parameters, with memory type 1.
		return geraAtoCotepe1704PorCOO(1, crzInicial, crzFinal, caminhoArquivo);
	}
	
	@Override
	public String getFabricante()
	{
		return (LancaSangriaSuprimentoFactory.decodeText(""));
	}

	@Override
	public DadosUltimaReducaoZ getDadosUltimaReducaoZ()
	{
		DadosUltimaReducaoZ dadosReducao = null;
		// Wraps getDadosReducaoZ with the current CRO. It returns null whenever the reduction data
		// cannot be read.
		ReducaoZPdv reducao = getDadosReducaoZ();
		if (reducao != null)
		{
			int croAtual = getCRO();
			dadosReducao = new DadosUltimaReducaoZ();
			dadosReducao.setCro(reducao.getCro());
			dadosReducao.setCroAtual(croAtual);
			dadosReducao.setCrz(reducao.getCrz());
			dadosReducao.setVendaBruta(reducao.getVendaBruta());
		}
		
		return (dadosReducao);
	}

	@Override
	public int getCCF()
	{
		Memory rCCF = new Memory(10);
		// The four counter reads below share one pattern: parse the 10-byte answer as an int, or
		// return 0 on failure.
		if (trataRetorno(ElginDll.Elgin_ContadorCupomFiscalMFD(rCCF)))
			return (Util.string2int(rCCF.getString(0)));
		else
			return (0);
	}

	@Override
	public int getGNF()
	{
		Memory rCCNF = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_NumeroOperacoesNaoFiscais(rCCNF)))
			return (Util.string2int(rCCNF.getString(0)));
		else
			return (0);
	}

	@Override
	public int getGRG()
	{
		Memory rCCRG = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_ContadorRelatoriosGerenciaisMFD(rCCRG)))
			return (Util.string2int(rCCRG.getString(0)));
		else
			return (0);
	}
	
	@Override
	public int getCDC()
	{
		Memory rCCDC = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_ContadorComprovantesCreditoMFD(rCCDC)))
			return (Util.string2int(rCCDC.getString(0)));
		else
			return (0);
	}

	@Override
	public int getNumeroProprietario()
	{
		Memory retorno;
		if (trataRetorno(ElginDll.Elgin_NumeroSubstituicoesProprietario(retorno = new Memory(10))))
		{
			int nprop = Util.string2int(retorno.getString(0));
			return (nprop);
		}
		else
		{
			// Failure falls back to 1, a value that also flows into the ATO and MFD file requests.
			return (1);
		}
	}

	@Override
	public int getCRO()
	{
		Memory retorno;
		if (trataRetorno(ElginDll.Elgin_NumeroIntervencoes(retorno = new Memory(10))))
		{
			// As with the owner count, failure falls back to 1 rather than 0.
			int cro = Util.string2int(retorno.getString(0));
			return (cro);
		}
		else
		{
			return (1);
		}
	}

	@Override
	public LocalDateTime getDataHoraUltimoDocumento()
	{
		Memory retorno;
		if (trataRetorno(ElginDll.Elgin_DataHoraUltimoDocumentoMFD(retorno = new Memory(20))))
		{
			String s = retorno.getString(0);
			return (DataHoraFactory.string2LocalDateTime(s, ""));
		}
		else
		{
			return (null);
		}
	}

	@Override
	public LocalDateTime getDataHoraUltimaReducaoZ()
	{
		Memory rDataRZ = new Memory(10);
		Memory rHoraRZ = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_DataHoraReducao(rDataRZ, rHoraRZ)))
		{
			return (DataHoraFactory.string2LocalDateTime
					(new StringBuilder().insert(0, rDataRZ.getString(0)).append(rHoraRZ.getString(0)).toString(), ""));
		}
		else
		{
			return (null);
		}
	}

	/**
	 * Returns 0 when the printer is off or a check fails, 5 when a Reduction Z is pending, and 6
	 * when bit 3 of the fiscal flags is set. It returns 1 when a movement date exists and is not
	 * before today, and 4 otherwise. For example, flags 0x08 give 6 before the date is read.
	 */
	@Override
	public int getStatusImpressoraFiscal()
	{
		// The power check bypasses trataRetorno, so a printer that is off leaves mensagemErro
		// unchanged.
		if (ElginDll.Elgin_VerificaImpressoraLigada() == 1)
		{
			Memory retorno;

			// The Z-pending result is not checked. The buffer's first int alone decides.
			ElginDll.Elgin_VerificaZPendente(retorno = new Memory(6));
			if (retorno.getInt(0) == 1)
				return 5;

			Memory memRetorno = new Memory(6);
			
			if (trataRetorno(ElginDll.Elgin_FlagsFiscais(memRetorno)))
			{
				if ((memRetorno.getInt(0) & 0x08) == 0x08) 
					return 6;

				Memory dataMovimento = new Memory(10);
				if (!trataRetorno(ElginDll.Elgin_DataMovimento(dataMovimento)))
					return 0;

				// A movement date equal to the fixed text, or one earlier than today, counts as
				// needing day opening or closing and gives 4.
				if (!dataMovimento.getString(0).equals(ElginTefResult.decodeResultText("")) &&
					!DataHoraFactory.string2LocalDate(dataMovimento.getString(0), MASCARA_DATA).isBefore(DataHoraFactory.getData()))
				{
					return 1;
				}
				return 4;
			}
			return 0;
		}
		return 0;
	}

	@Override
	public boolean intervencaoTecnica()
	{
		Memory modo = new Memory(10);
		// Technical intervention is reported when the trimmed mode text equals the fixed literal.
		if (trataRetorno(ElginDll.Elgin_VerificaModoOperacao(modo)))
			return (modo.getString(0).trim().equals(""));
		else
			return (false);
	}

	@Override
	public boolean isUmaDataAtoCotepe1704()
	{
		return (true);
	}

	@Override
	public String getLetraMFAdicional()
	{
		String serie = getNumeroSerie();
		String letra = "";
		if (serie != null && serie.length() == 21)
			letra = serie.substring(20);
		return (letra);
	}
	
	@Override
	public LocalDateTime getDataHoraInstalacaoSB()
	{
		Memory data = new Memory(10);
		Memory hora = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_DataHoraSoftwareBasico(data, hora)))
		{
			return (DataHoraFactory.string2LocalDateTime
					(new StringBuilder().insert(0, data.getString(0)).append(hora.getString(0)).toString(), ""));
		}
		else
		{
			return (null);
		}
	}

	@Override
	public String getVersaoSB()
	{
		Memory versao = new Memory(10);
		if (trataRetorno(ElginDll.Elgin_VersaoFirmware(versao)))
		{
			return (versao.getString(0));
		}
		else
		{
			return ("");
		}
	}

	@Override
	public void reset()
	{
	}

	@Override
	public Boolean arredonda()
	{
		return arredonda;
	}

	@Override
	public boolean isSangriaSuprimentoInterno()
	{
		return false;
	}
	
	@Override
	public boolean permiteCancelarDescontoItem()
	{
		return true;
	}

	@Override
	public boolean permiteCancelarAcrescimoItem()
	{
		return true;
	}
	
	@Override
	public boolean acrescimoItem(DetalheItem detalheItem)
	{
		Item item = detalheItem.getItem();
		if (trataRetorno(ElginDll.Elgin_AcrescimoDescontoItemMFD
				(Integer.toString(item.getItemEcf().intValue()), LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText(""),
						decimalFormat[2].format(item.getAcrescimoItem()))))
		{
			atualizaTotalizadoresCupomFiscal();
			return (true);
		}
		else
		{
			return (false);
		}
	}

	@Override
	public boolean cancelaAcrescimoItem(DetalheItem detalheItem)
	{
		Item item = detalheItem.getItem();
		if (trataRetorno(ElginDll.Elgin_CancelaAcrescimoDescontoItemMFD
				(LancaSangriaSuprimentoFactory.decodeText(""), Integer.toString(item.getItemEcf().intValue()))))
		{
			atualizaTotalizadoresCupomFiscal();
			return (true);
		}
		else
		{
			return (false);
		}
	}
	
	@Override
	public boolean defineRelatorioGerencial(int indice, String descricao)
	{
		return (trataRetorno(ElginDll.Elgin_NomeiaRelatorioGerencialMFD(String.valueOf(indice), descricao)));
	}

	@Override
	public boolean defineAliquota(BigDecimal aliquota, boolean icms)
	{
		// Rates with fewer than two decimals are scaled to two. The formatted number has its
		// commas removed and is left-padded with zeros to four characters. The type is sent as 0
		// for ICMS and 1 for ISS.
		if (aliquota.scale() < 2)
			aliquota = aliquota.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		String saliquota = Util.zeroEsquerda(Util.removeChar(Util.formataNumero(aliquota, 0), ','), 4);
		return trataRetorno(ElginDll.Elgin_ProgramaAliquota(saliquota, icms ? 0 : 1));
	}

	@Override
	public boolean defineMeioPagamento(int indice, String descricao, boolean ativar)
	{
		// indice is not sent. The form is registered by description, with ativar chosen between
		// two fixed texts.
		return (trataRetorno(ElginDll.Elgin_ProgramaFormaPagamentoMFD(descricao, ativar ? "" : "")));
	}

	@Override
	public boolean defineTotalizadorNaoFiscal(int indice, String descricao)
	{
		return (trataRetorno(ElginDll.Elgin_NomeiaTotalizadorNaoSujeitoIcms(indice, descricao)));
	}

	@Override
	public boolean isProgramacaoHabilitada()
	{
		return (true);
	}

	@Override
	public byte programacaoRequerNumeros()
	{
		return 7;
	}

	@Override
	public boolean refazGrandeTotal()
	{
		return (true);
	}

	@Override
	public int getNumeroColunas()
	{
		return (48);
	}

	@Override
	public int getStatusPapel()
	{
		// Returns 4 when the printer is off or its state cannot be read. Otherwise the coupling
		// byte decides: bit 0x40 gives 1, bit 0x80 gives 2, and neither gives 0. Because 0x40 is
		// tested first, 0xC0 gives 1.
		if (trataRetorno(ElginDll.Elgin_VerificaImpressoraLigada()))
		{
			Memory erro = new Memory(2);
			Memory acoplamento = new Memory(2);
			Memory estadoImpressora = new Memory(2);
			Memory tipoImpressora = new Memory(2);
			if (trataRetorno(ElginDll.Elgin_VerificaEstadoImpressoraMFD(erro, acoplamento, estadoImpressora, tipoImpressora)))
			{
				byte statusImp = acoplamento.getByte(0);
				int statusPapel;

				if ((statusImp & 0x40) == 0x40)
					statusPapel = 1;
				else
					if ((statusImp & 0x80) == 0x80)
						statusPapel = 2;
					else
						statusPapel = 0;
				return (statusPapel);
			}
		}
		return (4);
	}

	@Override
	public boolean isTemFuncaoAcrescimoItem()
	{
		return (true);
	}

	@Override
	public boolean geraNotaFiscalPaulista(LocalDate dataInicial, LocalDate dataFinal, String caminhoArquivo)
	{
		String nserie = getNumeroSerie();

		String datai = Util.formataDataHora(dataInicial, "");
		String dataf = Util.formataDataHora(dataFinal, "");

		// Result 0 succeeds at once, and result 1 means files must be moved. Any other code goes
		// to trataRetorno, which accepts only 1, so it always ends in false after the printer
		// error is logged.
		int ibrett = ElginDll.RFD_ConvertedaMFDData(datai, dataf);
		if (ibrett == 0)
		{
			return (true);
		}
		else
			if (ibrett == 1)
			{
				File path = new File(ElginTefResult.decodeResultText(""));
				String[] lista = path.list();

				File dadosMF;
				File retornoMFD;
				if (lista != null)
				{
					for (int i=0; i < lista.length; i++)
					{
						dadosMF = new File(new StringBuilder().insert(0, LancaSangriaSuprimentoFactory.decodeText("")).append(lista[i]).toString());
						// Files are chosen by a fixed name fragment plus characters 2 to 7 of the
						// name appearing in the serial number. A matching name shorter than 8
						// characters makes substring throw.
						if (dadosMF.getName().contains(ElginTefResult.decodeResultText("")))
						{
							if (nserie.contains(dadosMF.getName().substring(2, 8)))  
							{
								retornoMFD = new File(new StringBuilder().insert(0, caminhoArquivo).append(LancaSangriaSuprimentoFactory.decodeText("")).append(dadosMF.getName()).toString());
								// Any earlier file with the same name in caminhoArquivo is deleted
								// before the move, so reruns replace earlier output.
								Util.excluirArquivo(retornoMFD);
								Util.renomearArquivo(dadosMF, retornoMFD);
								dadosMF = null;
								retornoMFD = null;
							}
						}
					}
				}
				return (true);
			}
			else
				return trataRetorno(ibrett);
	}

	@Override
	public boolean isRetornaIndiceTotalizadoresNaoFiscais()
	{
		return (false);
	}

	@Override
	public int getCER(String erFormatado)
	{
		int rHV = 0;
		Memory retorno = new Memory(64);
		if (trataRetorno(ElginDll.Elgin_ExecutaLeitura(ElginTefResult.decodeResultText(""),
				new StringBuilder().insert(0, LancaSangriaSuprimentoFactory.decodeText("")).append(erFormatado).append(ElginTefResult.decodeResultText("")).toString(), retorno)))
			
		{
			// The first 13 characters of the answer are dropped and the rest is parsed as the
			// count. A failed read returns 0.
			String erTemp = retorno.getString(0);
			String stEr = erTemp.substring(13);
			rHV = Util.string2int(stEr);
		}
		return (rHV);
	}

	@Override
	public String getCodigoNacionalEcf()
	{
		Memory retorno = new Memory(6);
		if (trataRetorno(ElginDll.Elgin_LeCodigoNacionalIdentificacaoECF(retorno)))
		{
			String codigo = retorno.getString(0);
			return (codigo);
		}
		else
		{
			return (null);
		}
	}

	@Override
	public boolean isDescontoISSHabilitado()
	{
		return (false);
	}
	
	@Override
	public Map<String, BigDecimal> getTotalizadoresCupomFiscal(Map<String, TotalizadorOperacao> totalizadores)
	{
		// Reads the printer total for each tax key in totalizadores, then for six fixed
		// totalizers. It stops at the first failed read and returns null in that case, so the
		// caller gets either every requested total or nothing.
		HashMap<String, BigDecimal> mapa = new HashMap<String, BigDecimal>();
		boolean todasadd = true;
		for (String chave : totalizadores.keySet())
		{
			// Both prefixes are the fixed literal. Each matching key is turned into its printer
			// index through mapaAliquotas before being read.
			if (chave.startsWith("") || chave.startsWith(""))
			{
				String aliquota = mapaAliquotas.get(chave);
				if (!(todasadd = adicionaTotalizador(LancaSangriaSuprimentoFactory.decodeText("") + aliquota + ElginTefResult.decodeResultText(""), chave,
						totalizadores, mapa)))
					break;
			}
		}
		if (todasadd)
			todasadd = adicionaTotalizador(LancaSangriaSuprimentoFactory.decodeText(""),
				ElginTefResult.decodeResultText(""), totalizadores, mapa);
		if (todasadd)
			todasadd = adicionaTotalizador(LancaSangriaSuprimentoFactory.decodeText(""),
				ElginTefResult.decodeResultText(""), totalizadores, mapa);
		if (todasadd)
			todasadd = adicionaTotalizador(LancaSangriaSuprimentoFactory.decodeText(""),
				ElginTefResult.decodeResultText(""), totalizadores, mapa);
		if (todasadd)
			todasadd = adicionaTotalizador(LancaSangriaSuprimentoFactory.decodeText(""),
				ElginTefResult.decodeResultText(""), totalizadores, mapa);
		if (todasadd)
			todasadd = adicionaTotalizador(LancaSangriaSuprimentoFactory.decodeText(""),
				ElginTefResult.decodeResultText(""), totalizadores, mapa);
		if (todasadd)
			todasadd = adicionaTotalizador(LancaSangriaSuprimentoFactory.decodeText(""),
				ElginTefResult.decodeResultText(""), totalizadores, mapa);
		if (todasadd)
			return (mapa);
		return (null);
	}
	
	/**
	 * Reads one totalizer only if the caller asked for it. An absent key returns true without a
	 * printer call. A failed read is logged and returns false. Otherwise the second field of the
	 * answer is parsed with two decimals and stored under the caller's key.
	 */
	private boolean adicionaTotalizador
	(
		String cmd,
		String totalizador,
		Map<String, TotalizadorOperacao> totalizadores,
		Map<String, BigDecimal> mapa
	)
	{
		if (totalizadores.containsKey(totalizador))
		{
			Memory vtotal = new Memory(100);
			if (!trataRetorno(ElginDll.Elgin_ExecutaLeitura(LancaSangriaSuprimentoFactory.decodeText(""), ElginTefResult.decodeResultText("") + cmd +
				LancaSangriaSuprimentoFactory.decodeText(""), vtotal)))
			{
				getPdvControl().getLog().escreve("", new StringBuilder().insert(0,
						LancaSangriaSuprimentoFactory.decodeText("")).append(totalizador).append(ElginTefResult.decodeResultText("")).toString());
				return (false);
			}
			mapa.put(totalizador, Util.string2BigDecimal(vtotal.getString(0).split(ElginTefResult.decodeResultText(""))[1], 2));
		}
		return (true);
	}

	@Override
	public BigDecimal getPercentualMemoriaLivre()
	{
		Memory percentual = new Memory(6);
		if (trataRetorno(ElginDll.Elgin_PercentualLivreMFD(percentual)))
			return (Util.string2BigDecimal(Util.removeChars(percentual.getString(0), ',', '.', '%', ' '), 4, 2));
		return (BigDecimal.ZERO);
	}
	
	@Override
	public int getReducoesZRestantes()
	{
		Memory reducoes = new Memory(4);
		if (trataRetorno(ElginDll.Elgin_ReducoesRestantesMFD(reducoes)))
			return (Util.string2int(reducoes.getString(0)));
		return (0);
	}
	
	@Override
	public int getCRZ()
	{
		Memory retorno;
		if (trataRetorno(ElginDll.Elgin_NumeroReducoes(retorno = new Memory(10))))
		{
			int crz = Util.string2int(retorno.getString(0));
			// The stored count plus one, that is the number the next reduction will get, so 41
			// becomes 42. Failure gives 1.
			return (++crz);
		}
		else
			return (1);
	}

	@Override
	public boolean identificaApenasNomeOuEnderecoConsumidor()
	{
		return true;
	}

	@Override
	public boolean downloadMF(LocalDate periodoInicial, LocalDate periodoFinal, String caminhoDestino)
	{
		// The period arguments are ignored, and the whole memory is read in binary form using the
		// printer's serial number. Any existing destination file is deleted first.
		String nSerie = getNumeroSerie();
		File arquivoMF;
		if ((arquivoMF = new File(caminhoDestino)).exists())
			Util.excluirArquivo(arquivoMF);
		return (trataRetorno(ElginDll.Elgin_LeMemoriasBinario(arquivoMF.getPath(), nSerie, true)));
	}

	@Override
	public boolean downloadMFD(LocalDate periodoInicial, LocalDate periodoFinal, String caminhoDestino)
	{
		String datai = "";
		String dataf = "";
		String tdownload = "";

		// Only when both dates are given are they formatted with MASCARA_DATA and the download
		// type changed. Otherwise all three keep their initial values.
		if(periodoInicial!=null && periodoFinal!= null)
		{
			datai = Util.formataDataHora(periodoInicial, MASCARA_DATA);
			dataf = Util.formataDataHora(periodoFinal, MASCARA_DATA);
			tdownload = "";
		}

		String proprietario = Integer.toString(getNumeroProprietario());
		File path = new File(LancaSangriaSuprimentoFactory.decodeText(""));
		// The library writes to a fixed file name in the working location. That file is renamed to
		// caminhoDestino only after a successful download.
		if (trataRetorno(ElginDll.Elgin_DownloadMFD(path.getName(), tdownload, datai, dataf, proprietario)))
		{
			Util.renomearArquivo(path, new File(caminhoDestino));
			return (true);
		}
		return (false);		
	}

	@Override
	public boolean capturaTotalizadores()
	{
		return true;
	}
}
