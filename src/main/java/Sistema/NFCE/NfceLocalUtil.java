/*
 * Runs NFC-e authorization, cancellation and recovery of interrupted requests locally, through a
 * TransmissorNfeLocal picked for the branch when the object is built. Each of these calls goes
 * through UnicoTransacao.persistir, inside a transaction. Transmission can switch the branch to
 * offline contingency on its own, while habilitarContingencia switches it on user request. Both
 * paths update inherited status fields and refresh the status display.
 */
package Sistema.NFCE;

import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoCancelamento;
import evdemex.servidor.nfce.TransmissorNfceUtil;
import evdemex.servidor.nfce.funcoes.CancelaNfce;
import evdemex.servidor.nfce.funcoes.TransmissaoNfce;
import evdemex.servidor.nfce.funcoes.TrataNfceInterrompida;

public final class NfceLocalUtil extends NfceLocalUtilCommon {
	private TransmissorNfeLocal transmissor;

	public NfceLocalUtil(ImpressoraDocumentoEletronico impressora) throws UnicoMensagemUsuarioException {
		super(impressora);
		// filial is the inherited field, read only after super(impressora) has returned.
		this.transmissor = TransmissorNfceUtil.get(filial);
	}

	@Override
	public RetornoAutorizacao transmitir(OperacaoContexto contexto) throws UnicoMensagemUsuarioException {
		DocumentoEletronicoRequest dados = gerarDadosTransmissao(contexto);
		Filial f = dados.getFilial();
		// The service status is checked before the emission mode is copied onto the operation, so
		// the note is sent in whatever mode the branch holds at that point.
		consultarStatusServico(f, transmissor);
		dados.getOperacao().setFormaEmissaoNfce(f.getParametroNfceSat().getFormaEmissaoNfce());
		RetornoAutorizacao retorno = UnicoTransacao.persistir(() -> {
			return new TransmissaoNfce().transmitir(dados, transmissor);
		});
		// A contingency result records the time in ultimaConsultaStatus and switches the branch to
		// offline contingency so later notes follow it. contigenciaHabilitadaPeloUsuario is left
		// untouched, which keeps this automatic switch apart from a user one.
		if (retorno.getStatusNfce() == StatusNfce.EMITIDA_EM_CONTIGENCIA) {
			ultimaConsultaStatus = System.currentTimeMillis();
			getPdvControl().getLog().escreve("INFO    ", MensagemCupomFiscal
					.decodeString(""));
			f.getParametroNfceSat().setFormaEmissaoNfce(FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
			mostrarStatus(f);
		}

		return retorno;
	}

	@Override
	public RetornoCancelamento cancelarNfce(Operacao operacao, String protocoloAutorizacao, String justificativaCancelamento)
			throws UnicoMensagemUsuarioException {
		return UnicoTransacao.persistir(() -> {
			return new CancelaNfce().cancelar(operacao, protocoloAutorizacao, justificativaCancelamento, transmissor);
		});
	}

	@Override
	public RetornoAutorizacao tratarTransmissaoInterrompida() throws UnicoMensagemUsuarioException {
		return UnicoTransacao.persistir(() -> {
			// Rebuilds the request from the PDV's current operation context instead of taking one
			// as a parameter.
			return new TrataNfceInterrompida().tratarAutorizacao(gerarDadosTransmissao(getPdvControl().getOperacaoContexto()));
		});
	}

	@Override
	public RetornoAutorizacao tratarCancelamentoInterrompido(Operacao operacao) throws UnicoMensagemUsuarioException {
		return UnicoTransacao.persistir(() -> {
			return new TrataNfceInterrompida().tratarCancelamento(getPdvControl().getSessao(), operacao, transmissor);
		});
	}

	/**
	 * true sets offline contingency and the user flag; false restores NORMAL and clears the flag.
	 * The display is refreshed either way.
	 */
	public void habilitarContingencia(boolean ligar, Filial f) {
		if (ligar) {
			f.getParametroNfceSat().setFormaEmissaoNfce(FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
			contigenciaHabilitadaPeloUsuario = true;
		} else {
			f.getParametroNfceSat().setFormaEmissaoNfce(FormaEmissaoNfe.NORMAL);
			contigenciaHabilitadaPeloUsuario = false;
		}

		mostrarStatus(f);
	}

	@Override
	public TransmissorNfeLocal getTransmissor() {
		return transmissor;
	}

}
