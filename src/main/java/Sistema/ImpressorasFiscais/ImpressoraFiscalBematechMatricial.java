/*
 * Drives a Bematech matrix fiscal printer through the bemajava binding and implements the
 * ImpressoraFiscal operations the point of sale calls. inicializa must run first. It writes the
 * library INI, opens the serial port and creates the ACK/ST1/ST2 holders. With ISS enabled it also
 * loads the rate, payment and non-fiscal totalizer maps from the printer or the database. Each
 * checked library call passes its return code through trataRetorno, which sets mensagemErro and
 * returns a boolean. Open and last document state is cached with setValor under "DocumentoAberto"
 * and "UltimoDocumento", and a non-fiscal receipt is buffered in two fields until it is printed.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.VendaSacola;
import Sistema.Util.INIFile;

import bemajava.BemaInteger;
import bemajava.BemaString;
import bemajava.Bematech;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;

import evdemex.ModeloEcf;

public class ImpressoraFiscalBematechMatricial extends ImpressoraFiscal{

	public static final String MASCARA_DATA = "";
	public static final String MASCARA_DATA_HORA = "";

	/**
	 * Output holders for the acknowledge byte and the two status bytes, filled by
	 * RetornoImpressora. They are created only in inicializa, so trataRetorno and the status
	 * methods need inicializa to have run first.
	 */
	private BemaInteger ACK;
	private BemaInteger ST1;
	private BemaInteger ST2;
	/**
	 * Set in inicializa from the configured ECF model: false when the model id is
	 * BEMATECH_MATRICIAL, true for any other. It selects the INI values in ativaLog and where
	 * payment names come from. It also decides whether the unit of measure is sent and how the
	 * model and owner number are read.
	 */
	private boolean isYanco;

	/**
	 * Carry a non-fiscal receipt between calls. registraItemNaoFiscal stores the totalizer text
	 * and efetuaPagamento(false, ...) stores the payment name. fechaCupomNaoFiscal then sends both
	 * in one RecebimentoNaoFiscal call, and only the last value written is kept.
	 */
	private String CNFindiceTotalizador;
	private String CNFmeioPagamento;

	/**
	 * Known negative codes and 0 map straight to a message. Any other code, success included, is
	 * followed by a status query. ACK 21 fails as a protocol error; otherwise the ST1 and ST2 bits
	 * are tested from high to low, and each set bit overwrites the message before it. Example:
	 * ST1=129 first gives "Fim de Papel", then bit 1 replaces it with the parameter-count message.
	 * ST1 bits 64 and 2 set no message, so ST1=64 alone still passes.
	 */
	private boolean trataRetorno(int retorno) {
		mensagemErro = null;
		// códigos de retorno da biblioteca
		switch(retorno) {
		case -1:
			mensagemErro = "Erro de Execu\u00e7\u00e3o na Fun\u00e7\u00e3o. Verifique!";
			break;
		case -2:
			mensagemErro = "Par\u00e2metro Inv\u00e1lido !";
			break;
		case -3:
			mensagemErro = "Al\u00edquota n\u00e3o programada !";
			break;
		case -4:
			mensagemErro = "Arquivo BemaFI32.INI n\u00e3o encontrado. Verifique!";
			break;
		case -5:
			mensagemErro = "Erro ao Abrir a Porta de Comunica\u00e7\u00e3o!";
			break;
		case -6:
			mensagemErro = "Impressora Desligada ou Desconectada!";
			break;
		case -7:
			mensagemErro = "Banco N\u00e3o Cadastrado no Arquivo BemaFI32.ini!";
			break;
		case-8:
			mensagemErro = "Erro ao Criar ou Gravar no Arquivo Retorno.txt ou Status.txt";
			break;
		case -18:
			mensagemErro = "N\u00e3o foi poss\u00edvel abrir arquivo INTPOS.001 !";
			break;
		case -19:
			mensagemErro = "Par\u00e2metro Diferentes !";
			break;
		case -20:
			mensagemErro = "Transa\u00e7\u00e3o Cancelada pelo Operador !";
			break;
		case -21:
			mensagemErro = "A Transa\u00e7\u00e3o n\u00e3o foi Aprovada !";
			break;
		case -22:
			mensagemErro = "N\u00e3o foi Poss\u00edvel Terminar a Impress\u00e3o !";
			break;
		case -23:
			mensagemErro = "N\u00e3o foi Poss\u00edvel Terminar a Opera\u00e7\u00e3o !";
			break;
		case -24:
			mensagemErro = "Forma de Pagamento n\u00e3o Programada.";
			break;
		case -25:
			mensagemErro = "Totalizador n\u00e3o Fiscal n\u00e3o Programado.";
			break;
		case -26:
			mensagemErro = "Transa\u00e7\u00e3o j\u00e1 Efetuada !";
			break;
		case -28:
			mensagemErro = "N\u00e3o h\u00e1 Informa\u00e7\u00f5es para Serem Impressas !";
			break;
		case 0:
			mensagemErro = "Erro de Comunica\u00e7\u00e3o!";
			break;
		}
		// Reached only when the return code named no error; the status bytes can still turn the
		// call into a failure.
		if(mensagemErro==null) {
			Bematech.RetornoImpressora(ACK, ST1, ST2);
			if (ACK.getNumber() == 21) {
				mensagemErro = "Erro de Protocolo de Comunica\u00e7\u00e3o !";
			} else {
				// bits de status ST1 e ST2
				int i = ST1.getNumber();
				int j = ST2.getNumber();

				if((i != 0) || (j != 0)) {
					if(i >= 128) {
						i = i - 128;
						mensagemErro = "Fim de Papel";
					}
					if(i >= 64) {
						i = i - 64;
					}
					if(i >= 32) {
						i = i - 32;
						mensagemErro = "Erro no Rel\u00f3gio";
					}
					if(i >= 16) {
						i = i - 16;
						mensagemErro = "Impressora em ERRO";
					}
					if(i >= 8) {
						i = i - 8;
						mensagemErro = "";
					}
					if(i >= 4) {
						i = i - 4;
						mensagemErro = "Comando Inexistente";
					}
					if(i >= 2) {
						i = i - 2;
					}
					if(i >= 1) {
						i = i - 1;
						mensagemErro = "N\u00ba de Par\u00e2metros Inv\u00e1lidos";
					}
					if(j >= 128) {
						j = j - 128;
						mensagemErro = "Tipo de Par\u00e2metro Inv\u00e1lido";
					}
					if(j >= 64) {
						j = j - 64;
						mensagemErro = "Mem\u00f3ria Fiscal Lotada";
					}
					if(j >= 32) {
						j = j - 32;
						mensagemErro = "CMOS n\u00e3o Vol\u00e1til";
					}
					if(j >= 16) {
						j = j - 16;
						mensagemErro = "Al\u00edquota N\u00e3o Programada";
					}
					if(j >= 8) {
						j = j - 8;
						mensagemErro = "Al\u00edquotas lotadas";
					}
					if(j >= 4) {
						j = j - 4;
						mensagemErro = "Cancelamento n\u00e3o Permitido";
					}
					if(j >= 2) {
						j = j - 2;
						mensagemErro = "";
					}
					// Bit 0 of ST2 sets its message only when no other bit has already set one.
					if(j >= 1) {
						j = j - 1;
						if (mensagemErro == null) {
							mensagemErro = "Comando n\u00e3o Executado";
						}
					}
				}
			}
		}
		// Failures are logged with the plain message. The stored text then gets a prefix from
		// VendaSacola.decryptText, so callers see the prefixed version.
		if(mensagemErro != null) {
			getPdvControl().getLog().escreve("", mensagemErro);
			this.mensagemErro = VendaSacola.decryptText("") + mensagemErro;
			return false;
		}
		return true;
	}

	/**
	 * Order matters here. isYanco is decided first because ativaLog reads it, the INI is saved
	 * before the port opens, and the status holders exist before the first trataRetorno. Without
	 * useISS only the port is opened and the power checked, so the rate, payment and totalizer
	 * maps stay empty. Returns false only when the printer is off, the printer payment query fails
	 * or serial validation fails.
	 */
	@Override
	public boolean inicializa(String porta, boolean useISS, boolean validaECF, boolean validaSerial, boolean ativaLog) {
		// segundo la marca
		String mensagem;
		if(getPdvControl().getNumeroFactoryEcf() == ModeloEcf.BEMATECH_MATRICIAL.getId()) {
			isYanco = false;
			mensagem = ComboContexto.decodeXorString("");
		} else {
			isYanco = true;
			mensagem = VendaSacola.decryptText("");
		}
		getPdvControl().getLog().escreve("", mensagem);

		ativaLog(ativaLog);

		Bematech.AbrePortaSerial();

		ACK = new BemaInteger();
		ST1 = new BemaInteger();
		ST2 = new BemaInteger();

		if(!trataRetorno(Bematech.VerificaImpressoraLigada())) {
			return false;
		}

		if (useISS){

			BemaString alicota = new BemaString();
			BemaString aliquotaISS = new BemaString();
			BemaString txtnaofiscal = new BemaString();
			BemaString mpagamento = new BemaString();
			BemaInteger aliquotaOrigISS = new BemaInteger();
			BemaInteger lw = new BemaInteger();

			// flags de vinculação ISS, um bit por alíquota
			String binISS = "";
			// Each flag value becomes an 8-character binary string, left-padded with zeros, and
			// the two are joined into 16 characters. Example: 5 and 0 give "00000101" +
			// "00000000", so the sixth rate's character is "1". If the query fails, the string
			// stays empty and the default prefix branch is used.
			if(trataRetorno(Bematech.FlagsVinculacaoIss(aliquotaOrigISS, lw))) {
				binISS = Util.zeroEsquerda(Integer.toBinaryString(aliquotaOrigISS.number), 8);
				binISS = binISS + Util.zeroEsquerda(Integer.toBinaryString(lw.number), 8);
			}
			//Montar mapaAliquotas

			if(!trataRetorno(Bematech.VerificaAliquotasISS(aliquotaISS))) {
				// If either rate query fails, initialization ends reporting success. In that case
				// the rate map is unfilled and no payment or totalizer maps are loaded.
				return true;
			}

			if(!trataRetorno(Bematech.RetornoAliquotas(alicota))) {
				return true;
			} else {

				HashMap tabISS = new HashMap();

				String[] split = aliquotaISS.buffer.split(ComboContexto.decodeXorString(""));

				for(int i = 0; i < split.length; i++){
					if(!split[i].isEmpty()) {
						tabISS.put(split[i], true);
					}
				}

				// mapaAliquotas is filled both ways: prefix plus rate text gives the 1-based
				// index, and the index gives the prefix. getDadosReducaoZ uses the index-to-prefix
				// side and skips indices with no entry. Example: the third rate read is stored
				// under key "3".
				if(!alicota.buffer.isEmpty()){
					String[] split2 = alicota.buffer.split(VendaSacola.decryptText(""));
					String prefijo = "";
					for(int i = 0; i < split2.length; i++){

						if(binISS.length() > 0){

							// The character at position i of binISS picks the prefix for rate i,
							// so when flags were read, i must stay below the 16 characters
							// available.
							if(binISS.substring(i, i+1).equals("1")) {
								prefijo = "";
							} else {
								prefijo = "";
							}
						}
						else{
							prefijo = "";
						}

						// o índice das alíquotas começa em 1
						mapaAliquotas.put(prefijo + split2[i], Integer.toString(i+1));
						mapaAliquotas.put(Integer.toString(i+1), prefijo);
						numeroAliquotasLidas++;
					}
				}
				// alíquotas fixas
				mapaAliquotas.put(ComboContexto.decodeXorString(""), VendaSacola.decryptText(""));
				mapaAliquotas.put(ComboContexto.decodeXorString(""), VendaSacola.decryptText(""));
				mapaAliquotas.put(ComboContexto.decodeXorString(""), VendaSacola.decryptText(""));
				mapaAliquotas.put(ComboContexto.decodeXorString(""), VendaSacola.decryptText(""));
				mapaAliquotas.put(ComboContexto.decodeXorString(""), VendaSacola.decryptText(""));
				mapaAliquotas.put(ComboContexto.decodeXorString(""), VendaSacola.decryptText(""));

				mapaAliquotas.put(ComboContexto.decodeXorString(""), "1");
				mapaAliquotas.put(VendaSacola.decryptText(""), "1");

				mapaAliquotas.put(ComboContexto.decodeXorString(""), "1");
				mapaAliquotas.put(VendaSacola.decryptText(""), "1");

				mapaAliquotas.put(ComboContexto.decodeXorString(""), "1");
				mapaAliquotas.put(VendaSacola.decryptText(""), "1");
			}

			// Printer payment names are keyed by their 1-based position, using the first 16
			// characters trimmed and skipping blank slots. For the other model they come from the
			// database list, keyed by finalizer code. efetuaPagamento and abreCupomVinculado look
			// names up with getFinalizadorImpressoraFiscal, so the keys must match that value.
			if(isYanco) {
				if(!trataRetorno(Bematech.VerificaFormasPagamento(mpagamento))) {
					return false;
				} else {
					if(!mpagamento.buffer.isEmpty()){
						String[] parcial = mpagamento.buffer.split(ComboContexto.decodeXorString(""));

						for(int i=0 ; i<parcial.length; i++) {
							String parcial1 = Util.stringLeft(parcial[i], 16).trim();
							if(!parcial1.isEmpty()) {
								getMapaFinalizadores().put(i+1, parcial1);
							}
						}
					}
				}
			} else {
				// key = codigo do finalizador, value = nome do finalizador
				List<FinalizadorPdv> listFinalizadores = FinalizadorPdv.getFinalizadores(getPdvControl(), true);
				for(FinalizadorPdv finalizador : listFinalizadores ){
					getMapaFinalizadores().put(finalizador.getCodigo(), Util.removerAcentosPdv(finalizador.getNome()));
				}
			}

			if(!validaECF) {
				return true;
			}

			//Totalizadores não fiscais
			if (trataRetorno(Bematech.VerificaTotalizadoresNaoFiscais(txtnaofiscal)) && !txtnaofiscal.buffer.isEmpty()) {
				// Non-fiscal totalizer names are keyed by 1-based position, with blanks skipped. A
				// failed query leaves the map empty but does not fail initialization.
				String totnaofiscal[] = txtnaofiscal.buffer.split(VendaSacola.decryptText(""));
				for (int i = 0; i < totnaofiscal.length; i++) {
					totnaofiscal[i] = totnaofiscal[i].trim();
					if (!totnaofiscal[i].isEmpty()) {
						getMapaTotalizadoresNaoFiscais().put(i+1, totnaofiscal[i]);
					}
				}
			}

			// The third argument tells the validation whether the printer returned any non-fiscal
			// totalizer text.
			if (validaSerial) {
				return validaConfiguracaoImpressoraFiscal(false, false, !txtnaofiscal.buffer.isEmpty());
			}

		}

		return true;
	}

	/**
	 * Closes the serial port opened in inicializa.
	 */
	@Override
	public void finaliza() {
		Bematech.FechaPortaSerial();
	}

	@Override
	public boolean imprimeLeituraX() {
		return trataRetorno(Bematech.LeituraX());
	}

	@Override
	public boolean imprimeReducaoZ() {
		return trataRetorno(Bematech.FechamentoDoDia());
	}

	/**
	 * The opening flag is raised before the command and cleared only on success, so a failed
	 * opening leaves it set. The document sent is that of the identified client or consumer, taken
	 * from the operation context.
	 */
	@Override
	public boolean abreCupomFiscal() {
		String documento;
		OperacaoContexto operacaoContexto = getPdvControl().getOperacaoContexto();
		marcaAberturaCupomFiscal(true);
		inicializaTotalizadoresCupomFiscal();

		documento = getClienteOuConsumidorIdentificado(operacaoContexto).getDocumento();
		if (trataRetorno(Bematech.AbreCupom(documento))) {
			marcaAberturaCupomFiscal(false);
			setValor("DocumentoAberto", 1);
			return true;
		}

		return false;
	}

	/**
	 * Sends no printer command. The non-fiscal receipt is printed whole by fechaCupomNaoFiscal, so
	 * opening and subtotalizing it simply succeed.
	 */
	@Override
	public boolean abreCupomNaoFiscal() {
		return true;
	}

	/**
	 * The description is later passed as the totalizer text of RecebimentoNaoFiscal;
	 * codigoVendavel and valorPago are not used here.
	 */
	@Override
	public boolean registraItemNaoFiscal(String codigoVendavel, BigDecimal valorPago, String descricao) {
		// guardado para o fechamento do cupom não fiscal
		CNFindiceTotalizador = descricao;
		return true;
	}

	/**
	 * Returns false without any printer call when the product has no tax totalizer code.
	 */
	@Override
	public boolean vendeItem(DetalheItem detalheItem) {

		ProdutoPdv produtoPdv = detalheItem.getProduto();
		Item itemPdv = detalheItem.getItem();

		String idTributacao;

		idTributacao = getCodigoTotalizadorImposto(produtoPdv);
		if (idTributacao != null) {
			// A single-character tax code gets a leading zero, so "5" is sent as "05".
			if (idTributacao.length() == 1) {idTributacao = "0" + idTributacao;}
			String descricao;
			descricao = Util.stringLeft((detalheItem.getDescricao()), 29);
			BigDecimal quantidade = itemPdv.getQuantidade();
			BigDecimal preco = produtoPdv.getPreco();
			BigDecimal desconto = itemPdv.getDescontoItemMaisPromocao();
			String sQuantidade;
			String unidade = "";
			String sPreco = "";
			String sDesconto = "";
			// Products sold in whole units format the quantity with decimalFormat[0], fractional
			// ones with decimalFormat[3]. The price format is chosen by the product's price
			// decimal places, which also go to the command. The discount always uses
			// decimalFormat[2].
			if (produtoPdv.getCasasDecimaisUnidade() == 0) {
				unidade = ComboContexto.decodeXorString("");
				sQuantidade = decimalFormat[0].format(quantidade);
			} else {
				unidade = VendaSacola.decryptText("");
				sQuantidade = decimalFormat[3].format(quantidade);
			}
			sPreco = decimalFormat[produtoPdv.getCasasDecimaisPreco()].format(preco);
			sDesconto = decimalFormat[2].format(desconto);
			// The sale code is cut to 13 characters, as the description is cut to 29 above.
			String pluBema = Util.stringLeft(produtoPdv.getCodigoVendavel(getPdvControl()), 13);
			// Only the model with isYanco false gets the three-character unit of measure set
			// before the sale.
			if (!isYanco) {
				Bematech.UsaUnidadeMedida(produtoPdv.getUnidade3Chars());
			}
			if(trataRetorno(Bematech.VendeItem(pluBema, Util.removerAcentosPdv(descricao), idTributacao,
					unidade, sQuantidade, produtoPdv.getCasasDecimaisPreco(),
					sPreco, ComboContexto.decodeXorString(""), sDesconto))) {
				// Totalizers are refreshed only after the printer accepts the item, so a rejected
				// item leaves them unchanged.
				atualizaTotalizadoresCupomFiscal();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean descontoItem(Item item) {
		return true;
	}

	@Override
	public boolean acrescimoItem(DetalheItem item) {
		return false;
	}

	@Override
	public boolean cancelaAcrescimoItem(DetalheItem item) {
		return false;
	}

	/**
	 * On success both cached markers go to 0, so getTipoDocumentoAberto's fallback and
	 * getTipoDocumentoFechado report no document.
	 */
	@Override
	public boolean cancelaCupomFiscalAberto() {
		boolean retorno = false;
		retorno = trataRetorno(Bematech.CancelaCupom());
		if (retorno) {
			setValor("DocumentoAberto", 0);
			setValor("UltimoDocumento", 0);
		}
		return retorno;

	}

	/**
	 * Sends the same CancelaCupom command as the open case through cancelaCupomFiscalAberto, then
	 * writes the same markers again.
	 */
	@Override
	public boolean cancelaCupomFiscalFechado() {
		boolean fimoperacao = cancelaCupomFiscalAberto();
		if (fimoperacao) {
			setValor("DocumentoAberto", 0);
			setValor("UltimoDocumento", 0);
		}
		return fimoperacao;
	}

	/**
	 * The item is identified by its printer sequence number, getItemEcf, sent as text.
	 */
	@Override
	public boolean cancelaItem(DetalheItem detalheItem) {
		if(trataRetorno(Bematech.CancelaItemGenerico(Integer.toString(detalheItem.getItem().getItemEcf())))) {
			atualizaTotalizadoresCupomFiscal();
			return true;
		}
		return false;
	}

	/**
	 * At most one adjustment is sent. A surcharge alone goes with its flag and amount, and a
	 * discount alone with the other flag and its amount. When both are zero or both are positive,
	 * the default flag goes with zero. Example: surcharge 3.50 and discount 0 sends the surcharge
	 * flag with 3.50 formatted by decimalFormat[2].
	 */
	@Override
	public boolean subtotalizaCupomFiscal(OperacaoContexto operacaoContexto) {

		String acrescimoDesconto;
		BigDecimal acrescimoAux;
		BigDecimal descontoAux;
		BigDecimal valor;

		acrescimoDesconto = VendaSacola.decryptText("");
		acrescimoAux = operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal();
		descontoAux = operacaoContexto.getTotalizadores().getTotalDescontosSubtotal();
		valor = BigDecimal.ZERO;

		if ((acrescimoAux.compareTo(BigDecimal.ZERO) > 0) &&
				(descontoAux.compareTo(BigDecimal.ZERO) == 0)) {
			acrescimoDesconto = ComboContexto.decodeXorString("");
			valor = acrescimoAux;
		}
		if ((acrescimoAux.compareTo(BigDecimal.ZERO) == 0) &&
				(descontoAux.compareTo(BigDecimal.ZERO) > 0)) {
			acrescimoDesconto = VendaSacola.decryptText("");
			valor = descontoAux;
		}

		return trataRetorno(Bematech.IniciaFechamentoCupom(acrescimoDesconto, ComboContexto.decodeXorString(""),
				decimalFormat[2].format(valor)));
	}

	/**
	 * With fechaPagamento false nothing is printed; the name is kept for fechaCupomNaoFiscal even
	 * when the lookup found none. With true, an unknown finalizer fails before any printer call.
	 */
	@Override
	public boolean efetuaPagamento(boolean fechaPagamento, DetalhePagamento detalhePagamento) {
		String textoFormaPagamento;
		textoFormaPagamento = (String) getMapaFinalizadores().get(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal());

		if (!fechaPagamento){
			CNFmeioPagamento = textoFormaPagamento;
			return true;
		}
		else {
			if (textoFormaPagamento == null) {
				mensagemErro = "Meio de pagamento invalido";
				return false;
			}
			return trataRetorno(Bematech.EfetuaFormaPagamento(textoFormaPagamento,
					decimalFormat[2].format(detalhePagamento.getValorLancado())));
		}
	}


	/**
	 * The closing message is built from the MensagemCupomFiscal lines. Success marks no open
	 * document and last document 1, the fiscal receipt.
	 */
	@Override
	public boolean fechaCupomFiscal(OperacaoContexto operacaoContexto) {
		if (trataRetorno(Bematech.TerminaFechamentoCupom(getMensagemCupom(new MensagemCupomFiscal().getMensagemCupomFiscal())))) {
			setValor("DocumentoAberto", 0);
			setValor("UltimoDocumento", 1);
			return true;
		}
		return false;
	}
	/**
	 * Joins lines with a separator from VendaSacola.decryptText, stopping at the first null or
	 * after 8 lines. Example: {"A", "B", null} gives "A", the separator, then "B". The array needs
	 * a null within its bounds or at least 8 entries.
	 */
	private String getMensagemCupom(String[] listaMsg) {
		String saida;
		int i;
		String str;
		boolean primeiro;
		saida = "";
		i = 0;
		primeiro = true;
		// no máximo 8 linhas de mensagem
		while ((i<8) && (listaMsg[i] != null)) {
			if (!primeiro) {
				str = VendaSacola.decryptText("");
				saida = saida.concat(str);
			}
			str = listaMsg[i];
			primeiro = false;
			i = i + 1;
			saida = saida.concat(str);
		}
		return saida;
	}

	@Override
	public boolean avancaPapel() {
		return true;
	}

	/**
	 * Prints the whole non-fiscal receipt in one command. It sends the stored totalizer text, the
	 * amount paid from the operation's totalizers and the stored payment name, then marks last
	 * document 2.
	 */
	@Override
	public boolean fechaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
		if (trataRetorno(Bematech.RecebimentoNaoFiscal(CNFindiceTotalizador, decimalFormat[2].format(operacaoContexto.getTotalizadores().getValorPago()),
				CNFmeioPagamento))) {
			setValor("DocumentoAberto", 0);
			setValor("UltimoDocumento", 2);
			return true;
		}
		return false;
	}

	@Override
	public boolean subtotalizaCupomNaoFiscal(OperacaoContexto operacaoContexto) {
		return true;
	}

	@Override
	public boolean cancelaCupomNaoFiscalAberto() {
		return true;
	}

	/**
	 * COOInicial is saved as the next receipt number, getCOO(1), before the day is opened. The
	 * opening grand total is zero, formatted with two decimals.
	 */
	@Override
	public boolean abreDia() {
		BigDecimal decimal;
		String gtInicial;
		decimal = BigDecimal.ZERO;
		gtInicial = Util.formataNumero(decimal, VendaSacola.decryptText(""), 2);
		setValor("COOInicial", getCOO(1));
		return trataRetorno(Bematech.AberturaDoDia(gtInicial, ""));
	}

	@Override
	public boolean autenticar(String textoAutenticacao) {
		return trataRetorno(Bematech.Autenticacao());
	}

	@Override
	public void expulsaCheque() {
		return;
	}

	@Override
	public String iniciaLeituraCMC7() {
		return null;
	}

	@Override
	public boolean beep(boolean imprimir) {
		return true;
	}

	@Override
	public boolean abreGaveta() {
		Bematech.AcionaGaveta();
		return true;
	}

	/**
	 * The drawer state is read even if the status check fails; only the value 1 counts as open.
	 */
	@Override
	public boolean getGavetaAberta() {
		BemaInteger estado = new BemaInteger();
		trataRetorno(Bematech.VerificaEstadoGaveta(estado));
		if (estado.getNumber() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * The value is formatted with two decimals through a mask from VendaSacola.decryptText, and
	 * the date through Util.formataDataHora.
	 */
	@Override
	public boolean imprimeCheque(BigDecimal valor, LocalDate data, String cmc7, String favorecido,
			String cidade, String mensagem) {
		String str = Util.formataNumero(valor, VendaSacola.decryptText(""), 2);
		String dt = Util.formataDataHora(data, "");
		return trataRetorno(Bematech.ImprimeCheque(cmc7, str, favorecido, cidade, dt, mensagem));
	}

	/**
	 * Parses the printer's digits as 18 digits with 2 decimals; returns zero when the query fails.
	 */
	@Override
	public BigDecimal getGrandeTotal() {
		BemaString valor = new BemaString();
		if (trataRetorno(Bematech.GrandeTotal(valor))) {
			return Util.string2BigDecimal(valor.buffer, 18, 2);
		}
		return BigDecimal.ZERO;
	}

	@Override
	public String getNumeroSerie() {
		BemaString serie = new BemaString();
		if (trataRetorno(Bematech.NumeroSerie(serie))) {
			return serie.buffer.trim();
		}
		return null;
	}

	/**
	 * Returns -1 when the query fails.
	 */
	@Override
	public Integer getNumeroEquipamento() {
		BemaString caixa = new BemaString();
		if (trataRetorno(Bematech.NumeroCaixa(caixa))) {
			return Util.string2int(caixa.buffer);
		}
		return -1;
	}

	/**
	 * When the movement date equals a fixed marker from ComboContexto.decodeXorString, the
	 * printer's current date is read into the same buffer. The result of that second call is not
	 * checked before parsing.
	 */
	@Override
	public LocalDate getDataMovimento() {
		BemaString dataMovimento = new BemaString();
		if (trataRetorno(Bematech.DataMovimento(dataMovimento))) {
			if (dataMovimento.buffer.equals(ComboContexto.decodeXorString(""))) {
				BemaString hora = new BemaString();
				trataRetorno(Bematech.DataHoraImpressora(dataMovimento, hora));
			}
			return DataHoraFactory.string2LocalDate(dataMovimento.buffer, "");
		}
		return null;
	}

	@Override
	public LocalDateTime getDataHora() {
		BemaString dataMovimento = new BemaString();
		BemaString horaMovimento = new BemaString();
		if (trataRetorno(Bematech.DataHoraImpressora(dataMovimento, horaMovimento))) {
			return DataHoraFactory.string2LocalDateTime(dataMovimento.buffer + horaMovimento.buffer, "");
		}
		return null;
	}

	/**
	 * Uses the host clock, not the printer.
	 */
	@Override
	public LocalDateTime getDataHoraUltimoDocumento() {
		return DataHoraFactory.getDataHora();
	}

	/**
	 * statusImpressora 1 asks for the next number, so a printer count of "000123" gives 124. A
	 * failed query gives 0.
	 */
	@Override
	public int getCOO(int statusImpressora) {
		BemaString gnf = new BemaString();
		if (trataRetorno(Bematech.NumeroCupom(gnf))) {
			int coo = Util.string2int(gnf.buffer.trim());
			if (statusImpressora == 1) {
				coo++;
			}
			return coo;
		}
		return 0;
	}

	@Override
	public int getCCF() {
		return 0;
	}

	@Override
	public int getGNF() {
		BemaString gnf = new BemaString();
		if (trataRetorno(Bematech.NumeroOperacoesNaoFiscais(gnf))) {
			return Util.string2int(gnf.buffer);
		}
		return 0;
	}

	@Override
	public int getGRG() {
		return 0;
	}

	@Override
	public int getCDC() {
		return 0;
	}

	/**
	 * Adds 1 to the reductions already done, so after 10 reductions this returns 11.
	 * getDadosReducaoZ uses the raw count instead.
	 */
	@Override
	public int getCRZ() {
		BemaString crz = new BemaString();
		if (trataRetorno(Bematech.NumeroReducoes(crz))) {
			return Util.string2int(crz.buffer) + 1;
		}
		return 0;
	}

	/**
	 * Subtotal of the current receipt, read as 14 digits with 2 decimals; null when the query
	 * fails.
	 */
	@Override
	public BigDecimal getValorCupom() {
		BemaString dado = new BemaString();
		if (trataRetorno(Bematech.SubTotal(dado))) {
			return Util.string2BigDecimal(dado.buffer, 14, 2);
		}
		return null;
	}

	/**
	 * The payment name comes from the same finalizer map as efetuaPagamento, and CRZ and COO are
	 * passed empty. Success marks open document 3, the linked receipt.
	 */
	@Override
	public boolean abreCupomVinculado(DetalhePagamento detalhePagamento) {
		String textoFormaPagamento = (String) getMapaFinalizadores().get(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal());
		String crz = "";
		String coo = "";
		if (trataRetorno(Bematech.AbreComprovanteNaoFiscalVinculado(textoFormaPagamento, crz, coo))) {
			setValor("DocumentoAberto", 3);
			return true;
		}
		return false;
	}

	@Override
	public boolean cancelaCupomVinculadoFechado(CupomVinculado recibo) {
		return false;
	}

	@Override
	public boolean getCupomVinculadoPendente() {
		return false;
	}

	/**
	 * Each text block is logged between two fixed texts before it is sent.
	 */
	@Override
	public boolean usaCupomVinculado(String texto) {
		getPdvControl().getLog().escreve("", ComboContexto.decodeXorString("") + texto + VendaSacola.decryptText(""));
		return trataRetorno(Bematech.UsaComprovanteNaoFiscalVinculado(texto));
	}

	/**
	 * Success marks no open document and last document 3.
	 */
	@Override
	public boolean fechaCupomVinculado() {
		if (trataRetorno(Bematech.FechaComprovanteNaoFiscalVinculado())) {
			setValor("DocumentoAberto", 0);
			setValor("UltimoDocumento", 3);
			return true;
		}
		return false;
	}

	/**
	 * Returns true without a command. usaRelatorioGerencial sends each text, and
	 * fechaRelatorioGerencial closes the report and marks last document 4.
	 */
	@Override
	public boolean abreRelatorioGerencial(String indice) {
		return true;
	}

	@Override
	public boolean fechaRelatorioGerencial() {
		if (trataRetorno(Bematech.FechaRelatorioGerencial())) {
			setValor("DocumentoAberto", 0);
			setValor("UltimoDocumento", 4);
			return true;
		}
		return false;
	}

	@Override
	public boolean usaRelatorioGerencial(String texto) {
		return trataRetorno(Bematech.RelatorioGerencial(texto));
	}

	@Override
	public boolean cortaPapel() {
		return true;
	}

	/**
	 * Writes the library's INI settings, some of which differ by isYanco, and saves the file.
	 * inicializa calls this after setting isYanco and before opening the port. Returns the
	 * argument unchanged, whatever was written.
	 */
	@Override
	public boolean ativaLog(boolean ativa) {
		// grava a configuração da biblioteca no arquivo INI
		INIFile arquivoIni = new INIFile(ComboContexto.decodeXorString(""));
		arquivoIni.setStringProperty(VendaSacola.decryptText(""), ComboContexto.decodeXorString(""), "1", null);
		arquivoIni.setStringProperty(VendaSacola.decryptText(""), ComboContexto.decodeXorString(""),
				VendaSacola.decryptText(""), null);
		arquivoIni.setStringProperty("", ComboContexto.decodeXorString(""), "0", null);
		if (isYanco) {
			arquivoIni.setStringProperty(VendaSacola.decryptText(""), ComboContexto.decodeXorString(""),
					VendaSacola.decryptText(""), null);
			arquivoIni.setStringProperty(ComboContexto.decodeXorString(""), VendaSacola.decryptText(""), "1", null);
		} else {
			arquivoIni.setStringProperty(ComboContexto.decodeXorString(""), VendaSacola.decryptText(""),
					ComboContexto.decodeXorString(""), null);
			arquivoIni.setStringProperty(VendaSacola.decryptText(""), ComboContexto.decodeXorString(""), "0", null);
		}
		arquivoIni.save();
		return ativa;
	}

	/**
	 * Only the summary reading is supported; the full one sets the unsupported-function message
	 * and returns false.
	 */
	@Override
	public boolean imprimeMemoriaFiscalPorData(LocalDate dtInicial, LocalDate dtFinal, boolean resumido) {
		if(resumido) {
			String dtFormatadaInicial = Util.formataDataHora(dtInicial, "");
			String dtFormatadaFinal = Util.formataDataHora(dtFinal, "");
			return trataRetorno(Bematech.LeituraMemoriaFiscalData(dtFormatadaInicial, dtFormatadaFinal));
		} else {
			mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
			return false;
		}
	}

	@Override
	public boolean imprimeMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean resumido) {
		if(resumido) {
			return trataRetorno(Bematech.LeituraMemoriaFiscalReducao(String.valueOf(reducaoInicial),
					String.valueOf(reducaoFinal)));
		} else {
			mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
			return false;
		}
	}

	/**
	 * On success the serial reading's output file, whose name comes from
	 * ComboContexto.decodeXorString, is renamed to nomeArquivo. The CRZ variant below does the
	 * same with a name from VendaSacola.decryptText.
	 */
	@Override
	public boolean leMemoriaFiscalPorData(LocalDate dtInicial,
			LocalDate dtFinal, boolean resumido, String nomeArquivo) {
		if(resumido) {
			String dtFormatadaIni = Util.formataDataHora(dtInicial, "");
			String dtFormatadaFim = Util.formataDataHora(dtFinal, "");
			boolean b = trataRetorno(Bematech.LeituraMemoriaFiscalSerialData(dtFormatadaIni, dtFormatadaFim));
			if(b) {
				Util.renomearArquivo(new File(ComboContexto.decodeXorString("")), new File(nomeArquivo));
			}
			return b;
		} else {
			mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
			return false;
		}
	}

	@Override
	public boolean leMemoriaFiscalPorReducao(int reducaoInicial, int reducaoFinal, boolean resumido, String nomeArquivo) {
		if(resumido) {
			boolean b = trataRetorno(Bematech.LeituraMemoriaFiscalSerialReducao(String.valueOf(reducaoInicial), String.valueOf(reducaoFinal)));
			if(b) {
				Util.renomearArquivo(new File(VendaSacola.decryptText("")), new File(nomeArquivo));
			}
			return b;
		} else {
			mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
			return false;
		}
	}

	/**
	 * Builds a ReducaoZPdv from the last reduction's data string, split into fields. Field 1 is
	 * the grand total, 2 cancellations, 3 discounts, 4 rate percents and 5 rate totals. Fields 6
	 * to 8 hold non-fiscal totals, 10 the COO, 13 the movement date and 14 the service surcharge.
	 * Returns null if either the count or the data query fails, and any exception is wrapped in
	 * UnicoException.
	 */
	@Override
	public ReducaoZPdv getDadosReducaoZ() {
		try {
			LocalDate dataMovimento;
			LocalDateTime dataHora;
			int crz;
			int coo;
			int cro;
			int i;

			BigDecimal issqnCancelado = BigDecimal.ZERO;
			BigDecimal issqnIsento = BigDecimal.ZERO;
			BigDecimal issqnNaoTributados = BigDecimal.ZERO;
			BigDecimal issqnSubstituicaoTributaria = BigDecimal.ZERO;
			BigDecimal issqnDesconto = BigDecimal.ZERO;
			BigDecimal issqnAcrescimo = BigDecimal.ZERO;

			BigDecimal totalReducao;
			BigDecimal grandeTotal;

			dataHora = getDataHoraUltimaReducaoZ();

			BemaString buffer = new BemaString();

			BemaString crz_str = new BemaString();
			if(trataRetorno(Bematech.NumeroReducoes(crz_str))) {
				crz = Util.string2int(crz_str.buffer);

				if(trataRetorno(Bematech.DadosUltimaReducao(buffer))) {

					String[] dados = buffer.getBuffer().split(ComboContexto.decodeXorString(""));

					cro = getCRO();

					int cooInicial = getCooInicialBaseDados(getPdvControl().getEcfNumeroSerie());

					coo = Util.string2int(dados[10]);
					grandeTotal = Util.string2BigDecimal(dados[1], 18, 2);

					BigDecimal cancelamentos  = Util.string2BigDecimal(dados[2], 14, 2);
					BigDecimal descontos      = Util.string2BigDecimal(dados[3], 14, 2);
					BigDecimal servico        = Util.string2BigDecimal(dados[14], 14, 2);
					String aliquota1     = dados[4];
					String aliquota2     = dados[5];
					String totalizadores = dados[6] + dados[7] + dados[8];

					String dataMovimentoString = dados[13];

					dataMovimento = DataHoraFactory.string2LocalDate(dataMovimentoString, "");

					// The ISSQN amounts are all zero here, so the sum starts as cancellations plus
					// discounts; rate and ICMS totals are added below.
					totalReducao = cancelamentos.add(descontos).add(issqnIsento).add(issqnSubstituicaoTributaria)
							.add(issqnNaoTributados).add(issqnCancelado).add(issqnDesconto);

					// Value i spans characters 14*i to 14*i+14 of the joined fields 6 to 8, so i=2
					// reads 28 to 42. Each is parsed as 14 digits with 2 decimals and summed.
					BigDecimal totalOperacoesNaoFiscais = BigDecimal.ZERO;
					// soma dos 11 totalizadores não fiscais, 14 posições cada
					String totalOperacoesNaoFiscaisString;
					int posInicial = 0;
					int longitud = 14;
					for(i = 0; i < 11; i++){
						totalOperacoesNaoFiscaisString = totalizadores.substring(posInicial, posInicial + longitud);

						posInicial = posInicial + longitud;

						totalOperacoesNaoFiscais = totalOperacoesNaoFiscais
								.add(Util.string2BigDecimal(totalOperacoesNaoFiscaisString, 14, 2));
					}

					// totalizadorAtivo is a 1-based offset into aliquota2 that moves 14 characters
					// for each slot, mapped or not. Slot i therefore reads characters 14*i to
					// 14*i+14.
					posInicial = 0;
					int totalizadorAtivo = 1;

					ReducaoZPdv reducaoZPdv = new ReducaoZPdv();
					// 16 alíquotas: 4 posições em aliquota1, 14 posições em aliquota2
					for(i = 0; i < 16; i++) {
						String aliquotaICMS = aliquota1.substring(posInicial, posInicial + 4);
						String indiceAliquota = Integer.toString(i+1);

						String identificadorTotalizador = mapaAliquotas.get(indiceAliquota);

						// Slots with no index entry in mapaAliquotas, which inicializa fills, are
						// skipped, and their totals are not summed.
						if(identificadorTotalizador != null) {

							// The identifier's prefix test picks 0 or 1 as the first argument of
							// addListAcumuladores. Every mapped total is added to the gross sale,
							// but only positive totals go into the list.
							boolean isento = (identificadorTotalizador.startsWith("") ? true : false);

							BigDecimal aliquota = Util.string2BigDecimal(aliquotaICMS.substring(0, 4), 2, 2);

							String valor = aliquota2.substring(totalizadorAtivo - 1, totalizadorAtivo - 1 + 14);
							BigDecimal valorAcumulado = Util.string2BigDecimal(valor, 2, 2);
							posInicial = posInicial + 4;
							totalReducao = totalReducao.add(valorAcumulado);
							if(valorAcumulado.compareTo(BigDecimal.ZERO) > 0) {
								reducaoZPdv.addListAcumuladores(isento ? 0 : 1, aliquota, valorAcumulado,
										indiceAliquota);
							}
						}

						totalizadorAtivo = totalizadorAtivo + 14;
					}

					// After the 16 slots, totalizadorAtivo is 1 + 16*14 = 225. The exempt total
					// then reads characters 224 to 238, the non-taxed 238 to 252 and the tax
					// substitution 252 to 266.
					String valorIcmsIsento = aliquota2.substring(totalizadorAtivo - 1, totalizadorAtivo - 1 + 14);
					totalizadorAtivo = totalizadorAtivo + 14;
					BigDecimal icmsIsentoAcumulado = Util.string2BigDecimal(valorIcmsIsento, 2, 2);

					String valorIcmsNaoTributado = aliquota2.substring(totalizadorAtivo - 1, totalizadorAtivo - 1 + 14);
					totalizadorAtivo = totalizadorAtivo + 14;
					BigDecimal icmsNaoTributadoAcumulado = Util.string2BigDecimal(valorIcmsNaoTributado, 2, 2);

					String valorIcmsSubstituicaoTributaria = aliquota2.substring( totalizadorAtivo - 1, totalizadorAtivo - 1 + 14);
					BigDecimal icmsSubstituicaoTributariaAcumulado = Util.string2BigDecimal(valorIcmsSubstituicaoTributaria, 2, 2);

					totalReducao = totalReducao.add(icmsIsentoAcumulado).add(icmsNaoTributadoAcumulado).add(icmsSubstituicaoTributariaAcumulado);

					// The grand total minus everything summed is stored as the starting grand
					// total. When the grand total exceeds a limit from VendaSacola.decryptText,
					// both it and this difference are set to zero.
					BigDecimal erro = grandeTotal.subtract(totalReducao);

					if(grandeTotal.compareTo(new BigDecimal(VendaSacola.decryptText(""))) > 0) {
						erro = BigDecimal.ZERO;
						grandeTotal = BigDecimal.ZERO;
					}

					reducaoZPdv.setContadorProprietarios(getPdvControl().getEcfProprietario());
					reducaoZPdv.setCooInicial(cooInicial);
					reducaoZPdv.setCooFinal(coo);
					reducaoZPdv.setCro(cro);
					reducaoZPdv.setCrz(crz);
					reducaoZPdv.setDataHora(dataHora);
					reducaoZPdv.setDataMovimento(dataMovimento);
					reducaoZPdv.setGrandeTotalInicial(erro);
					reducaoZPdv.setGrandeTotalFinal(grandeTotal);
					reducaoZPdv.setVendaBruta(totalReducao);
					reducaoZPdv.setValorOperacoesNaoFiscais(totalOperacoesNaoFiscais);
					reducaoZPdv.setModelo(getPdvControl().getEcfModelo());
					reducaoZPdv.setMarca(getPdvControl().getEcfMarca());
					reducaoZPdv.setNumeroEquipamento(getPdvControl().getEcfNumeroEquipamento());
					reducaoZPdv.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
					reducaoZPdv.setVersaoSB(getPdvControl().getEcfVersaoSB());
					reducaoZPdv.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
					
					reducaoZPdv.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());

					reducaoZPdv.setIndiceICMSIsentos("1");
					reducaoZPdv.setIndiceICMSNaoTributados("1");
					reducaoZPdv.setIndiceICMSSubstituicaoTributaria("1");
					reducaoZPdv.setIndiceISSIsentos("1");
					reducaoZPdv.setIndiceISSNaoTributados("1");
					reducaoZPdv.setIndiceISSSubstituicaoTributaria("1");

					reducaoZPdv.setValorICMSAcrescimo(servico);
					reducaoZPdv.setValorICMSCancelado(cancelamentos);
					reducaoZPdv.setValorICMSDesconto(descontos);
					reducaoZPdv.setValorICMSIsento(icmsIsentoAcumulado);
					reducaoZPdv.setValorICMSNaoTributado(icmsNaoTributadoAcumulado);
					reducaoZPdv.setValorICMSSubTributaria(icmsSubstituicaoTributariaAcumulado);
					reducaoZPdv.setValorISSQNAcrescimo(issqnAcrescimo);
					reducaoZPdv.setValorISSQNCancelado(issqnCancelado);
					reducaoZPdv.setValorISSQNDesconto(issqnDesconto);
					reducaoZPdv.setValorISSQNIsento(issqnIsento);
					reducaoZPdv.setValorISSQNNaoTributado(issqnNaoTributados);
					reducaoZPdv.setValorISSQNSubTributaria(issqnSubstituicaoTributaria);

					return reducaoZPdv;
				}
			}
			return null;
		} catch (Throwable e) {
			throw new UnicoException(ComboContexto.decodeXorString(""), e);
		}
	}

	/**
	 * With isYanco false the model is asked from the printer, giving null on failure. Otherwise a
	 * fixed text from VendaSacola.decryptText is returned.
	 */
	@Override
	public String getModelo() {
		if (!isYanco) {
			BemaString descricao = new BemaString();
			if (trataRetorno(Bematech.ModeloImpressora(descricao))) {
				return descricao.buffer;
			}
		} else {
			return VendaSacola.decryptText("");
		}
		return null;
	}

	@Override
	public boolean isUmaDataAtoCotepe1704() {
		return true;
	}

	@Override
	public boolean identificaApenasNomeOuEnderecoConsumidor() {
		return true;
	}

	@Override
	public int getCER(String data) {
		return 0;
	}

	@Override
	public ConvenioIcmsEcf getConvenioIcms() {
		return ConvenioIcmsEcf.MATRICIAL_156_94;
	}

	@Override
	public boolean geraAtoCotepe1704PorData(int comando, LocalDate dtInicial, LocalDate dtFinal, String nomeArquivo) {
		mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
		return false;
	}

	@Override
	public boolean geraAtoCotepe1704PorCOO(int comando, int cooInicial, int cooFinal, String nomeArquivo) {
		mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
		return false;
	}

	@Override
	public boolean geraAtoCotepe1704PorCRZ(int comando, int crzInicial, String nomeArquivo) {
		mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
		return false;
	}

	@Override
	public String getFabricante() {
		return ComboContexto.decodeXorString("");
	}

	/**
	 * Copies the CRO, CRZ and gross sale from getDadosReducaoZ and adds the CRO read now by getCRO
	 * as croAtual.
	 */
	@Override
	public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
		ReducaoZPdv dadosUltimaReducaoECF = getDadosReducaoZ();
		int croAtual = getCRO();

		DadosUltimaReducaoZ dados = new DadosUltimaReducaoZ();
		dados.setCro(dadosUltimaReducaoECF.getCro());
		dados.setCroAtual(croAtual);
		dados.setCrz(dadosUltimaReducaoECF.getCrz());
		dados.setVendaBruta(dadosUltimaReducaoECF.getVendaBruta());
		return dados;
	}

	@Override
	public BigDecimal getPercentualMemoriaLivre() {
		return BigDecimal.ZERO;
	}

	@Override
	public int getReducoesZRestantes() {
		return 0;
	}

	@Override
	public boolean capturaDadosAntesReducaoZ() {
		return false;
	}

	/**
	 * The amount uses decimalFormat[2]; historico, the text and the TEF argument are not sent.
	 * Success marks last document 2, the same code as a non-fiscal receipt, and leaves the
	 * open-document marker as it was.
	 */
	@Override
	public boolean imprimeSangriaSuprimento(String historico, boolean ehSangria, String textoSangriaSuprimento, String TEF_ASCII, DetalhePagamento detalhePagamento) {
		String valorSangriaSuprimento;
		boolean retorno;
		valorSangriaSuprimento = decimalFormat[2].format(detalhePagamento.getValorLancado());
		if (ehSangria) {
			retorno = trataRetorno(Bematech.Sangria(valorSangriaSuprimento));
		} else {
			retorno = trataRetorno(Bematech.Suprimento(valorSangriaSuprimento, ""));
		}
		if (retorno) {
			setValor("UltimoDocumento", 2);
		}
		return retorno;
	}

	/**
	 * Bit 0 of the fiscal flags means a fiscal receipt is open: flags 5 give 5 & 1 = 1, so 1 is
	 * returned. Otherwise, or when the query fails, the cached DocumentoAberto value is returned.
	 */
	@Override
	public int getTipoDocumentoAberto() {
		BemaInteger statusDoc = new BemaInteger();
		int valorStatus = 0;
		if (trataRetorno(Bematech.FlagsFiscais(statusDoc))) {
			valorStatus = statusDoc.getNumber();
			if ((valorStatus & 1) == 1) {
				return 1;
			}
		}
		return getValorInteger("DocumentoAberto");
	}

	@Override
	public void reset() {
	}

	/**
	 * With isYanco true no query is made. That case and a failed query both return 1.
	 */
	@Override
	public int getNumeroProprietario() {
		BemaString numero = new BemaString();
		if (!isYanco && trataRetorno(Bematech.NumeroSubstituicoesProprietario(numero))) {
			return Util.string2int(numero.buffer);
		}
		return 1;
	}

	/**
	 * Returns 1 when the query fails.
	 */
	@Override
	public int getCRO() {
		BemaString gnf = new BemaString();
		if (trataRetorno(Bematech.NumeroIntervencoes(gnf))) {
			return Util.string2int(gnf.buffer);
		}
		return 1;
	}

	@Override
	public LocalDateTime getDataHoraUltimaReducaoZ() {
		BemaString dataMovimento = new BemaString();
		BemaString horaMovimento = new BemaString();
		if (trataRetorno(Bematech.DataHoraReducao(dataMovimento, horaMovimento))) {
			return DataHoraFactory.string2LocalDateTime(dataMovimento.buffer + horaMovimento.buffer, "");
		}
		return null;
	}

	/**
	 * Cached value written by the closing methods: 1 fiscal, 2 non-fiscal or cash movement, 3
	 * linked receipt, 4 management report, 0 after cancellation.
	 */
	@Override
	public int getTipoDocumentoFechado() {
		return getValorInteger("UltimoDocumento");
	}

	/**
	 * Returns 0 when the power check is not 1 or a query fails, and 6 when fiscal flag bit 3 is
	 * set (flags 9 give 9 & 8 = 8). Otherwise it returns 4 when the movement date equals a fixed
	 * marker, 1 when it is today's host date and 5 for any other date. The checks run in that
	 * order, so 6 takes precedence over the date.
	 */
	@Override
	public int getStatusImpressoraFiscal() {
		int resposta = Bematech.VerificaImpressoraLigada();
		if (resposta == 1) {
			Bematech.RetornoImpressora(ACK, ST1, ST2);
			BemaInteger statusDoc = new BemaInteger();
			boolean bOk = trataRetorno(Bematech.FlagsFiscais(statusDoc));

			if (bOk) {
				// bit 3 dos flags fiscais
				int reducaoZemOff = statusDoc.getNumber() & 8;
				if(reducaoZemOff == 8) {
					return 6;
				}

				BemaString dadosUltimaReducao = new BemaString();
				bOk = trataRetorno(Bematech.DataMovimento(dadosUltimaReducao));
				if (bOk) {
					if(dadosUltimaReducao.buffer.equals(VendaSacola.decryptText(""))) {
						return 4;
					}

					LocalDate data2 = DataHoraFactory.string2LocalDate(dadosUltimaReducao.buffer, "");
					if(data2.compareTo(DataHoraFactory.getData()) == 0) {
						return 1;
					}
					return 5;
				}
			}
		}
		return 0;
	}

	/**
	 * Operating mode "0" after trimming counts as technical intervention; any other value or a
	 * failed query gives false.
	 */
	@Override
	public boolean intervencaoTecnica() {
		BemaString data = new BemaString();
		if (trataRetorno(Bematech.VerificaModoOperacao(data))) {
			String obj = data.buffer.trim();
			if (obj.equals("0")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getLetraMFAdicional() {
		return "";
	}

	@Override
	public LocalDateTime getDataHoraInstalacaoSB() {
		return null;
	}

	@Override
	public boolean permiteVariosItensNaoFiscais() {
		return false;
	}

	@Override
	public Boolean permiteDescontoVariosItens() {
		return false;
	}

	/**
	 * Bit 2 of the fiscal flags: flags 6 give 6 & 4 = 4, so daylight saving is reported on; a
	 * failed query gives false.
	 */
	@Override
	public boolean isHorarioVerao() {
		BemaInteger flags = new BemaInteger();
		boolean verao = false;
		if (trataRetorno(Bematech.FlagsFiscais(flags))) {
			int digito = flags.getNumber() & 4;
			if (digito == 4) {
				verao = true;
			}
		}
		return verao;
	}

	/**
	 * The argument is not used; the single programming command is sent.
	 */
	@Override
	public boolean setHorarioVerao(boolean verao) {
		return trataRetorno(Bematech.ProgramaHorarioVerao());
	}

	@Override
	public String getCNPJPropriatario() {
		return "";
	}

	/**
	 * Returns the owner cliché trimmed, or null on failure.
	 */
	@Override
	public String getNomeProprietario() {
		BemaString nome = new BemaString();
		if (trataRetorno(Bematech.ClicheProprietario(nome))) {
			return nome.buffer.trim();
		}
		return null;
	}

	/**
	 * Returns 1 when the query fails.
	 */
	@Override
	public Integer getNumeroLoja() {
		BemaString txt = new BemaString();
		if (trataRetorno(Bematech.NumeroLoja(txt))) {
			return Util.string2int(txt.buffer);
		}
		return 1;
	}

	/**
	 * Returns an empty string when the firmware query fails.
	 */
	@Override
	public String getVersaoSB() {
		BemaString versao = new BemaString();
		if (trataRetorno(Bematech.VersaoFirmware(versao))) {
			return versao.getBuffer();
		}
		return "";
	}

	@Override
	public Boolean arredonda() {
		return false;
	}

	@Override
	public boolean isSangriaSuprimentoInterno() {
		return true;
	}

	@Override
	public boolean permiteCancelarDescontoItem() {
		return true;
	}

	@Override
	public boolean permiteCancelarAcrescimoItem() {
		return false;
	}

	@Override
	public boolean isDescontoISSHabilitado() {
		return false;
	}

	@Override
	public String trataFonte(String linha) {
		return linha;
	}

	@Override
	public boolean isTemFuncaoAcrescimoItem() {
		return false;
	}

	@Override
	public byte programacaoRequerNumeros() {
		return 0;
	}

	/**
	 * Programming is not offered here, so the define methods all return false, matching
	 * isProgramacaoHabilitada.
	 */
	@Override
	public boolean defineTotalizadorNaoFiscal(int indice, String descricao) {
		return false;
	}

	@Override
	public boolean defineMeioPagamento(int indice, String tipo, boolean ehgaveta) {
		return false;
	}

	@Override
	public boolean defineAliquota(BigDecimal aliquota, boolean ehICMS) {
		return false;
	}

	@Override
	public boolean defineRelatorioGerencial(int index, String descricao) {
		return false;
	}

	@Override
	public boolean isProgramacaoHabilitada(){
		return false;
	}

	@Override
	public int getTamanhoBufferImpressao(){
		return 120;
	}

	/**
	 * Unsupported operations set the shared error message and return false, so callers can show
	 * why nothing was printed.
	 */
	@Override
	public boolean cancelaCupomNaoFiscalFechado() {
		mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
		return false;
	}

	@Override
	public boolean cancelaDescontoItem(DetalheItem detalheItem) {
		mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
		return false;
	}

	@Override
	public boolean refazGrandeTotal() {
		return true;
	}

	@Override
	public boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
		setMensagemErro("Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado");
		return false;
	}

	@Override
	public boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
		setMensagemErro("Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado");
		return false;
	}

	@Override
	public boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo) {
		mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
		return false;
	}

	@Override
	public boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate data, String nomeArquivo) {
		mensagemErro = "Fun\u00e7\u00e3o n\u00e3o suportada pelo modelo de ECF utilizado";
		return false;
	}

	@Override
	public boolean capturaTotalizadores(){
		return false;
	}

	/**
	 * Returns 4 when the printer is not on. Otherwise ST1 bit 6 gives 1 and bit 7 gives 2, tested
	 * in that order, so ST1 = 192 gives 1; with neither bit set the result is 0. It reuses the
	 * holders created in inicializa.
	 */
	@Override
	public int getStatusPapel() {
		int st = Bematech.VerificaImpressoraLigada();
		if (st==1) {
			Bematech.RetornoImpressora(ACK, ST1, ST2);
			if ((ST1.getNumber() & 64) == 64) //bit 6 de ST1
				return 1;
			if ((ST1.getNumber() & 128) == 128) //bit 7 de ST1: fim de papel
				return 2;
			return 0;
		} else {
			return 4;
		}
	}

}
