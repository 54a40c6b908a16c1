/*
 * Generates an NFC-e operation from the current non-fiscal operation and the session's branch,
 * persists it in a transaction, and transmits it through the printer utility.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.RN.DocumentoEletronicoUtil;
import Sistema.RN.GeraNfceOperacaoNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

public class TransmiteNfceOperacaoNaoFiscal {

	private PdvControl pc = PdvControl.getPdvControl();
	
	private Filial filial = pc.getSessao().getFilial();
	private OperacaoContexto contexto = pc.getOperacaoContexto();
	private Operacao operacao = contexto.getOperacao();
	
	public TransmiteNfceOperacaoNaoFiscal() {
		
	}
	
	public boolean transmitir() throws UnicoMensagemUsuarioException {
		Operacao nfce;
		
		GeraNfceOperacaoNaoFiscal gerador = new GeraNfceOperacaoNaoFiscal(this.operacao, this.filial);
		
		nfce = gerador.gerar();
		
		// A null result means there is no document to send, and it is reported as success.
		if (nfce == null) { return true; }
		
		// The generated operation is persisted before transmission is attempted.
		UnicoTransacao.persistir(() -> OperacaoRN.getInstance().incluirOperacaoCompleta(nfce, this.pc.getSessao()));

		// A fresh context wraps only the new operation, so transmission does not act on the
		// current sale's context.
		OperacaoContexto c = new OperacaoContexto();
		c.setOperacao(nfce);
		// The cast throws ClassCastException if the printer utility is not a
		// DocumentoEletronicoUtil.
		DocumentoEletronicoUtil d = (DocumentoEletronicoUtil) this.pc.getImpressoraFiscalUtil();
		
		return d.transmitirDocumentoEletronico(c);
	}
	
}
