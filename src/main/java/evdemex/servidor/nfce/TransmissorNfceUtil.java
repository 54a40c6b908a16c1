/*
 * Builds a local NFe 4 transmitter for a branch from its NFC-e parameters and certificate. The
 * overloads that take a branch code pass through to get(Filial), where the password is resolved
 * and the transmitter is built.
 */
package evdemex.servidor.nfce;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.TransmissorNfe4Local;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

public class TransmissorNfceUtil {
	private TransmissorNfceUtil() {}

	/**
	 * The layout version is ignored; the result is the same as get(empresa).
	 */
	public static TransmissorNfeLocal get(String empresa,VersaoLayoutNfe versao) throws UnicoMensagemUsuarioException {		
		return get(empresa);
	}
	
	public static TransmissorNfeLocal get(String empresa) throws UnicoMensagemUsuarioException {
		
		Filial filial = FilialRN.getInstance().buscarPorCodigo(empresa);
		return get(filial);
	}
	/**
	 * The password depends on where the certificate comes from. A certificate found by id has its
	 * stored password decrypted with UnicoCrypt, or keeps "" when that password is empty.
	 * Otherwise the certificate embedded in the parameters is used, and its password is taken as
	 * stored, without decrypting.
	 */
	public static TransmissorNfeLocal get(Filial p) throws UnicoMensagemUsuarioException {
		ParametroNfceSat parametro = p.getParametroNfceSat();

		String senha = "";
		String estado;
		int timeout;
		TipoAmbienteNfe t;
		TipoCertificado tipo;
		String caminhoDllPkcs11;		
		String aliasCertificadoWindows;
		byte[] binarioCertificado ;		
				
		Certificado certificado = CertificadoRN.getInstance().buscarPorId(parametro.getIdCertificadoNfce());
		if(certificado == null) {
			certificado = parametro.getCertificado();
			senha = certificado.getSenha();
		}
		else {
			if(!Util.stringNullOrEmpty(certificado.getSenha())){
				senha = UnicoCrypt.decript(certificado.getSenha());
			}			
		}		
		estado = p.getEstado();
		timeout = parametro.getTimeoutHttpNfce();
		t = parametro.getTipoAmbienteNfce();
		tipo = certificado.getTipo();
		caminhoDllPkcs11 = certificado.getDiretorioDLL();
		aliasCertificadoWindows = certificado.getAlias();
		binarioCertificado = certificado.getBinario();
		
		
		// Passes, in order, the state, the environment converted by TipoAmbiente.getTipoAmbiente,
		// the certificate type, the password, the certificate bytes, the PKCS#11 library path, the
		// Windows alias, null, true and the HTTP timeout.
		TransmissorNfeLocal transmissorNfe = new TransmissorNfe4Local(estado,TipoAmbiente.getTipoAmbiente(t),tipo,senha,binarioCertificado,caminhoDllPkcs11,aliasCertificadoWindows,null,true, timeout);	
		
		return transmissorNfe;
	}
}
