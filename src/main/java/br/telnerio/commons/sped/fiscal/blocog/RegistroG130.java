/*
 * Represents the fiscal document (G130) tied to an asset movement and writes it as one layout
 * line. The line holds the record code, issuer indicator, participant code, document model code,
 * series, number, access key and date. The itens list carries the document's G140 items, but
 * getLayout does not include them. The number of fields depends on is2020().
 */
package br.telnerio.commons.sped.fiscal.blocog;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoG;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "G130", descricao = "IDENTIFICAÇÃO DO DOCUMENTO FISCAL")
public class RegistroG130 extends RegistroSped implements RegistroBlocoG {
	
	/**
	 * Indicador do emitente do documento fiscal
	 */
	private TipoEmitente tipoEmitente;
	
	/**
	 * Codigo do participante
	 */
	private String codigoParticipante;
	
	/**
	 * Codigo do modelo do documento fiscal
	 */
	private ModeloNotaFiscal modelo;
	
	/**
	 * Serie do documento fiscal
	 */
	private String serie;
	
	/**
	 * Numero do documento fiscal
	 */
	private String numero;
	
	/**
	 * Chave da Nota Fiscal Eletrônica 
	 */
	private String chave;
	
	/**
	 * Data da incorporação
	 */
	private LocalDate data;
	
	/**
	 * Dados dos bens/componentes do ativo
	 */
	private List<RegistroG140> itens;

	public TipoEmitente getTipoEmitente() {
		return tipoEmitente;
	}

	public void setTipoEmitente(TipoEmitente tipoEmitente) {
		this.tipoEmitente = tipoEmitente;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public ModeloNotaFiscal getModelo() {
		return modelo;
	}

	public void setModelo(ModeloNotaFiscal modelo) {
		this.modelo = modelo;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public List<RegistroG140> getItens() {
		// On first access an empty list is created and kept, so items added to the returned list
		// belong to this record. A null passed to setItens becomes a new empty list on the next
		// read.
		if(itens == null) {
			this.itens = new ArrayList<>();
		}
		return itens;
	}

	public void setItens(List<RegistroG140> itens) {
		this.itens = itens;
	}
	
	@Override
	public String getLayout() {
		StringBuilder layout = new StringBuilder();
		
		appendString(layout, getRegistro());
		// The issuer indicator goes through appendEnum instead of appendString, so the base class
		// decides how it becomes text.
		appendEnum(layout, getTipoEmitente());
		appendString(layout, getCodigoParticipante());
		// A null model is written as an empty field. Otherwise the model's SPED fiscal code is
		// written in place of the enum.
		appendString(layout, getModelo() != null ? getModelo().getModeloSpedFiscal() : "");
		appendString(layout, getSerie());
		appendString(layout, getNumero());
		appendString(layout, getChave());
		appendData(layout, getData());
		// Appends one extra empty field before the end only when is2020() is true. The line then
		// carries nine values counting the record code, against eight otherwise.
		if(is2020()) {
			appendString(layout, "");
		}
		appendFim(layout);
		
		return layout.toString();
	}
	
}
