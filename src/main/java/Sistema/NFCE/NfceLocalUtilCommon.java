/*
 * Abstract base for issuing NFC-e locally at the point of sale, where the terminal itself holds
 * the certificate and talks to the tax web services through the transmitter returned by the
 * subclass. Construction is a gate: validarConfiguracoes first resolves and checks the branch's
 * NFC-e parameters and digital certificate, then validarUrlConsultas checks that the web service
 * links exist, and any failure is a user-facing exception that stops construction. An expired
 * certificate can switch the branch to offline contingency instead of failing. While in
 * contingency, consultarStatusServico periodically asks the network server or the tax service
 * whether emission can return to normal. The contingency flag and the timestamp of the last status
 * query are the state these methods share.
 */
package Sistema.NFCE;

import Sistema.BaseRemota.StatusMonitorBaseRemota;
import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.RN.OperacaoNaoFiscalLocalUtil;
import Sistema.evlarix.BlocoOpcionalModel;
import Sistema.evlarix.LancamentoProdutoEvlarix;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.common.pojo.DadosCertificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.util.DadosCertificadoUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.eventos.EventosCommons;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.tools.recursos.RecursoExternoManager;
import br.telnerio.desktop.uniconfe2.JanelaEscolherCertificado;

import java.io.File;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.time.LocalDate;

import evdemex.Genexus.Encryption;
import evdemex.nfce.GeraDanfeNfce;
import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.RetornoStatusServico;
import evdemex.servidor.StatusServidor;
import evdemex.servidor.nfce.NfceHelper;
import evdemex.servidor.nfce.funcoes.ConsultarStatusServicoNfce;

public abstract class NfceLocalUtilCommon extends NfceUtil implements OperacaoNaoFiscalLocalUtil {

	/**
	 * Read once when the object is built; the NFC-e parameters of this branch object are later
	 * changed in place, such as the emission form and the certificate fields.
	 */
	protected final Filial filial = Contexto.getInstance().getFilial();
	/**
	 * True when offline contingency was configured or was forced by an expired certificate; while
	 * true, consultarStatusServico never queries the service, so emission stays in contingency.
	 */
	protected boolean contigenciaHabilitadaPeloUsuario; 
	/**
	 * Epoch milliseconds of the last status query; it starts at 0, so the first check in
	 * contingency always runs at once.
	 */
	protected long ultimaConsultaStatus;

	public abstract TransmissorNfeLocal getTransmissor();

	NfceLocalUtilCommon(ImpressoraDocumentoEletronico impressora) throws UnicoMensagemUsuarioException {
		super(impressora);
		validarConfiguracoes();
		validarUrlConsultas();
	}

	@Override
	public DanfeNfce getDanfe(String serie, String numero) throws UnicoMensagemUsuarioException {
		// The DANFE hides sensitive data only when this terminal setting is exactly 1.
		boolean ocultarDadosSensiveis = getPdvControl().getConfiguracao().getInt(LancamentoProdutoEvlarix.decodeString("")) == 1;
		return new GeraDanfeNfce(ocultarDadosSensiveis).getDanfe(filial.getCodigo(), serie, numero);
	}

	/**
	 * Builds the status text from the branch's current emission form and environment and shows it
	 * on the LOCAL link of the info panel, so it must be called after each change of emission
	 * form.
	 */
	void mostrarStatus(Filial filial) {
		String status = getInformacaoNfce(filial.getParametroNfceSat().getFormaEmissaoNfce(),
				filial.getParametroNfceSat().getTipoAmbienteNfce(), null);
		getPdvControl().getPainelInfo().setaStatusLink(StatusMonitorBaseRemota.LOCAL, 0, null, status);
	}

