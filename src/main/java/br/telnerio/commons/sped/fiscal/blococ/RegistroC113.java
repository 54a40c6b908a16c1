/*
 * Describes one fiscal document referenced by a note: operation and issuer indicators, participant
 * code, model, series, subseries, number, issue date and access key. All values are set through
 * plain setters and nothing is checked or derived, except the model, which getLayout translates
 * through ModeloNotaFiscal.getModeloSpedFiscal. The order of the append calls in getLayout is the
 * order of the fields in the line, so reordering them corrupts the register.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "C113", descricao = "")
public class RegistroC113 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -8117882444168718375L;

	private String codigoParticipante;
	private LocalDate dataEmissao;
	private String numeroDocumentoFiscal;
	private String serie;
	private String subSerie;
	private ModeloNotaFiscal modeloNotaFiscal;
	private String chaveAcesso;
	private TipoEmitente tipoEmitente;
	private TipoOperacao tipoOperacao;

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public String getNumeroDocumentoFiscal() {
		return numeroDocumentoFiscal;
	}

	public void setNumeroDocumentoFiscal(String numeroDocumentoFiscal) {
		this.numeroDocumentoFiscal = numeroDocumentoFiscal;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getSubSerie() {
		return subSerie;
	}

	public void setSubSerie(String subSerie) {
		this.subSerie = subSerie;
	}

	public ModeloNotaFiscal getModeloNotaFiscal() {
		return modeloNotaFiscal;
	}

	public void setModeloNotaFiscal(ModeloNotaFiscal modeloNotaFiscal) {
		this.modeloNotaFiscal = modeloNotaFiscal;
	}

	public String getChaveAcesso() {
		return chaveAcesso;
	}

	public void setChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
	}

	public TipoEmitente getTipoEmitente() {
		return tipoEmitente;
	}

	public void setTipoEmitente(TipoEmitente tipoEmitente) {
		this.tipoEmitente = tipoEmitente;
	}

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Operation type comes before issuer type in the line, the reverse of how the two fields
		// are declared.
		appendEnum(sb, getTipoOperacao());
		appendEnum(sb, getTipoEmitente());
		appendString(sb, getCodigoParticipante());
		// A null model passes null instead of being dereferenced, so an unset model does not throw
		// here.
		appendString(sb, getModeloNotaFiscal() != null ? getModeloNotaFiscal().getModeloSpedFiscal() : null);
		appendString(sb, getSerie());
		appendString(sb, getSubSerie());
		appendString(sb, getNumeroDocumentoFiscal());
		// The issue date goes through appendData, like the other date fields of block C.
		appendData(sb, getDataEmissao());
		// The access key is the last field; it is written as stored, with no length or format
		// check.
		appendString(sb, getChaveAcesso());
		appendFim(sb);
		return sb.toString();
	}
}
