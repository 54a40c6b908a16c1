package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.sped.sedifsn.bloco9.Registro9020;
import br.telnerio.commons.sped.sef.SefException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeradorSedifSnModel {

	private String registro0000;
	private String lista0002;
	private String registro0005;
	private String registro0030;
	private String registro0100;
	private String linhasBloco9;
	private String registroG020;
	private List<Registro9020> lista9020 = new ArrayList<>();
	private Map<String, Integer> linhasRegistros = new HashMap<>();
	private String linhasArquivo;
	private List<SefException> excecoesArquivo = new ArrayList<>();

	public String getRegistro0000() {
		return registro0000;
	}

	public void setRegistro0000(String registro0000) {
		this.registro0000 = registro0000;
	}

	public String getLista0002() {
		return lista0002;
	}

	public void setLista0002(String lista0002) {
		this.lista0002 = lista0002;
	}

	public String getRegistro0005() {
		return registro0005;
	}

	public void setRegistro0005(String registro0005) {
		this.registro0005 = registro0005;
	}

	public String getRegistro0030() {
		return registro0030;
	}

	public void setRegistro0030(String registro0030) {
		this.registro0030 = registro0030;
	}

	public String getRegistro0100() {
		return registro0100;
	}

	public void setRegistro0100(String registro0100) {
		this.registro0100 = registro0100;
	}

	public String getLinhasBloco9() {
		return linhasBloco9;
	}

	public void setLinhasBloco9(String linhasBloco9) {
		this.linhasBloco9 = linhasBloco9;
	}

	public String getRegistroG020() {
		return registroG020;
	}

	public void setRegistroG020(String registroG020) {
		this.registroG020 = registroG020;
	}

	public List<Registro9020> getLista9020() {
		return lista9020;
	}

	public Map<String, Integer> getLinhasRegistros() {
		return linhasRegistros;
	}

	public String getLinhasArquivo() {
		return linhasArquivo;
	}

	public void setLinhasArquivo(String linhasArquivo) {
		this.linhasArquivo = linhasArquivo;
	}

	public List<SefException> getExcecoesArquivo() {
		return excecoesArquivo;
	}
}