	private void validarUrlConsultas() throws UnicoMensagemUsuarioException {
		TipoAmbiente ambiente = EnumUtils.getPorId(TipoAmbiente.class,
				filial.getParametroNfceSat().getTipoAmbienteNfce().getId());

		// The first link may be missing only for branches in Ceará; the next two links are
		// required for every state.
		if (Util.stringNullOrEmpty(RecursoExternoManager.getInstance()
				.buscarLink(TipoServicoWebService.NFCE4, ambiente, filial.getEstado(), BlocoOpcionalModel.decodeString("")))
				&& !FilialRN.getInstance().isUFCeara(filial)) {
			throw new UnicoMensagemUsuarioException(
					LancamentoProdutoEvlarix.decodeString(""),
					BlocoOpcionalModel.decodeString(""));
		}
		
		String linkModoOnline = RecursoExternoManager.getInstance()
				.buscarLink(TipoServicoWebService.NFCE4, ambiente, filial.getEstado(),
						LancamentoProdutoEvlarix.decodeString(""));

		String linkEpc = RecursoExternoManager.getInstance().buscarLink(TipoServicoWebService.NFCE4, ambiente,
				filial.getEstado(), BlocoOpcionalModel.decodeString(""));

		if (Util.stringNullOrEmpty(linkModoOnline)) {
			throw new UnicoMensagemUsuarioException(
					LancamentoProdutoEvlarix.decodeString(""), BlocoOpcionalModel.decodeString(""));
		}

		if (Util.stringNullOrEmpty(linkEpc)) {
			throw new UnicoMensagemUsuarioException(
					LancamentoProdutoEvlarix.decodeString(""), BlocoOpcionalModel.decodeString(""));
		}
	}

	private void validarConfiguracoes() throws UnicoMensagemUsuarioException {

		ParametroNfceSat parametro = filial.getParametroNfceSat();

		// Computed before the null checks below; if the emission form is null the flag is false
		// and the method throws anyway.
		contigenciaHabilitadaPeloUsuario = (parametro.getFormaEmissaoNfce() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE); 

		if (parametro.getTipoAmbienteNfce() == null) {
			throw new UnicoMensagemUsuarioException(LancamentoProdutoEvlarix.decodeString(""),
					BlocoOpcionalModel.decodeString(""));
		}

		if (parametro.getFormaEmissaoNfce() == null) {
			throw new UnicoMensagemUsuarioException(LancamentoProdutoEvlarix.decodeString(""),
					BlocoOpcionalModel.decodeString(""));
		}

		if (Util.stringNullOrEmpty(parametro.getNumeroTokenNfce())) {
			throw new UnicoMensagemUsuarioException(LancamentoProdutoEvlarix.decodeString(""),
					BlocoOpcionalModel.decodeString(""));
		}

		if (Util.stringNullOrEmpty(parametro.getValorTokenNfce())) {
			throw new UnicoMensagemUsuarioException(LancamentoProdutoEvlarix.decodeString(""),
					BlocoOpcionalModel.decodeString(""));
		}
		
		Certificado certificado;
		// A certificate record stored under this terminal setting takes priority over the
		// certificate fields in the terminal configuration.
		Long idCertificado = getPdvControl().getConfiguracao().getLong(LancamentoProdutoEvlarix.decodeString(""));
		
		if ((certificado = CertificadoRN.getInstance().buscarPorId(idCertificado)) != null) {
			// The stored password is decrypted here so the later checks and the keystore load
			// receive it in plain form.
			certificado.setSenha(UnicoCrypt.decript(certificado.getSenha()));
			parametro.setIdCertificadoNfce(idCertificado);
		} else {
			parametro.setIdCertificadoNfce(null);
			int tipoCertificadoNfce = getPdvControl().getConfiguracao().getInt(BlocoOpcionalModel.decodeString(""));
			// A type of 0 leaves the certificate fields already held by the parameters untouched.
			if (tipoCertificadoNfce != 0) {
				parametro.setTipoCertificadoNfce(EnumUtils.getPorId(TipoCertificadoNfe.class, tipoCertificadoNfce));

				if (tipoCertificadoNfce == TipoCertificadoNfe.MSCAPI.getId()) {
					parametro.setAliasCertificado(
							getPdvControl().getConfiguracao().getString(LancamentoProdutoEvlarix.decodeString("")));
				} else {
					parametro.setArquivoCertificadoNfce(
							getPdvControl().getConfiguracao().getString(BlocoOpcionalModel.decodeString("")));
					// The file password in the configuration is kept Base64-encrypted and is
					// decrypted before being stored in the parameters.
					parametro.setSenhaCertificadoNfce(
							Encryption.decrypt64(getPdvControl().getConfiguracao().getString(LancamentoProdutoEvlarix.decodeString(""))));
				}
			}
			
			// In this branch the certificate is built from the parameters just filled in.
			certificado = parametro.getCertificado();
		}
		
		if (certificado.getTipo() == null) {
			throw new UnicoMensagemUsuarioException(BlocoOpcionalModel.decodeString(""),
					LancamentoProdutoEvlarix.decodeString(""));
		}

		if (certificado.getTipo() == TipoCertificado.A1 || certificado.getTipo() == TipoCertificado.A3) {
			// Caso seja certificado A1 ou A3 deve ser informado os dados de arquivo
			// e senha.
			if (certificado.getBinario() == null) {
				if (Util.stringNullOrEmpty(certificado.getDiretorioDLL())) {
					throw new UnicoMensagemUsuarioException(BlocoOpcionalModel.decodeString(""),
							LancamentoProdutoEvlarix.decodeString(""));
				}
				
				File cert = new File(certificado.getDiretorioDLL());
				if (!cert.exists()) {
					throw new UnicoMensagemUsuarioException(BlocoOpcionalModel.decodeString(""),
							LancamentoProdutoEvlarix.decodeString("") + cert + BlocoOpcionalModel.decodeString(""));
				}
			}
			if (Util.stringNullOrEmpty(certificado.getSenha())) {
				throw new UnicoMensagemUsuarioException(LancamentoProdutoEvlarix.decodeString(""),
						BlocoOpcionalModel.decodeString(""));
			}
		} else {
			// Any other type is taken from the operating system store by alias; when no alias is
			// set, a certificate-choice dialog is registered as the callback and the load with
			// null data lets the user pick one, whose alias is saved on both the parameters and
			// the certificate.
			if (Util.stringNullOrEmpty(certificado.getAlias())) {
				EventosCommons.getInstance().setListaCertificadoInterface(form -> {
					JanelaEscolherCertificado janelaCertificado = new JanelaEscolherCertificado(form);
					janelaCertificado.setVisible(true);
					return janelaCertificado.getRetorno();
				});

				DadosCertificado cert = DadosCertificadoUtil.carregarCertificado(TipoCertificado.MSCAPI, null, null, null, null);
				parametro.setAliasCertificado(cert.getAlias());
				certificado.setAlias(cert.getAlias());
			}
		}
		
		// The certificate is loaded with whatever data was resolved above, so a wrong password or
		// path fails here, before the expiry check.
		validarCeritificado(parametro, DadosCertificadoUtil.carregarCertificado(certificado.getTipo(), certificado.getBinario(),
					certificado.getDiretorioDLL(), certificado.getSenha(),certificado.getAlias()), certificado);
	}

