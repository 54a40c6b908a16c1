/*
 * Records a system event in the PDV closing category. The description joins pieces returned by
 * LibCashProxy and DestaxaColeta helpers with the user code, the PDV number, the supervisor code
 * when one is set, and the caller's text. The event is stored with replication on, no alert, a
 * random UUID and one timestamp. A storage failure goes to pc.erroFatal rather than back to the
 * caller. A static XOR decoder with its own pair of keys is also provided.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.Tef.Destaxa.DestaxaColeta;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;

import java.util.UUID;

public class GravaEventoSistemaPdv {

	public void gravar(final String descricao) {

		final PdvControl pc = PdvControl.getPdvControl();

		String mensagemUnida = LibCashProxy.IIiIiiiIIIII("");
		// pc.getUsuario() must be non-null here and again when the user id is set below.
		mensagemUnida = mensagemUnida + pc.getUsuario().getCodigo() + DestaxaColeta.IIiIiiiIIIII("");
		mensagemUnida = mensagemUnida + pc.getNumeroPdvInt();
		if (pc.getSupervisor() != null) {
			mensagemUnida = mensagemUnida + LibCashProxy.IIiIiiiIIIII("");
			mensagemUnida = mensagemUnida + pc.getSupervisor().getCodigo();
		}
		mensagemUnida = mensagemUnida + DestaxaColeta.IIiIiiiIIIII("") + descricao;
		// A single clock read, so both time fields carry the same value.
		final long tempoAgora = System.currentTimeMillis();
		final EventoSistema eventoSistema = new EventoSistema();
		eventoSistema.setAvisar(false);
		eventoSistema.setCategoria(CategoriaEventoSistema.FECHAMENTO_PDV);
		eventoSistema.setTipoEvento(TipoEventoSistema.EVENTO);
		eventoSistema.setIdUsuario(pc.getUsuario().getId());
		eventoSistema.setDescricao(mensagemUnida);
		eventoSistema.setReplicar(true);
		// A new UUID on each call, so calling twice records two separate events.
		eventoSistema.setUuid(UUID.randomUUID());
		eventoSistema.setCurrentTimeMillis(tempoAgora);
		eventoSistema.setMillis(tempoAgora);
		try {
			EventoSistemaRN.getInstance().incluir(eventoSistema, pc.getSessao());
		} catch (final UnicoMensagemUsuarioException e) {
			pc.erroFatal(e);
		}
	}

	// Decodifica o texto com XOR, alternando duas chaves do fim para o início
	public static String IIiIiiiIIIII(final String texto) {
		int tamanho = texto.length();
		char[] resultado = new char[tamanho];
		int chaveAnterior = 5;
		int indice;
		int atual = indice = tamanho - 1;
		int chaveAtual = (3 ^ 5) << 4 ^ (2 ^ 5) << 1;
		// The last character is XORed with chaveAtual, the one before it with chaveAnterior, and
		// so on alternating toward the start. For a length of 2, index 1 uses chaveAtual and index
		// 0 uses chaveAnterior, and the loop ends when indice drops to -1.
		for (; atual >= 0; atual = indice) {
			int posicao = indice;
			char caractere = texto.charAt(posicao);
			indice--;
			resultado[posicao] = (char) (caractere ^ chaveAtual);
			if (indice < 0) {
				break;
			}
			int posicaoAnterior = indice;
			indice--;
			resultado[posicaoAnterior] = (char) (texto.charAt(posicaoAnterior) ^ chaveAnterior);
		}
		return new String(resultado);
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String decodeXorString(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}
}
