/*
 * Keeps a local cache of product images in DIR_IMG, filled by one background thread. The single
 * instance is built in the static block, and its constructor starts the worker only when two
 * configuration values both equal 1. addDownloadImagem queues a product and notifies the shared
 * lock. The worker waits on that lock while the queue is empty, then drains it and downloads each
 * product that getImagem cannot find on disk. esperarDownload polls the in-progress id set until
 * the id leaves it or the configured timeout passes.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.DadosCliente;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.net.util.Base64;

import evdemex.dto.pdv.ImagemProdutoRequest;

public class GerenciadorImagem implements Runnable {

	private static final GerenciadorImagem instance;
	public static final String DIR_IMG = "importacao/img";

	static {
		// Runs before the instance is constructed, so the directory step comes before the worker
		// thread can start writing files.
		Util.criarDiretorio(DIR_IMG);
		instance = new GerenciadorImagem();
	}

	public static GerenciadorImagem getInstance() {
		return instance;
	}

	private final PdvControl pc = PdvControl.getPdvControl();
	private final Object lock = new Object();
	/**
	 * Concurrent queue, so consumir can poll it outside the lock while producers keep offering.
	 */
	private final Queue<ProdutoPdv> fila = new ConcurrentLinkedQueue<ProdutoPdv>();
	private final Set<Long> baixando = new HashSet<Long>();
	/**
	 * When false, no thread is started and addDownloadImagem and esperarDownload return at once.
	 */
	private final boolean downloadImagem = (pc.getConfiguracao().getInt(DadosCliente.IIiIiiiIIIII("")) == 1 && pc.getConfiguracao().getInt(PedidoAutorizacaoEcf.IIiIiiiIIIII("")) == 1);
	/**
	 * The configured value is multiplied by 1000 to give the bound that esperarDownload compares
	 * with elapsed milliseconds; a value of 5 gives 5000.
	 */
	private final int timeOutDownloadImagem = pc.getConfiguracao().getInt(DadosCliente.IIiIiiiIIIII("")) * 1000;
	private Thread t;

	private GerenciadorImagem() {
		if (downloadImagem) {
			t = new Thread(this, getClass().getSimpleName());
			t.start();
		}
	}

	@Override
	public void run() {
		// run executes on t itself, so this condition holds for as long as the loop runs; the loop
		// ends only through the exception below.
		while (t.isAlive()) {
			synchronized (lock) {
				try {
					// Checking and waiting under the same lock that addDownloadImagem holds while
					// offering and notifying means no wake-up is lost between the check and the
					// wait.
					if (fila.isEmpty()) {
						lock.wait();
					}
				} catch (final InterruptedException e) {
					throw new UnicoException(PedidoAutorizacaoEcf.IIiIiiiIIIII(""), e);
				}
			}
			// Draining happens outside the lock, so callers adding products are not blocked during
			// network downloads.
			consumir();
		}
	}

	private void consumir() {
		ProdutoPdv pdv;
		while ((pdv = fila.poll()) != null) {
			if (getImagem(pdv.getId()) == null) {
				download(pdv.getId());
			}
		}
	}

	public File getImagem(final Long id) {
		File arquivo;
		if ((arquivo = new File(DIR_IMG, id + DadosCliente.IIiIiiiIIIII(""))).exists()) {
			return arquivo;
		}
		if ((arquivo = new File(DIR_IMG, id + PedidoAutorizacaoEcf.IIiIiiiIIIII(""))).exists()) {
			return arquivo;
		}
		return null;
	}

	public File download(final Long id) {
		try {
			baixando.add(id);
			final String imagemBase64 = pc.getRemotoClient().getImagemProduto(new ImagemProdutoRequest(id));
			// A null or empty answer writes a zero-byte file under the second name; getImagem
			// finds that file too, so consumir does not fetch the product again.
			if (!Util.stringNullOrEmpty(imagemBase64)) {
				final File arquivo = new File(DIR_IMG, id + DadosCliente.IIiIiiiIIIII(""));
				Util.byteArray2File(Base64.decodeBase64(imagemBase64), arquivo);
				return arquivo;
			} else {
				final File arquivo = new File(DIR_IMG, id + PedidoAutorizacaoEcf.IIiIiiiIIIII(""));
				Util.byteArray2File(new byte[0], arquivo);
				return arquivo;
			}
		} catch (final UnicoMensagemUsuarioException e) {
			pc.getLog().escreveErro("SYSERR  ", e);
		} finally {
			// Runs on success, on an empty answer and on any exception, so esperarDownload never
			// waits on an id that is no longer being fetched.
			baixando.remove(id);
		}
		return null;
	}

	public void addDownloadImagem(final DetalheItem detalheItem) {
		if (!downloadImagem) {
			return;
		}
		synchronized (lock) {
			if (!fila.contains(detalheItem.getProduto())) {
				fila.offer(detalheItem.getProduto());
			}
			lock.notifyAll();
		}
	}

	public void esperarDownload(final Long idProduto) {
		if (!downloadImagem) {
			return;
		}
		final long inicio = System.currentTimeMillis();
		// Returns at once when the id is not in baixando, which includes a product that is still
		// queued but not yet started.
		while (System.currentTimeMillis() - inicio < timeOutDownloadImagem && baixando.contains(idProduto)) {
			Util.espera(100);
		}
	}

	public void excluirImagens() {
		File[] arquivos;
		// listFiles gives null when the path is not a readable directory, and then nothing is
		// deleted.
		if ((arquivos = new File(DIR_IMG).listFiles()) != null) {
			for (final File f : arquivos) {
				Util.excluirArquivo(f);
			}
		}
	}

}