	void validarCeritificado(ParametroNfceSat parametro, final DadosCertificado certificado, Certificado cert)
			throws UnicoMensagemUsuarioException {
		// The MD5 of the binary is logged instead of its content.
		LocalDate dataValidade = getDataVencimento(certificado);

		getPdvControl().getLog().escreve("", LancamentoProdutoEvlarix.decodeString(""));
		getPdvControl().getLog().escreve("", BlocoOpcionalModel.decodeString(""), cert.getDescricao());
		getPdvControl().getLog().escreve("", LancamentoProdutoEvlarix.decodeString(""), cert.getTipo());
		getPdvControl().getLog().escreve("", BlocoOpcionalModel.decodeString(""), cert.getDiretorioDLL());
		getPdvControl().getLog().escreve("", LancamentoProdutoEvlarix.decodeString(""), (cert.getBinario() != null ? Util.getMd5(cert.getBinario()) : ""));
		getPdvControl().getLog().escreve("", BlocoOpcionalModel.decodeString(""), cert.getAlias());
		getPdvControl().getLog().escreve("", LancamentoProdutoEvlarix.decodeString(""), dataValidade);

		// With no expiry date, none of the expiry rules apply.
		if (dataValidade == null) {
			return;
		}

		LocalDate hoje = DataHoraFactory.getData();

		// Only a date strictly before today counts as expired; a certificate that expires today is
		// still accepted.
		if (dataValidade.compareTo(hoje) < 0) {
			String mensagem = BlocoOpcionalModel.decodeString("") + Util.formataDataHora(dataValidade, ""); 

			String titulo = LancamentoProdutoEvlarix.decodeString("");
			// With automatic contingency allowed, the branch moves to offline contingency and the
			// contingency flag is set, which also stops later status queries from switching it
			// back; otherwise construction fails with the expiry message.
			if (NfceHelper.getInstance().isPermiteContingenciaAutomatica(getPdvControl().getSessao().getFilial())) {
				mensagem += BlocoOpcionalModel.decodeString("");
				parametro.setFormaEmissaoNfce(FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
				contigenciaHabilitadaPeloUsuario = true;
				getPdvControl().exibeMensagem(titulo, mensagem);
			} else {
				throw new UnicoMensagemUsuarioException(titulo, mensagem);
			}

			return;
		} else {
			int qtdeDiasParaVencer = Util.getDiferencaEmDias(hoje, dataValidade);

			if (qtdeDiasParaVencer <= 7) { // 1 semana antes de vencer
			}
		}
	}

	/**
	 * Reads the notAfter date of the certificate under the loaded alias and converts it to a
	 * LocalDate; a KeyStoreException is rethrown as an unchecked UnicoException.
	 */
	public LocalDate getDataVencimento(final DadosCertificado dadosCertificado) {
		try {
			X509Certificate cert = (X509Certificate) dadosCertificado.getKeyStore()
					.getCertificate(dadosCertificado.getAlias());
			return DataHoraFactory.date2LocalDate(cert.getNotAfter());
		} catch (KeyStoreException e) {
			throw new UnicoException(LancamentoProdutoEvlarix.decodeString(""), e);
		}
	}

	void consultarStatusServico(Filial filial, TransmissorNfeLocal transmissor) {
		if (contigenciaHabilitadaPeloUsuario) {
			return;
		}

		// The interval is configured in minutes and converted to milliseconds using long literals
		// so the product cannot overflow int; for example, 5 minutes gives 5 × 60 × 1000 = 300000
		// ms since the last query.
		if (filial.getParametroNfceSat().getFormaEmissaoNfce() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE
				&& System.currentTimeMillis()
						- ultimaConsultaStatus >= filial.getParametroNfceSat().getTempoSaidaContigenciaNfce() * 60l * 1000l) {
			// In network mode the server's view of the emission form wins; otherwise the tax
			// service is asked directly.
			if (getPdvControl().isModoOperacaoRede()) {
				consultarStatusServicoServidor(filial);
			} else {
				consultarStatusServicoLocal(filial, transmissor);
			}

			// The timestamp is updated even when the query fails, so a failing service is retried
			// only after the full interval.
			ultimaConsultaStatus = System.currentTimeMillis();
		}
	}

	/**
	 * The tax service is queried through the subclass's transmitter; only a service reported as in
	 * operation returns emission to NORMAL.
	 */
	private void consultarStatusServicoLocal(Filial filial, TransmissorNfeLocal transmissor) {
		try {
			getPdvControl().getPainelInfo().setaMensagem(BlocoOpcionalModel.decodeString(""));
			RetornoStatusServico retornoStatusServico = new ConsultarStatusServicoNfce().consultar(transmissor); 

			getPdvControl().getLog().escreve("", retornoStatusServico.getStatus() + LancamentoProdutoEvlarix.decodeString("") + retornoStatusServico.getMotivo()); 
			if (retornoStatusServico.isEmOperacao()) {
				filial.getParametroNfceSat().setFormaEmissaoNfce(FormaEmissaoNfe.NORMAL);
				mostrarStatus(filial);
			}
		} catch (UnicoMensagemUsuarioException e) {
			getPdvControl().getLog().escreveErro("", e);
		}
	}

	/**
	 * Adopts whatever emission form the server reports, normal or contingency, and ignores a
	 * missing reply or form.
	 */
	private void consultarStatusServicoServidor(Filial filial) {
		StatusServidor statusServidor = getPdvControl().getRemotoClient().enviarReceberStatusServidor();
		if (statusServidor != null && statusServidor.getFormEmiss() != null) {
			filial.getParametroNfceSat().setFormaEmissaoNfce(statusServidor.getFormEmiss());
			mostrarStatus(filial);
		}
	}
}
