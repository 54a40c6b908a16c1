/*
 * Prints a non-fiscal cancellation receipt for an operation on the PDV's non-fiscal printer. It
 * first builds the DANFE data, then hands it, with the printer's column count, to
 * ComprovanteCancelamentoNaoFiscal. It also holds the same alternating-key XOR helper as the
 * factory, with different keys.
 */
package Sistema.NFCE;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.ComprovanteCancelamentoNaoFiscal;
import Sistema.RN.GeraDanfeMei;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import evdemex.pojo.nfce.DanfeNfce;

public class ImpressaoComprovanteNfce {

	private PdvControl pc;
	
	public ImpressaoComprovanteNfce(){
		super();
		this.pc = PdvControl.getPdvControl();
	}

	public void imprimir(Operacao operacao) throws UnicoMensagemUsuarioException{
		Integer[] colunas;
		// Fails before any DANFE is built when no non-fiscal printer is configured.
		if(pc.getImpressoraNaoFiscal() == null)
			throw new UnicoMensagemUsuarioException(CancelaOperacaoAcao.decodeString(""), 
					DetalhePagamento.unscrambleText(""));
		
		colunas = pc.getImpressoraNaoFiscal().getColunas();
		
		DanfeNfce danfe = new GeraDanfeMei().getDanfe(operacao);
		
		// Only a cancelled operation of type RECEBIMENTO prints. Every other operation returns
		// without output, although its DANFE was still generated.
		if(operacao.isCancelado() && operacao.getTipo() == TipoOperacao.RECEBIMENTO){
			StringBuilder comprovante = new ComprovanteCancelamentoNaoFiscal(danfe, colunas).getComprovante();
			pc.getImpressoraNaoFiscal().imprimir(comprovante.toString());
		}
	}

	// Decodes a string by XOR-ing its characters, from the end, with two alternating keys
	public static String decodeString(String text) {
		int unused = (2 ^ 5) << 3 ^ 2;
		int length = text.length();
		char[] chars = new char[length];
		int secondKey = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
		int index;
		int position = index = length - 1;
		int firstKey = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
		// For a length of 3, index 2 takes firstKey, index 1 takes secondKey and index 0 takes
		// firstKey again.
		for (; position >= 0; position = index) {
			int current = index;
			char character = text.charAt(current);
			index--;
			chars[current] = (char) (character ^ firstKey);
			if (index < 0) {
				break;
			}
			int previous = index;
			index--;
			chars[previous] = (char) (text.charAt(previous) ^ secondKey);
		}
		return new String(chars);
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}
}
