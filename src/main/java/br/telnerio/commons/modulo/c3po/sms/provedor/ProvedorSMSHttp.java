/*
 * Sends SMS over HTTP. enviar first normalises each number with formatarNumero, drops the ones
 * left empty and joins the rest with a separator. It then builds a URL-encoded form body from the
 * account, password, numbers and message and writes it in one request to the provider's address.
 * Any 2xx status counts as sent. Other statuses and I/O errors are logged and reported as false
 * rather than thrown. The instance holds only final configuration, so it can be reused for many
 * sends.
 */
package br.telnerio.commons.modulo.c3po.sms.provedor;

import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.c3po.sms.enuns.EnumProvedorSMS;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Envio de SMS pelo gateway http do provedor configurado: a conta e a senha da configuracao do provedor vao com
 * cada mensagem, num POST de formulario para o endereco do provedor.
 */
public class ProvedorSMSHttp implements IProvedorSMS {

	/**
	 * Milliseconds, applied separately to connecting and to reading the reply: 30 seconds each.
	 */
	private static final int TIMEOUT = 30000;

	private final EnumProvedorSMS provedor;
	private final String usuario;
	private final String senha;
	/**
	 * When true, formatarNumero puts the country code in front of numbers that lack it.
	 */
	private final boolean longNumber;

	public ProvedorSMSHttp(EnumProvedorSMS provedor, String usuario, String senha, boolean longNumber) {
		this.provedor = provedor;
		this.usuario = usuario;
		this.senha = senha;
		this.longNumber = longNumber;
	}

	@Override
	public boolean enviar(String mensagem, String numeroCelular) {
		// Wraps the number in a one-element list so both forms go through the same path.
		return enviar(mensagem, Collections.singletonList(numeroCelular));
	}

	@Override
	public boolean enviar(String mensagem, List<String> numerosCelular) {
		// Nothing is sent without a message, at least one number and a provider address.
		if (Util.stringNullOrEmpty(mensagem) || Util.listNullOrEmpty(numerosCelular) || Util.stringNullOrEmpty(provedor.getUrlEnvio())) {
			return false;
		}
		StringBuilder numeros = new StringBuilder();
		for (String numero : numerosCelular) {
			String numeroFormatado = formatarNumero(numero);
			if (Util.stringNullOrEmpty(numeroFormatado)) {
				continue;
			}
			// The separator goes only between numbers: three valid numbers give a, separator, b,
			// separator, c, with none at the start.
			if (numeros.length() > 0) {
				numeros.append(XorStringDecoderB.decode(""));
			}
			numeros.append(numeroFormatado);
		}
		// Every number may have been dropped as empty, and in that case no request is made.
		if (numeros.length() == 0) {
			return false;
		}

		HttpURLConnection conexao = null;
		try {
			StringBuilder corpo = new StringBuilder();
			adicionarParametro(corpo, XorStringDecoderB.decode(""), usuario);
			adicionarParametro(corpo, XorStringDecoderB.decode(""), senha);
			adicionarParametro(corpo, XorStringDecoderB.decode(""), numeros.toString());
			adicionarParametro(corpo, XorStringDecoderB.decode(""), mensagem);
			// UTF-8 bytes; their length is needed for the fixed-length streaming below.
			byte[] dados = corpo.toString().getBytes(StandardCharsets.UTF_8);

			conexao = (HttpURLConnection) new URL(provedor.getUrlEnvio()).openConnection();
			conexao.setRequestMethod(XorStringDecoderB.decode(""));
			conexao.setConnectTimeout(TIMEOUT);
			conexao.setReadTimeout(TIMEOUT);
			conexao.setDoOutput(true);
			conexao.setRequestProperty(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			// Declares the exact body size up front so HttpURLConnection does not buffer the whole
			// body; writing a different number of bytes makes the send fail.
			conexao.setFixedLengthStreamingMode(dados.length);
			// try-with-resources closes the output stream before the status is read.
			try (OutputStream saida = conexao.getOutputStream()) {
				saida.write(dados);
			}
			int status = conexao.getResponseCode();
			// Accepts 200 to 299 inclusive: for example 202 counts as sent, while 302 or 500 does
			// not.
			if (status >= HttpURLConnection.HTTP_OK && status < HttpURLConnection.HTTP_MULT_CHOICE) {
				return true;
			}
			LogSistema.escreve(Log.ERRO, XorStringDecoderB.decode("") + provedor.getDescricao() + XorStringDecoderB.decode("") + status, false, false);
			return false;
		} catch (IOException e) {
			LogSistema.escreve(Log.ERRO, XorStringDecoderB.decode("") + provedor.getDescricao() + XorStringDecoderB.decode("") + e.getMessage(), false, false);
			return false;
		} finally {
			// The finally block disconnects on every path, including the early return on success.
			if (conexao != null) {
				conexao.disconnect();
			}
		}
	}

	/** Numero so com digitos; no formato longo leva o codigo do pais na frente. */
	private String formatarNumero(String numero) {
		// The digits are taken first and leading zeros are removed next, so a leading zero never
		// ends up after the country code.
		String digitos = Util.tiraZerosDaFrente(Util.apenasNumeros(numero));
		if (Util.stringNullOrEmpty(digitos)) {
			return digitos;
		}
		String codigoPais = XorStringDecoderB.decode("");
		// The prefix is added at most once: a number that already starts with the country code is
		// left unchanged.
		if (longNumber && !digitos.startsWith(codigoPais)) {
			return codigoPais + digitos;
		}
		return digitos;
	}

	/**
	 * Joins parameters with '&' and URL-encodes both name and value as UTF-8; a null value is sent
	 * as an empty one.
	 */
	private static void adicionarParametro(StringBuilder corpo, String nome, String valor) throws IOException {
		if (corpo.length() > 0) {
			corpo.append('&');
		}
		corpo.append(URLEncoder.encode(nome, StandardCharsets.UTF_8.name())).append('=')
				.append(URLEncoder.encode(valor == null ? "" : valor, StandardCharsets.UTF_8.name()));
	}
}
