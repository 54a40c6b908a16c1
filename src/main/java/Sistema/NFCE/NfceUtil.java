/*
 * Runs the point-of-sale side of an NFC-e once it has been transmitted. Subclasses supply
 * transmission, recovery of interrupted operations, cancellation and DANFE lookup. This class
 * reads the returned status and either finishes the sale or cancels electronic payments and
 * processes the rejection. On authorization it processes the note, opens the drawer, ends the TEF
 * transaction, prints the DANFE on the non-fiscal printer (with an optional POS mobile copy and an
 * appended RPS receipt) and may email it. It also builds an information string from emission form
 * and environment, and records in configurado whether that was possible; verificaNfceConfigurada
 * reads that flag.
 */
package Sistema.NFCE;

import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.Model.VasilhameProduto;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.DocumentoEletronicoUtil;
import Sistema.RN.Operacao.CancelaPagamentosEletronicos;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.RN.Operacao.ProcessaNfce;
import Sistema.Tef.Destaxa.DestaxaClient;
import Sistema.Tef.PosIntegradoTef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EmailData;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

import java.io.File;
import java.time.LocalDate;

import evdemex.AbstractComprovanteRps;
import evdemex.nfce.AbstractImpressaoDanfeNfce;
import evdemex.nfce.EnviaEmailDanfeNfce;
import evdemex.nfce.ImpressaoDanfeSmartPos;
import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoCancelamento;

abstract public class NfceUtil extends DocumentoEletronicoUtil {
	
	/**
	 * Starts true and is changed only by getInformacaoNfce, so verificaNfceConfigurada passes
	 * until that method has run with missing parameters.
	 */
	private boolean configurado = true;
	
	protected NfceUtil(ImpressoraDocumentoEletronico impressoraFiscal) {
		super(impressoraFiscal);
	}

	abstract public RetornoAutorizacao transmitir(OperacaoContexto contexto) throws UnicoMensagemUsuarioException;
	abstract public RetornoAutorizacao tratarTransmissaoInterrompida() throws UnicoMensagemUsuarioException;
	abstract public RetornoAutorizacao tratarCancelamentoInterrompido(Operacao op) throws UnicoMensagemUsuarioException;
	abstract public DanfeNfce getDanfe(String serieNfce, String numeroNfce) throws UnicoMensagemUsuarioException;
	abstract public RetornoCancelamento cancelarNfce(Operacao op, String usuario, String justificativa) throws UnicoMensagemUsuarioException;

	/**
	 * Returns true only for a status accepted by isNfceAutorizada. Otherwise electronic payments
	 * are cancelled before the rejection is processed, and false is returned.
	 */
	@Override
	public boolean transmitirDocumentoEletronico(OperacaoContexto contexto) throws UnicoMensagemUsuarioException {
		RetornoAutorizacao retorno = transmitir(contexto);
		if (isNfceAutorizada(retorno)) {
			// The digital wallet transaction file is deleted only on the authorized path; a
			// rejection leaves it in place.
			CarteiraDigitalManager.getInstance().excluirArquivoTransacoes();
			tratarAutorizacao(retorno, contexto);
			return true;
		}
		
		// cancela os pagamentos eletrônicos
		new CancelaPagamentosEletronicos().cancelar();
		// rejeição NFCe
		new ProcessaNfce().processarRejeicao(retorno, contexto);
		
		return false;
	}
	
	/**
	 * Offline contingency and rejected contingency count as authorized here, so they follow the
	 * finalization path instead of payment cancellation; retorno must not be null.
	 */
	protected boolean isNfceAutorizada(RetornoAutorizacao retorno) {
		return (retorno.getStatusNfce() == StatusNfce.AUTORIZADA 
				|| retorno.getStatusNfce() == StatusNfce.EMITIDA_EM_CONTIGENCIA 
				|| retorno.getStatusNfce() == StatusNfce.CONTIGENCIA_REJEITADA);
	}

	/**
	 * Order matters: the note is processed before the drawer, TEF and printing. The email reuses
	 * the DANFE returned by printing, which is null if getDanfe failed; enviarDanfePorEmail then
	 * logs and returns false.
	 */
	protected void tratarAutorizacao(RetornoAutorizacao retorno, OperacaoContexto contexto) throws UnicoMensagemUsuarioException {
		// processa a NFCe autorizada
		new ProcessaNfce().processar(retorno, contexto);
		
		// realiza operacoes apos NFCe - abre gaveta e finaliza transação TEF
		OperacaoUtil.getInstance().abreGaveta();
		finalizaTransacaoTef(contexto);
				
		// Imprime o DANFE
		String via2;
		// The same via2 text is appended to the printed customer copy and passed to the email
		// builder.
		via2 = getOutrosComprovantes(contexto);
		DanfeNfce danfe = imprimirDanfeAutorizacao(contexto, via2);
		
		// envia o DANFE por email
		boolean email = getPdvControl().getConfiguracao().getInt(VasilhameProduto.IIiIIiiIIiiI("")) == 1;
		if (email) {
			enviarDanfePorEmail(danfe, via2, Contexto.getInstance().getFilial());
		}
	}
	
