/*
 * Polls a terminal server through the SC501GER library once per second and answers each barcode
 * with a product name and price. run initializes the library and starts its server without
 * checking a result. It then loops while the running flag stays true, passing each read code to
 * enviaPreco on its own thread and logging an info line every 60 iterations. The lookup thread
 * consults ProdutoRN with the context session and records successful consultations in a
 * transaction.
 */
package br.telnerio.desktop.modulo.terminalconsulta.gertec.dll;

import br.telnerio.commons.core.jna.SC501GER;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoConsultaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.CPLogListener;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.CPServidor;

import unnamed.XorStringDecoderA;

public class CPServidorDLL extends CPServidor {
	private SC501GER sc501ger;

	/**
	 * Single-element out-parameters for bReceiveBarcode, reused by every poll on the run thread.
	 */
	private int[] ID = { 0 };
	private int[] Porta = { 0 };
	private byte[] buffer;
	private int[] Nbr = { 0 };

	public CPServidorDLL(CPLogListener log) {
		super(log);

		sc501ger = SC501GER.INSTANCE;

		buffer = new byte[255];
	}

	@Override
	public void run() {
		sc501ger.vInitialize();

		sc501ger._TermGertecServer();

		int contador = 0;

		setExecutando(true);

		while (isExecutando()) {
			if (sc501ger.bReceiveBarcode(ID, Porta, buffer, Nbr) != 0) {
				// Only Nbr[0] bytes are decoded; the first character is dropped, and the two
				// replacements then strip fixed substrings.
				String codigoLido = new String(buffer, 0, Nbr[0]).substring(1);

				codigoLido = codigoLido.replace(XorStringDecoderA.decryptWithFixedKey(""), "");
				codigoLido = codigoLido.replace(XorStringDecoderA.decryptWithFixedKey(""), "");

				enviaPreco(ID[0], codigoLido);
			}

			contador++;

			// With the 1000 ms sleep this fires roughly once a minute, plus time spent in the
			// native call.
			if (contador == 60) {
				log.info(XorStringDecoderA.decryptWithFixedKey(""));

				contador = 0;
			}

			Util.espera(1000);
		}

		setFinalizado(true);
	}

	private void enviaPreco(final int id, final String codigo) {
		// Not found sends the library's not-found reply. Inactive sends a fixed pair of strings.
		// Otherwise the name cut to 20 characters and the formatted price are sent, and the
		// consultation is recorded.
		new Thread(() -> {
			String codProduto = codigo;

			try {
				log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(codProduto).toString());

				Produto produto;

				if ((produto = ProdutoRN.getInstance().buscarProduto(codProduto, Contexto.getInstance().getSessao())) == null) {
					log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(codProduto)
							.append(XorStringDecoderA.decryptWithFixedKey("")).toString());

					sc501ger.bSendProdNotFound(id);
				} else if (produto.isInativo()) {
					sc501ger.bSendProdPrice(id, XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));

					log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(produto.toString())
							.append(XorStringDecoderA.decryptWithFixedKey("")).toString());
				} else {
					codProduto = Util.left(produto.getNome(), 20);

					final String preco = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(Util.formataNumero(produto.getPreco(),
							Util.getMascaraPreco(produto.getCasasDecimais()), 0)).toString();

					sc501ger.bSendProdPrice(id, codProduto, preco);
					log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(codProduto)
							.append(XorStringDecoderA.decryptWithFixedKey("")).append(preco).toString());

					UnicoTransacao.persistir(() -> {
						ProdutoConsultaRN.getInstance().incluirConsulta(Contexto.getInstance().getSessao(), produto.getId());
					});
				}
			} catch (final Throwable e) {
				log.erro(e);
			} finally {
				// Runs on every path, including after any error caught above.
				ConnectionSql.closeConnection();
			}
		}).start();
	}
}
