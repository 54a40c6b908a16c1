/*
 * Saves a PDV configuration request in one of two ways. When editing, it writes only through
 * PDVConfHelper and always shows the message. Otherwise gravarLocal first moves three PDV sequence
 * generators up to the values of their origin generators and then writes the configuration, and
 * only after that is the request sent through the client. An UnicoMensagemUsuarioException from
 * either step is logged and followed by the same message. Each sequence helper runs one native SQL
 * statement and closes it.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Remoto.ClientPdv;
import Sistema.Remoto.ClientPdvLocal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.helper.PDVConfHelper;

public class GravaConfiguracaoPdv {

	private final PdvControl pc = PdvControl.getPdvControl();
	private final ClientPdv client;

	public GravaConfiguracaoPdv(final ClientPdv client) {
		super();
		this.client = client;
	}

	public void gravar(final GravaConfiguracaoPdvRequest request, final boolean editando) {
		if (editando) {
			gravarApenasBasePdv(request);
			return;
		}
		try {
			gravarLocal(request);
			// Reached only when gravarLocal finished without an exception, so a local failure also
			// skips the remote write.
			client.gravarConfiguracoes(request);
		} catch (final UnicoMensagemUsuarioException e) {
			pc.getLog().escreveErro("", e);
			mensagemSalvoApenasBasePdv();
		}
	}

	private void gravarApenasBasePdv(final GravaConfiguracaoPdvRequest request) {
		try {
			new PDVConfHelper().gravarConfiguracao(request);
		} catch (final UnicoMensagemUsuarioException e) {
			pc.getLog().escreveErro("", e);
		}
		// Shown whether or not the local write failed.
		mensagemSalvoApenasBasePdv();
	}

	private void gravarLocal(final GravaConfiguracaoPdvRequest request) throws UnicoMensagemUsuarioException {
		// Nothing is written locally when the client is the local implementation or FilialRN finds
		// no branch for the request's code; gravar still calls the client afterwards.
		if (client instanceof ClientPdvLocal || FilialRN.getInstance().buscarPorCodigo(request.getFilial()) == null) {
			return;
		}
		// Each call pairs an origin generator with a PDV generator, and all three run before the
		// configuration is written.
		atualizarSequencia(PdvControl.IIiIiiiIIIII(""), TicketRefeicao.IIiIiiiIIIII(""));
		atualizarSequencia(PdvControl.IIiIiiiIIIII(""), TicketRefeicao.IIiIiiiIIIII(""));
		atualizarSequencia(PdvControl.IIiIiiiIIIII(""), TicketRefeicao.IIiIiiiIIIII(""));
		new PDVConfHelper().gravarConfiguracao(request);
	}

	private void atualizarSequencia(final String nomeGeradorOrigem, final String nomeGeradorPdv) {
		final long ultimo = getUltimo(nomeGeradorOrigem);
		// Only moves a sequence forward. With an origin value of 120 and a PDV value of 100, a
		// statement carrying 120 runs; with an origin of 80, or an origin of 0, nothing runs.
		if (ultimo > 0 && getSequencia(nomeGeradorPdv) < ultimo) {
			final Sql sql = new SqlNativo(PdvControl.IIiIiiiIIIII("") + nomeGeradorPdv + TicketRefeicao.IIiIiiiIIIII("")
					+ Long.toString(ultimo) + PdvControl.IIiIiiiIIIII(""));
			sql.executaQuery();
			sql.close();
		}
	}

	private long getSequencia(final String nomeGeradorPdv) {
		final Sql sql = new SqlNativo(TicketRefeicao.IIiIiiiIIIII("").concat(nomeGeradorPdv));
		Long sequencia;
		sql.executaQuery();
		sql.next();
		// A null value counts as 1, so an origin value of 1 never triggers an update.
		if ((sequencia = sql.getLong(PdvControl.IIiIiiiIIIII(""))) == null) {
			sequencia = 1L;
		}
		sql.close();
		return sequencia;
	}

	private long getUltimo(final String nomeGeradorPdv) {
		final Sql sql = new SqlNativo(TicketRefeicao.IIiIiiiIIIII("").concat(nomeGeradorPdv));
		Long ultimo;
		sql.executaQuery();
		sql.next();
		// A null value counts as 0, which atualizarSequencia treats as nothing to copy.
		if ((ultimo = sql.getLong(PdvControl.IIiIiiiIIIII(""))) == null) {
			ultimo = 0L;
		}
		sql.close();
		return ultimo;
	}

	private void mensagemSalvoApenasBasePdv() {
		pc.exibeMensagem(TicketRefeicao.IIiIiiiIIIII(""), PdvControl.IIiIiiiIIIII(""));
	}

	// Decodifica o texto com XOR, alternando duas chaves do fim para o início
	public static String IIiIiiiIIIII(final String texto) {
		int semUso = 5 << 3;
		int tamanho = texto.length();
		char[] resultado = new char[tamanho];
		int chaveAnterior = 4 << 4 ^ (3 << 2 ^ 1);
		int indice;
		int atual = indice = tamanho - 1;
		int chaveAtual = (3 ^ 5) << 4 ^ 2 << 1;
		// Walks from the end, handling up to two characters per pass, and keeps each character at
		// its own index. For a length of 5, indices 4, 2 and 0 use chaveAtual and indices 3 and 1
		// use chaveAnterior.
		for (; atual >= 0; atual = indice) {
			int posicao = indice;
			char caractere = texto.charAt(posicao);
			indice--;
			resultado[posicao] = (char) (caractere ^ chaveAtual);
			// Stops after a single character when the count left is odd.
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
}
