/*
 * Models one C860 record: a model code, series and emission date, plus the lowest and highest
 * positive document numbers seen across calls to setNumeroDocumento. Child C870 and C880 records
 * are kept in String-keyed maps, and C890 records are kept in a list that is created on first
 * access. getLayout writes the fields with the inherited append helpers in a fixed order and
 * closes the line with appendFim.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "C860", descricao = "")
public class RegistroC860 extends RegistroSped implements RegistroBlocoCPisCofins {

    // lista
    private final Map<String, RegistroC870> c870 = new HashMap<>();
    private final Map<String, RegistroC880> c880 = new HashMap<>();
    private Integer codigoModelo;
    private String numeroSerie;
    private LocalDate dataEmissao;
    // controle
    private Integer documentoInicial = 0;
    private Integer documentoFinal = 0;
    private List<RegistroC890> processos;

    public Integer getCodigoModelo() {
	return codigoModelo;
    }

    public void setCodigoModelo(Integer codigoModelo) {
	this.codigoModelo = codigoModelo;
    }

    public String getNumeroSerie() {
	return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
	this.numeroSerie = numeroSerie;
    }

    public LocalDate getDataEmissao() {
	return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
	this.dataEmissao = dataEmissao;
    }

    public Integer getDocumentoInicial() {
	return documentoInicial;
    }

    public Integer getDocumentoFinal() {
	return documentoFinal;
    }

    public Map<String, RegistroC870> getC870() {
	return c870;
    }

    public Map<String, RegistroC880> getC880() {
	return c880;
    }

    /**
     * Widens the range from each call's digits after Util.apenasNumeros; non-positive numbers are
     * ignored. Example: feeding "12", "5", then "30" gives 12/12, then 5/12, then 5/30. Digits
     * beyond int range make Integer.valueOf throw NumberFormatException.
     */
    public void setNumeroDocumento(String numeroDocumento) {

	numeroDocumento = Util.apenasNumeros(numeroDocumento);
	if (!Util.stringNullOrEmpty(numeroDocumento)) {
	    Integer numero = Integer.valueOf(numeroDocumento);

	    if (numero > 0) {
		// The zero test lets the first positive number become the start even though it is larger
		// than the initial 0.
		if ((numero < this.documentoInicial) || (this.documentoInicial == 0)) {
		    this.documentoInicial = numero;
		}
		if (numero > this.documentoFinal) {
		    this.documentoFinal = numero;
		}
	    }
	}

    }

    /**
     * Created on first call, so callers never get null and can add to the returned list directly.
     */
    public List<RegistroC890> getProcessos() {
	if (processos == null)
	    processos = new ArrayList<>();
	return processos;
    }

    @Override
    public String getLayout() {
	StringBuilder sb = new StringBuilder();

	// Field order here is the order in the output line, so reordering these calls changes the
	// record layout.
	appendString(sb, getRegistro()); // registro
	appendString(sb, XorStringDecoderB.decode(""));
	appendString(sb, getNumeroSerie());
	appendData(sb, getDataEmissao());
	appendString(sb, getDocumentoInicial());
	appendString(sb, getDocumentoFinal());

	appendFim(sb);

	return sb.toString();
    }

}