	/**
	 * Returns null when the configured path is empty or the file does not exist, so the email is
	 * built without a logo.
	 */
	private byte[] getLogoTipo() throws UnicoMensagemUsuarioException {
		String caminhoLogo;
		caminhoLogo = getPdvControl().getConfiguracao().getString(DestaxaClient.IIiIIiiIIiiI(""), "");
		if (!Util.stringNullOrEmpty(caminhoLogo)) {
			File f = new File(caminhoLogo);
			if (f.exists()) {
				return Util.file2ByteArray(f);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns false without sending, and logs, when danfe is null or carries no email address.
	 * Otherwise it returns the remote client's send result and logs when that is false.
	 */
	public boolean enviarDanfePorEmail(DanfeNfce danfe, String via2, Filial filial) throws UnicoMensagemUsuarioException {
		if (danfe == null) {
			getPdvControl().getLog().escreve(VasilhameProduto.IIiIIiiIIiiI(""), DestaxaClient.IIiIIiiIIiiI(""));
			return false;
		}
		
		if (Util.stringNullOrEmpty(danfe.getEmail())) {
			getPdvControl().getLog().escreve(VasilhameProduto.IIiIIiiIIiiI(""), DestaxaClient.IIiIIiiIIiiI(""));
			return false;
		}
		
		String subTituloEmail = getPdvControl().getConfiguracao().getString(VasilhameProduto.IIiIIiiIIiiI(""));
		EmailData data = new EnviaEmailDanfeNfce().getEmailData(danfe, filial, getLogoTipo(), via2, subTituloEmail);
		boolean resultado = getPdvControl().getRemotoClient().enviarEmail(danfe.getEmail(), data.getAssunto(), data.getMsg(), data.getAnexos());
		if (!resultado) {
			getPdvControl().getLog().escreve(DestaxaClient.IIiIIiiIIiiI(""), VasilhameProduto.IIiIIiiIIiiI(""));
		}
		return resultado;
	}

	/**
	 * Reprint by series and number with no second receipt and no contingency copy; errors are
	 * shown to the operator instead of being thrown.
	 */
	public void imprimirDanfe(String serie, String numero, boolean viaCliente) {
		try {
			imprimirDanfe(getDanfe(serie, numero), null, true, false, viaCliente);
		} catch (UnicoMensagemUsuarioException e) {
			getPdvControl().exibeMensagem(e);
		}
	}

	/**
	 * Imprime o DANFE da NF-e emitida no PDV e, quando pedido, o envia por e-mail ao destinatário.
	 */
	public void imprimirDanfeNfePdv(String serie, String numero, boolean enviaEmail) {
		try {
			DanfeNfce danfe = getDanfe(serie, numero);
			// The DANFE is flagged as NF-e before printing, and the same flagged object is emailed
			// using the session's filial.
			danfe.setNfe(true);
			imprimirDanfe(danfe, null, true, false, false);
			if (enviaEmail) {
				enviarDanfePorEmail(danfe, null, getPdvControl().getSessao().getFilial());
			}
		} catch (UnicoMensagemUsuarioException e) {
			getPdvControl().exibeMensagem(e);
		}
	}

	/**
	 * Returns the DANFE even when nothing is printed, so the caller can still email it. Returns
	 * null if getDanfe throws, after logging the error and showing a message.
	 */
	public DanfeNfce imprimirDanfeAutorizacao(OperacaoContexto contexto, String via2) {
		DanfeNfce danfe = null;
		boolean viaCliente = true;
		Operacao op = contexto.getOperacao();
		// A contingency copy is printed only when the operation was emitted offline and the
		// configured flag equals 1.
		boolean viaEmitidaContingencia = (op.getFormaEmissaoNfce() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE) 
				&& getPdvControl().getConfiguracao().getInt(DestaxaClient.IIiIIiiIIiiI("")) == 1;
		
		// A non-zero setting makes the operator confirm the customer copy; zero keeps the default
		// of printing it.
		if (getPdvControl().getConfiguracao().getInt(VasilhameProduto.IIiIIiiIIiiI("")) != 0) {
			viaCliente = getPdvControl().confirma(DestaxaClient.IIiIIiiIIiiI(""), 
					VasilhameProduto.IIiIIiiIIiiI(""), 
					DestaxaClient.IIiIIiiIIiiI(""));
		} 		
		boolean showParcelas = getPdvControl().getConfiguracao().getInt(VasilhameProduto.IIiIIiiIIiiI(""), 0) == 1;
		try {
			danfe = getDanfe(op.getSerieNfce(), op.getNumeroNfce());
			
			// With neither copy wanted, the DANFE is still fetched but nothing is printed.
			// Example: offline emission, flag 0, operator declines, and no print happens.
			if (viaCliente || viaEmitidaContingencia) {
				imprimirDanfe(danfe, via2, viaCliente, viaEmitidaContingencia, showParcelas);
			};
		} catch (UnicoMensagemUsuarioException e) {
			getPdvControl().getLog().escreveErro("", e);
			getPdvControl().exibeMensagem(DestaxaClient.IIiIIiiIIiiI(""), 
					VasilhameProduto.IIiIIiiIIiiI("") + e.getMensagemSemCodigoDeErro());
		}
		
		return danfe;
	}
	
	// gera a via do cliente anexando a segunda via ao DANFE
	private static StringBuilder geraViaCliente(String via2, StringBuilder danfe) {
		StringBuilder via1 = danfe;
		if (!Util.stringNullOrEmpty(via2)) {
			via1 = new StringBuilder();
			via1.append(danfe);
			via1.append(DestaxaClient.IIiIIiiIIiiI(""));
			via1.append(via2);
		}
		
		return via1;
	}
	
	@SuppressWarnings("resource")
	public void imprimirDanfe(DanfeNfce danfe, String via2, boolean viaCliente, boolean viaEmitidaContingencia, boolean danfeSemItens) {
		// Does nothing when no non-fiscal printer is configured.
		if (getPdvControl().getImpressoraNaoFiscal() == null) {
			return;
		}

		int formato = getPdvControl().getConfiguracao().getInt(VasilhameProduto.IIiIIiiIIiiI(""), 0);
		boolean itensImpressaoValorLiquido = getPdvControl().getConfiguracao().getInt(DestaxaClient.IIiIIiiIIiiI("")) == 1;
		// Set before the factory builds the layout, so both normal and mobile texts use the same
		// item-value option.
		danfe.setImprimirValorLiquidoItens(itensImpressaoValorLiquido);

		try {
			// A cancelled DANFE prints only the cancellation receipt; the via flags and
			// danfeSemItens are ignored.
			if (danfe.isCancelamento()) {
				String impressao = DanfeNfceFactory.getImpressao(danfe, getColunas(), isPDF(), formato).getComprovanteCancelamento();
				getPdvControl().getImpressoraNaoFiscal().imprimir(impressao);
			} else {
				AbstractImpressaoDanfeNfce params = DanfeNfceFactory.getImpressao(danfe, getColunas(), isPDF(), formato);
				
				// Validações Uni Mobile
				// Gera também a via mobile quando for POS Integrado
				boolean isPosIntegrado = getPdvControl().getTef() instanceof PosIntegradoTef && LicencaManager.getInstance().isUniMobilePOSIntegrado() 
						&& getPdvControl().getConfiguracao().isHabilitado(VasilhameProduto.IIiIIiiIIiiI(""));
					
				// A mobile copy is built only when the TEF is a PosIntegradoTef, the license
				// allows it and the configuration enables it.
				AbstractImpressaoDanfeNfce mobileParams = null;
				StringBuilder mobileDanfe = null;

				if (isPosIntegrado) {
					mobileParams = new ImpressaoDanfeSmartPos(danfe);
				}
				StringBuilder normalDanfe;
				// danfeSemItens selects the itemless layout for both the normal and the mobile
				// text.
				if (danfeSemItens) {
					normalDanfe = params.getDanfeSemItems();
					if (isPosIntegrado) {
						mobileDanfe = mobileParams.getDanfeSemItems();	
					}
				} else {
					normalDanfe = params.getDanfe();
					if (isPosIntegrado) {
						mobileDanfe = mobileParams.getDanfe();	
					}
				}
										
				// The RPS receipt is appended before the copies split, so both the customer and
				// the contingency copy carry it.
				geraInfoComplementarRps(danfe, normalDanfe, mobileDanfe);

				if (viaCliente) {
					StringBuilder mobileViaCliente = null;
					StringBuilder normalViaCliente = geraViaCliente(via2, normalDanfe);
					// The mobile customer copy is produced only when the mobile text is non-empty;
					// otherwise null is passed to setImpressaoMobile.
					if (isPosIntegrado && mobileDanfe != null && mobileDanfe.length() > 0) {
						mobileViaCliente = geraViaCliente(via2, mobileDanfe);	
					}
					
					getPdvControl().getImpressoraNaoFiscal()
						.setImpressaoMobile(mobileViaCliente == null ? null : mobileViaCliente.toString())
						.imprimir(normalViaCliente.toString());

				}
				
				// The contingency copy follows the customer copy and has no via2, so with both
				// flags set the printer receives two prints.
				if (!viaEmitidaContingencia) {
					return;
				}

				getPdvControl().getImpressoraNaoFiscal()
					.setImpressaoMobile(mobileDanfe == null ? null : mobileDanfe.toString())
					.imprimir(normalDanfe.toString());
			}
		} catch (UnicoMensagemUsuarioException e) {
			getPdvControl().exibeMensagem(e);
		}
	}

	/**
	 * Acts only when the DANFE has an RPS. The same receipt text goes into both builders, each
	 * after its own separator string.
	 */
	private void geraInfoComplementarRps(DanfeNfce danfe, StringBuilder impressao, StringBuilder impressaoMobile) {
		if (danfe.getRps() != null) {
			// gera impressao do rps
			String logoTipo = getPdvControl().getConfiguracao().getString(DestaxaClient.IIiIIiiIIiiI(""));
			AbstractComprovanteRps impRps = ComprovanteRpsFactory.getImpressao(getColunas(), isPDF());
			impRps.setOcultarDadosSensiveis(getPdvControl().getConfiguracao().getInt(VasilhameProduto.IIiIIiiIIiiI("")) == 1);
			String comprovanteRps = impRps.getComprovante(danfe.getRps(), logoTipo);
			impressao.append(DestaxaClient.IIiIIiiIIiiI("")).append(comprovanteRps);
			if (impressaoMobile != null) {
				impressaoMobile.append(VasilhameProduto.IIiIIiiIIiiI("")).append(comprovanteRps);			
			}
		}
	}
	
	/**
	 * Requires exactly three fields after the split and parses the middle one as the
	 * FormaEmissaoNfe id. For example, three fields with "1" in the middle give
	 * getPorId(FormaEmissaoNfe, 1); any other count returns null.
	 */
	public FormaEmissaoNfe getFormaEmissao(String infoAdicionais) {
		String[] valores = infoAdicionais.split(DestaxaClient.IIiIIiiIIiiI(""));
		if(valores.length == 3) {
			return EnumUtils.getPorId(FormaEmissaoNfe.class, Util.string2int(valores[1]));
		} else {
			return null;
		}
	}
	
	public String getInformacaoNfce() {
		// Uses the filial's parameters and no authorization date, so the date segment is never
		// added on this path.
		ParametroNfceSat parametroNfceSat = Contexto.getInstance().getFilial().getParametroNfceSat();
		return getInformacaoNfce(parametroNfceSat.getFormaEmissaoNfce(), parametroNfceSat.getTipoAmbienteNfce(), null);
	}

	public String getInformacaoNfce(FormaEmissaoNfe formaEmissao, TipoAmbienteNfe tipoAmbiente, LocalDate dataAutorizacao) {
		// Missing emission form or environment sets configurado to false and returns a fixed text.
		// Every other call sets it back to true.
		if(formaEmissao == null || tipoAmbiente == null) {
			this.configurado = false;
			return VasilhameProduto.IIiIIiiIIiiI("");
		}
		this.configurado = true;
		// 48 is only the initial capacity; the builder still grows if the appended parts are
		// longer.
		final int MAX_SIZE = 48;
		StringBuilder info = new StringBuilder(MAX_SIZE);
		info.append(DestaxaClient.IIiIIiiIIiiI(""));
		// The date is appended only when authorization is strictly before today's date from
		// DataHoraFactory; a same-day authorization adds nothing.
		if (dataAutorizacao != null && dataAutorizacao.compareTo(DataHoraFactory.getData()) < 0) {
			info.append(VasilhameProduto.IIiIIiiIIiiI("")).append(Util.formataDataHora(dataAutorizacao, ""));
		}
		// NfceLocalUtil instances get a different segment from every other subclass.
		if (!(this instanceof NfceLocalUtil)) {
			info.append(VasilhameProduto.IIiIIiiIIiiI(""));
		} else {
			info.append(DestaxaClient.IIiIIiiIIiiI(""));
		}
		if (formaEmissao == FormaEmissaoNfe.NORMAL) {
			info.append(DestaxaClient.IIiIIiiIIiiI(""));
		} else {
			info.append(VasilhameProduto.IIiIIiiIIiiI(""));
		}
		// Only the homologation environment adds a trailing segment.
		if (tipoAmbiente == TipoAmbienteNfe.HOMOLOGACAO) {
			info.append(DestaxaClient.IIiIIiiIIiiI(""));
		}
		
		return info.toString();
	}
	
	/**
	 * Throws when the most recent getInformacaoNfce call found missing parameters.
	 */
	public void verificaNfceConfigurada() throws UnicoMensagemUsuarioException {
		if (!this.configurado) {
			throw new UnicoMensagemUsuarioException(VasilhameProduto.IIiIIiiIIiiI(""),
					DestaxaClient.IIiIIiiIIiiI(""));
		}
	}
	
	public boolean isConfigurado() {
		return this.configurado;
	}
	
}
