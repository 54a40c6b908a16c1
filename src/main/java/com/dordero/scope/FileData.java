/*
 * Loads a text file, dropping blank lines and lines that start with //, and ends each kept line
 * with a newline. getValue then reads key=value entries one line at a time from a cursor. Call
 * getBufferDadosFromTXT before reading.
 */
package com.dordero.scope;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileData {
	private StringBuffer dados = new StringBuffer();
	private String value;
	private int posicaoAtual = 0;
	private int posicaoFinal = 0;
	
	public int getPosicaoAtual() {
		return posicaoAtual;
	}
	
	public void setPosicaoAtual(int posicaoAtual) {
		this.posicaoAtual = posicaoAtual;
	}
	
	public boolean hasData() {
		if (this.posicaoAtual == this.dados.length())
			return false;
		else
			return true;
	}
	
	public String getValue(String id) {
		int posicaoInicial = getPosicaoAtual();
		final String fimLinha = "\n";
		final String igual = id+"=";
		// Only the line at the cursor is read. At the end of the data indexOf gives -1 and
		// substring throws, so call hasData first.
		String linha = this.dados.substring(posicaoInicial, this.dados.indexOf(fimLinha, posicaoInicial));
		int posicaoId = linha.indexOf(igual);
		if (posicaoId == -1)
			return null;
		int posicaoValor = 1 + id.length() + posicaoId;
		int tamanhoLinha = linha.length();
		value = linha.substring(posicaoValor, tamanhoLinha);
		// Moves past the line and its newline only when the id matches. For "A=1\nB=22\n", reading
		// A moves from 0 to 4, and reading B moves to 9, the full length.
		posicaoFinal = tamanhoLinha + 1 + posicaoFinal;
		setPosicaoAtual(posicaoFinal);
		return value;
	}
	
	public int getBufferDadosFromTXT(String arquivoEntrada) {
		BufferedReader br = null;
		
		try {
			String sCurrentLine;
			
			br = new BufferedReader(new FileReader(arquivoEntrada));
			
			while ((sCurrentLine = br.readLine()) != null) {
				// caso a linha seja vazia ou comentario será ignorada
				if (sCurrentLine.isEmpty())
					continue;
				if ((sCurrentLine.length() >= 2)  &&	(sCurrentLine.substring(0, 2).equals("//")))					
					continue;
				dados.append(sCurrentLine);
				dados.append("\n");
			}
			
		} catch (IOException e) {
			// Returns 0 on a read error, even if some lines were already appended.
			return 0;
		} finally {
			try {
				if (br != null)br.close();
			} catch (IOException ex) {}
		}
		
		return (this.dados.length());
	}
}
