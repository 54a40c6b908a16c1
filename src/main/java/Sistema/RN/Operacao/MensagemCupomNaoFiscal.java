/*
 * Builds up to eight printable lines for a non-fiscal receipt message from the operation and
 * client held in the PDV's shared operation context. getMensagem chooses lines by operation type.
 * Receipts (online or offline), prepaid, gift voucher, donation and the four delivery-type sales
 * each fill slots in order, while any other type leaves every slot null. Each line joins a decoded
 * label with context values. removerAcentos then strips accents from every filled line and trims
 * it to the printer's width before the array is returned. The two static helpers stand apart from
 * this flow.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Monitoramento.Monitoramento;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

public class MensagemCupomNaoFiscal {
    /**
     * Both fields are read once, when the instance is created, so every call to getMensagem on the
     * same instance uses the operation context object fetched at that moment.
     */
    private final PdvControl pc = PdvControl.getPdvControl();
    private final OperacaoContexto contexto = pc.getOperacaoContexto();

    public String [] getMensagem() {
        TipoOperacao tipo = contexto.getOperacao().getTipo();
        // Eight slots, with nrLinha as the next free one; slots that are never filled stay null,
        // and removerAcentos skips them and callers receive them as null.
        String[] mensagem = new String [8];
        int nrLinha = 0;

		if (tipo ==  TipoOperacao.RECEBIMENTO) {
            // Offline receipts always get a first line. The client-code line is added only when
            // this configuration flag is not 1, and the user line only when the document is
            // neither NFC-e nor SAT.
            boolean isDigitarCodigoCliente = pc.getConfiguracao().getInt(CancelaOperacao.xorDecodeText("")) == 1;
            if (contexto.getOperacao().isEmOffLine()) {
                mensagem[nrLinha++] = Monitoramento.decodeXorText("");
                if (!isDigitarCodigoCliente) {
                	mensagem[nrLinha++] = new StringBuilder().insert(0, CancelaOperacao.xorDecodeText("")).append(contexto.getCliente().getCodigo()).toString();
                	if (!pc.isNfceOuSat()) {
                		mensagem[nrLinha++] = Monitoramento.decodeXorText("") + contexto.getOperacao().getUsuario();
                	}
                }
            }
            else {
            	// Online receipts put the client code and name on one line, so this branch writes
            	// at most two lines.
            	mensagem[nrLinha++] = new StringBuilder().insert(0, CancelaOperacao.xorDecodeText("")).append(contexto.getCliente().getCodigo()).append(Monitoramento.decodeXorText("")).append(contexto.getCliente().getNome()).toString();
                if (!pc.isNfceOuSat()) {
                	mensagem[nrLinha++] = new StringBuilder().insert(0, CancelaOperacao.xorDecodeText("")).append(contexto.getOperacao().getUsuario()).toString();
                }
            }
        } else if (tipo == TipoOperacao.PRE_PAGO) {
        	mensagem[nrLinha++] = new StringBuilder().insert(0, Monitoramento.decodeXorText("")).append(contexto.getCliente().getCodigo()).append(CancelaOperacao.xorDecodeText("")).append(contexto.getCliente().getNome()).toString();
        	mensagem[nrLinha++] = new StringBuilder().insert(0, Monitoramento.decodeXorText("")).append(contexto.getOperacao().getUsuario()).toString();
        } else if (tipo == TipoOperacao.VALE_PRESENTE) {
        	// nrLinha is passed by value, so the helper's increments are not seen here; nothing is
        	// written after this branch, so that does not matter.
        	addLinhaValePresente(mensagem, nrLinha);
        } else if (tipo == TipoOperacao.DOACAO) {
    		mensagem[nrLinha++] = new StringBuilder().insert(0, CancelaOperacao.xorDecodeText("")).append(contexto.getCliente().getNome()).toString();
        } else if (tipo == TipoOperacao.VENDA_COM_ENTREGA
        		|| tipo == TipoOperacao.VENDA_ENTREGA_FUTURA_LISTA_PRESENTES
        		|| tipo == TipoOperacao.VENDA_GARANTIA_ESTENDIDA
                || tipo == TipoOperacao.VENDA_ENTREGA_FUTURA) {
			// A missing setting defaults to 0, so phone lines appear only when the flag is set to
			// exactly 1.
			boolean isObrigarInformarTelefone = pc.getConfiguracao().getInt(Monitoramento.decodeXorText(""), 0) == 1;
			if (isObrigarInformarTelefone) {
				for (int i = 1; i <= 6; i++) {
					// Keys are the decoded prefix plus 1 to 6. Empty or missing numbers are
					// skipped, so phones set only for 2 and 5 fill slots 0 and 1, and the bound
					// check keeps every write inside the array.
					String telefone = pc.getConfiguracao().getString(new StringBuilder().insert(0, CancelaOperacao.xorDecodeText("")).append(i).toString());
					if (!Util.stringNullOrEmpty(telefone) && nrLinha < mensagem.length) {
						mensagem[nrLinha++] = telefone;
					}
				}
			}
        }
        removerAcentos(mensagem);
    	return mensagem;
    }
    
    /**
     * Rewrites each non-null line in place. Accents are removed through Util.removerAcentosPdv,
     * and the result is passed to Util.left with the fiscal printer's column count.
     */
    private void removerAcentos(String[] m) {
		for (int i = 0; i < m.length; i++) {
			if (m[i] != null) {
				m[i] = Util.left(Util.removerAcentosPdv(m[i]), pc.getImpressoraFiscal().getNumeroColunas());
			}
		}
	}

	private void addLinhaValePresente(String[] mensagem, int nrLinha) {
		// Writes from the given slot. The client line is added only when the client is not the
		// default identified one, and the recipient name is always added. Email and formatted
		// phone follow only when present, giving two to four lines.
		if (!contexto.isClienteIdentificadoDefault()) {
			mensagem[nrLinha++] = new StringBuilder().insert(0, Monitoramento.decodeXorText("")).append(contexto.getCliente().getCodigo()).append(CancelaOperacao.xorDecodeText("")).append(contexto.getCliente().getNome()).toString();
		}
		Operacao operacao = contexto.getOperacao();
		mensagem[nrLinha++] = new StringBuilder().insert(0, Monitoramento.decodeXorText("")).append(operacao.getEntregaNome()).toString();
		if (!Util.stringNullOrEmpty(operacao.getEmail())) {
			mensagem[nrLinha++] = new StringBuilder().insert(0, CancelaOperacao.xorDecodeText("")).append(operacao.getEmail()).toString();
		}
		if (!Util.stringNullOrEmpty(operacao.getEntregaTelefone())) {
			mensagem[nrLinha++] = Monitoramento.decodeXorText("") + Util.formatarTelefone(operacao.getEntregaTelefone());
		}
	}

    // Decodes text by XOR-ing characters from the end, alternating between two keys
    public static String unscramble(String text) {
        int textLength = text.length();
        char[] deObfuscated = new char[textLength];
        int i1 = textLength - 1;
        int shiftR2 = 3 ^ 5;
        int shiftL2 = shiftR2 << 4;
        int shift2 = 2 << 1;
        int finalShift = shiftL2 ^ shift2;
        int shift1 = 5 << 4;
        // Walks from the last index toward zero, so the last character always takes shift1 and the
        // one before it finalShift. With an odd length, index 0 ends on shift1 and the break stops
        // the loop there.
        for (int i = i1; i >= 0; ) {
            deObfuscated[i] = (char) (text.charAt(i) ^ shift1);
            i--;
            if (i < 0) {
                break;
            }
            deObfuscated[i] = (char) (text.charAt(i) ^ finalShift);
            i--;
        }
        return new String(deObfuscated);
    }

	public static String decodifica(String s) {
		// Returns its argument unchanged.
		return s;
	}
}
